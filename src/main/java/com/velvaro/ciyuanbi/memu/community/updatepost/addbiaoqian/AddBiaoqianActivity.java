/*
 * Lets the user pick one tag from the full list served by SelectInterstPresenter and returns it to
 * the caller. initView sets up the list and asks for all tags. setAllListData fills two parallel
 * lists, the models and their names, so a clicked row's position finds the matching model.
 * setMyListData belongs to the shared contract and does nothing here.
 */
package com.velvaro.ciyuanbi.memu.community.updatepost.addbiaoqian;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.memu.community.selectinterst.SelectInterstContract;
import com.velvaro.ciyuanbi.memu.community.selectinterst.SelectInterstPresenter;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag picker for the publish screen: lists getTagList, and a pick returns RESULT_OK with
 * "biaoqian_name" (String) and "biaoqianId" (long).
 */
public class AddBiaoqianActivity extends BaseActivity<SelectInterstPresenter> implements SelectInterstContract.View {
    /**
     * Kept in step with names index for index; both lists are cleared and refilled together.
     */
    private final List<BiaoQianModel> tagList = new ArrayList<>();
    /**
     * This is the ArrayAdapter's backing list, changed in place so the adapter keeps using it.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_biaoqian;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SelectInterstPresenter();
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView biaoqian_list = findViewById(R.id.biaoqian_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        biaoqian_list.setAdapter(adapter);
        biaoqian_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BiaoQianModel tag = tagList.get(position);
                setResult(RESULT_OK, new Intent()
                        .putExtra("biaoqian_name", tag.getName())
                        .putExtra("biaoqianId", tag.getId() == null ? -1L : tag.getId().longValue()));
                finish();
            }
        });
        // Tags are requested only after the adapter exists, because setAllListData calls
        // adapter.notifyDataSetChanged.
        mPresenter.initAllList();
    }

    @Override
    public void setAllListData(List<BiaoQianModel> data) {
        tagList.clear();
        names.clear();
        // A null reply leaves both lists empty.
        if (data != null) {
            tagList.addAll(data);
            for (BiaoQianModel tag : data) {
                names.add(tag.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setMyListData(List<BiaoQianModel> data) {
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
