package com.velvaro.ciyuanbi.memu.setting.settingprivaite;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;

/**
 * Privacy: may others find me by mobile, by name, by id, and must they ask first. Every change
 * sends all four (1 on, 0 off) with updateAddType; the sent values are kept in prefs "ciyuanbi"
 * under the same names followed by the user's id, so the switches show each account its own
 * values next time (unset means on).
 */
public class SettingPrivaiteActivity extends BaseActivity<SettingPrivaitePresenter> implements SettingPrivaiteContract.View, CompoundButton.OnCheckedChangeListener {
    private static final String[] KEYS = {"isAddMobile", "isAddUserName", "isAddNeedCheck", "isAddQuadraticId"};
    private final Switch[] switches = new Switch[4];
    private SharedPreferences preferences;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_privaite;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SettingPrivaitePresenter();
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
        preferences = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        int[] ids = {R.id.add_mobile, R.id.add_user_name, R.id.add_need_check, R.id.add_quadratic_id};
        for (int i = 0; i < 4; i++) {
            switches[i] = findViewById(ids[i]);
            switches[i].setChecked(preferences.getInt(KEYS[i] + UserMannger.getUserId(), 1) == 1);
            switches[i].setOnCheckedChangeListener(this);
        }
    }

    private int value(int i) {
        return switches[i].isChecked() ? 1 : 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mPresenter.updateAddType(value(0), value(1), value(2), value(3));
    }

    @Override
    public void updateSucceed() {
        SharedPreferences.Editor editor = preferences.edit();
        for (int i = 0; i < 4; i++) {
            editor.putInt(KEYS[i] + UserMannger.getUserId(), value(i));
        }
        editor.commit();
        showToast("设置成功");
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
