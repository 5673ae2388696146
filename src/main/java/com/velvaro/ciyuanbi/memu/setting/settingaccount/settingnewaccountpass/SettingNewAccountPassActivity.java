/*
 * Screen that takes a password and an account value and hands both to the presenter to check. If
 * the presenter reports no error code, it opens a dialog leading to SettingNewAccountAcitivty.
 * initView shows the stored mobile number masked and binds the two inputs and their clear buttons.
 * showDialog, which the presenter calls, builds the dialog and makes this activity the listener
 * for its two buttons, so a single onClick serves both the form and the dialog.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaccount.settingnewaccountpass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.setting.settingaccount.setttingnewaccount.SettingNewAccountAcitivty;

public class SettingNewAccountPassActivity extends BaseActivity<SettingNewAccountPassPresenter> implements View.OnClickListener, SettingNewAccountPassContract.View {
    private TextView account_text;
    private EditText account, password;
    private ImageView account_close, password_close;
    private TextView send;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_close:
                account.setText("");
                break;
            case R.id.password_close:
                password.setText("");
                break;
            case R.id.send:
                // Password goes first and account second, matching the parameter order of the
                // presenter's send(password, account).
                mPresenter.send(password.getText().toString(), account.getText().toString());
                break;
            case R.id.update_push:
                startActivity(new Intent(this, SettingNewAccountAcitivty.class));
                break;
            case R.id.update_conse:
                // alertDialog is assigned only in showDialog, which is also where this button gets
                // its listener, so it is never null when this case runs.
                alertDialog.dismiss();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initPresenter() {
        // Creating and attaching the presenter here sets mView before the send button can call
        // mPresenter.send.
        mPresenter = new SettingNewAccountPassPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        account_text = findViewById(R.id.account_text);
        // The stored mobile number must meet the length rule of hidePhone, or opening this screen
        // throws.
        account_text.setText(hidePhone(UserMannger.getUserModle().getMobile()));
        account = findViewById(R.id.account);
        password = findViewById(R.id.password);
        account_close = findViewById(R.id.account_close);
        password_close = findViewById(R.id.password_close);
        password_close.setOnClickListener(this);
        account_close.setOnClickListener(this);
        send = findViewById(R.id.send);
        // Only the clear buttons and send get listeners here; the dialog buttons are wired in
        // showDialog.
        send.setOnClickListener(this);
    }


    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void startAnim() {
        showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {

        dismissLoadingDialog();

    }

    /**
     * 用星号隐藏电话号码的第4到第10位
     */
    public static String hidePhone(String phone) {
        // phone must have at least 11 characters, because substring(10, 11) throws
        // StringIndexOutOfBoundsException on a shorter builder; a null phone throws in the
        // StringBuilder constructor.
        StringBuilder stringBuilder = new StringBuilder(phone);
        // Indices 3 through 9 become seven asterisks, so "13812345678" turns into "138*******8"
        // with the length kept at 11.
        stringBuilder.replace(3, 10, "*******");
        stringBuilder.substring(10, 11);
        return stringBuilder.toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_newaccount_pass;
    }

    private AlertDialog alertDialog;
    private TextView update_push, update_conse;

    @Override
    public void showDialog() {
        alertDialog = new AlertDialog.Builder(this).create();
        // A ColorDrawable built with no colour is transparent and replaces the default dialog
        // frame, so only the custom layout's own background shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);
        // Consuming Back and Search keeps those keys from closing the dialog. A tap outside still
        // closes it because of the previous line.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
        // This is called after show() so that it replaces the content AlertDialog installs when
        // first shown. The findViewById calls below rely on this layout being in place.
        alertDialog.setContentView(R.layout.dialog_update_pass);
        update_push = alertDialog.findViewById(R.id.update_push);
        update_conse = alertDialog.findViewById(R.id.update_conse);
        // Clicks on both buttons go to this activity's onClick, under the update_push and
        // update_conse cases.
        update_push.setOnClickListener(this);
        update_conse.setOnClickListener(this);
    }
}
