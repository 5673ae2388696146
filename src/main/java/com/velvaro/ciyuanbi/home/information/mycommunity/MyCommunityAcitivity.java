/*
 * Lists the moment entries fetched for the current user id. initView builds the list with a
 * CommunityAdapter, then asks the presenter to load, and the presenter later hands the result back
 * through setData on the main thread. initView calls mPresenter, so initPresenter must have
 * attached it first.
 */
package com.velvaro.ciyuanbi.home.information.mycommunity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.memu.community.CommunityAdapter;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import java.util.List;

/**
 * 我的天空
 */
public class MyCommunityAcitivity extends BaseActivity<MyCommunityPresenter> implements View.OnClickListener, MyCommunityContract.View {
    private CommunityAdapter communityAdapter;
    private RecyclerView recyclerView;
    private ImageView back;

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so other views never reach it.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycommunity;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyCommunityPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //2代表是个人说说
        communityAdapter = new CommunityAdapter(this, 2, this);
        recyclerView.setAdapter(communityAdapter);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // The load starts after the adapter is set, so the asynchronous reply always finds
        // communityAdapter ready.
        mPresenter.initMyCommunityContract();


    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
    public void setData(List<MomentsInfoDto> list) {
        communityAdapter.setData(list);
    }
}
