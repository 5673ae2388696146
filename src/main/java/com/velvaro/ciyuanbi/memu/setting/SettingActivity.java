/*
 * Settings menu screen that opens a separate settings activity for each row and handles signing
 * out. Log-out and switch-account both blank the saved token and userId in the "ciyuanbi"
 * preferences. Log-out then closes every activity through finishAllActivity, while switch-account
 * restarts at the password login screen in a fresh task. No presenter is created: initPresenter
 * only looks up views and registers this activity as their click listener. The view callbacks just
 * show toasts or the base loading dialog.
 */
package com.velvaro.ciyuanbi.memu.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.login.passwordlogin.PassWordLoginAcitivity;
import com.velvaro.ciyuanbi.memu.setting.settingaboutus.SettingAboutusAcitivity;
import com.velvaro.ciyuanbi.memu.setting.settingaccount.SettingAccountActivity;
import com.velvaro.ciyuanbi.memu.setting.settingnewmessage.SettingNewMessageActivity;
import com.velvaro.ciyuanbi.memu.setting.settingprivaite.SettingPrivaiteActivity;
import com.velvaro.ciyuanbi.memu.setting.settingsuggest.SettingSuggestActivity;
import com.velvaro.ciyuanbi.memu.setting.settingsynthesize.SettingSynthesizeAcitivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingContract.View {


    /**
     * Each of these rows, plus back, is bound in initPresenter and dispatched by its id in
     * onClick.
     */
    private TextView setting_new_message,setting_account,setting_private,setting_synthesize,
            setting_suggest,setting_abouttus,out_login,switch_account;
    private ImageView back;


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_new_message:
                startActivity(new Intent(this,SettingNewMessageActivity.class));
                break;
            case R.id.setting_account:
                startActivity(new Intent(this,SettingAccountActivity.class));
                break;
            case R.id.setting_private:
                startActivity(new Intent(this,SettingPrivaiteActivity.class));
                break;
            case R.id.setting_synthesize:
                startActivity(new Intent(this,SettingSynthesizeAcitivity.class));
                break;
            case R.id.setting_suggest:
                startActivity(new Intent(this,SettingSuggestActivity.class));
                break;
            case R.id.setting_abouttus:
                startActivity(new Intent(this,SettingAboutusAcitivity.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.out_login://退出登录
                // Credentials are overwritten with empty strings rather than removed, so the keys
                // remain but carry no session. commit writes synchronously, so the values are
                // stored before the activities are finished.
                SharedPreferences preferences = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("token", "");
                editor.putString("userId", "");
                editor.commit();finishAllActivity();
                break;
            case R.id.switch_account://切换登录
                // Clears the credentials the same way as log-out before switching to the login
                // screen.
                SharedPreferences preferences1 = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = preferences1.edit();
                editor1.putString("token", "");
                editor1.putString("userId", "");
                editor1.commit();
                Intent intent =new Intent(this, PassWordLoginAcitivity.class);
                // NEW_TASK together with CLEAR_TASK discards the existing back stack and leaves
                // the login screen as the only activity, so back cannot return to the signed-in
                // screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Only binds views and click listeners; nothing here assigns a presenter.
     */
    @Override
    protected void initPresenter() {
        setting_new_message=findViewById(R.id.setting_new_message);
        setting_account=findViewById(R.id.setting_account);
        setting_private=findViewById(R.id.setting_private);
        setting_synthesize=findViewById(R.id.setting_synthesize);
        setting_suggest=findViewById(R.id.setting_suggest);
        setting_abouttus=findViewById(R.id.setting_abouttus);
        out_login=findViewById(R.id.out_login);
        switch_account=findViewById(R.id.switch_account);
        back=findViewById(R.id.back);
        setting_new_message.setOnClickListener(this);
        setting_account.setOnClickListener(this);
        setting_private.setOnClickListener(this);
        setting_synthesize.setOnClickListener(this);
        setting_suggest.setOnClickListener(this);
        setting_abouttus.setOnClickListener(this);
        out_login.setOnClickListener(this);
        switch_account.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Only tints the status bar; view lookup happens in initPresenter.
     */
    @Override
    protected void initView() {
        setStatusBarColor( this);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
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
