/*
 * Shows the user's collected items in a vertical list and closes on the back button. initView
 * builds the RecyclerView and its adapter, then asks the presenter to load the list. The presenter
 * answers through setData, which hands the items to that adapter. The presenter is created and
 * attached in initPresenter, so that must run before initView, which calls mPresenter.
 */
package com.velvaro.ciyuanbi.home.information.collect;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import java.util.List;

public class CollectActivity extends BaseActivity<CollectPresenter> implements View.OnClickListener, CollectContract.View {
    private RecyclerView recyclerView;
    private ImageView back;
    private CollectAdapter collectAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CollectPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        collectAdapter = new CollectAdapter(this);
        recyclerView.setAdapter(collectAdapter);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // Called last, after the adapter is attached, so the presenter's reply has an adapter to
        // fill.
        mPresenter.initList();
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
    public void setData( List<MomentsInfoDto> momentsInfoDtoList) {
        // Replaces everything shown; the adapter clears its own copy before adding these items.
        collectAdapter.setData(momentsInfoDtoList);
    }
}
