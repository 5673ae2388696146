/*
 * Shows one post in detail: the header comes from the MomentsInfoDto extra, and the comment list
 * comes first from the presenter and then, page by page, from direct load-more requests. The send
 * key posts either a comment or a reply, chosen by sendType, which the adapter's setId and
 * delectId callbacks switch. Like and collect clicks update the buttons' flags at once, adjust
 * momentsInfoDto's counts and redraw the header row, and then fire a server request whose result
 * is only logged. Leaving by the back arrow or the back key returns the flags, the counts and the
 * caller's position and layoutType through setResult.
 */
package com.velvaro.ciyuanbi.memu.community.postparticulars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.velvaro.ciyuanbi.memu.biquan.BiquanImgAdapter;
import com.velvaro.ciyuanbi.memu.community.postparticulars.accuse.AccuseAcitivy;
import com.velvaro.ciyuanbi.memu.community.transpond.TranspondAcitivty;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.MsgDetailModel;
import com.velvaro.ciyuanbi.view.CommonPopupWindow;
import com.bumptech.glide.Glide;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class PostParticularsActivity extends BaseActivity<PostParticularsPresenter> implements View.OnClickListener
        , BiquanImgAdapter.SelectBigImg, PostParticularsAdapter.SetId, PostParticularsContract.View {
    private AlertDialog alertDialog;
    private EditText addComment;
    private ImageView back, big_img;
    private TextView cancel;
    private ShineButton heart, praise;
    /**
     * Self reference handed to CommonPopupWindow from inside the click handler.
     */
    private PostParticularsActivity postParticularsActivity = this;
    private CommonPopupWindow commonPopupWindow;
    private ImageView particulars_btn;
    private LinearLayout zhuanfa, jubao_btn;
    private RelativeLayout parent;
    private RecyclerView recycler_view;
    private PostParticularsAdapter postParticularsAdapter;
    /**
     * msgId comes only from momentsInfoDto. commentId and toUserId are set by setId and used only
     * while sendType is 2.
     */
    private Long msgId, toUserId, commentId;
    private String userName;
    /**
     * 1 sends a comment on the post and 2 sends a reply to a comment. setId switches to 2;
     * delectId and a sent comment or reply switch back to 1.
     */
    private int sendType = 1;
    /**
     * Both flags mirror what the praise and heart buttons show and are returned to the caller on
     * leaving.
     */
    private boolean praiseType = false;
    private boolean heartType = false;
    private MomentsInfoDto momentsInfoDto;
    private int pageSize = 10;
    /**
     * The first load-more asks for page 2. The value only grows after a successful load, so a
     * failed load retries the same page.
     */
    private int pageIndex = 2;

    @Override
    protected void initPresenter() {
        mPresenter = new PostParticularsPresenter();
        // The view is attached before initView calls initList, so the presenter's results can
        // reach setData.
        mPresenter.attachView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_particulars;
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        parent = findViewById(R.id.parent);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        postParticularsAdapter = new PostParticularsAdapter(this, this, this);
        recycler_view.setAdapter(postParticularsAdapter);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same result as onBackPressed. It needs momentsInfoDto, since its like
                // and comment counts are read unconditionally.
                Intent intent = new Intent();
                intent.putExtra("heart", heartType);
                intent.putExtra("praise", praiseType);
                intent.putExtra("count", momentsInfoDto.getPraseCount());
                // position and layoutType are echoed back unchanged, or as -1 when the caller sent
                // none.
                intent.putExtra("position", getIntent().getIntExtra("position", -1));
                intent.putExtra("layoutType", getIntent().getIntExtra("layoutType", -1));
                intent.putExtra("commentCount", momentsInfoDto.getCommentCount());
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        particulars_btn = findViewById(R.id.particulars_btn);
        particulars_btn.setOnClickListener(this);

        // Starts the first list load from the msgId and authorId extras, each -1 when missing,
        // before the header data is read.
        mPresenter.initList(getIntent().getLongExtra("msgId", -1), getIntent().getLongExtra("authorId", -1));
        momentsInfoDto = (MomentsInfoDto) getIntent().getSerializableExtra("momentsInfoDto");
        addComment = findViewById(R.id.addComment);
        addComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the send action posts, and the text goes out as typed, even when empty.
                // Returning true for every action stops the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (sendType == 1) {
                        mPresenter.addComment(msgId, addComment.getText().toString());
                    } else {
                        mPresenter.addReply(commentId, toUserId, addComment.getText().toString());
                    }
                }
                return true;
            }
        });

        praise = findViewById(R.id.praise);
        heart = findViewById(R.id.heart);
        heart.setOnClickListener(this);
        praise.setOnClickListener(this);
        zhuanfa = findViewById(R.id.zhuanfa);
        zhuanfa.setOnClickListener(this);
        // Without the extra, the header, msgId and both flags stay unset and keep their defaults.
        if (momentsInfoDto != null) {
            postParticularsAdapter.setHead(momentsInfoDto);
            msgId = momentsInfoDto.getId();
            if (momentsInfoDto.getPrase()) {
                praise.setChecked(true);
                praiseType = true;
            } else {
                praise.setChecked(false);
                praiseType = false;
            }
            if (momentsInfoDto.isCollect()) {
                heart.setChecked(true);
                heartType = true;
            } else {
                heart.setChecked(false);
                heartType = false;
            }
        }
        big_img = findViewById(R.id.big_img);

        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // Loads the next page straight from the API rather than through the presenter,
                // using the same extras and pageSize as the first load.
                RetrofitApi.getRequestInterface()
                        .getMsgDetail(getIntent().getLongExtra("msgId", -1), getIntent().getLongExtra("authorId", -1), pageSize, pageIndex)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<List<MsgDetailModel>>>() {
                            @Override
                            public void accept(BaseModel<List<MsgDetailModel>> listBaseModel) throws Exception {
                                // The index moves only on success: after page 2 arrives, the next
                                // request asks for page 3.
                                pageIndex++;
                                postParticularsAdapter.addData(listBaseModel.getData());
                                refreshlayout.finishLoadMore(true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure the index stays put and the footer reports the failed
                                // load.
                                refreshlayout.finishLoadMore(false);
                            }
                        });
            }
        });

        //判断返回后的状态
        // A caller that sends no "praise_btn" (collection, a forwarded post) keeps the post's own state.
        praise.setChecked(getIntent().getBooleanExtra("praise_btn", praiseType));
    }

    @Override
    public void onClick(View view) {
        // The cancel and jubao_btn cases can only fire after particulars_btn has built the popup
        // and bound them to this listener.
        switch (view.getId()) {
            case R.id.cancel:
                // commonPopupWindow is the one created by the latest particulars_btn click.
                commonPopupWindow.window.dismiss();
                break;
            case R.id.heart:
                // heartType takes whatever state the button shows when this handler runs.
                if (heart.isChecked()) {
                    heartType = true;
                } else {
                    heartType = false;
                }
                // The same collect request is sent whether the heart is now checked or not. The
                // reply is only logged, so heartType is kept even if the request fails.
                RetrofitApi.getRequestInterface()
                        .collect(momentsInfoDto.getId(), 1)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel>() {
                            @Override
                            public void accept(BaseModel baseModel) throws Exception {
                                Log.d("devtag", baseModel.toString());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("devtag", String.valueOf(throwable.getMessage()));
                            }
                        });
                break;
            case R.id.jubao_btn:
                Intent accuseIntent = new Intent(PostParticularsActivity.this, AccuseAcitivy.class);
                // The report targets the post author's user id, not the post id.
                accuseIntent.putExtra("reportDataId", momentsInfoDto.getUserId());
                startActivity(accuseIntent);
                break;
            case R.id.particulars_btn:
                // Each click builds a fresh popup and rebinds cancel and jubao_btn to this
                // activity.
                commonPopupWindow = new CommonPopupWindow(postParticularsActivity, R.layout.popwindow_jubao, parent);
                cancel = commonPopupWindow.view.findViewById(R.id.cancel);
                cancel.setOnClickListener(this);
                jubao_btn = commonPopupWindow.view.findViewById(R.id.jubao_btn);
                jubao_btn.setOnClickListener(this);
                break;
            case R.id.praise:
                if (praise.isChecked()) {
                    praiseType = true;
                } else {
                    praiseType = false;
                }

                // The count changes locally before the server answers: a count of 5 becomes 4 when
                // unchecked and 6 when checked.
                if (!praise.isChecked()) {
                    momentsInfoDto.setPraseCount(momentsInfoDto.getPraseCount() - 1);
                } else {
                    momentsInfoDto.setPraseCount(momentsInfoDto.getPraseCount() + 1);
                }
                // Row 0 is the header set from momentsInfoDto, so redrawing it shows the new
                // count.
                postParticularsAdapter.notifyItemChanged(0);
                /**
                 * 点赞请求
                 */
                RetrofitApi.getRequestInterface()
                        .addPraseShequ(momentsInfoDto.getId(), 1)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                            @Override
                            public void accept(BaseModel<Map<String, Integer>> mapBaseModel) throws Exception {
                                Log.d("devtag", mapBaseModel.toString());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("devtag", String.valueOf(throwable.getMessage()));
                            }
                        });
                break;
            case R.id.zhuanfa:
                // Passes the same momentsInfoDto object on to the forwarding screen.
                Intent intent = new Intent(PostParticularsActivity.this, TranspondAcitivty.class);
                intent.putExtra("momentsInfoDto", momentsInfoDto);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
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
    public void setData(List<MsgDetailModel> msgDetailModel) {
        // Replaces the adapter's whole comment list with the presenter's result.
        postParticularsAdapter.setData(msgDetailModel);
    }

    @Override
    public void succeed(MsgDetailModel msgDetailModel) {
        // Fills in the current user's id, "我" as name, and avatar on the new comment, so it can be
        // shown at once without reloading.
        msgDetailModel.setUserId(Long.valueOf(UserMannger.getUserModle().getId()));
        msgDetailModel.setUserName("我");
        msgDetailModel.setAvatar(UserMannger.getUserModle().getAvatar());
        // Raises the post's comment count, say 7 to 8, so the header and the result sent back on
        // leaving both show it.
        momentsInfoDto.setCommentCount(momentsInfoDto.getCommentCount() + 1);
        postParticularsAdapter.notifyItemChanged(0);
        postParticularsAdapter.add2Data(msgDetailModel);
        // The new comment is now the last row, so scrolling to getItemCount() - 1 brings it into
        // view.
        recycler_view.scrollToPosition(postParticularsAdapter.getItemCount() - 1);
        addComment.setText("");
        addComment.setHint("");
        // As the cleared hint shows, the next send comments on the post again.
        sendType = 1;
        showToast("评论成功");

    }

    /**
     * 系统事件拦截
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down is checked, and the event is always passed on, so the tap still reaches
        // its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) {
                IBinder token = v.getWindowToken();
                hideSoftInput(token);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Decides whether a touch falls outside the focused EditText, comparing only the vertical
     * position with the field's window position. Any other focused view, or none, gives false.
     */
    protected boolean isShouldHideKeyBord(View v, MotionEvent ev) {
        boolean isHide = false;
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int top = location[1];
            int bottom = top + v.getHeight();
            // With top 1000 and height 120, bottom is 1120. A touch at y 900 or 1120 hides the
            // keyboard, while y 1050 keeps it. A touch exactly on top also hides it.
            if (!(ev.getY() > top) || !(ev.getY() < bottom)) {
                isHide = true;
            }
        }
        return isHide;
    }

    private void hideSoftInput(IBinder token) {
        // No window token means nothing to hide, so focus and state are left unchanged. The like
        // state stays what the button shows.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            addComment.clearFocus();
            // The like flag is resynced from the button whenever the keyboard closes here.
            praiseType = praise.isChecked();
        }
    }

    @Override
    public void setId(Long commentId, Long toUserId, String userName) {
        this.commentId = commentId;
        this.toUserId = toUserId;
        this.userName = userName;
        sendType = 2;
        addComment.setHint("回复:" + userName);
    }

    @Override
    public void delectId() {
        sendType = 1;
        addComment.setHint("");
    }

    @Override
    public void selectBigImg(String url) {
        alertDialog = new AlertDialog.Builder(this).create();
        // A ColorDrawable with no color is transparent, so only the image shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back and search keys, so they do not close the
                // dialog.
                return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        alertDialog.show();
        // The custom layout is set after show(), and the ImageView is looked up from it.
        alertDialog.setContentView(R.layout.dialog_big_img);
        ImageView imageView = alertDialog.findViewById(R.id.big_img);
        Glide.with(this).load(url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Carries the same extras as the back arrow. super.onBackPressed() then finishes the
        // activity with this result.
        Intent intent = new Intent();
        intent.putExtra("heart", heartType);
        intent.putExtra("praise", praiseType);
        intent.putExtra("position", getIntent().getIntExtra("position", -1));
        intent.putExtra("layoutType", getIntent().getIntExtra("layoutType", -1));
        intent.putExtra("count", momentsInfoDto.getPraseCount());
        intent.putExtra("commentCount", momentsInfoDto.getCommentCount());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
