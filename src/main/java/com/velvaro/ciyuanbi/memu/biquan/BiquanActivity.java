/*
 * Shows a feed of posts in a list, with a vertical strip of poster avatars that follows the list's
 * scroll, inline commenting, and a full-size image dialog. The intent extra "type" picks the mode:
 * 1 shows the signed-in user's own posts through getFriendMoments and hides the avatar strip,
 * while any other value shows the general feed through getMomentsList and wires up the scroll
 * sync. Pull-to-refresh and load-more call RetrofitApi directly and update BiquanAdapter,
 * BiquanHeadImgAdapter and pageIndex together. A comment starts in clickComment or
 * clickReplyComment, which store the target, is sent by the send button through the presenter, and
 * is added to the stored comment adapter in sendSucceed. A custom-notification observer,
 * registered in initView and removed in onDestroy, stores incoming messages in Realm and shows the
 * new-message badge.
 */
package com.velvaro.ciyuanbi.memu.biquan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.biquan.newmessage.NewMessageActivity;
import com.velvaro.ciyuanbi.memu.community.updatepost.UpdatePostActivity;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.NewMessageXiangqingModel;
import com.velvaro.ciyuanbi.util.SmoothScrollLayoutManager;
import com.velvaro.ciyuanbi.view.RecyclerViewTop0;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BiquanActivity extends BaseActivity<BiquanPresenter> implements View.OnClickListener, BiquanAdapter.Comment, BiquanCommunityAdapter.ReplyComment, BiquanContract.View, BiquanHeadImgAdapter.ClickHeadImg, BiquanImgAdapter.SelectBigImg {
    private ImageView big_img;
    private RefreshLayout refreshLayout;
    private RecyclerView recycler_view;
    private BiquanAdapter biquanAdapter;
    private BiquanCommunityAdapter biquanCommunityAdapter;
    private LinearLayout comment_layout;
    private EditText comment_edittext;
    private ImageView shenlue_img;
    private ImageView head_img;
    /**
     * Holds the list last loaded as a first page; setData and the full-reload branch of refresh
     * assign it, and refresh reads its first item's createTime to ask only for posts around that
     * time.
     */
    private List<MomentsInfoDto> momentsInfoDtoList = new ArrayList<>();
    /**
     * Sent as the page size with every load-more request in both modes.
     */
    private int pageSize = 10;
    /**
     * Load-more starts at page 2. It increments only after a successful response, so a failed load
     * retries the same page; a reload of the first page sets it back to 2. pageSize must match the
     * page size the server uses for the first page, or items are skipped or repeated.
     */
    private int pageIndex = 2;
    private TextView user_name, new_message;
    private ImageView back;
    private TextView user_bifan;
    /**
     * Post targeted by the pending comment; set by clickComment or clickReplyComment and sent by
     * the send button.
     */
    private Long msgId;
    /**
     * Null means a top-level comment (send type 1); non-null means a reply to this user (send type
     * 2).
     */
    private Long toUserId;
    private TextView send;
    private RecyclerViewTop0 head_img_recycler_view;
    private BiquanHeadImgAdapter biquanHeadImgAdapter;
    private ImageView send_biquan;
    /**
     * Avatar maps built by setData from the first page, each with keys avatar, userName and isVip;
     * the full-reload refresh puts these entries ahead of the newly loaded ones.
     */
    private List<HashMap> avaImage = new ArrayList<>();
    private AlertDialog alertDialog;
    private int gundongState = -1;
    private RelativeLayout biquan_left;
    /**
     * Set to this in initView and used as the Intent context for opening NewMessageActivity.
     */
    private BiquanActivity biquanActivity;
    /**
     * Index of the list item most recently treated as current, set by the scroll-state listener
     * and clickHeadImg and passed to biquanAdapter.starAnima.
     */
    private int position = -1;
    /**
     * Name of the user being replied to, or null for a top-level comment; sendSucceed adds it to
     * the new comment as toUserName.
     */
    private String userName;
    /**
     * Kept as a field so onDestroy can unregister the exact instance that initView registered.
     */
    private Observer<CustomNotification> noticeObserver;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.send:
                if (toUserId == null) {
                    // The text is read at tap time, while msgId and toUserId come from the last
                    // clickComment or clickReplyComment call.
                    mPresenter.sendComment(comment_edittext.getText().toString(), msgId, 1, null);
                } else {
                    mPresenter.sendComment(comment_edittext.getText().toString(), msgId, 2, toUserId);
                }
                break;
            case R.id.send_biquan:
                // Request code 60 is matched in onActivityResult to refresh the feed after a post
                // succeeds.
                startActivityForResult(new Intent(this, UpdatePostActivity.class).putExtra("sendType", 1), 60);
                break;
            case R.id.head_img:
                // Opens a new instance of this screen in own-posts mode (type 1).
                startActivity(new Intent(this, BiquanActivity.class).putExtra("type", 1));
                break;
            case R.id.new_meesage:
                startActivity(new Intent(biquanActivity, NewMessageActivity.class).putExtra("layoutType", 2));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu_biquan;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a background image chosen on another screen appears as soon as
        // the user returns here.
        super.onResume();
        RelativeLayout main_bg = findViewById(R.id.main_bg);
        SharedPreferences shareCiyuanbi = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        String biquan_bg = shareCiyuanbi.getString("biquan_bg", "");
        // decodeFile returns null for an empty path, a missing file or undecodable data; in those
        // cases the layout's own background is left as it is.
        Bitmap bitmap = BitmapFactory.decodeFile(biquan_bg);
        if (bitmap != null) {
            main_bg.setBackground(new BitmapDrawable(bitmap));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing false with the same observer instance unregisters it; without this the observer
        // would keep referencing this destroyed activity.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(noticeObserver, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BiquanPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful post, autoRefresh runs the refresh listener below with its animation,
        // so the new post is loaded.
        if (requestCode == 60 && resultCode == RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        SharedPreferences shareCiyuanbi = getSharedPreferences("ciyuanbi", MODE_PRIVATE);
        biquanActivity = this;
        new_message = findViewById(R.id.new_message);
        // A value of 2 selects the alternate title color and icons at the end of initView and
        // picks the new_meesage icon in own-posts mode; -1 is the default when the preference is
        // absent.
        int layoutType = shareCiyuanbi.getInt("layout_type", -1);
        if (layoutType == 2) {
            new_message.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_8dp_blue));
        } else {
            new_message.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_8dp_blue));
        }
        // The observer parses each notification's JSON content into a NewMessageXiangqingModel and
        // writes it with copyToRealmOrUpdate, so a notification whose primary key is already
        // stored overwrites that row rather than adding another.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(noticeObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                Gson gson = new Gson();
                final NewMessageXiangqingModel newMessageXiangqingModel = gson.fromJson(customNotification.getContent(), NewMessageXiangqingModel.class);
                final Realm mRealm = UserMannger.getInstance().getRealm();
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.copyToRealmOrUpdate(newMessageXiangqingModel);
                    }
                });
                // In own-posts mode the badge stays hidden, because that mode uses the new_meesage
                // button instead.
                if (getIntent().getIntExtra("type", -1) != 1) {
                    new_message.setVisibility(View.VISIBLE);
                }
                // Tapping the badge hides it before opening the message list, so it reappears only
                // when another notification arrives.
                new_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new_message.setVisibility(View.GONE);
                        startActivity(new Intent(biquanActivity, NewMessageActivity.class).putExtra("layoutType", 2));
                    }
                });
            }
        }, true);

        new_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        comment_layout = findViewById(R.id.comment_layout);
        comment_edittext = findViewById(R.id.comment_edittext);
        shenlue_img = findViewById(R.id.shenlue_img);
        big_img = findViewById(R.id.big_img);
        send_biquan = findViewById(R.id.send_biquan);
        head_img = findViewById(R.id.head_img);
        user_name = findViewById(R.id.user_name);
        user_bifan = findViewById(R.id.user_bifan);
        biquan_left = findViewById(R.id.biquan_left);
        send = findViewById(R.id.send);
        back = findViewById(R.id.back);
        new_message = findViewById(R.id.new_message);
        back.setOnClickListener(this);
        send.setOnClickListener(this);
        send_biquan.setOnClickListener(this);
        head_img.setOnClickListener(this);
        new_message.setOnClickListener(this);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself implements the adapter's comment, reply, and image callbacks, so it
        // is passed for each of them.
        biquanAdapter = new BiquanAdapter(this, this, this, this);
        recycler_view.setAdapter(biquanAdapter);

        ImageView new_meesage = findViewById(R.id.new_meesage);
        // Scroll sync with the avatar strip exists only in feed mode; own-posts mode hides the
        // strip and shows the message button instead.
        if (getIntent().getIntExtra("type", -1) != 1) {
            recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


                    super.onScrollStateChanged(recyclerView, newState);
                    // Picks the "current" post: the item after the first visible one counts when
                    // its top on screen is above biquan_left's Y plus 80 px; otherwise the first
                    // visible item counts. Example: first visible 3 and item 4's top at 150 with
                    // biquan_left at 100 gives 180 > 150, so position 4 is used.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        int index = linearManager.findFirstVisibleItemPosition();
                        if (biquanAdapter.getItemCount() > 0) {
                            RecyclerView.ViewHolder viewHolder = recycler_view.findViewHolderForAdapterPosition(index + 1);
                            // Nothing happens when the next item has not been laid out or is a
                            // different holder type, so position and the animation keep their last
                            // values.
                            if (viewHolder != null && viewHolder instanceof BiquanAdapter.MyBiquanHolder) {
                                int position = index + 1;
                                BiquanAdapter.MyBiquanHolder holder = (BiquanAdapter.MyBiquanHolder) viewHolder;
                                int[] location = new int[2];
                                holder.itemView.getLocationOnScreen(location);
                                if (biquan_left.getY() + 80 > location[1]) {
                                    BiquanActivity.this.position = position;
                                } else {
                                    BiquanActivity.this.position = index;
                                }
                                // Runs only when the scroll state changes, such as when a fling
                                // settles, so the animation starts once per gesture rather than on
                                // every frame.
                                biquanAdapter.starAnima(BiquanActivity.this.position);
                            }
                        }

                    }

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // Uses the same 80 px rule as onScrollStateChanged, but on every scroll step,
                    // and only moves the strip highlight and scrolls the strip to that index.
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        int index = linearManager.findFirstVisibleItemPosition();

                        if (biquanAdapter.getItemCount() > 0) {
                            RecyclerView.ViewHolder viewHolder = recycler_view.findViewHolderForAdapterPosition(index + 1);
                            if (viewHolder != null && viewHolder instanceof BiquanAdapter.MyBiquanHolder) {
                                int position = index + 1;
                                BiquanAdapter.MyBiquanHolder holder = (BiquanAdapter.MyBiquanHolder) viewHolder;
                                int[] location = new int[2];
                                holder.itemView.getLocationOnScreen(location);

                                if (biquan_left.getY() + 80 > location[1]) {
                                    // biquanHeadImgAdapter is assigned further down in initView;
                                    // this works because scroll callbacks arrive only after
                                    // initView has finished.
                                    biquanHeadImgAdapter.setThisPosition(position);
                                    head_img_recycler_view.smoothScrollToPosition(position);
                                } else {
                                    biquanHeadImgAdapter.setThisPosition(index);
                                    head_img_recycler_view.smoothScrollToPosition(index);
                                }
                            }

                        }
                    }

                }
            });
        } else {
            // In own-posts mode the compose button is hidden and the new-message button is shown,
            // with an icon chosen by layoutType.
            send_biquan.setVisibility(View.GONE);
            new_meesage.setVisibility(View.VISIBLE);
            if (layoutType == 2) {
                new_meesage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_message_nu));
            } else {
                new_meesage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.new_meesage_nan));
            }
            new_meesage.setOnClickListener(this);
        }
        head_img_recycler_view = findViewById(R.id.head_img_recycler_view);
        head_img_recycler_view.setLayoutManager(new SmoothScrollLayoutManager(this));
        biquanHeadImgAdapter = new BiquanHeadImgAdapter(this, this);
        head_img_recycler_view.setAdapter(biquanHeadImgAdapter);

        //区分自己都动态还是其他都动态
        if (getIntent().getIntExtra("type", -1) == 1) {
            // Own-posts mode loads through initMyBiquan, hides the avatar strip, and sets list
            // margins of 70 and 50 px. The cast requires the list's parent to be a
            // SmartRefreshLayout.
            mPresenter.initMyBiquan();
            biquan_left.setVisibility(View.GONE);
            SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) recycler_view.getLayoutParams();
            layoutParams.leftMargin = 70;
            layoutParams.rightMargin = 50;
            recycler_view.setLayoutParams(layoutParams);
            // setLayoutType tells the adapter which mode it is showing: 1 for own posts, 2 for the
            // feed.
            biquanAdapter.setLayoutType(1);
        } else {
            mPresenter.initBiquan();
            biquanAdapter.setLayoutType(2);
        }

        shenlue_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shenlue_img.setVisibility(View.GONE);
                // Tapping the collapse image hides it and lets biquan_left wrap its content, with
                // a 20 px bottom margin in place of the size setData gave it.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) biquan_left.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.bottomMargin = 20;
                biquan_left.setLayoutParams(layoutParams);
            }
        });
        //上拉下拉数据刷新
        refreshLayout = findViewById(R.id.refreshLayout);
        if (getIntent().getIntExtra("type", -1) != 1) {
            // Refresh is switched on here only in feed mode; in own-posts mode the layout keeps
            // its default setting.
            refreshLayout.setEnableRefresh(true);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (getIntent().getIntExtra("type", -1) != 1) {
                    // When a cached first post with a creation time exists, its time is formatted
                    // in the device's default time zone and sent to getMomentsList. What comes
                    // back is placed ahead of the cached list, e.g. cached [A, B] and response [C]
                    // show [C, A, B].
                    if (momentsInfoDtoList != null && momentsInfoDtoList.size() > 0 && momentsInfoDtoList.get(0).getCreateTime() != null) {
                        Date date = new Date(momentsInfoDtoList.get(0).getCreateTime());
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//设置日期格式
                        String dateTime = df.format(date);
                        RetrofitApi.getRequestInterface().getMomentsList(dateTime).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                                    @Override
                                    public void accept(BaseModel<List<MomentsInfoDto>> listBaseModel) throws Exception {
                                        Log.d("wangzhi", listBaseModel.toString());
                                        List<MomentsInfoDto> list = new ArrayList<MomentsInfoDto>();
                                        list.addAll(listBaseModel.getData());
                                        list.addAll(momentsInfoDtoList);
                                        biquanAdapter.setData(list);
                                        // The avatar strip is rebuilt from the whole combined list
                                        // so that strip indexes keep matching list indexes.
                                        List<HashMap> hashMapList = new ArrayList<>();
                                        for (int i = 0; i < list.size(); i++) {
                                            HashMap hashMap = new HashMap();
                                            hashMap.put("avatar", list.get(i).getAvatar());
                                            hashMap.put("userName", list.get(i).getUserName());
                                            hashMap.put("isVip", list.get(i).getIsVip() + "");
                                            hashMapList.add(hashMap);
                                        }
                                        biquanHeadImgAdapter.setImageList(hashMapList);
                                        refreshlayout.finishRefresh(true);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        Log.d("wangzhi", String.valueOf(throwable.getMessage()));
                                        refreshlayout.finishRefresh(false);
                                    }
                                });
                    } else {
                        // With nothing cached, this is a full reload: it replaces the cached list
                        // and sets pageIndex back to 2 so that load-more continues from the second
                        // page.
                        RetrofitApi.getRequestInterface().getMomentsList().subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                                    @Override
                                    public void accept(BaseModel<List<MomentsInfoDto>> listBaseModel) throws Exception {
                                        momentsInfoDtoList = listBaseModel.getData();
                                        pageIndex = 2;
                                        biquanAdapter.setData(listBaseModel.getData());
                                        List<HashMap> hashMapList = new ArrayList<>();
                                        hashMapList.addAll(avaImage);
                                        for (int i = 0; i < momentsInfoDtoList.size(); i++) {
                                            HashMap hashMap = new HashMap();
                                            hashMap.put("avatar", momentsInfoDtoList.get(i).getAvatar());
                                            hashMap.put("userName", momentsInfoDtoList.get(i).getUserName());
                                            hashMap.put("isVip", momentsInfoDtoList.get(i).getIsVip() + "");
                                            hashMapList.add(hashMap);
                                        }
                                        biquanHeadImgAdapter.setImageList(hashMapList);

                                        refreshlayout.finishRefresh(true);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        refreshlayout.finishRefresh(false);
                                    }
                                });
                    }
                } else {
                    //自己的刷新
                    RetrofitApi.getRequestInterface().getFriendMoments(Long.parseLong(UserMannger.getUserId())).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                                @Override
                                public void accept(BaseModel<List<MomentsInfoDto>> listBaseModel) throws Exception {
                                    refreshlayout.finishRefresh(true);
                                    pageIndex = 2;
                                    // The result goes through setData, which also resizes
                                    // biquan_left and rebuilds avaImage, as on first load.
                                    setData(listBaseModel.getData());
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    refreshlayout.finishRefresh(false);
                                }
                            });
                }

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (getIntent().getIntExtra("type", -1) == 1) {
                    // Both modes request page pageIndex of size pageSize and, on success, append
                    // to the list and the avatar strip in the same order so their indexes stay
                    // aligned.
                    RetrofitApi.getRequestInterface().getFriendMoments(Long.parseLong(UserMannger.getUserId()), pageSize, pageIndex).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                                @Override
                                public void accept(BaseModel<List<MomentsInfoDto>> listBaseModel) throws Exception {
                                    pageIndex++;
                                    List<HashMap> hashMapList = new ArrayList<>();
                                    // Each post contributes a map with the same three keys the
                                    // strip receives everywhere, with isVip stored as its string
                                    // form.
                                    for (int i = 0; i < listBaseModel.getData().size(); i++) {
                                        HashMap hashMap = new HashMap();
                                        hashMap.put("avatar", listBaseModel.getData().get(i).getAvatar());
                                        hashMap.put("userName", listBaseModel.getData().get(i).getUserName());
                                        hashMap.put("isVip", listBaseModel.getData().get(i).getIsVip() + "");
                                        hashMapList.add(hashMap);
                                    }
                                    biquanHeadImgAdapter.addImageList(hashMapList);
                                    biquanAdapter.add2Data(listBaseModel.getData());
                                    refreshlayout.finishLoadMore(true);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    refreshlayout.finishLoadMore(false);
                                }
                            });
                } else {
                    RetrofitApi.getRequestInterface().getMomentsList(pageSize, pageIndex).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                                @Override
                                public void accept(BaseModel<List<MomentsInfoDto>> listBaseModel) throws Exception {
                                    pageIndex++;
                                    List<HashMap> hashMapList = new ArrayList<>();
                                    for (int i = 0; i < listBaseModel.getData().size(); i++) {
                                        HashMap hashMap = new HashMap();
                                        hashMap.put("avatar", listBaseModel.getData().get(i).getAvatar());
                                        hashMap.put("userName", listBaseModel.getData().get(i).getUserName());
                                        hashMap.put("isVip", listBaseModel.getData().get(i).getIsVip() + "");
                                        hashMapList.add(hashMap);
                                    }
                                    biquanHeadImgAdapter.addImageList(hashMapList);
                                    biquanAdapter.add2Data(listBaseModel.getData());
                                    refreshlayout.finishLoadMore(true);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    refreshlayout.finishLoadMore(false);
                                }
                            });
                }

            }
        });

        //初始化头像
        initUserMessage();

        // Layout type 2 also changes the title color, the compose and back icons, and the
        // adapter's imageType, after the views and adapters above exist.
        if (layoutType == 2) {
            ((TextView) findViewById(R.id.title)).setTextColor(ContextCompat.getColor(this, R.color.message_my_fen));
            send_biquan.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.logo_fen));
            back.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.back_fen));
            biquanAdapter.imageType = 1;
        }
    }

    private void initUserMessage() {
        head_img = findViewById(R.id.head_img);
        user_name = findViewById(R.id.user_name);
        user_bifan = findViewById(R.id.user_bifan);
        // getAvatar() must not be null, since equals is called on it; an empty string skips Glide
        // and leaves the layout's default image.
        if (!UserMannger.getUserModle().getAvatar().equals("")) {
            Glide.with(this).load(UserMannger.getUserModle().getAvatar()).into(head_img);
        }
        user_name.setText(UserMannger.getUserModle().getUserName());
        user_bifan.setText(UserMannger.getUserModle().getAnimation());
    }

    @Override
    public void setData(List<MomentsInfoDto> data) {
        // Sizes biquan_left from the screen: the bottom margin is a quarter of the height minus 5
        // and the width is the screen width divided by 8.3. Example: on a 1080x1920 screen, the
        // width is (int)130.1 = 130 px and the bottom margin is 480 - 5 = 475 px.
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();        // 手机屏幕的宽度
        int screenHeight = display.getHeight();  // 获取屏幕高度
        Resources resources = this.getResources();
        resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) biquan_left.getLayoutParams();
        layoutParams.bottomMargin = (screenHeight / 4) - 5;
        layoutParams.width = (int) (screenWidth / 8.3);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        biquan_left.setLayoutParams(layoutParams);
        // The adapter, the cached list, and a fresh avaImage are all set from the same data, so
        // the strip, the list, and the refresh cutoff start out consistent.
        biquanAdapter.setData(data);
        momentsInfoDtoList = data;
        avaImage = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            HashMap hashMap = new HashMap();
            hashMap.put("avatar", data.get(i).getAvatar());
            hashMap.put("userName", data.get(i).getUserName());
            hashMap.put("isVip", data.get(i).getIsVip() + "");
            avaImage.add(hashMap);
        }
        biquanHeadImgAdapter.setImageList(avaImage);
    }

    @Override
    public void sendSucceed(Long id) {
        // Every loaded post whose id equals the given id gets its comment count raised by one; a
        // null id changes no count.
        hideInput();
        for (int i = 0; i < biquanAdapter.data.size(); i++) {
            if (id != null && id.equals(biquanAdapter.data.get(i).getId())) {
                biquanAdapter.data.get(i).setCommentCount(biquanAdapter.data.get(i).getCommentCount() + 1);
            }
        }
        // The comment shown locally is built from the input text before the field is cleared at
        // the end; reading the text after setText("") would add an empty comment.
        LinkedTreeMap linkedTreeMap = new LinkedTreeMap();
        linkedTreeMap.put("fromUserName", "我");
        linkedTreeMap.put("content", comment_edittext.getText().toString());
        // toUserName is set only for replies, because clickComment clears userName.
        if (userName != null) {
            linkedTreeMap.put("toUserName", userName);
        }
        // biquanCommunityAdapter is the comment adapter stored by the last clickComment or
        // clickReplyComment, so the new comment appears under that post.
        biquanCommunityAdapter.addComment(linkedTreeMap);
        comment_layout.setVisibility(View.GONE);
        comment_edittext.requestFocus();
        comment_edittext.setHint("");
        comment_edittext.setText("");
    }

    @Override
    public void startAnim() {
        showLoadingDialog(BiquanActivity.this);
    }

    @Override
    public void stopAnim() {
        dismissLoadingDialog();
    }

    @Override
    public void showToast(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, when the focused view is an EditText and the touch lies outside its
        // vertical span, the keyboard and comment bar are hidden; the event is always passed on
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isShouldHideKeyBord(View v, MotionEvent ev) {
        // Only the vertical position is compared. Example: a field with its top at 1500 and a
        // height of 120 keeps the keyboard for touches with Y strictly between 1500 and 1620 and
        // hides it for Y = 1400. Returns false when the focused view is null or not an EditText.
        boolean flag = true;
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            if (ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                flag = false;
            }
        } else {
            return false;
        }
        return flag;
    }

    private void hideSoftInput(IBinder token) {
        // A null token does nothing; otherwise the keyboard is hidden, focus is cleared, and the
        // comment bar is closed together.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            comment_edittext.clearFocus();
            comment_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void clickReplyComment(Long msgId, Long toUserId, String userName, BiquanCommunityAdapter biquanCommunityAdapter) {
        // Stores the reply target for the send button and for sendSucceed, then opens the comment
        // bar with a reply hint that includes the user's name.
        this.msgId = msgId;
        this.toUserId = toUserId;
        this.biquanCommunityAdapter = biquanCommunityAdapter;
        this.userName = userName;
        comment_layout.setVisibility(View.VISIBLE);
        comment_edittext.requestFocus();
        comment_edittext.setHint("回复:" + userName);
    }


    @Override
    public void clickComment(Long msgId, BiquanCommunityAdapter biquanCommunityAdapter) {
        comment_layout.setVisibility(View.VISIBLE);
        comment_edittext.requestFocus();
        comment_edittext.setHint("");
        // Clearing toUserId and userName makes the send button use type 1 and keeps sendSucceed
        // from adding a toUserName.
        this.toUserId = null;
        userName = null;
        this.msgId = msgId;
        this.biquanCommunityAdapter = biquanCommunityAdapter;
    }

    @Override
    public void selectBigImg(String url) {
        // A new dialog is built on each call, with a transparent background that can be closed by
        // a tap outside it.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnKeyListener(new AlertDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming Back and Search keeps the dialog open on those keys, so only a tap on
                // the image or outside the dialog closes it.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        alertDialog.show();
        // setContentView comes after show() because AlertDialog installs its own content when it
        // is first shown, which would replace a layout set earlier.
        alertDialog.setContentView(R.layout.dialog_big_img);
        ImageView close_dialog = alertDialog.findViewById(R.id.big_img);
        Glide.with(this).load(url).into(close_dialog);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void clickHeadImg(int position) {
        // Scrolls the list to the tapped avatar's post, highlights that avatar, and records the
        // index as the current position.
        gundongState = 0;
        moveToPosition(position);
        biquanHeadImgAdapter.setThisPosition(position);
        this.position = position;
    }

    public void moveToPosition(int n) {
        //获取当前可见的第一个item的位置
        int firstItem = recycler_view.getChildLayoutPosition(recycler_view.getChildAt(0));
        //获取当前可见的最后一个item的位置
        int lastItem = recycler_view.getChildLayoutPosition(recycler_view.getChildAt(recycler_view.getChildCount() - 1));
        if (n < firstItem) {
            //跳到要置顶的项之前
            recycler_view.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            //按该项当前的顶部偏移量滚动，使其置顶
            int movePosition = n - firstItem;
            // Children are attached in layout order starting at firstItem, so n - firstItem is the
            // target's child index. Example: visible items 5 to 8 and n = 7 give child 2, and
            // scrolling by its top brings it to the top.
            int top = recycler_view.getChildAt(movePosition).getTop();
            //item置顶
            recycler_view.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面
            recycler_view.smoothScrollToPosition(n);
        }
    }

}
