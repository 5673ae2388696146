/*
 * Screen for finding another user by keyword and sending them a friend request. Pressing the
 * keyboard's send action passes the search text to SeekFriendPresenter.seekUser, which calls back
 * showData to reveal the result panel and remember the found user's id. The add button opens a
 * small dialog, and that dialog's send button closes it and hands the message and the stored id to
 * sendAddMsg. The presenter drives the loading dialog and the toasts through startAnim, stopAnim
 * and showToast.
 */
package com.velvaro.ciyuanbi.memu.seek;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.velvaro.ciyuanbi.util.ScaleUtils;
import com.bumptech.glide.Glide;

/**
 * 说明:寻找游友
 */

public class SeekFriendAcitivity extends BaseActivity<SeekFriendPresenter>implements View.OnClickListener, SeekFriendContract.View {


    private ImageView back;
    private TextView add,username,bifan,like_anime,send;
    private EditText edittext,friend_message;
    private ImageView head_img;
    private RelativeLayout seek_layout;
    /**
     * Id of the last user shown by showData. Each new search result overwrites it, and the send
     * case uses it as the request target.
     */
    private String user_id;
    private Window window;
    /**
     * A new dialog is built on each add click; the send case dismisses whichever one was built
     * last.
     */
    private AlertDialog mDialog;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                // The dialog layout is inflated by hand so that its send button and message field
                // can be looked up and wired to this same listener.
                View dialog_view = View.inflate(this, R.layout.dialog_seekfriend,null);
                mDialog = new AlertDialog.Builder(this).create();
                mDialog.setView(dialog_view);
                mDialog.show();
                window=mDialog.getWindow();
                // Size, dim and background are applied after show(). A dimAmount of 0 leaves the
                // screen behind undimmed, and the transparent background replaces the default
                // dialog frame.
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.dimAmount = 0.0f;
                wl.width =ScaleUtils.px2dip(this,280);
                wl.height = ScaleUtils.px2dip(this,130);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setAttributes(wl);
                window.setWindowAnimations(R.style.mystyle);
                send=dialog_view.findViewById(R.id.send);
                friend_message=dialog_view.findViewById(R.id.friend_message);
                send.setOnClickListener(this);
                break;
            case R.id.send:
                mDialog.dismiss();
                String message="";
                // A blank message falls back to a fixed greeting, so the request always carries
                // some text.
                if (!friend_message.getText().toString().equals("")){
                     message=friend_message.getText().toString();
                }else {
                     message="加个好友吧!";
                }
                mPresenter.sendAddMsg(message,user_id);
                break;
        }
    }
    @Override
    protected void initPresenter() {
        mPresenter=new SeekFriendPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seekfriend;
    }

    @Override
    protected void initView() {
        setStatusBarColor( this);
        edittext=findViewById(R.id.edittext);
        username=findViewById(R.id.username);
        bifan=findViewById(R.id.bifan);
        like_anime=findViewById(R.id.like_anime);
        head_img=findViewById(R.id.head_img);
        seek_layout=findViewById(R.id.seek_layout);
        add=findViewById(R.id.add);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action starts a search. Returning true for every action means the
                // field consumes all editor actions.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    mPresenter.seekUser(edittext.getText().toString());
                }
                return true;
            }
        });
        add.setOnClickListener(this);
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showData(UserModle model) {
        seek_layout.setVisibility(View.VISIBLE);
        // An empty avatar URL skips Glide, so the image view keeps whatever it showed before.
        if (!model.getAvatar().equals("")){
            Glide.with(this).load(model.getAvatar()).into(head_img);
        }
        username.setText(model.getUserName());
        bifan.setText("-壁番："+model.getAnimation());
        like_anime.setText("-喜好角色："+model.getPreferenceRole());
        user_id=model.getId();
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
