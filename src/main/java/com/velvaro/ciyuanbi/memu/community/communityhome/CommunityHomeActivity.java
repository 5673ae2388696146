/*
 * Shows a user's profile page as a list whose first row is a header for the user and whose other
 * rows are posts. On start it reads the target userId and a type flag from the launching intent.
 * It asks the presenter for the user info, the follow state and the getShequ post list, and builds
 * the adapter in own-page or other-user mode. The presenter calls the view methods here, which
 * pass results on to the adapter. The adapter calls back for big-image previews and for switching
 * between the getShequ and getBiquan lists, and switch_type records which of the two is loaded.
 */
package com.velvaro.ciyuanbi.memu.community.communityhome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.memu.biquan.BiquanImgAdapter;
import com.velvaro.ciyuanbi.memu.setting.settingfriend.SettingFriendAcitivity;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommunityHomeActivity extends BaseActivity<CommunityHomePresenter> implements View.OnClickListener , BiquanImgAdapter.SelectBigImg, CommunityHomeAdapter.SwitchCommunity, CommunityHomeContract.View {
    private RecyclerView recyclerView;
    private ImageView big_img,back;
    private CommunityHomeAdapter communityHomeAdapter;
    /**
     * Launch mode from the intent extra "type": 1 opens the page in own mode, and any other value,
     * including the -1 default, opens it in other-user mode.
     */
    private  Integer type;
    private ImageView setting;
    private  AlertDialog alertDialog;
    /**
     * Records which list is loaded: 1 for the getShequ list that initView requests, 2 for the
     * getBiquan list. switchCommunity flips it.
     */
    private  int switch_type = 1;

    @Override
    protected void initPresenter() {
        mPresenter = new CommunityHomePresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_home;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("type",-1);
        // The two calls run independently, and a missing userId extra is sent as -1.
        mPresenter.getUserMessage(getIntent().getLongExtra("userId",-1));
        mPresenter.getShequ(getIntent().getLongExtra("userId",-1));
        recyclerView = findViewById(R.id.recyclerView);
        big_img = findViewById(R.id.big_img);
        back = findViewById(R.id.back);
        setting = findViewById(R.id.setting);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Activity type 1 maps to adapter type 2, which hides the header's switch and message
        // controls. That is why no SwitchCommunity listener is passed here and the settings button
        // is hidden. Other types use adapter type 1, with this activity as the switch listener.
        if (type==1){
            setting.setVisibility(View.GONE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            communityHomeAdapter = new CommunityHomeAdapter(this,2,this,this,null);
            recyclerView.setAdapter(communityHomeAdapter);
        }else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            communityHomeAdapter = new CommunityHomeAdapter(this,1,this,this,this);
            recyclerView.setAdapter(communityHomeAdapter);
        }

        setting.setOnClickListener(this);


        // A stored layout_type of 2 switches the back icon and the header button backgrounds. With
        // no stored value the default -1 keeps the normal look. The adapter applies this at its
        // next header bind, which comes when the user info arrives.
        SharedPreferences preferences = getSharedPreferences("ciyuanbi",MODE_PRIVATE);
        int layout_type = preferences.getInt("layout_type",-1);

        if (layout_type==2){
            back.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.back_fen));
            communityHomeAdapter.setLayoutType(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting:
                // Forwards the userId, homePosition, position and remark extras this page was
                // opened with, so the settings screen works on the same user.
                startActivity(new Intent(this, SettingFriendAcitivity.class)
                        .putExtra("userId",getIntent().getLongExtra("userId",-1))
                        .putExtra("homePosition",getIntent().getIntExtra("homePosition",-1))
                        .putExtra("position",getIntent().getIntExtra("position",-1))
                        .putExtra("remark",getIntent().getStringExtra("remark")));
                break;
        }
    }


    @Override
    public void showToast(String info) {
        Toast.makeText(this,info,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setUserMessage(UserModle userModle) {
        communityHomeAdapter.setUserMeesage(userModle);
        // Besides filling the header, this broadcasts the loaded user's avatar, id, name and VIP
        // flag. setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("com.nangch.broadcasereceiver.MYRECEIVER");
        intent.putExtra("setImage","1");
        intent.putExtra("headImg",userModle.getAvatar());
        intent.putExtra("userId",userModle.getId());
        intent.putExtra("userName",userModle.getUserName());
        intent.putExtra("isVip",userModle.getIsVip());
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void setIsFollow(int isFollow) {
        communityHomeAdapter.isFollow(isFollow);
    }

    @Override
    public void setBiquanData(List<MomentsInfoDto> content) {
        communityHomeAdapter.setBiquanData(content);
    }

    @Override
    public void startAnim() {
        showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {
        dismissLoadingDialog();
    }


    @Override
    public void selectBigImg(String url) {
        // Each call builds a fresh dialog and replaces the field. The ColorDrawable with no colour
        // set makes the window around the image transparent.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow ().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);//点击外侧消失
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back and search keys are consumed, so the preview closes only on a tap
                // outside it or on the image.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
        // The content view is set after show, because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier. big_img is then looked up inside the
        // dialog's layout.
        alertDialog.setContentView(R.layout.dialog_big_img);
        ImageView imageView = alertDialog.findViewById(R.id.big_img);
        Glide.with(this).load(url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void switchCommunity() {
        // Example: with switch_type 1 the community list is loaded, so this requests getBiquan,
        // sets 2 and sets lowTitle 1. The header then reads "他的壁圈" and its switch button reads
        // "他的社区". setLowTitle does not redraw the header, so the new labels appear only when the
        // reply reaches setBiquanData and the whole list is redrawn.
        if (switch_type != 1){
            mPresenter.getShequ(getIntent().getLongExtra("userId",-1));
            switch_type = 1;
            communityHomeAdapter.setLowTitle(2);
        }else {
            mPresenter.getBiquan(getIntent().getLongExtra("userId",-1));
            switch_type = 2;
            communityHomeAdapter.setLowTitle(1);
        }
    }
}
