/*
 * Lets the user pick a text size on a seek bar with steps 0 to 4, previewing each choice on
 * you_message_text. The last saved size is read from the "ciyuanbi" preferences under
 * "biyouTextSize" and mapped back to a step by textSizeToProgress. Push stores the chosen size
 * there, broadcasts it to this app only, and then closes the screen.
 */
package com.velvaro.ciyuanbi.memu.setting.settingsynthesize.settingsettextsize;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;

public class SettingSetTextSizeActivity extends BaseActivity implements View.OnClickListener,SettingSetTextSizeContract.View{

	private ImageView back;
	private TextView push;
	private SeekBar text_size_seekbar;
	private TextView you_message_text;

	/**
	 * Starts at 12, which is step 1; initView sets it to the saved size when there is one.
	 */
	private int textsize = 12;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_settext;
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
		text_size_seekbar = findViewById(R.id.text_size_seekbar);
		you_message_text = findViewById(R.id.you_message_text);
		SharedPreferences pref = getSharedPreferences("ciyuanbi",
				MODE_PRIVATE);
		// -1 marks that no size has been saved yet.
		int textSize = pref.getInt("biyouTextSize", -1);
		int savedProgress = textSizeToProgress(textSize);
		// Only saved sizes 11 to 15 move the bar. textsize is set here by hand because the change
		// listener is attached below and would not see this setProgress.
		if (savedProgress != -1){
			text_size_seekbar.setProgress(savedProgress);
			textsize = textSize;
		}
		// The preview applies any saved size, even one with no step. For example, a stored 20
		// shows the preview at 20 while textsize stays 12.
		if (textSize != -1)
			you_message_text.setTextSize(textSize);
		push = findViewById(R.id.push);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		push.setOnClickListener(this);
		text_size_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Step n gives n + 11 sp, e.g. step 2 gives 13. This is the inverse of textSizeToProgress
				// below.
				switch (progress){
					case 0:
						you_message_text.setTextSize(11);
						textsize = 11;
						break;
					case 1:
						you_message_text.setTextSize(12);
						textsize = 12;
						break;
					case 2:
						you_message_text.setTextSize(13);
						textsize = 13;
						break;
					case 3:
						you_message_text.setTextSize(14);
						textsize = 14;
						break;
					case 4:
						you_message_text.setTextSize(15);
						textsize = 15;
						break;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.push:
				// commit writes synchronously, so the size is stored before the broadcast goes out
				// and the screen finishes. If the bar was never moved, the loaded or default size
				// is saved.
				SharedPreferences mShared = this.getSharedPreferences("ciyuanbi", MODE_PRIVATE);
				SharedPreferences.Editor ed = mShared.edit();
				ed.putInt("biyouTextSize", textsize);
				ed.commit();
				Intent intent = new Intent(
						"com.nangch.broadcasereceiver.MYRECEIVER");
				intent.putExtra("biyouTextSize", textsize);
				// setPackage limits delivery to receivers in this app.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				finish();
				break;
		}
	}


	@Override
	public void showToast(String message) {
		Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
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
	 * Inverse of the seek-bar mapping: sizes 11 to 15 give steps 0 to 4, and anything else,
	 * including the -1 default, gives -1.
	 */
	private int textSizeToProgress(int data){
		int progress = -1;
		switch (data){
			case 11:
				progress = 0;
				break;
			case 12:
				progress = 1;
				break;
			case 13:
				progress = 2;
				break;
			case 14:
				progress = 3;
				break;
			case 15:
				progress = 4;
				break;
		}
		return progress;
	}
}
