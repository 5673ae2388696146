/*
 * Lets the user pick one of three VIP plans and pay for it either through the Alipay SDK or with
 * the in-app coin balance. The presenter loads the plan list and the coin balance, and calls back
 * into initVio and initBalance to fill the labels and cache the balance. The field click holds the
 * selected plan (1–3), so every later lookup uses click-1 as the list index. The push button opens
 * a popup showing the plan and payment choice. Its pay_push button comes back into onClick, which
 * starts the chosen payment request and marks the user as VIP on success.
 */
package com.velvaro.ciyuanbi.home.information.biyuan;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.BalanceModel;
import com.velvaro.ciyuanbi.modle.VipModel;
import com.velvaro.ciyuanbi.view.CommonPopupWindow;
import com.alipay.sdk.app.PayTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BiyuanActivity extends BaseActivity<BiyuanPresenter> implements View.OnClickListener,BiyuanContract.View{
    /**
     * Selected plan: 0 means none; 1, 2 and 3 match biyuan_item1..3. The value click-1 is the
     * index into vipModel.
     */
    private int click =0;
    private LinearLayout biyuan_item1,biyuan_item2,biyuan_item3,parent;
    private RelativeLayout push;
    private ImageView back,rmb_icon,ciyuanbi_icon;
    private CommonPopupWindow commonPopupWindow;
    /**
     * Three parallel lists of three label views each, filled in initView and written by initVio.
     * Index i in each list belongs to plan i.
     */
    private List<TextView> cashList =new ArrayList<>(),cybList=new ArrayList<>(),yfList=new ArrayList<>();
    private TextView pay_push,money,name,ciyuanbi_number;
    private CheckBox pay_type1,pay_type2;
    /**
     * Plan list from the server. It is replaced as a whole by initVio, and its order decides which
     * plan each item slot shows.
     */
    private List<VipModel> vipModel = new ArrayList<>();
    /**
     * The what value for pay results posted to mHandler. handleMessage compares against the
     * literal 99, so both must change together.
     */
    private int SDK_PAY_FLAG = 99;
    /**
     * 1 selects the Alipay path and 2 the coin path in the pay_push case. It is reset to 1 each
     * time the popup opens.
     */
    private int pay_type = 1;
    /**
     * Cached coin balance. It is set by initBalance and replaced by the balance returned from a
     * successful coin payment.
     */
    private BigDecimal ciyuanbi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_biyuan;
    }

    @Override
    protected void initPresenter() {
        // initView calls mPresenter, so it relies on this having run first.
        mPresenter = new BiyuanPresenter();
        mPresenter.attachView(this);

    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        biyuan_item1 = findViewById(R.id.biyuan_item1);
        biyuan_item2 = findViewById(R.id.biyuan_item2);
        biyuan_item3 = findViewById(R.id.biyuan_item3);
        push = findViewById(R.id.push);
        parent = findViewById(R.id.parent);
        back = findViewById(R.id.back);

        biyuan_item1.setOnClickListener(this);
        biyuan_item2.setOnClickListener(this);
        biyuan_item3.setOnClickListener(this);
        back.setOnClickListener(this);
        push.setOnClickListener(this);
        // The plan request starts before the label lists are built. Its result is delivered on the
        // main thread, so it cannot be handled until initView returns and the lists are filled.
        mPresenter.initVio();

        // For i = 1..3, ids such as "item1" and "cibi_item1" are resolved by name at runtime. This
        // puts the view for slot i at list index i-1.
        for (int i = 1; i < 4; i++) {
            TextView textView = findViewById(getResources().getIdentifier("item"+i,"id",getPackageName()));
            cashList.add(textView);
            TextView textView2 = findViewById(getResources().getIdentifier("cibi_item"+i,"id",getPackageName()));
            cybList.add(textView2);
            TextView textView3 = findViewById(getResources().getIdentifier("ciyuan_yue_item"+i,"id",getPackageName()));
            yfList.add(textView3);
        }
        // Fetches the balance separately and without the loading dialog. It only feeds the popup's
        // remaining-coins text.
        mPresenter.initBalance();

    }

    /**
     * Built in a field initializer on the main thread, so handleMessage runs there. This lets the
     * background pay thread report its result to the UI.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            if(msg.what==99){
                @SuppressWarnings("unchecked")
                Map<String,String> result = (Map<String,String>) msg.obj;
                // Only a non-null result whose resultStatus is "9000" shows the success toast and
                // sets the local VIP flag. Any other status passes with no feedback.
                if (result != null && "9000".equals(result.get("resultStatus"))) {
                    Toast.makeText(BiyuanActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                    UserMannger.getUserModle().setIsVip(1);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            // Each item case highlights the tapped item and resets the other two. Tapping the
            // already selected item deselects it: click goes to 0 and push turns grey. Example:
            // click=1, tap item1 gives click=0; then tap item2 gives click=2 and push turns blue.
            case R.id.biyuan_item1:
                biyuan_item1.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan_cliack));
                biyuan_item2.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                biyuan_item3.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                if (click==1){
                    biyuan_item1.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                    push.setBackground(ContextCompat.getDrawable(this,R.drawable.biyuan_bg));
                    click=0;
                }else {
                    click=1;
                    push.setBackground(ContextCompat.getDrawable(this,R.drawable.biyuan_bg_blue));
                }
                break;
            case R.id.biyuan_item2:
                biyuan_item1.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                biyuan_item2.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan_cliack));
                biyuan_item3.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                if (click==2){
                    biyuan_item2.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                    push.setBackground(ContextCompat.getDrawable(this,R.drawable.biyuan_bg));
                    click=0;
                }else {
                    click=2;
                    push.setBackground(ContextCompat.getDrawable(this,R.drawable.biyuan_bg_blue));
                }

                break;
            case R.id.biyuan_item3:
                biyuan_item1.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                biyuan_item2.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                biyuan_item3.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan_cliack));
                if (click==3){
                    biyuan_item3.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_12dp_biyuan));
                    push.setBackground(ContextCompat.getDrawable(this,R.drawable.biyuan_bg));
                    click=0;
                }else {
                    click=3;
                    push.setBackground(ContextCompat.getDrawable(this,R.drawable.biyuan_bg_blue));
                }
                break;
            // Does nothing while no plan is selected. Otherwise it builds a fresh popup and
            // rebinds every popup field, so older popups' views are no longer referenced.
            case R.id.push:
                if (click!=0){
                    commonPopupWindow =  new CommonPopupWindow(this, R.layout.popwindow_biyuan,parent,2);
                    pay_push = commonPopupWindow.view.findViewById(R.id.pay_push);
                    money = commonPopupWindow.view.findViewById(R.id.money);
                    name = commonPopupWindow.view.findViewById(R.id.name);
                    pay_type1 = commonPopupWindow.view.findViewById(R.id.pay_type1);
                    pay_type2 = commonPopupWindow.view.findViewById(R.id.pay_type2);
                    ciyuanbi_number = commonPopupWindow.view.findViewById(R.id.ciyuanbi_number);
                    rmb_icon = commonPopupWindow.view.findViewById(R.id.rmb_icon);
                    ciyuanbi_icon = commonPopupWindow.view.findViewById(R.id.ciyuanbi_icon);

                    // When the popup closes, this restores the window alpha to 1, clears
                    // FLAG_DIM_BEHIND and keeps the soft keyboard hidden.
                    commonPopupWindow.getWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1f;
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            getWindow().setAttributes(lp);
                            BiyuanActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    });

                    // The RMB price is shown first, matching the default pay_type of 1.
                    money.setText(""+vipModel.get(click-1).getPrice());
                    name.setText(vipModel.get(click-1).getName());
                    // Sends the popup's pay button back into this same onClick, where the pay_push
                    // case handles it.
                    pay_push.setOnClickListener(this);
                    ciyuanbi_number.setText("次元币支付(剩余："+ciyuanbi+"次币)");

                    // Alipay is checked before the listeners are attached, so this call triggers
                    // neither listener.
                    pay_type1.setChecked(true);
                    pay_type=1;
                    // The two checkboxes behave as a radio pair. Checking one unchecks the other,
                    // switches the icon and shows that payment's amount. Unchecking leaves
                    // pay_type as it was.
                    pay_type1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked){
                                pay_type2.setChecked(false);
                                pay_type=1;
                                ciyuanbi_icon.setVisibility(View.GONE);
                                rmb_icon.setVisibility(View.VISIBLE);
                                money.setText(""+vipModel.get(click-1).getPrice());
                            }

                        }
                    });
                    pay_type2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked){
                                pay_type1.setChecked(false);
                                pay_type=2;
                                ciyuanbi_icon.setVisibility(View.VISIBLE);
                                rmb_icon.setVisibility(View.GONE);
                                // In coin mode the shown amount becomes the plan's coin price.
                                money.setText(""+vipModel.get(click-1).getQcPrice());
                            }

                        }
                    });
                }

                break;
            case R.id.pay_push:
                // The loading dialog is shown for both paths. Every success and error callback
                // below calls stopAnim.
                startAnim();
                //支付宝
                if(pay_type==1){
                    // The amount sent is read back from the money label, so it is the RMB or coin
                    // price, whichever checkbox last set it.
                    String price = money.getText().toString();
                    RetrofitApi.getRequestInterface().aliPay(2,price,1,vipModel.get(click-1).getId())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<String>>() {

                                @Override
                                public void accept(final BaseModel<String> mapBaseModel) throws Exception {

                                    // The server's response is expected to carry an order string
                                    // in data, which payV2 consumes below.
                                    Log.d("wangzhi", mapBaseModel.getMsg());
                                    // Dismissed as soon as the order string arrives, before the
                                    // SDK's own payment screen appears.
                                    stopAnim();
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // payV2 blocks until the payment flow ends. It runs on
                                            // payThread, and its result map is handed back through
                                            // mHandler with what = SDK_PAY_FLAG.
                                            PayTask alipay = new PayTask(BiyuanActivity.this);
                                            Map<String,String> result = alipay.payV2(mapBaseModel.getData(), true);

                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };

                                    // 必须异步调用

                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A network or parsing failure only shows a generic error
                                    // toast. No payment is attempted.
                                    stopAnim();
                                    showToast("好像出了点问题");
                                }
                            });
                }else {
                    //次元币购买
                    String price = money.getText().toString();
                    // In the coin path the server debits the balance itself. A code of "0" means
                    // success, with data holding the new balance.
                    RetrofitApi.getRequestInterface().qcPay(2,price,3,vipModel.get(click-1).getId())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<BigDecimal>>() {
                                @Override
                                public void accept(BaseModel<BigDecimal> baseModel) throws Exception {
                                    if (baseModel.getCode().equals("0")) {
                                        // Updating the cache means the next popup shows the
                                        // remaining coins after this purchase.
                                        ciyuanbi=baseModel.getData();
                                        showToast("充值成功");
                                        UserMannger.getUserModle().setIsVip(1);
                                    } else {
                                        // On a non-"0" code the server's message is shown, and the
                                        // cached balance and VIP flag stay unchanged.
                                        showToast(baseModel.getMsg());
                                    }
                                    stopAnim();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    stopAnim();
                                    showToast("好像出了点问题");
                                }
                            });

                }

                break;
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startAnim() {
        this.showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {
        this.dismissLoadingDialog();
    }


    @Override
    public void initVio(List<VipModel> vipModel) {
        // Keeps the list for later click-1 lookups. Plan i is written into the i-th view of each
        // list, so the loop relies on at most three plans.
        this.vipModel=vipModel;
        for (int i = 0; i < vipModel.size(); i++) {
            yfList.get(i).setText(vipModel.get(i).getMonths()+"个月壁员");
            cashList.get(i).setText(vipModel.get(i).getPrice()+"元");
            cybList.get(i).setText(vipModel.get(i).getQcPrice()+"次币");
        }

    }

    @Override
    public void initBalance(BalanceModel balanceModel) {
        // Only cached. An already open popup keeps its old text until it is opened again.
        ciyuanbi = balanceModel.getAmount();
    }
}
