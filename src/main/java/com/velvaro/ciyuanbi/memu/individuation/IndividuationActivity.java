/*
 * Lets the user choose a skin and custom background images, stored in the "ciyuanbi" preferences
 * that other screens read. Changing the skin radio writes layout_type at once and sends an in-app
 * broadcast with the new value. Picking a background checks the storage permission, opens the
 * image picker, and on return saves the file path under the key chosen by bgKey; the default
 * button removes that key. bg_group is read when the result arrives, not when the picker opens, so
 * the target is whatever is checked at that moment.
 */
package com.velvaro.ciyuanbi.memu.individuation;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.util.FileUtils;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.base.IBasePresenter;

/**
 * Personalisation. The skin goes to pref "layout_type" (2 pink, 1 default) and is broadcast as
 * "selectPufu". A background picked from the album goes to "my_bg" (every main_bg screen) or to
 * one screen's own key; restoring the default removes that key.
 */
public class IndividuationActivity extends BaseActivity<IBasePresenter> implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult for the picker result.
     */
    private static final int CHOOSE_PHOTO = 10;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int CODE_XIANGCE = 71;
    private RadioGroup bg_group;
    private SharedPreferences preferences;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_individuation;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        preferences = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        bg_group = findViewById(R.id.bg_group);
        RadioGroup skin_group = findViewById(R.id.skin_group);
        // The current skin is checked before the listener is attached, so this initial check
        // neither writes the preference nor broadcasts.
        skin_group.check(preferences.getInt("layout_type", -1) == 2 ? R.id.skin_fen : R.id.skin_default);
        skin_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any button other than skin_fen counts as the default skin (1).
                int pufu = checkedId == R.id.skin_fen ? 2 : 1;
                // commit writes synchronously, so the value is stored before the broadcast goes
                // out.
                preferences.edit().putInt("layout_type", pufu).commit();
                Intent intent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
                // setPackage limits delivery to receivers in this app.
                intent.setPackage(getPackageName());
                intent.putExtra("selectPufu", pufu);
                sendBroadcast(intent);
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.select_bg).setOnClickListener(this);
        findViewById(R.id.default_bg).setOnClickListener(this);
    }

    /**
     * The pref key of the background target checked in bg_group.
     */
    private String bgKey() {
        // If no button is checked, or the checked one is not listed, the key falls back to my_bg.
        switch (bg_group.getCheckedRadioButtonId()) {
            case R.id.bg_home:
                return "bizhai_bg";
            case R.id.bg_ziliao:
                return "ziliao_bg";
            case R.id.bg_shequ:
                return "shequ_bg";
            case R.id.bg_biquan:
                return "biquan_bg";
            case R.id.bg_ciyuanbi:
                return "ciyuanbi_bg";
            default:
                return "my_bg";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.select_bg:
                // The picker opens only with the storage permission; otherwise the permission is
                // requested, and onRequestPermissionsResult opens the album if it is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CODE_XIANGCE);
                }
                break;
            case R.id.default_bg:
                String key = bgKey();
                // Once the key is removed, readers such as NewMessageActivity get the empty
                // default, decode null and keep their layout background.
                preferences.edit().remove(key).commit();
                // Only the shared my_bg target changes this screen's own background right away.
                if (key.equals("my_bg")) {
                    findViewById(R.id.main_bg).setBackgroundResource(R.drawable.main_bg1);
                }
                showToast("已恢复默认背景");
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
            // An empty results array counts as refused.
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
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK && data != null) {
            // FileUtils turns the picked content uri into a file path, and a null path stops here
            // without saving anything.
            String path = FileUtils.getImagePath(this, data.getData());
            if (path == null) {
                showToast("failed to get image");
                return;
            }
            // Only the path is stored, so each screen decodes the image from that file whenever it
            // reads the preference.
            preferences.edit().putString(bgKey(), path).commit();
            showToast("设置成功");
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
