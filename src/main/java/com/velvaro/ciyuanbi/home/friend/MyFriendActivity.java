/*
 * A screen with two tabs of users, each a FriendListFrgment in a ViewPager, plus an image
 * indicator that slides under the selected tab. initView wires up the tabs and asks the presenter
 * for both lists, and the presenter's callbacks hand each list to its fragment. Tab widths are
 * only known after layout, so onWindowFocusChanged computes them and places the indicator. The tab
 * listener then animates the indicator between tabs using those widths.
 */
package com.velvaro.ciyuanbi.home.friend;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.velvaro.ciyuanbi.util.TablayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyFriendActivity extends BaseActivity<MyFriendContract.Presenter> implements MyFriendContract.View {
    private TabLayout tab;
    private ViewPager view_page;
    private List<String> list_Title;
    private List<Fragment> fragmentList;
    private FriendListFrgment guanzhuFrgment, fansFrgment;
    private ImageView indicator;
    /**
     * The width of one tab: the TabLayout width divided by the number of fragments.
     */
    private int tabWidth;
    /**
     * The previous tab's position plus one. onTabUnselected writes it, and the next slide uses it
     * as its starting point.
     */
    private int index;
    private int width;
    private int tabCenter;
    private int imageWidth;
    private ImageView back_btn;

    @Override
    protected void initPresenter() {
        mPresenter = new MyFriendPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        tab = findViewById(R.id.tab);
        view_page = findViewById(R.id.view_page);
        indicator = findViewById(R.id.indicator);
        back_btn = findViewById(R.id.back_btn);
        initTablayout();
        // Both requests start together. Their results may arrive in either order, since each one
        // fills only its own fragment.
        mPresenter.getFansList();
        mPresenter.getFollowList();
    }

    private void initTablayout() {
        list_Title = new ArrayList<>();
        fragmentList = new ArrayList<>();
        fansFrgment = new FriendListFrgment();
        guanzhuFrgment = new FriendListFrgment();
        // Order matters here. The ViewPager shows fragments and titles in list order, so the first
        // tab is guanzhuFrgment, which setFollowList feeds, and the second tab is fansFrgment.
        fragmentList.add(guanzhuFrgment);
        fragmentList.add(fansFrgment);
        list_Title.add("关注");
        list_Title.add("粉丝");
        TablayoutAdapter adapter = new TablayoutAdapter(getSupportFragmentManager(), list_Title, fragmentList);
        view_page.setAdapter(adapter);
        tab.setupWithViewPager(view_page);

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The start and end x use the same formula as onWindowFocusChanged: tabWidth*(p+1)
                // - imageWidth/2 - tabCenter + (width/2 - tabWidth). For example, with width 1080,
                // a 600 px tab strip (tabWidth 300, tabCenter 150) and imageWidth 60, position 0
                // gives 300-30-150+240 = 360 and position 1 gives 660. A switch therefore slides
                // the indicator 300 px in 300 ms. The start point reads index, so it relies on
                // onTabUnselected having run for the old tab.
                moveLine(indicator, (tabWidth * index-imageWidth / 2 - tabCenter)+(width/2-tabWidth) ,
                        tabWidth * (tab.getPosition() + 1)-imageWidth / 2 - tabCenter+(width/2-tabWidth), 0, 0, 300);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                index = tab.getPosition() + 1;
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Translates the view by absolute pixel offsets from its laid-out position. setFillAfter keeps
     * the view drawn at x2 after the animation ends, because nothing changes its layout position.
     * A time of 0 places the view at once.
     */
    private void moveLine(ImageView view, float x1, float x2, float y1, float y2, int time) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(x1, x2, y1, y2);
        translateAnimation.setDuration(time);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(translateAnimation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);

        // Widths are read here because the views have been measured by the time the window has
        // focus. This runs on every focus change and places the indicator under the selected tab.
        width = wm.getDefaultDisplay().getWidth();
        // With two tabs, the offset width/2 - tabWidth used below equals the left margin of a tab
        // strip centred on a display of that width.
        tabWidth = tab.getWidth() / fragmentList.size();
        tabCenter = tabWidth / 2;
        imageWidth = indicator.getMeasuredWidth();
        // Starts from 0 with duration 0, so the indicator jumps straight under the selected tab.
        // Because this runs on every focus change, it also restores the indicator after focus
        // returns.
        moveLine(indicator, 0, tabWidth * (tab.getSelectedTabPosition() + 1) -imageWidth / 2 - tabCenter+(width/2-tabWidth), 0, 0, 0);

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
    public void setFansList(List<UserModle> list) {
        Log.d("debugtag","aaa");
        // Goes to a fragment created in initTablayout. The fragment's adapter holds the data even
        // if the fragment's view is not built yet.
        fansFrgment.setData(list);
    }

    @Override
    public void setFollowList(List<UserModle> list) {
        Log.d("debugtag","aaa");
        guanzhuFrgment.setData(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfriend;
    }
}
