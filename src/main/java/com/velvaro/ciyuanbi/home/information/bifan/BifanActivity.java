/*
 * Screen for choosing one name from a server list and saving it to the user profile. initView
 * fills the label with the profile's saved animation value, or hides the label when that value is
 * null or empty, sets up the adapter and asks the presenter for the list. A row tap only records
 * the name through selectBifan. The add button copies that name into the label, and the push
 * button sends the label text. When the presenter reports success through finishLayout, the same
 * text goes back to the caller as the bifan extra with RESULT_OK.
 */
package com.velvaro.ciyuanbi.home.information.bifan;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.CommonAnimationModel;

import java.util.List;

public class BifanActivity extends BaseActivity<BifanPresenter> implements View.OnClickListener, BifanContract.View, MyBifanAdapter.SelectBifan {
    private RelativeLayout add;
    private TextView push;
    private RecyclerView recycler_view;
    private MyBifanAdapter allBifanAdapter;
    private TextView text;
    /**
     * Name of the most recently tapped row, set by the adapter callback; null until a row is
     * tapped.
     */
    private String bifanName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bifan;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BifanPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        add = findViewById(R.id.add);
        add.setOnClickListener(this);
        text = findViewById(R.id.text);
        push = findViewById(R.id.push);
        push.setOnClickListener(this);
        if (UserMannger.getUserModle().getAnimation()==null||UserMannger.getUserModle().getAnimation().equals("")){
            text.setVisibility(View.GONE);
        }else {
            text.setText(UserMannger.getUserModle().getAnimation());
        }
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        allBifanAdapter = new MyBifanAdapter(this, this);
        recycler_view.setAdapter(allBifanAdapter);
        // Loading starts here; the list reaches the adapter later through setData.
        mPresenter.getBifanList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Copies the last tapped list item into the label; before any item is tapped
                // (bifanName still null) the label keeps the saved animation.
                if (bifanName != null) {
                    text.setText(bifanName);
                    text.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.push:
                // Sends whatever the label holds, which is still the saved value if no row was
                // copied in with the add button.
                mPresenter.updaterBifan(text.getText().toString());
                break;
        }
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
    public void selectBifan(String bifanName) {
        this.bifanName = bifanName;
    }

    /**
     * Called after a successful update: returns the label text, the value just sent, to the
     * calling activity and closes this one.
     */
    @Override
    public void finishLayout() {
        Intent intent = new Intent();
        intent.putExtra("bifan", text.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void setData(List<CommonAnimationModel> data) {
        allBifanAdapter.setData(data);
    }

}
