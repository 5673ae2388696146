/*
 * Menu screen that links to the app's feature screens. initPresenter creates and attaches the
 * presenter, initView finds the views and wires them to one shared click handler, and onClick maps
 * each view id to the activity it opens. Two values from the private "ciyuanbi" preferences file
 * style the screen: layout_type picks the title and back-icon tint, and ciyuanbi_bg holds an image
 * file path used as the background.
 */
package com.velvaro.ciyuanbi.memu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.home.information.biyuan.BiyuanActivity;
import com.velvaro.ciyuanbi.memu.biquan.BiquanActivity;
import com.velvaro.ciyuanbi.memu.ciyuanbi.CiyuanbiActivity;
import com.velvaro.ciyuanbi.memu.community.CommunityActivity;
import com.velvaro.ciyuanbi.memu.individuation.IndividuationActivity;
import com.velvaro.ciyuanbi.memu.seek.SeekFriendAcitivity;
import com.velvaro.ciyuanbi.memu.setting.SettingActivity;

public class MemuActivity extends BaseActivity<MemuPresenter> implements View.OnClickListener, MemuContract.View {

    private ImageView back_btn;
    private TextView memu_biquan;//笔圈
    private TextView memu_ciyuanbi;//刺猿币
    private TextView memu_gexinghua;
    private TextView memu_seekfriend;//找朋友
    private TextView memu_shequ;//社区blog
    private TextView memu_shezhi;//设置
    private LinearLayout view2;


    /**
     * The presenter holds this activity as its view, so presenter calls reach showToast, startAnim
     * and stopAnim below.
     */
    @Override
    protected void initPresenter() {
        mPresenter = new MemuPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);//设置状态栏颜色
        memu_shequ = findViewById(R.id.memu_shequ);
        back_btn = findViewById(R.id.back_btn);
        memu_shezhi = findViewById(R.id.memu_shezhi);
        memu_seekfriend = findViewById(R.id.memu_seekfriend);
        memu_biquan = findViewById(R.id.memu_biquan);
        memu_ciyuanbi = findViewById(R.id.memu_ciyuanbi);
        view2 = findViewById(R.id.view2);
        memu_gexinghua = findViewById(R.id.memu_gexinghua);

        // Every listener is this activity, and onClick tells the sources apart by view id, so a
        // new entry needs both a listener here and a case there.
        back_btn.setOnClickListener(this);
        memu_shequ.setOnClickListener(this);
        memu_shezhi.setOnClickListener(this);
        memu_seekfriend.setOnClickListener(this);
        memu_biquan.setOnClickListener(this);
        memu_ciyuanbi.setOnClickListener(this);
        view2.setOnClickListener(this);
        memu_gexinghua.setOnClickListener(this);

        // layout_type falls back to -1 when it was never stored, so only a stored 2 changes the
        // title colour and back icon; any other value keeps the layout's defaults.
        SharedPreferences preferences = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        if (preferences.getInt("layout_type", -1) == 2) {
            ((TextView) findViewById(R.id.title)).setTextColor(ContextCompat.getColor(this,R.color.message_my_fen));
            back_btn.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.back_fen));
        }

    }

    @Override
    protected void onResume() {
        // The background is read again on every resume rather than once in initView, so an image
        // path saved while another screen was open shows up on return.
        super.onResume();
        //背景图片
        RelativeLayout main_bg = findViewById(R.id.main_bg);
        SharedPreferences preferences = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        String path = preferences.getString("ciyuanbi_bg", "");
        // decodeFile returns null when the path can't be decoded, including when no path is
        // stored, and the layout's own background then stays.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            main_bg.setBackground(new BitmapDrawable(bitmap));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.memu_gexinghua://个性化
                startActivity(new Intent(this, IndividuationActivity.class));
                break;
            case R.id.memu_ciyuanbi://刺猿币
                startActivity(new Intent(this, CiyuanbiActivity.class));
                break;
            case R.id.memu_biquan://笔圈
                startActivity(new Intent(this, BiquanActivity.class));
                break;
            case R.id.memu_seekfriend://查找朋友
                startActivity(new Intent(this, SeekFriendAcitivity.class));
                break;
            // view2 is a LinearLayout rather than one of the menu text items, and it opens
            // BiyuanActivity from the home information package.
            case R.id.view2:
                startActivity(new Intent(this, BiyuanActivity.class));
                break;
            case R.id.memu_shequ://社区blog
                // intent() builds the same explicit Intent that the other cases create inline.
                intent(CommunityActivity.class);
                break;
            case R.id.memu_shezhi://设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    private void intent(Class c) {
        Intent intent = new Intent(this, c);
        startActivity(intent);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * startAnim and stopAnim map the contract's loading calls onto the base activity's loading
     * dialog.
     */
    @Override
    public void startAnim() {
        showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {
        dismissLoadingDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_memu;
    }
}
