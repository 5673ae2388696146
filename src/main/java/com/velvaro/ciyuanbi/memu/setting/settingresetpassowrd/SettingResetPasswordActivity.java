/*
 * Screen for changing the account password. It reads the old and new password from two fields,
 * lets the user clear either field or toggle whether its text is shown, and on send passes both
 * strings to SettingResetPasswordPresenter.changePass. The presenter reports back only through the
 * contract's view methods, so showToast, startAnim and stopAnim are how the request's progress and
 * result reach the user. onClick relies on mPresenter, which initPresenter creates and attaches.
 */
package com.velvaro.ciyuanbi.memu.setting.settingresetpassowrd;

import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;

public class SettingResetPasswordActivity extends BaseActivity<SettingResetPasswordPresenter> implements View.OnClickListener ,SettingResetPasswordContract.View{


	private ImageView back;
	private ImageView new_passowrd_close;
	private ImageView password_close;
	private EditText pass_word;
	private EditText new_password;
	private ImageView pass_word_img;
	private ImageView new_pass_word_img;
	private TextView send;
	/**
	 * Visibility flag for pass_word: 0 means the next tap on pass_word_img reveals the text, and 1
	 * means the next tap hides it again.
	 */
	private int password_type = 0;
	/**
	 * Same flag for new_password, toggled by new_pass_word_img.
	 */
	private int new_passowrd_type = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_resetpassowrd;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initPresenter() {
		mPresenter = new SettingResetPasswordPresenter();
		// Attaching this activity gives the presenter the view it calls back for the loading
		// dialog and toasts.
		mPresenter.attachView(this);
	}

	@Override
	protected void initView() {
		setStatusBarColor(this);
		back = findViewById(R.id.back);
		new_passowrd_close = findViewById(R.id.new_passowrd_close);
		password_close = findViewById(R.id.password_close);
		pass_word = findViewById(R.id.pass_word);
		new_password = findViewById(R.id.new_password);
		pass_word_img = findViewById(R.id.pass_word_img);
		new_pass_word_img = findViewById(R.id.new_pass_word_img);
		send = findViewById(R.id.send);
		back.setOnClickListener(this);
		password_close.setOnClickListener(this);
		new_passowrd_close.setOnClickListener(this);
		new_pass_word_img.setOnClickListener(this);
		pass_word_img.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.password_close:
				pass_word.setText("");
				break;
			case R.id.new_passowrd_close:
				new_password.setText("");
				break;
			case R.id.pass_word_img:
				// Each tap flips the flag and swaps both the icon and the transformation, so the
				// three stay in step. HideReturnsTransformationMethod shows the characters as
				// typed.
				if (password_type == 0){
					password_type = 1;
					pass_word_img.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.password_vi));
					pass_word.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					password_type = 0;
					pass_word_img.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.password_gone));
					pass_word.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			case R.id.new_pass_word_img:
				if (new_passowrd_type == 0){
					new_passowrd_type = 1;
					new_pass_word_img.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.password_vi));
					new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					new_passowrd_type = 0;
					new_pass_word_img.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.password_gone));
					new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			case R.id.send:
				// The length rule is checked first and only on the new password. For example, a
				// 5-character new password shows the toast and returns without reaching the
				// presenter.
				if (new_password.getText().toString().length() < 6){
					showToast("最少输入六位字符!");
					return;
				}
				// An empty old password passes the length check but sends nothing and shows no
				// message.
				if (!pass_word.getText().toString().equals("") && !new_password.getText().toString().equals("")) {
					mPresenter.changePass(pass_word.getText().toString(),new_password.getText().toString());
				}
				break;
			default:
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
}
