/*
 * Searches for friends by name and lists the matches. A send action in the text field asks the
 * presenter to search, and the reply fills the adapter. Tapping a row stores that friend in
 * friendInfoDto and opens its community home; when that screen returns RESULT_OK, this activity
 * returns the stored friend's id, name, avatar and VIP flag to its own caller and finishes.
 */
package com.velvaro.ciyuanbi.home.seekfriend;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.modle.FriendInfoDto;

import java.util.List;

/**
 * 寻找好友
 */
public class SeekFriendActivity extends BaseActivity<SeekFriendPresenter> implements View.OnClickListener, SeekFriendContract.View {
    /**
     * Request code the adapter uses when it opens a friend's community home, matched in
     * onActivityResult.
     */
    public static final int SEEKFRIEND = 80;
    private EditText seek_friend;
    private RecyclerView recycler_view;
    private SeekFriendAdapter seekFriendAdapter;

    private ImageView back;
    /**
     * Written by the adapter just before it launches the friend screen, and read back when that
     * screen returns.
     */
    public FriendInfoDto friendInfoDto;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SeekFriendPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
        seek_friend = findViewById(R.id.seek_friend);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        seekFriendAdapter = new SeekFriendAdapter(this, this);
        recycler_view.setAdapter(seekFriendAdapter);
        seek_friend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action starts a search; an empty field is skipped, though
                // whitespace alone still goes to the server.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!seek_friend.getText().toString().equals("")) {
                        mPresenter.searchFriend(seek_friend.getText().toString());
                        // The query string was already read and passed, so clearing the field does
                        // not affect the request.
                        seek_friend.setText("");
                        seek_friend.requestFocus();
                    }
                }
                // Returning true consumes every editor action, including ones other than send.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SEEKFRIEND && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            // Type 2 is the same value the adapter put in the intent it used to open the friend
            // screen.
            intent.putExtra("type", 2);
            intent.putExtra("userId", friendInfoDto.getUserId());
            intent.putExtra("userName", friendInfoDto.getUserName());
            intent.putExtra("avatar", friendInfoDto.getAvatar());
            intent.putExtra("isVip", friendInfoDto.getIsVip());
            setResult(RESULT_OK, intent);
            finish();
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
    public void setData(List<FriendInfoDto> list) {
        seekFriendAdapter.setData(list);
    }
}
