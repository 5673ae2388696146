/*
 * Lets the user edit their interest tags in two lists: chosen tags, where a tap removes one, and
 * all tags, where a tap adds one. The adapter sends the server request and calls back here only
 * after success. Names passed in by the caller seed the set that blocks duplicates, and the
 * updated name list is returned as the result when either back path leaves the screen. The
 * presenter fills both lists from the server at start.
 */
package com.velvaro.ciyuanbi.memu.community.selectinterst;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;
import com.velvaro.ciyuanbi.util.MyLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SelectInterstActivity extends BaseActivity<SelectInterstPresenter> implements SelectInterstAdapter.SelectInterst, SelectInterstContract.View {

    private RecyclerView recycler_view;
    private RecyclerView recycler_view_all;
    private SelectInterstAdapter mySelectInterstAdapter;
    private SelectInterstAdapter selectInterstAllAdapter;
    private ImageView back_btn;
    /**
     * Name-only models for each held tag; judge_Interst compares against these by name, not
     * against the adapter's rows.
     */
    private List<BiaoQianModel> interstList = new ArrayList<>();
    /**
     * Kept in step with interstList and handed back to the caller as the screen's result.
     */
    private List<String> interstNameList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_interst;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SelectInterstPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);

        // Replaces the empty initial list with the caller's names, so later adds and removes edit
        // that list.
        interstNameList = getIntent().getStringArrayListExtra("interstNameList");

        // Seeding here makes judge_Interst treat every passed-in name as already chosen before any
        // server data arrives.
        for (int i=0;i<interstNameList.size();i++){
            interstList.add(setInterstValue(interstNameList.get(i)));
        }
        recycler_view = findViewById(R.id.recycler_view);
        MyLayoutManager layoutManager = new MyLayoutManager(this,true);
        recycler_view.setLayoutManager(layoutManager);
        // Mode 1 shows the user's tags, and a tap deletes one.
        mySelectInterstAdapter = new SelectInterstAdapter(this,1,this);
        recycler_view.setAdapter(mySelectInterstAdapter);


        recycler_view_all = findViewById(R.id.recycler_view_all);
        MyLayoutManager layoutManagerAll = new MyLayoutManager(this,true);
        recycler_view_all.setLayoutManager(layoutManagerAll);
        // Mode 2 shows every tag, and a tap adds one if judge_Interst allows it.
        selectInterstAllAdapter = new SelectInterstAdapter(this,2,this);
        recycler_view_all.setAdapter(selectInterstAllAdapter);

        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast holds because the list comes from getStringArrayListExtra or the
                // ArrayList initializer.
                setResult(Activity.RESULT_OK,new Intent().putStringArrayListExtra("interstNameList",(ArrayList<String>) interstNameList));
                SelectInterstActivity.this.finish();
            }
        });
        // The two requests run at once, and their replies may arrive in either order.
        mPresenter.initAllList();
        mPresenter.initMyList();
    }

    /**
     * Only the name is set, since the name is all that judge_Interst and delect_Interst compare.
     */
    private BiaoQianModel setInterstValue(String interst){
        BiaoQianModel value = new BiaoQianModel();
        value.setName(interst);
        return value;
    }
    @Override
    public void select_Interst(BiaoQianModel interst) {
        // The same tag goes into all three lists, so the returned names, the visible list and the
        // duplicate check stay in step.
        interstNameList.add(interst.getName());
        mySelectInterstAdapter.addList(interst);
        interstList.add(interst);
    }

    @Override
    public Boolean judge_Interst(BiaoQianModel interst) {
        // For example, with held names "A" and "B", a tap on "B" returns false and no request is
        // sent.
        for (int i = 0;i<interstList.size();i++){
            if (interstList.get(i).getName().equals(interst.getName())){
                return false;
            }
        }
        return true;
    }

    @Override
    public void delect_Interst(BiaoQianModel interst) {
        // Matches by name, because seeded entries are separate objects from the adapter's rows.
        for (int i = 0;i<interstList.size();i++){
            if (interstList.get(i).getName().equals(interst.getName())){
                interstList.remove(i);
            }
        }
        interstNameList.remove(interst.getName());
        // The adapter removes the exact object it passed in, since the tap hands over its own row.
        mySelectInterstAdapter.delect_Interst(interst);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 开始动画
     */
    @Override
    public void startAnim() {
        showLoadingDialog(this);
    }

    /**
     * 结束动画
     */
    @Override
    public void stopAnim() {
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as the back button so a system back also returns the edits.
        setResult(Activity.RESULT_OK,new Intent().putStringArrayListExtra("interstNameList",(ArrayList<String>) interstNameList));
        super.onBackPressed();
    }

    @Override
    public void setAllListData(List<BiaoQianModel> data) {
        selectInterstAllAdapter.setData(data);
    }

    @Override
    public void setMyListData(List<BiaoQianModel> data) {
        // Replaces the adapter's rows with the server list; interstList keeps its seeded names and
        // is not rebuilt from this data.
        mySelectInterstAdapter.setData(data);
    }
}
