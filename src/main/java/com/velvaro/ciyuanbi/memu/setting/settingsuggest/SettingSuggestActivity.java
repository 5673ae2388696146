/*
 * Sends typed suggestion text to the server through SettingSuggestPresenter. A send tap refuses
 * blank text, hides the keyboard and calls advice with the text. The back button closes the
 * screen.
 */
package com.velvaro.ciyuanbi.memu.setting.settingsuggest;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;

/**
 * Suggestion box: the text goes to the server with advice.
 */
public class SettingSuggestActivity extends BaseActivity<SettingSuggestPresenter> implements View.OnClickListener, SettingSuggestContract.View {
    private EditText content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_suggest;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SettingSuggestPresenter();
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        content = findViewById(R.id.content);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                // Because of the trim, text made only of spaces counts as empty here.
                if (content.getText().toString().trim().equals("")) {
                    showToast("请输入内容");
                    return;
                }
                hideInput();
                // The untrimmed text is sent, so leading and trailing spaces are kept.
                mPresenter.advice(content.getText().toString());
                break;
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
