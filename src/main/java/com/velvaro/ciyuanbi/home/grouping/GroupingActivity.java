/*
 * Lets the user reorder groups by dragging, add new groups, and send the order to the presenter.
 * The group list comes from the launching Intent. The ItemTouchHelper callback reorders that list
 * and renumbers each sort field, addGroup appends a group the presenter returns, and the push
 * button sends the current list to changePosition. The dialog buttons and the screen buttons share
 * one onClick, and every way out of the screen sets RESULT_OK.
 */
package com.velvaro.ciyuanbi.home.grouping;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.modle.FriendVoListModelNoFriend;

import java.util.ArrayList;

public class GroupingActivity extends BaseActivity<GroupingPresenter> implements View.OnClickListener, GroupingAdapter.startDragListener, GroupingContract.View {
    private ImageView back_btn;
    private RecyclerView recycler_view;
    private GroupingAdapter groupingAdapter;
    private ItemTouchHelper itemTouchHelper;
    private TextView add_grouping,confirm,cancel,push;
    private AlertDialog alertDialog;
    private EditText bizhai_name;
    /**
     * This is the list given to the adapter in initView. onMove reorders it, addGroup extends it,
     * and push sends it.
     */
    private ArrayList<FriendVoListModelNoFriend> friendVoListModelNoFriendList;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_grouping:
                // confirm, cancel and bizhai_name exist only after this branch has built the
                // dialog. The cancel and confirm cases below can therefore only run after it.
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                alertDialog.setCanceledOnTouchOutside(true);
                // Consuming the back and search keys keeps the dialog open when they are pressed.
                // Touching outside the dialog still cancels it.
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                alertDialog.show();
                // The custom layout is set after show(), once the dialog window exists, and the
                // views below are looked up inside it.
                alertDialog.setContentView(R.layout.dialog_addgrouping);
                // Clearing these flags lets the name field take keyboard input.
                // SOFT_INPUT_STATE_VISIBLE then opens the keyboard along with the dialog.
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                confirm= alertDialog.findViewById(R.id.confirm);
                cancel= alertDialog.findViewById(R.id.cancel);
                confirm.setOnClickListener(this);
                cancel.setOnClickListener(this);
                bizhai_name = alertDialog.findViewById(R.id.bizhai_name);
                break;
            case R.id.back_btn:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.cancel:
                alertDialog.dismiss();
                break;
            case R.id.confirm:
                // An empty name shows a toast and sends nothing. The dialog closes only when the
                // view's addGroup callback runs.
                if (!bizhai_name.getText().toString().equals("")) {
                    mPresenter.addGroup(bizhai_name.getText().toString());
                } else {
                    showToast("请输入分组名!");
                }
                break;
            case R.id.push:
                // Sends the list with the sort values that onMove last wrote.
                mPresenter.changePosition(friendVoListModelNoFriendList);
                break;
        }
    }


    @Override
    protected void initPresenter() {
        mPresenter=new GroupingPresenter();
        mPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        setStatusBarColor(this);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        groupingAdapter = new GroupingAdapter(this, this);
        recycler_view.setAdapter(groupingAdapter);
        back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        // callback is a field initializer, so it already exists when initView runs.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycler_view);
        add_grouping= findViewById(R.id.add_grouping);
        add_grouping.setOnClickListener(this);
        // The extra is cast to ArrayList, and this same reference is kept by the activity and
        // passed to the adapter.
        friendVoListModelNoFriendList=(ArrayList<FriendVoListModelNoFriend>)getIntent().getSerializableExtra("friendVoListModelNoFriendList");
        groupingAdapter.setData(friendVoListModelNoFriendList);
        push= findViewById(R.id.push);
        push.setOnClickListener(this);
    }


//     拖拽item及其监听事件
    ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            // 允许上下拖动
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // Swiping is turned off, so onSwiped has no work to do.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        /**
         * 拖动更新事件，改变item位置
         *
         */
        @Override
        public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source,
                              final RecyclerView.ViewHolder target) {
            // Both positions are read before notifyItemMoved, which already moves them.
            final int from = source.getAdapterPosition(), to = target.getAdapterPosition();
            groupingAdapter.notifyItemMoved(from, to);
            // Rebinds every row between the two positions. For example, moving from 4 to 1 rebinds
            // rows 1 to 4, a count of 4.
            groupingAdapter.notifyItemRangeChanged(Math.min(from, to), Math.abs(from - to) + 1);
            // A fast drag can pass several rows: the list moves the group as the rows do.
            friendVoListModelNoFriendList.add(to, friendVoListModelNoFriendList.remove(from));
            // Renumbers sort to 1-based list positions. For example, dragging A from 0 to 2 in
            // [A,B,C] gives [B,C,A] with sorts 1, 2 and 3.
            for (int i = 1; i < friendVoListModelNoFriendList.size()+1; i++) {
                friendVoListModelNoFriendList.get(i-1).setSort(Long.valueOf(i));
            }
            // Returning true tells the helper the move was accepted, so the drag continues from
            // the new position.
            return true;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };

    @Override
    public void startDragItem(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag on the given row. With long-press drag turned off, this is the only way a
        // drag begins.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void updateList(ArrayList<FriendVoListModelNoFriend>friendVoListModelNoFriendList) {
        // Replaces the list that onMove, addGroup and push work on. The adapter is not given the
        // new list here.
        this.friendVoListModelNoFriendList=friendVoListModelNoFriendList;
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg, Toast.LENGTH_SHORT).show();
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
    public void addGroup(FriendVoListModelNoFriend friendVoListModelNoFriend) {
        // Appends the new group at the end and redraws the list, then closes the add dialog.
        friendVoListModelNoFriendList.add(friendVoListModelNoFriend);
        groupingAdapter.notifyDataSetChanged();
        alertDialog.dismiss();
    }

    @Override
    public void finishLayout() {
        // This path, back_btn and onBackPressed all finish with RESULT_OK, so the caller gets the
        // same result however the screen is left.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_grouping;
    }
}
