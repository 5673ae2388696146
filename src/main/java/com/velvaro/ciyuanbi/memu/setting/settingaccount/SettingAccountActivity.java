/*
 * Account settings screen that sends the user either to the screen checking the password before a
 * new account value or to the reset-password screen. initPresenter, not initView, looks up the
 * three clickable views and registers this activity as their listener, so that onClick can
 * dispatch on the view id. No presenter object is ever built. The toast and loading-dialog methods
 * exist only to meet the view contract.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaccount;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.memu.setting.settingaccount.settingnewaccountpass.SettingNewAccountPassActivity;
import com.velvaro.ciyuanbi.memu.setting.settingresetpassowrd.SettingResetPasswordActivity;

public class SettingAccountActivity extends BaseActivity implements View.OnClickListener, SettingAccountContract.View {
    private TextView new_account, settinging_passsowrd;
    private ImageView back;
    @Override
    protected void initPresenter() {
        // All three ids must exist in activity_setting_account, or findViewById returns null and
        // the setOnClickListener calls below throw.
        new_account = findViewById(R.id.new_account);
        settinging_passsowrd = findViewById(R.id.settinging_passsowrd);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        new_account.setOnClickListener(this);
        settinging_passsowrd.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        setStatusBarColor(this);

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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_account;
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here are ignored. Both navigation cases start the next screen without
        // calling finish, so this screen stays underneath and Back returns to it.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.new_account:
                startActivity(new Intent(this, SettingNewAccountPassActivity.class));
                break;
            case R.id.settinging_passsowrd:
                startActivity(new Intent(this, SettingResetPasswordActivity.class));
                break;
        }
    }


}
