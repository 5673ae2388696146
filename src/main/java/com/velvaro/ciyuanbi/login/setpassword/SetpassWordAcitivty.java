/*
 * A registration form for the mobile number passed in extra "account". The avatar is set through a
 * chain of steps: a tap checks the storage permission, opens the album under CHOOSE_PHOTO,
 * resolves the picked image to a file path, and crops it under TAILOR_ACTIVITY, which sets
 * headPath and shows a preview. Send checks the name and circle name, maps the sex choice, shows
 * the dialog and calls SMSRegister. On success, goHome stores the user, token and user id, then
 * opens GetUserIdActivity in a fresh task.
 */
package com.velvaro.ciyuanbi.login.setpassword;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.util.FileUtils;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.login.GetUserIdActivity;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.UserModle;

/**
 * Registration of a new mobile (extra "account"): name, circle name, sex and an optional avatar
 * picked from the album and cropped in TailorImageActivity. Success opens GetUserIdActivity.
 */
public class SetpassWordAcitivty extends BaseActivity<SetpassWrodPresenter> implements View.OnClickListener, SetpassWordContract.View {
    /**
     * The request codes are distinct so that onActivityResult can tell the album result from the
     * crop result. CODE_XIANGCE keys only the permission request.
     */
    private static final int CHOOSE_PHOTO = 10;
    private static final int TAILOR_ACTIVITY = 5;
    private static final int CODE_XIANGCE = 71;
    private EditText user_name, circle_name;
    private RadioGroup sex_group;
    private ImageView head_img;
    /**
     * The cropped avatar file, or null when none was chosen.
     */
    private String headPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SetpassWrodPresenter();
    }

    @Override
    protected void initView() {
        user_name = findViewById(R.id.user_name);
        circle_name = findViewById(R.id.circle_name);
        sex_group = findViewById(R.id.sex_group);
        head_img = findViewById(R.id.head_img);
        head_img.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.head_img:
                // Without the permission, the album opens later from onRequestPermissionsResult,
                // and only if the user grants it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_XIANGCE);
                }
                break;
            case R.id.send:
                String name = user_name.getText().toString().trim();
                String circle = circle_name.getText().toString().trim();
                // The values are trimmed first, so a name made only of spaces is rejected.
                if (name.equals("")) {
                    showToast("请输入名字");
                    return;
                }
                if (circle.equals("")) {
                    showToast("请输入圈名");
                    return;
                }
                // Every state other than sex_nv being checked gives 1, including no button checked
                // at all (-1).
                int sex = sex_group.getCheckedRadioButtonId() == R.id.sex_nv ? 2 : 1;
                startAnim();
                // headPath is still null if no avatar was cropped, which the contract reads as no
                // avatar.
                mPresenter.SMSRegister(getIntent().getStringExtra("account"), name, circle, sex, headPath);
                break;
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_XIANGCE) {
            // An empty grantResults, which the platform gives when the request is interrupted, is
            // treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                showToast("请同意相册权限");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns here and leaves any earlier headPath unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == CHOOSE_PHOTO) {
            // The picked Uri is turned into a file path because the crop screen decodes from a
            // path.
            String path = FileUtils.getImagePath(this, data.getData());
            if (path == null) {
                showToast("failed to get image");
                return;
            }
            startActivityForResult(new Intent(this, TailorImageActivity.class).putExtra("path", path), TAILOR_ACTIVITY);
        } else if (requestCode == TAILOR_ACTIVITY) {
            // The crop screen returns a plain file path, which is what gets passed on for upload.
            headPath = data.getStringExtra("path");
            head_img.setImageURI(Uri.parse(headPath));
        }
    }

    @Override
    public void goHome(UserModle userModle) {
        UserMannger.setUserModle(userModle);
        // commit writes synchronously, so the token and userId are stored before the next screen
        // starts.
        SharedPreferences.Editor editor = getSharedPreferences("ciyuanbi", Context.MODE_PRIVATE).edit();
        editor.putString("token", RetrofitApi.getToken());
        editor.putString("userId", userModle.getId());
        editor.commit();
        hideInput();
        Intent intent = new Intent(this, GetUserIdActivity.class);
        // Clearing the task removes the login screens, so Back cannot return to this form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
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
