/*
 * Shows the user's balance and recent recharges, and runs a new recharge through the Alipay SDK.
 * initView wires the click handlers, collects three preview rows by generated id, and asks the
 * presenter for the balance and the recharge list. The presenter answers on the main thread
 * through initBalance and setRechargeList. Tapping push opens an amount popup. Its pay button
 * fetches an order string from the server, runs PayTask on a worker thread, and posts the result
 * to mHandler, which adds the amount to the shown balance on success. Tapping list_layout opens a
 * dialog that lists every stored recharge through CiyuanbiAdapter.
 */
package com.velvaro.ciyuanbi.memu.ciyuanbi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.BalanceModel;
import com.velvaro.ciyuanbi.modle.RechargeModel;
import com.velvaro.ciyuanbi.view.CommonPopupWindow;
import com.alipay.sdk.app.PayTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CiyuanbiActivity extends BaseActivity<CiyuanbiPresenter> implements View.OnClickListener, CiyuanbiContract.View {

    /**
     * Used as msg.what for the payment result, but mHandler matches the literal 99, so the two
     * values must stay equal.
     */
    private int SDK_PAY_FLAG = 99;

    private TextView balance;

    private TextView push;

    private LinearLayout parent;

    /**
     * Bound to the amount field of the newest popup and null until push is first tapped. mHandler
     * reads it again after payment, so it uses whatever text the field holds when the result
     * arrives.
     */
    private EditText money;

    private TextView pay_push;

    private CommonPopupWindow commonPopupWindow;

    private LinearLayout list_layout;

    private RecyclerView recycler_view;

    private CiyuanbiAdapter ciyuanbiAdapter;

    private AlertDialog alertDialog;

    private RelativeLayout money_view;



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.push:
                // Each tap builds a new popup and rebinds money, pay_push and money_view to its
                // views, so later clicks always act on the latest popup.
                commonPopupWindow = new CommonPopupWindow(this, R.layout.popwindow_ciyuanbi, parent, 2);
                money = commonPopupWindow.view.findViewById(R.id.money);
                pay_push = commonPopupWindow.view.findViewById(R.id.pay_push);
                money_view = commonPopupWindow.view.findViewById(R.id.money_view);

                money_view.setOnClickListener(this);
                pay_push.setOnClickListener(this);

                // When the popup closes, window alpha goes back to 1, the dim flag is cleared and
                // the keyboard stays hidden, so the activity looks normal again.
                commonPopupWindow.getWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                });
                break;
            case R.id.pay_push:
                // Empty text is rejected before parsing, and so are amounts of 1,000,000 or more.
                // For example, "500" is sent to the server, while "1000000" goes to the toast
                // branch.
                if (!money.getText().toString().equals("") && Integer.parseInt(money.getText().toString()) < 1000000) {
                    // The data string in the response is used as the order string for payV2.
                    RetrofitApi.getRequestInterface().aliPay(1, money.getText().toString(), 1)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<String>>() {
                                @Override
                                public void accept(final BaseModel<String> mapBaseModel) throws Exception {
                                    // The popup closes as soon as the order arrives, before the
                                    // payment screen appears.
                                    commonPopupWindow.dismiss();
                                    // payV2 blocks until the user finishes paying, so it runs on
                                    // its own thread. The result is handed to mHandler so the
                                    // balance view is only touched on the main thread.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(CiyuanbiActivity.this);
                                            Map<String, String> result = alipay.payV2(mapBaseModel.getData(), true);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failed order request is only logged, and the user sees no
                                    // message.
                                    Log.d("wangzhi", String.valueOf(throwable.getMessage()));

                                }
                            });
                } else {
                    showToast("不要调皮哦");
                }
                break;

            case R.id.money_view:
                // Tapping the area around the amount field focuses the field and opens the
                // keyboard.
                showSoftInputFromWindow(money);
                break;
            case R.id.list_layout:
                alertDialog = new AlertDialog.Builder(this).create();
                // An empty ColorDrawable replaces the dialog's default window background.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                alertDialog.setCanceledOnTouchOutside(true);
                // Back and search are consumed, so the dialog can only be closed by touching
                // outside it.
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == KeyEvent.KEYCODE_SEARCH || i == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // show() must come before setContentView, because AlertDialog installs its own
                // content when first shown and would replace a layout set earlier. findViewById
                // only works after the layout is set.
                alertDialog.show();
                alertDialog.setContentView(R.layout.dialog_balance);
                recycler_view = alertDialog.findViewById(R.id.recycler_view);
                recycler_view.setLayoutManager(new LinearLayoutManager(this));
                ciyuanbiAdapter = new CiyuanbiAdapter(this);
                recycler_view.setAdapter(ciyuanbiAdapter);
                // rechargeList is still null if the list request has not returned yet, and the
                // adapter then shows zero rows.
                ciyuanbiAdapter.setData(rechargeList);
                break;

        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CiyuanbiPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ciyuanbi;
    }

    /**
     * These three lists run in parallel: index i holds the price view, time view and container of
     * preview row i.
     */
    private List<TextView> numberList = new ArrayList<>();

    private List<TextView> timeList = new ArrayList<>();

    private List<RelativeLayout> jiluList = new ArrayList<>();

    /**
     * Holds the full list from the last setRechargeList call, for the history dialog.
     */
    private List<RechargeModel> rechargeList;

    @Override
    protected void initView() {
        setStatusBarColor(this);
        balance = findViewById(R.id.balance);

        push = findViewById(R.id.push);
        parent = findViewById(R.id.parent);

        list_layout = findViewById(R.id.list_layout);

        list_layout.setOnClickListener(this);

        push.setOnClickListener(this);

        // Both requests are asynchronous, and their results come back through initBalance and
        // setRechargeList.
        mPresenter.initBalance();

        // i runs from 1 to 3, building the ids number1..number3, time1..time3 and jilu1..jilu3 by
        // name, so list index 0 holds row 1.
        for (int i = 1; i < 4; i++) {
            numberList.add((TextView) findViewById(getResources().getIdentifier("number" + i, "id", getPackageName())));
            timeList.add((TextView) findViewById(getResources().getIdentifier("time" + i, "id", getPackageName())));

            jiluList.add((RelativeLayout) findViewById(getResources().getIdentifier("jilu" + i, "id", getPackageName())));
        }

        mPresenter.getRechargeList();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void startAnim() {

    }

    @Override
    public void stopAnim() {

    }


    @Override
    public void showToast(String message) {
        Toast.makeText(CiyuanbiActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initBalance(BalanceModel balanceModel) {
        // The amount is stored as text, and mHandler later parses this text back into an int.
        balance.setText(balanceModel.getAmount() + "");
    }

    @Override
    public void setRechargeList(List<RechargeModel> data) {
        // At most three preview rows are filled. With 5 records, rows 0 to 2 are shown. With 2
        // records, only rows 0 and 1 are made visible and the third keeps its layout visibility.
        if (data.size() > 3) {
            for (int i = 0; i < 3; i++) {
                numberList.get(i).setText("" + data.get(i).getPrice());
                timeList.get(i).setText(getDate2String(data.get(i).getCreateTime()));
                jiluList.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                numberList.get(i).setText("" + data.get(i).getPrice());
                timeList.get(i).setText(getDate2String(data.get(i).getCreateTime()));
                jiluList.get(i).setVisibility(View.VISIBLE);
            }
        }
        // The whole list is kept, not just the first three records, so the history dialog can show
        // all of it.
        rechargeList = data;
    }




    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


    /**
     * Formats epoch milliseconds as hour:minute in the device's time zone, so the date is dropped.
     * Records from different days can show the same text.
     */
    public static String getDate2String(long time) {
        //设置要获取到什么样的时间
        //获取String类型的时间
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * A Handler built with no looper attaches to the looper of the thread that creates it. The
     * field is set up while the activity is being constructed on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    Map result = (Map) msg.obj;

                    // 判断resultStatus 为9000则代表支付成功
                    if (result != null && result.get("resultStatus").equals("9000")) {

                        // The new balance is worked out locally from the entered amount and the
                        // shown balance, not fetched again. For example, 500 + 1200 gives 1700.
                        int num = Integer.parseInt(money.getText().toString()) + Integer.parseInt(balance.getText().toString());
                        balance.setText(""+num);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
