/*
 * Settings hub screen whose only action opens the text-size screen. It has no presenter, so
 * initPresenter is empty and BaseActivity is used without a type argument.
 */
package com.velvaro.ciyuanbi.memu.setting.settingsynthesize;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.memu.setting.settingsynthesize.settingsettextsize.SettingSetTextSizeActivity;

public class SettingSynthesizeAcitivity extends BaseActivity implements View.OnClickListener,SettingSynthesizeContract.View{

	private ImageView back;
	private RelativeLayout setting_gosettext;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_synthesize;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void initView() {
		setStatusBarColor(this);
		setting_gosettext = findViewById(R.id.setting_gosettext);
		back = findViewById(R.id.back);
		setting_gosettext.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Only back and setting_gosettext have listeners. Back closes this screen; the other
		// starts SettingSetTextSizeActivity on top of it, so finishing that screen returns here.
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.setting_gosettext:
				startActivity(new Intent(this,SettingSetTextSizeActivity.class));
				break;
		}

	}

	@Override
	public void showToast(String message) {
		Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
	}

	/**
	 * startAnim and stopAnim exist to satisfy the view contract; nothing in this screen calls
	 * them.
	 */
	@Override
	public void startAnim() {
		showLoadingDialog(this);
	}

	@Override
	public void stopAnim() {
		dismissLoadingDialog();
	}
}
