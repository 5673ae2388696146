/*
 * Lists the stored interaction notices read from Realm, with a placeholder when there are none.
 * initView copies the Realm results into a plain list, reverses it, and hands it to
 * NewMessageXiangqingAdapter along with layoutType. onResume then applies the saved background
 * image for that screen. The back arrow switches to the pink icon when the layout_type preference
 * is 2.
 */
package com.velvaro.ciyuanbi.memu.biquan.newmessage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.NewMessageXiangqingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Interaction notices stored in Realm by BiquanActivity and CommunityActivity, newest first.
 * Extra "layoutType": 1 from the community, 2 from moments; it picks that screen's background.
 */
public class NewMessageActivity extends BaseActivity<IBasePresenter> {
    private int layoutType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_message;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        // Defaults to 1 (community) when the extra is missing; onResume uses this value to choose
        // the background key.
        layoutType = getIntent().getIntExtra("layoutType", 1);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The preference reads -1 when never set, so only the pink skin (2) changes the arrow.
        if (getSharedPreferences("ciyuanbi", MODE_PRIVATE).getInt("layout_type", -1) == 2) {
            back.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.back_fen));
        }
        // The results are copied into an ArrayList so they can be reversed; after reversing, the
        // last item in the query's order comes first.
        List<NewMessageXiangqingModel> list = new ArrayList<>(
                UserMannger.getInstance().getRealm().where(NewMessageXiangqingModel.class).findAll());
        Collections.reverse(list);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        NewMessageXiangqingAdapter adapter = new NewMessageXiangqingAdapter(this, layoutType);
        recyclerView.setAdapter(adapter);
        adapter.setData(list);
        // The empty-state view is shown only when there are no notices; otherwise it is hidden.
        findViewById(R.id.no_message).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The path is re-read on every resume so a background set elsewhere shows on return. A
        // missing or unreadable path decodes to null, and the layout keeps its default.
        Bitmap bitmap = BitmapFactory.decodeFile(getSharedPreferences("ciyuanbi", MODE_PRIVATE)
                .getString(layoutType == 2 ? "biquan_bg" : "shequ_bg", ""));
        if (bitmap != null) {
            ((RelativeLayout) findViewById(R.id.main_bg)).setBackground(new BitmapDrawable(getResources(), bitmap));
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
