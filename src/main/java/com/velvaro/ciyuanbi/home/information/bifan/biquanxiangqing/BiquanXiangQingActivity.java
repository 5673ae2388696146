/*
 * Detail screen for one moment, passed in the intent as momentsInfoDto. initView binds the author,
 * time, text, like state and counts, lays out the image grid, and asks the presenter for the liker
 * names and the comment list, which arrive through setData. The like button changes the count
 * locally and sends the new state straight through RetrofitApi. A comment is sent from the
 * keyboard's send action. Tapping a comment sets a reply target, tapping the main area clears it,
 * and succeed appends the sent comment locally and raises the count. Tapping an image opens it
 * enlarged in a dialog.
 */
package com.velvaro.ciyuanbi.home.information.bifan.biquanxiangqing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.memu.biquan.BiquanCommunityAdapter;
import com.velvaro.ciyuanbi.memu.biquan.BiquanImgAdapter;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.util.DateUtils;
import com.velvaro.ciyuanbi.util.MyLayoutManager;
import com.bumptech.glide.Glide;
import com.google.gson.internal.LinkedTreeMap;
import com.sackcentury.shinebuttonlib.ShineButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class BiquanXiangQingActivity extends BaseActivity<BiquanXiangQingPresenter> implements View.OnClickListener, BiquanXiangQingContract.View, BiquanCommunityAdapter.ReplyComment, BiquanImgAdapter.SelectBigImg {
    private ImageView head_img;
    private TextView user_name;
    private TextView time;
    private TextView content,prase_username;
    private RecyclerView imgList;
    private RelativeLayout main;
    private RecyclerView comment_list;
    private MomentsInfoDto momentsInfoDto;
    private TextView comment_number, prase_count;
    private ShineButton praise;
    private EditText addComment;
    private BiquanCommunityAdapter biquanCommunityAdapter;
    /**
     * toUserId is the reply target chosen through clickReplyComment. While it is null, a sent
     * comment is a top-level one (type 1); otherwise it is a reply (type 2).
     */
    private Long msgId, toUserId;
    private int sendType = 1;
    /**
     * Name of the reply target. It is added as toUserName to the locally shown comment and is
     * cleared together with toUserId.
     */
    private String userName;
    /**
     * Dialog showing the enlarged image; a new one replaces it on each image tap.
     */
    private AlertDialog alertDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_biquan_xiangqing;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BiquanXiangQingPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        // The extra must be present, since its id is read straight away for the comment adapter.
        momentsInfoDto = (MomentsInfoDto) getIntent().getSerializableExtra("momentsInfoDto");
        comment_list = findViewById(R.id.comment_list);
        comment_list.setLayoutManager(new LinearLayoutManager(this));
        biquanCommunityAdapter = new BiquanCommunityAdapter(this, this, momentsInfoDto.getId(),2);
        comment_list.setAdapter(biquanCommunityAdapter);
        head_img = findViewById(R.id.head_img);
        user_name = findViewById(R.id.user_name);
        time = findViewById(R.id.time);
        content = findViewById(R.id.content);
        imgList = findViewById(R.id.imgList);
        prase_username = findViewById(R.id.prase_username);
        comment_number = findViewById(R.id.comment_number);
        prase_count = findViewById(R.id.prase_count);
        main = findViewById(R.id.main);
        praise = findViewById(R.id.praise);
        if (momentsInfoDto.getPrase()) {
            praise.setChecked(true);
        } else {
            praise.setChecked(false);
        }
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is taken as the state after this tap. Unchecked lowers the shown count
                // by one and checked raises it, so a like turns 5 into 6.
                if (!praise.isChecked()) {
                    prase_count.setText((Integer.parseInt(prase_count.getText().toString()) - 1) + "");
                } else {
                    prase_count.setText((Integer.parseInt(prase_count.getText().toString()) + 1) + "");
                }
                // Captured as final so the failure callback can undo exactly this change.
                final Boolean prase = praise.isChecked();
                // The new state is sent as-is and the reply is only logged. A failed request puts
                // the button and the count back and says so.
                RetrofitApi.getRequestInterface().addPrase(momentsInfoDto.getId(), prase)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                            @Override
                            public void accept(BaseModel<Map<String, Integer>> mapBaseModel) throws Exception {
                                Log.d("zhangsan", mapBaseModel.toString());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("zhangsan", String.valueOf(throwable.getMessage()));
                                praise.setChecked(!prase);
                                // Reverses the earlier step: if prase was true the count had been
                                // raised, so one is subtracted, turning 6 back into 5.
                                prase_count.setText((Integer.parseInt(prase_count.getText().toString()) + (prase ? -1 : 1)) + "");
                                showToast("好像出了点问题!");
                            }
                        });
            }
        });
        addComment = findViewById(R.id.addComment);
        addComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the send action submits, and the text and reply target are read at that
                // moment. The listener returns true for every action, so other editor actions are
                // consumed without effect.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // With no reply target the comment goes out as type 1 with no recipient;
                    // otherwise it goes out as type 2 to toUserId.
                    if (toUserId == null) {
                        mPresenter.sendComment(addComment.getText().toString(), momentsInfoDto.getId(), 1, null);
                    } else {
                        mPresenter.sendComment(addComment.getText().toString(), momentsInfoDto.getId(), 2, toUserId);
                    }
                }
                return true;
            }
        });
        // Both count labels are parsed back as integers by the like handler and by succeed, so
        // they must hold plain numbers.
        prase_count.setText(momentsInfoDto.getPraseCount() + "");
        comment_number.setText(momentsInfoDto.getCommentCount() + "");
        user_name.setText(momentsInfoDto.getUserName());
        time.setText(DateUtils.format(momentsInfoDto.getCreateTime()));
        content.setText(momentsInfoDto.getContent());
        imgList.setLayoutManager(new MyLayoutManager(this, true));
        // Cell size is a third of the list width minus 15, e.g. 900 px gives 285. The width is
        // known only once the list is laid out, so the adapter is set after that.
        imgList.post(new Runnable() {
            @Override
            public void run() {
                BiquanImgAdapter biquanImgAdapter = new BiquanImgAdapter(BiquanXiangQingActivity.this, BiquanXiangQingActivity.this, imgList.getWidth() / 3 - 15);
                imgList.setAdapter(biquanImgAdapter);
                biquanImgAdapter.setImageList(momentsInfoDto.getUrls());
            }
        });

        // getAvatar must not be null, since equals is called on it; an empty string falls back to
        // the default head image.
        if (!momentsInfoDto.getAvatar().equals("")) {
            Glide.with(this).load(momentsInfoDto.getAvatar()).into(head_img);
        } else {
            head_img.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.default_head_img));
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the main area cancels a pending reply, so the next send becomes a top-level
        // comment.
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUserId=null;
                addComment.setHint("");
                userName=null;
            }
        });
        mPresenter.initPinglun(momentsInfoDto.getId());
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Expects the detail map to hold prase, which is shown as text and so must be non-null, and
     * comments, which is cast without a check to a list of maps for the adapter.
     */
    @Override
    public void setData(Map<String, Object> map) {
        prase_username.setText(map.get("prase").toString());
        biquanCommunityAdapter.setCommentList((List<Map<String, Object>>) map.get("comments"));
    }


    /**
     * Called from the comment adapter when a comment is tapped. It stores the target, sets
     * sendType to 2, focuses the input and shows the target's name in the hint.
     */
    @Override
    public void clickReplyComment(Long msgId, Long toUserId, String userName, BiquanCommunityAdapter biquanCommunityAdapter) {
        this.msgId = msgId;
        this.toUserId = toUserId;
        this.userName = userName;
        sendType = 2;
        addComment.requestFocus();
        addComment.setHint("回复:" + userName);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startAnim() {

    }

    @Override
    public void stopAnim() {

    }

    /**
     * Runs after the server accepts a comment. It builds a local entry from the input text,
     * reading it before clearing the field, so the new comment appears without a reload;
     * toUserName is added only for replies. The comment count goes up by one, for example from 3
     * to 4.
     */
    @Override
    public void succeed() {
        LinkedTreeMap<String,Object>map=new LinkedTreeMap<>();
        map.put("fromUserName","我");
        map.put("content",addComment.getText().toString());
        if (userName!=null){
            map.put("toUserName",userName);
        }
        biquanCommunityAdapter.addComment(map);
        comment_number.setText((Integer.parseInt(comment_number.getText().toString()) + 1) + "");
        addComment.setText("");
        addComment.setHint("");
        showToast("评论成功");
    }

    /**
     * Opens the tapped image in a dialog. On an AlertDialog, show must come before setContentView
     * and findViewById because its content is built when it is first shown. Back and search keys
     * are swallowed, so the dialog closes only by tapping the image or outside it.
     */
    @Override
    public void selectBigImg(final String url) {
        alertDialog = new AlertDialog.Builder(this).create();
        // A transparent ColorDrawable removes the default dialog background.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
        alertDialog.setContentView(R.layout.dialog_big_img);
        ImageView big_img = alertDialog.findViewById(R.id.big_img);
        Glide.with(this).load(url).into(big_img);
        big_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
