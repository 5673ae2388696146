/*
 * Edits the remark for one friend, or deletes the friend, through SettingFriendPresenter. A save
 * tap calls updateRemark, and a delete tap calls deleteFriend after a confirm dialog. The
 * presenter answers with remarkSucceed or deleteSucceed, and each of these broadcasts within this
 * app, shows a toast and closes the screen. friendId is read once in initView and used by both
 * requests.
 */
package com.velvaro.ciyuanbi.memu.setting.settingfriend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;

/**
 * A friend's settings, from CommunityHomeActivity with extras "userId" (long), "homePosition",
 * "position" and "remark". A saved remark is broadcast with homePosition, position and remark; a
 * deleted friend is broadcast with long "userId", so HomeActivity updates its friend list.
 */
public class SettingFriendAcitivity extends BaseActivity<SettingFriendPresenter> implements View.OnClickListener, SettingFriendContract.View {
    private EditText remark;
    private long friendId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_friend;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SettingFriendPresenter();
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        // This is -1 when the extra is missing, and -1 is then passed to both requests unchanged.
        friendId = getIntent().getLongExtra("userId", -1);
        remark = findViewById(R.id.remark);
        // Without a remark extra, the field keeps whatever the layout gives it.
        if (getIntent().getStringExtra("remark") != null) {
            remark.setText(getIntent().getStringExtra("remark"));
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_remark).setOnClickListener(this);
        findViewById(R.id.delete_friend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_remark:
                hideInput();
                // The text is sent untrimmed, and an empty field is sent too.
                mPresenter.updateRemark(remark.getText().toString(), friendId);
                break;
            case R.id.delete_friend:
                new AlertDialog.Builder(this)
                        .setMessage("确定删除该好友吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Long.parseLong throws NumberFormatException if the stored user
                                // id is not numeric.
                                mPresenter.deleteFriend(Long.parseLong(UserMannger.getUserId()), friendId);
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void remarkSucceed(String newRemark) {
        Intent intent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
        // setPackage restricts delivery to receivers in this app's package.
        intent.setPackage(getPackageName());
        // The positions are copied back from the starting intent so the receiver can locate the
        // row; each is -1 if it was absent.
        intent.putExtra("homePosition", getIntent().getIntExtra("homePosition", -1));
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        // newRemark is the text that was sent, which the presenter hands back on success.
        intent.putExtra("remark", newRemark);
        sendBroadcast(intent);
        showToast("修改成功");
        finish();
    }

    @Override
    public void deleteSucceed() {
        Intent intent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
        intent.setPackage(getPackageName());
        // This uses the same action as remarkSucceed, but carries only the friend's id instead of
        // positions and remark.
        intent.putExtra("userId", friendId);
        sendBroadcast(intent);
        showToast("删除成功");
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
