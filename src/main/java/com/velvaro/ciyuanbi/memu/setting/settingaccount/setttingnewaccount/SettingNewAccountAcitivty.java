/*
 * Sends a verification code to a new mobile number and then checks the code the user types,
 * working through SettingNewAccountPresenter. A get_code tap validates the number, stores it in
 * sendAccount, asks the presenter to send, and starts a 60-second CountDownTimer. While the timer
 * is non-null, further sends are blocked. The presenter calls setSendType to reveal the code
 * entry, and a send tap then passes sendAccount and the typed code to checkMobileMsg. onDestroy
 * cancels a running timer.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaccount.setttingnewaccount;

import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.login.SignInActivity;

/**
 * Step 2 of changing the bound phone: the new mobile gets a code (60 s countdown), and once the
 * server answers (setSendType) the code entry appears and is checked with checkMobileMsg.
 */
public class SettingNewAccountAcitivty extends BaseActivity<SettingNewAccountPresenter> implements View.OnClickListener, SettingNewAccountContract.View {
    private EditText account, code;
    private TextView get_code, send;
    private CountDownTimer countDownTimer;
    /**
     * The mobile the code was sent to; the check uses it, not the field's current text.
     */
    private String sendAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_newaccount;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SettingNewAccountPresenter();
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        account = findViewById(R.id.account);
        code = findViewById(R.id.code);
        get_code = findViewById(R.id.get_code);
        send = findViewById(R.id.send);
        get_code.setOnClickListener(this);
        send.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code:
                if (!SignInActivity.isChinaPhoneLegal(account.getText().toString())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // The timer also acts as a lock. While it is non-null, get_code taps do nothing,
                // so another code can be requested only after onFinish clears it.
                if (countDownTimer == null) {
                    // This is captured at send time, before the request goes out.
                    sendAccount = account.getText().toString();
                    mPresenter.sendUpdateMobileMsg(sendAccount, getDeviceID());
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division floors the value, so 59,500 ms left shows "还剩59秒".
                            get_code.setText("还剩" + millisUntilFinished / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            // Clearing the field lets the next get_code tap send again.
                            countDownTimer = null;
                            get_code.setText("获取验证码");
                        }
                    }.start();
                }
                break;
            case R.id.send:
                // Only an exactly empty entry is refused; a code of spaces passes this check.
                if (code.getText().toString().equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                hideInput();
                mPresenter.checkMobileMsg(sendAccount, code.getText().toString());
                break;
        }
    }

    /**
     * The same device id SignInActivity sends: each digit is one Build field's length mod 10.
     */
    private String getDeviceID() {
        try {
            // The leading "" makes each digit concatenate instead of adding up. Thirteen fields
            // give thirteen digits; for example, a BOARD of length 12 contributes 2.
            return "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        } catch (Exception e) {
            // If any field access throws, the send still goes ahead with an empty id.
            return "";
        }
    }

    @Override
    public void setSendType(String userAction) {
        code.setVisibility(View.VISIBLE);
        send.setVisibility(View.VISIBLE);
        code.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from writing to get_code after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startAnim() {
        showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {
        dismissLoadingDialog();
    }
}
