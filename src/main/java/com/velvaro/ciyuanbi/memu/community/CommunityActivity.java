/*
 * Shows a community screen with three text tabs over a ViewPager of three CommunityFrgment pages,
 * a strip of interest labels, and a new-message icon. initView wires the clicks, registers a
 * custom-notification observer, restores the saved interest list from the "ciyuanbi" preferences,
 * builds the pages and asks the presenter for four lists. Presenter callbacks keep each returned
 * list in a field and hand the same reference to its fragment, and onActivityResult later edits
 * those lists by position. A layout_type preference of 2 selects the alternate colours and
 * drawables. onDestroy unregisters the same observer instance that initView registered.
 */
package com.velvaro.ciyuanbi.memu.community;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.biquan.newmessage.NewMessageActivity;
import com.velvaro.ciyuanbi.memu.community.seek.SeekActivity;
import com.velvaro.ciyuanbi.memu.community.updatepost.UpdatePostActivity;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.NewMessageXiangqingModel;
import com.velvaro.ciyuanbi.util.MyLayoutManager;
import com.velvaro.ciyuanbi.util.ScaleUtils;
import com.velvaro.ciyuanbi.util.TablayoutAdapter;
import com.velvaro.ciyuanbi.util.ViewSizeChangeAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the tab, back, publish and search views, and as the contract
 * View the presenter reports back to.
 */
public class CommunityActivity extends BaseActivity<CommunityPresenter> implements View.OnClickListener, CommunityContract.View {

    private ImageView back_btn;
    private CommunityActivity communityActivity;
    private RecyclerView interest_recyler_view;
    private InterestAdapter interestAdapter;
    private ImageView publish_img, seek_btn;
    private TextView text_guanzhu, text_remen, text_new;
    private ViewPager view_page;
    private List<Fragment> fragments = new ArrayList<>();
    private CommunityFrgment communityFrgment;
    private CommunityFrgment communityFrgmentRemen;
    private CommunityFrgment communityFrgmentNew;
    private Animation animation, close_animation;
    private LinearLayout lable_layout;
    /**
     * Label-strip height value passed to ScaleUtils.px2dip: 80 when more than four interests are
     * known, otherwise 50. Page 1 of the pager reads it when building its animation, so every path
     * that changes the interest list updates it first.
     */
    private int view_height=50;
    private ImageView new_meesage;
    /**
     * Request code matched in onActivityResult to receive the edited interest list under the
     * "interstNameList" extra.
     */
    public final int COMMUNITY_ACTIVITY_CODE = 9;
    /**
     * Stays 1 unless initView finds layout_type 2 in preferences. Every tab-colour choice branches
     * on it, so the highlight colour is fixed for the life of the activity.
     */
    private int layoutType=1;
    /**
     * Held in a field because observeCustomNotification(observer, false) in onDestroy must be
     * given the same instance that was registered with true.
     */
    private Observer<CustomNotification> noticeObserver;

    @Override
    public void onClick(View view) {
        // Tab clicks call setCurrentItem first, so the page-change listener from setListener sets
        // the tab backgrounds, and the text colours set here come after it.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.publish_img:
                // Request code 80: a RESULT_OK under it makes all three pages refresh in
                // onActivityResult.
                startActivityForResult(new Intent(this, UpdatePostActivity.class).putExtra("sendType",2), 80);
                break;
            case R.id.text_remen:
                view_page.setCurrentItem(1);
                text_guanzhu.setTextColor(ContextCompat.getColor(this, R.color.community_title_black60));
                text_new.setTextColor(ContextCompat.getColor(this, R.color.community_title_black60));
                // Same two-way choice as on every tab: layoutType 2 gives memu_bg_blue_fen,
                // anything else gives message_you_textcolor_blue.
                if(layoutType==2){
                    text_remen.setTextColor(ContextCompat.getColor(this, R.color.memu_bg_blue_fen));
                }else {
                    text_remen.setTextColor(ContextCompat.getColor(this, R.color.message_you_textcolor_blue));
                }
                break;
            case R.id.text_guanzhu:
                view_page.setCurrentItem(0);
                text_remen.setTextColor(ContextCompat.getColor(this, R.color.community_title_black60));
                text_new.setTextColor(ContextCompat.getColor(this, R.color.community_title_black60));
                if(layoutType==2){
                    text_guanzhu.setTextColor(ContextCompat.getColor(this, R.color.memu_bg_blue_fen));
                }else {
                    text_guanzhu.setTextColor(ContextCompat.getColor(this, R.color.message_you_textcolor_blue));
                }
                break;
            case R.id.text_new:
                view_page.setCurrentItem(2);
                text_remen.setTextColor(ContextCompat.getColor(this, R.color.community_title_black60));
                text_guanzhu.setTextColor(ContextCompat.getColor(this, R.color.community_title_black60));
                if(layoutType==2){
                    text_new.setTextColor(ContextCompat.getColor(this, R.color.memu_bg_blue_fen));
                }else {
                    text_new.setTextColor(ContextCompat.getColor(this, R.color.message_you_textcolor_blue));
                }
                break;
            case R.id.seek_btn:
                startActivity(new Intent(this, SeekActivity.class));
                break;
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter must exist before initView runs, because initView calls its four init
        // methods.
        mPresenter = new CommunityPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // false unregisters the observer so notifications stop reaching this finished activity and
        // its views.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(noticeObserver, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community;
    }

    @Override
    protected void initView() {
        // Declared final so the icon click listener and the notification observer can capture it.
        // Both read layout_type again on each event instead of using the layoutType field.
        final SharedPreferences sp = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        communityActivity=this;
        new_meesage=findViewById(R.id.new_meesage);
        new_meesage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the message screen swaps the icon back to new_message_nu or
                // new_meesage_nan, depending on the current layout_type.
                if(sp.getInt("layout_type",-1)==2){
                    new_meesage.setImageDrawable(ContextCompat.getDrawable(communityActivity, R.drawable.new_message_nu));
                }else {
                    new_meesage.setImageDrawable(ContextCompat.getDrawable(communityActivity, R.drawable.new_meesage_nan));
                }
                startActivity(new Intent(communityActivity, NewMessageActivity.class).putExtra("layoutType",1));
            }
        });
        // The assignment inside the call stores the observer in noticeObserver while registering
        // it with true. Each notification's content is parsed with Gson into a
        // NewMessageXiangqingModel and written inside a synchronous Realm transaction.
        // copyToRealmOrUpdate replaces any stored object with the same primary key. The icon then
        // switches to new_message_qing or new_message_red.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(noticeObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                final NewMessageXiangqingModel newMessageXiangqingModel = new Gson().fromJson(customNotification.getContent(), NewMessageXiangqingModel.class);
                UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(newMessageXiangqingModel);
                    }
                });
                if(sp.getInt("layout_type",-1)==2){
                    new_meesage.setImageDrawable(ContextCompat.getDrawable(communityActivity, R.drawable.new_message_qing));
                }else {
                    new_meesage.setImageDrawable(ContextCompat.getDrawable(communityActivity, R.drawable.new_message_red));
                }
            }
        }, true);
        setStatusBarColor(this);
        text_guanzhu = findViewById(R.id.text_guanzhu);
        text_remen = findViewById(R.id.text_remen);
        view_page = findViewById(R.id.view_page);
        lable_layout = findViewById(R.id.lable_layout);
        back_btn = findViewById(R.id.back_btn);
        publish_img = findViewById(R.id.publish_img);
        interest_recyler_view = findViewById(R.id.interest_recyler_view);
        text_new = findViewById(R.id.text_new);
        seek_btn = findViewById(R.id.seek_btn);
        text_guanzhu.setOnClickListener(this);
        text_remen.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        publish_img.setOnClickListener(this);
        seek_btn.setOnClickListener(this);
        text_new.setOnClickListener(this);
        // The add order fixes the pager positions: type 1 at 0 (text_guanzhu), type 2 at 1
        // (text_remen), type 3 at 2 (text_new). The same 1/2/3 values select the fragment and list
        // in request 90's result.
        communityFrgment = new CommunityFrgment();
        communityFrgment.setType(1);
        communityFrgmentRemen = new CommunityFrgment();
        communityFrgmentRemen.setType(2);
        communityFrgmentNew = new CommunityFrgment();
        communityFrgmentNew.setType(3);
        fragments.add(communityFrgment);
        fragments.add(communityFrgmentRemen);
        fragments.add(communityFrgmentNew);
        // With three pages, a limit of 3 keeps every page alive when it is off screen. The
        // fragment fields therefore keep referring to attached pages when data arrives or a result
        // comes back.
        view_page.setOffscreenPageLimit(3);
        //兴趣的Adapter
        interest_recyler_view.setLayoutManager(new MyLayoutManager(this, true));
        interestAdapter = new InterestAdapter(this);
        interest_recyler_view.setAdapter(interestAdapter);

        // Restores the saved labels before the presenter answers. Five saved names set view_height
        // to 80 and four set it to 50. Only the field changes here, not the layout params, and
        // setMyList overwrites both the labels and the height later.
        if (!sp.getString("xingqulist", "").equals("")) {
            final Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {}.getType();
            List<String> strList = gson.fromJson(sp.getString("xingqulist", ""), type);
            interestAdapter.setData(strList);
            if (strList.size() > 4) {
                view_height=80;
            } else {
                view_height=50;
            }
        }
        // The adapter is built only after the fragments list is filled, and the page listener is
        // added before page 0 is selected.
        TablayoutAdapter tablayoutAdapter = new TablayoutAdapter(getSupportFragmentManager(), fragments);
        view_page.setAdapter(tablayoutAdapter);
        setListener();
        view_page.setCurrentItem(0);
        // These four requests come back through setListData, setRemenListData, setNewListData and
        // setMyList.
        mPresenter.initList();
        mPresenter.initRemenList();
        mPresenter.initNewList();
        mPresenter.initMyList();
        // With layout_type 2, each of the three fragments is given setLayoutType(1).
        if (sp.getInt("layout_type", -1) == 2) {
            communityFrgment.setLayoutType(1);
            communityFrgmentNew.setLayoutType(1);
            communityFrgmentRemen.setLayoutType(1);
        }
        // Sets layoutType to 2 before any tab colouring runs, swaps the back and icon drawables,
        // and colours the first tab as selected, because page 0 is current.
        if(sp.getInt("layout_type",-1)==2){
            layoutType=2;
            back_btn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.back_fen));
            new_meesage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_message_nu));
            if(layoutType==2){
                text_guanzhu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.memu_bg_blue_fen));
            }else {
                text_guanzhu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.message_you_textcolor_blue));
            }
        }
    }

    private void setListener() {
        // Only onPageSelected does any work. The selected tab gets the highlight colour and the
        // community_tablayout_bg background, and the other two get black text and no background.
        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case 0:

                        // Positions 0 and 2 build a 200 ms ViewSizeChangeAnimation on lable_layout
                        // from px2dip(0) and px2dip(310).
                        if(layoutType==2){
                            text_guanzhu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.memu_bg_blue_fen));
                        }else {
                            text_guanzhu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.message_you_textcolor_blue));
                        }
                        text_guanzhu.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.community_tablayout_bg));
                        text_remen.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        text_new.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        animation = new ViewSizeChangeAnimation(lable_layout, ScaleUtils.px2dip(getApplicationContext(),0), ScaleUtils.px2dip(getApplicationContext(),310));
                        animation.setDuration(200);
                        lable_layout.setAnimation(animation);
                        text_remen.setBackground(null);
                        text_new.setBackground(null);
                        break;
                    case 1:
                        // Position 1 first sets lable_layout's height to 0, then builds its
                        // animation from px2dip(view_height) and px2dip(310). The height used
                        // therefore depends on the latest interest count.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lable_layout.getLayoutParams();
                        layoutParams.height=0;
                        lable_layout.setLayoutParams(layoutParams);
                        if(layoutType==2){
                            text_remen.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.memu_bg_blue_fen));
                        }else {
                            text_remen.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.message_you_textcolor_blue));
                        }
                        text_remen.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.community_tablayout_bg));
                        text_guanzhu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        text_new.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        close_animation = new ViewSizeChangeAnimation(lable_layout, ScaleUtils.px2dip(getApplicationContext(),view_height), ScaleUtils.px2dip(getApplicationContext(),310));
                        close_animation.setDuration(200);
                        lable_layout.setAnimation(close_animation);
                        text_guanzhu.setBackground(null);
                        text_new.setBackground(null);
                        break;
                    case 2:
                        if(layoutType==2){
                            text_new.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.memu_bg_blue_fen));
                        }else {
                            text_new.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.message_you_textcolor_blue));
                        }
                        text_new.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.community_tablayout_bg));
                        text_remen.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        text_guanzhu.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                        animation = new ViewSizeChangeAnimation(lable_layout, ScaleUtils.px2dip(getApplicationContext(),0), ScaleUtils.px2dip(getApplicationContext(),310));
                        animation.setDuration(200);
                        lable_layout.setAnimation(animation);
                        text_remen.setBackground(null);
                        text_guanzhu.setBackground(null);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is acted on only for RESULT_OK, and any other code is ignored.
        switch (requestCode) {
            case COMMUNITY_ACTIVITY_CODE:
                if (resultCode == RESULT_OK) {
                    // More than four names sets the strip height to px2dip(80), otherwise to
                    // px2dip(50). For example, three names gives px2dip(50) and view_height 50.
                    // The field is updated too, so page 1's later animation uses the new height.
                    List<String> strList=data.getStringArrayListExtra("interstNameList");
                    if(strList.size()>4){
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lable_layout.getLayoutParams();
                        layoutParams.height = ScaleUtils.px2dip(getApplicationContext(), 80);
                        lable_layout.setLayoutParams(layoutParams);
                        view_height=80;
                    }else{
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lable_layout.getLayoutParams();
                        layoutParams.height = ScaleUtils.px2dip(getApplicationContext(), 50);
                        lable_layout.setLayoutParams(layoutParams);
                        view_height=50;
                    }
                    // The list is stored as JSON under "xingqulist" with commit, which writes
                    // synchronously, so initView restores it on the next start.
                    final Gson gson = new Gson();
                    String json=gson.toJson(strList);
                    SharedPreferences sp = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
                    SharedPreferences.Editor et = sp.edit();
                    et.putString("xingqulist", json);
                    et.commit();
                    interestAdapter.setData(strList);
                }
                break;
            case 90:
                if (resultCode == RESULT_OK) {
                    // -1 here means no position was returned, and then nothing is changed. The
                    // "layoutType" extra of 1, 2 or 3 picks both the fragment and its matching
                    // list, in the pager order set in initView.
                    int postion=data.getIntExtra("position", -1);
                    if(postion!=-1){
                        if(data.getIntExtra("layoutType", -1)==1){
                            // The fragment's shauxinItem is called with the position before that
                            // list element's counts and flags are written.
                            communityFrgment.shauxinItem(postion);
                            // A "count" or "commentCount" of -1 leaves that number unchanged.
                            // "praise" and "heart" are always written and fall back to false.
                            if (data.getIntExtra("count", -1) != -1) {
                                listBaseModel.get(data.getIntExtra("position", -1)).setPraseCount(data.getIntExtra("count", -1));
                            }
                            if (data.getIntExtra("commentCount", -1) != -1) {
                                listBaseModel.get(data.getIntExtra("position", -1)).setCommentCount(data.getIntExtra("commentCount", -1));
                            }
                            listBaseModel.get(data.getIntExtra("position", -1)).setPrase(data.getBooleanExtra("praise", false));
                            listBaseModel.get(data.getIntExtra("position", -1)).setCollect(data.getBooleanExtra("heart",false));
                        }else if(data.getIntExtra("layoutType", -1)==2){
                            // Same steps as the layoutType 1 branch, applied to
                            // communityFrgmentRemen and remenList.
                            communityFrgmentRemen.shauxinItem(postion);
                            if (data.getIntExtra("count", -1) != -1) {
                                remenList.get(data.getIntExtra("position", -1)).setPraseCount(data.getIntExtra("count", -1));
                            }
                            if (data.getIntExtra("commentCount", -1) != -1) {
                                remenList.get(data.getIntExtra("position", -1)).setCommentCount(data.getIntExtra("commentCount", -1));
                            }
                            remenList.get(data.getIntExtra("position", -1)).setPrase(data.getBooleanExtra("praise", false));
                            remenList.get(data.getIntExtra("position", -1)).setCollect(data.getBooleanExtra("heart",false));
                        }else if(data.getIntExtra("layoutType", -1)==3){
                            // Same steps again, applied to communityFrgmentNew and newList.
                            communityFrgmentNew.shauxinItem(postion);
                            if (data.getIntExtra("count", -1) != -1) {
                                newList.get(data.getIntExtra("position", -1)).setPraseCount(data.getIntExtra("count", -1));
                            }
                            if (data.getIntExtra("commentCount", -1) != -1) {
                                newList.get(data.getIntExtra("position", -1)).setCommentCount(data.getIntExtra("commentCount", -1));
                            }
                            newList.get(data.getIntExtra("position", -1)).setPrase(data.getBooleanExtra("praise", false));
                            newList.get(data.getIntExtra("position", -1)).setCollect(data.getBooleanExtra("heart",false));
                        }
                    }
                }
                break;
            case 80:
                if(resultCode==RESULT_OK) {
                    // A successful publish from request 80 refreshes all three pages, not just the
                    // one on screen.
                    communityFrgment.refresh();
                    communityFrgmentRemen.refresh();
                    communityFrgmentNew.refresh();
                }
                break;
        }
    }


    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startAnim() {
        // startAnim and stopAnim map the presenter's loading state onto BaseActivity's loading
        // dialog.
        showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {
        dismissLoadingDialog();
    }

    /**
     * Null until setListData runs. It is the same reference given to communityFrgment, and request
     * 90 edits its elements in place by position.
     */
    private List<MomentsInfoDto> listBaseModel;

    @Override
    public void setListData(List<MomentsInfoDto> listBaseModel) {
        this.listBaseModel = listBaseModel;
        communityFrgment.setData(listBaseModel);
    }

    private List<MomentsInfoDto> remenList;

    @Override
    public void setRemenListData(List<MomentsInfoDto> remenList) {
        // Kept for request 90's layoutType 2 branch, and also shared by reference with
        // communityFrgmentRemen.
        this.remenList = remenList;
        communityFrgmentRemen.setData(remenList);
    }

    private List<MomentsInfoDto> newList;

    @Override
    public void setNewListData(List<MomentsInfoDto> newList) {
        // Kept for request 90's layoutType 3 branch, and also shared by reference with
        // communityFrgmentNew.
        this.newList = newList;
        communityFrgmentNew.setData(newList);
    }

    @Override
    public void setMyList(List<BiaoQianModel> list) {
        // Copies each tag's name in order. It uses the same four-item threshold as initView, so
        // six tags give 80. Only view_height and the adapter change; the layout params and
        // "xingqulist" stay as they were.
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            strList.add(list.get(i).getName());
        }
        if (list.size() > 4) {
            view_height=80;
        } else {
            view_height=50;
        }
        interestAdapter.setData(strList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is re-read on every resume, so a new path saved under "shequ_bg" shows on
        // return. decodeFile gives null for an empty or unreadable path, and then the existing
        // background is kept.
        RelativeLayout relativeLayout = findViewById(R.id.main_bg);
        SharedPreferences sp = CommunityActivity.this.getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        Bitmap bm = BitmapFactory.decodeFile(sp.getString("shequ_bg", ""));
        if (bm != null) {
            relativeLayout.setBackground(new BitmapDrawable(bm));
        }
    }
}
