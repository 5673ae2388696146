/*
 * Shows two switches for new-message sound and vibration and writes each change straight to shared
 * preferences. bind loads a switch's stored state and then listens for changes. Nothing here calls
 * a server.
 */
package com.velvaro.ciyuanbi.memu.setting.settingnewmessage;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.base.IBasePresenter;

/**
 * Sound and vibration for new messages, stored as ints "shengyin" and "zhendong" (1 on, 0 off,
 * unset means on) in prefs "ciyuanbi", which HomeActivity reads.
 */
public class SettingNewMessageActivity extends BaseActivity<IBasePresenter> {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_new_message;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bind((Switch) findViewById(R.id.shengyin), "shengyin");
        bind((Switch) findViewById(R.id.zhendong), "zhendong");
    }

    private void bind(Switch view, final String key) {
        final SharedPreferences preferences = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        // The default is 1, so a key that was never written shows as on.
        view.setChecked(preferences.getInt(key, 1) == 1);
        // The listener is attached after setChecked, so loading the stored value does not write it
        // back.
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is stored before the callback returns.
                preferences.edit().putInt(key, isChecked ? 1 : 0).commit();
            }
        });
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
