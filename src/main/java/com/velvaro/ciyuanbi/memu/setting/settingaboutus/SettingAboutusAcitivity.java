/*
 * About-us settings screen: it inflates activity_setting_aboutus, tints the status bar in
 * initView, and meets the view contract with short toasts and the shared loading dialog. No
 * presenter is created, and no view gets this activity as its click listener, so the screen shows
 * static content only.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaboutus;

import android.view.View;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;

public class SettingAboutusAcitivity extends BaseActivity implements View.OnClickListener, SettingAboutusContract.View {


    @Override
    protected void initPresenter() {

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
        return R.layout.activity_setting_aboutus;
    }

    @Override
    public void onClick(View v) {

    }


}
