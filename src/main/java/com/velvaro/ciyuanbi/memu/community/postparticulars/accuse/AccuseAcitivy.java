/*
 * Collects a report reason and optional text and sends them through AccusePresenter. Clicking send
 * checks that a reason is chosen, turns the checked button's position in reason_group into the
 * reason number, and calls report with the current user id and the reported id from the intent.
 * reportSucceed hides the keyboard and closes the screen.
 */
package com.velvaro.ciyuanbi.memu.community.postparticulars.accuse;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;

/**
 * Report of a user (用户举报), from a post's menu with the author's id as long extra "reportDataId".
 * The reasons are numbered 1 to 5 in the order of the layout; reportDataType 1 means a user.
 */
public class AccuseAcitivy extends BaseActivity<AccusePresenter> implements View.OnClickListener, AccuseContract.View {
    private static final int REPORT_DATA_TYPE_USER = 1;
    private RadioGroup reason_group;
    private EditText content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accuse;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AccusePresenter();
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        reason_group = findViewById(R.id.reason_group);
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
                int checked = reason_group.getCheckedRadioButtonId();
                // -1 is RadioGroup's value when nothing is checked.
                if (checked == -1) {
                    showToast("请选择举报原因");
                    return;
                }
                // The number comes from the button's position, not its id: checking the third
                // child sends 3. This requires the radio buttons to be direct children of
                // reason_group.
                int reason = reason_group.indexOfChild(findViewById(checked)) + 1;
                // A missing reportDataId extra sends -1, and a non-numeric user id throws here.
                mPresenter.report(Long.parseLong(UserMannger.getUserId()), getIntent().getLongExtra("reportDataId", -1),
                        content.getText().toString(), reason, REPORT_DATA_TYPE_USER);
                break;
        }
    }

    @Override
    public void reportSucceed() {
        hideInput();
        finish();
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
