/*
 * Searches for a user by keyword and keeps a search history. seek validates the keyword, hides the
 * keyboard and the old result, stores the keyword in Realm if it is new, reloads the history, and
 * asks SeekFriendPresenter for the user. showData then fills in and shows the result row and
 * records the user's id for the profile click. Tapping a history row re-runs that search, and
 * clear_history deletes every stored keyword. The history list is the ArrayAdapter's own backing
 * list, so each change is followed by notifyDataSetChanged, as loadHistory does.
 */
package com.velvaro.ciyuanbi.memu.community.seek;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.community.communityhome.CommunityHomeActivity;
import com.velvaro.ciyuanbi.memu.seek.SeekFriendContract;
import com.velvaro.ciyuanbi.memu.seek.SeekFriendPresenter;
import com.velvaro.ciyuanbi.modle.HistorySeekModle;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.bumptech.glide.Glide;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Community search: a keyword finds a user (SeekUser), whose row opens their profile. Keywords are
 * kept in Realm as HistorySeekModle and listed newest first for reuse.
 */
public class SeekActivity extends BaseActivity<SeekFriendPresenter> implements View.OnClickListener, SeekFriendContract.View {
    private EditText seek_edit;
    private RelativeLayout seek_layout;
    private ImageView head_img;
    private TextView username;
    private ArrayAdapter<String> historyAdapter;
    /**
     * This is the list passed to historyAdapter. It is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing it.
     */
    private final List<String> history = new ArrayList<>();
    /**
     * Holds the id of the last user shown and stays null until showData runs. The result row stays
     * hidden until then, so its click normally has an id.
     */
    private String userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seek;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SeekFriendPresenter();
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        seek_edit = findViewById(R.id.seek_edit);
        seek_layout = findViewById(R.id.seek_layout);
        head_img = findViewById(R.id.head_img);
        username = findViewById(R.id.username);
        ListView history_list = findViewById(R.id.history_list);
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history);
        history_list.setAdapter(historyAdapter);
        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Putting the text in the field first lets seek read, trim and check it as usual;
                // the keyword is already stored, so no duplicate is added.
                seek_edit.setText(history.get(position));
                seek();
            }
        });
        seek_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action searches, but true is returned for every action, so other
                // actions are consumed and do nothing.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    seek();
                }
                return true;
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.seek).setOnClickListener(this);
        findViewById(R.id.clear_history).setOnClickListener(this);
        seek_layout.setOnClickListener(this);
        loadHistory();
    }

    private void loadHistory() {
        history.clear();
        for (HistorySeekModle modle : UserMannger.getInstance().getRealm().where(HistorySeekModle.class).findAll()) {
            // Inserting at index 0 reverses the query order: keywords stored as a, b, c are listed
            // as c, b, a.
            history.add(0, modle.getSeekContent());
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the keyword once (the model has no key, so repeats are skipped here) and searches.
     */
    private void seek() {
        // The keyword is trimmed, so "  cat " and "cat" count as the same keyword, and input of
        // only spaces counts as empty.
        final String keyword = seek_edit.getText().toString().trim();
        if (keyword.equals("")) {
            showToast("请输入搜索内容");
            return;
        }
        hideInput();
        // The previous result is hidden so it does not stay on screen while the new search runs or
        // if the search finds nobody.
        seek_layout.setVisibility(View.GONE);
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // This is an exact match on seekContent. A keyword that is already stored is not
                // inserted again and keeps its old place in the list rather than moving to the
                // top.
                if (realm.where(HistorySeekModle.class).equalTo("seekContent", keyword).findAll().size() == 0) {
                    HistorySeekModle modle = new HistorySeekModle();
                    modle.setSeekContent(keyword);
                    realm.insert(modle);
                }
            }
        });
        // Reloaded after the transaction so the new keyword shows at once.
        loadHistory();
        mPresenter.seekUser(keyword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.seek:
                seek();
                break;
            case R.id.clear_history:
                UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // After this delete, the loadHistory call below empties the visible list.
                        realm.where(HistorySeekModle.class).findAll().deleteAllFromRealm();
                    }
                });
                loadHistory();
                break;
            case R.id.seek_layout:
                startActivity(new Intent(this, CommunityHomeActivity.class)
                        .putExtra("type", 1)
                        .putExtra("userId", Long.parseLong(userId)));
                break;
        }
    }

    @Override
    public void showData(UserModle model) {
        userId = model.getId();
        seek_layout.setVisibility(View.VISIBLE);
        username.setText(model.getUserName());
        if (model.getAvatar() != null && !model.getAvatar().equals("")) {
            Glide.with(this).load(model.getAvatar()).into(head_img);
        } else {
            // The default picture is set when there is no avatar, so a previous user's picture is
            // not left in place.
            head_img.setImageResource(R.drawable.default_head_img);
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
