/*
 * Shows a fixed layout with a back arrow that closes the screen; the toast and loading-dialog
 * methods satisfy the view contract through the BaseActivity helpers.
 */
package com.velvaro.ciyuanbi.home.information.aboutus;

import android.view.View;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;

/**
 * Static about screen of the profile; only the back arrow reacts.
 */
public class AboutUsActivity extends BaseActivity<AboutUsPresenter> implements AboutUsContract.View {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AboutUsPresenter();
    }

    @Override
    protected void initView() {
        // The status bar colour is set before any views are wired.
        setStatusBarColor(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showToast(String message) {
        // A short toast on this activity, as the base view contract requires.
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
