/*
 * Collects a mobile number, a code and a new password, checks each one locally, and passes only
 * valid input to the presenter. Asking for a code starts a 60-second CountDownTimer. While that
 * timer exists it acts as the lock against repeat requests; onFinish clears it and onDestroy
 * cancels it. When the reset succeeds, the presenter calls resetSucceed, which hides the keyboard
 * and closes the screen.
 */
package com.velvaro.ciyuanbi.login.passwordlogin.resetpasswrod;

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
 * Forgot password, from the password login: mobile, code (60 s countdown) and a new password.
 * Success returns to the password login.
 */
public class ResetPassWordActivity extends BaseActivity<ResetPassWordPresenter> implements View.OnClickListener, ResetPassWordContract.View {
    private EditText mobile, code, new_password;
    private TextView get_code_text;
    /**
     * Non-null exactly while a countdown is running; null means a new code may be requested.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ResetPassWordPresenter();
    }

    @Override
    protected void initView() {
        mobile = findViewById(R.id.mobile);
        code = findViewById(R.id.code);
        new_password = findViewById(R.id.new_password);
        get_code_text = findViewById(R.id.get_code_text);
        get_code_text.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.get_code_text:
                // Uses the same phone check as SignInActivity, so a malformed number never reaches
                // the server.
                if (!SignInActivity.isChinaPhoneLegal(mobile.getText().toString())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Repeat requests are blocked until the countdown ends.
                if (countDownTimer == null) {
                    // The request goes out before the timer starts. The timer starts whatever the
                    // server answers, so a refused send also locks the button for 60 seconds.
                    mPresenter.sendForgetPassMsg(mobile.getText().toString(), getDeviceID());
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division truncates: at 59 400 ms left the label shows 59.
                            get_code_text.setText("还剩" + millisUntilFinished / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            // Clearing the field is what unlocks the next request.
                            countDownTimer = null;
                            get_code_text.setText("获取验证码");
                        }
                    }.start();
                }
                break;
            case R.id.send:
                if (!SignInActivity.isChinaPhoneLegal(mobile.getText().toString())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Only an empty code is rejected here; whether the code is right is decided by the
                // server.
                if (code.getText().toString().equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                // Counts characters: "12345" is rejected and "123456" is accepted.
                if (new_password.getText().toString().length() < 6) {
                    showToast("最少输入六位字符!");
                    return;
                }
                mPresenter.checkForgetPassMSG(mobile.getText().toString(), code.getText().toString(), new_password.getText().toString());
                break;
        }
    }

    /**
     * The same device id SignInActivity sends: each digit is one Build field's length mod 10.
     */
    private String getDeviceID() {
        try {
            // Starting with "" makes each + a string concatenation, while % binds tighter, so
            // every field adds exactly one digit. For example, a BOARD of 7 characters adds "7"
            // and a 12-character MODEL adds "2". The thirteen fields give a thirteen-digit string.
            return "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        } catch (Exception e) {
            // Any exception, such as a null field, gives an empty id instead of stopping the
            // request.
            return "";
        }
    }

    @Override
    public void resetSucceed() {
        hideInput();
        // Finishing returns to whatever screen lies below this one.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to the label of a destroyed
        // screen.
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
