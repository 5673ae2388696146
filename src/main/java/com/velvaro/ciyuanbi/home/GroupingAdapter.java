/*
 * Shows friend groups as expandable rows. Row 0 is a fixed entry for friend requests, and each
 * later row n shows group n-1 through its own FriendAdapter. Tapping a row toggles its nested
 * list, with the state kept per position in inputTypeList. Expanding row 0 attaches
 * AddFriendAdapter and loads the current user's saved requests from Realm. Long-pressing a group
 * row opens a popup above it; its image starts GroupingActivity with the id, name and default flag
 * of every group. setGroupingList must run before any row is tapped, because it fills the toggle
 * flags.
 */
package com.velvaro.ciyuanbi.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.home.grouping.GroupingActivity;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.AddMsgVoModel;
import com.velvaro.ciyuanbi.modle.FriendVoListModel;
import com.velvaro.ciyuanbi.modle.FriendVoListModelNoFriend;
import com.velvaro.ciyuanbi.modle.FriendVoModel;
import com.velvaro.ciyuanbi.view.HomePopupWindow;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表adapter
 */
class GroupingAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter keeps a reference to itself because inside the anonymous listeners "this" means
     * the listener. The reference is handed to AddFriendAdapter.
     */
    private GroupingAdapter groupingAdapter;
    private List<FriendVoListModel> friendVoListModelList = new ArrayList<>();
    private FriendAdapter friendAdapter;
    /**
     * When true, binding row 0 shows the request count badge. It is changed through setGoneType.
     */
    public boolean goneType;
    private AddFriendAdapter addFriendAdapter;
    private HomeActivity homeActivity;
    /**
     * One flag per row. True means the row's list is collapsed and the next tap expands it.
     */
    private List<Boolean> inputTypeList = new ArrayList<>();

    public GroupingAdapter(Context context, HomeActivity homeActivity) {
        this.context = context;
        groupingAdapter = this;
        this.homeActivity = homeActivity;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_grouping, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        // The request row hides the group count and gets no long-press popup. When goneType is
        // false the badge is left untouched, so it keeps whatever visibility it had before.
        if (position == 0) {
            myHolder.grouping_name.setText("扩列");
            myHolder.number.setVisibility(View.GONE);
            if (goneType) {
                myHolder.add_firend_number.setVisibility(View.VISIBLE);
            }
            myHolder.add_friend_img.setVisibility(View.VISIBLE);
        } else {
            // Row n reads group n-1. The same index is given to FriendAdapter as the group
            // position it reports on clicks.
            myHolder.grouping_name.setText(friendVoListModelList.get(position - 1).getGroupName());
            myHolder.friend_list.setLayoutManager(new LinearLayoutManager(context));
            // A new FriendAdapter is made on every bind.
            friendAdapter = new FriendAdapter(context, homeActivity, position - 1);
            myHolder.friend_list.setAdapter(friendAdapter);
            myHolder.celick_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final HomePopupWindow popupWindow = new HomePopupWindow(context, R.layout.popwindow_friend);
                    View contentView = popupWindow.getContentView();

                    // The popup content is measured before it is shown, so its width and height
                    // are known when the offsets below are worked out.
                    contentView.measure(makeDropDownMeasureSpec(popupWindow.getWidth()),
                            makeDropDownMeasureSpec(popupWindow.getHeight()));

                    ImageView friend_img = contentView.findViewById(R.id.friend_img);

                    friend_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the id, name and default flag are copied, so the intent carries
                            // every group without its friend list.
                            List<FriendVoListModelNoFriend> list = new ArrayList<>();
                            for (int i = 0; i < friendVoListModelList.size(); i++) {
                                FriendVoListModelNoFriend friendVoListModelNoFriend = new FriendVoListModelNoFriend();
                                friendVoListModelNoFriend.setId(friendVoListModelList.get(i).getId());
                                friendVoListModelNoFriend.setGroupName(friendVoListModelList.get(i).getGroupName());
                                friendVoListModelNoFriend.setIsDefault(friendVoListModelList.get(i).getIsDefault());
                                list.add(friendVoListModelNoFriend);
                            }
                            homeActivity.startActivityForResult(new Intent(context, GroupingActivity.class).putExtra("friendVoListModelNoFriendList", (Serializable) list), homeActivity.GROUPINGACTIVITY);
                        }
                    });
                    int viewWidth = popupWindow.getContentView().getMeasuredWidth();
                    int w = holder.itemView.getWidth();
                    // This centres the popup on the row and lifts it above the row. For example, a
                    // popup 200 wide on a row 1080 wide gives xOff 440. A popup 120 high on a row
                    // 150 high gives yOff -270, which moves it from below the row to just above
                    // it.
                    int xOff = Math.abs(viewWidth - w) / 2;
                    int h = holder.itemView.getHeight();
                    int viewHeight = popupWindow.getContentView().getMeasuredHeight();
                    int yOff = -(viewHeight + h);
                    PopupWindowCompat.showAsDropDown(popupWindow, holder.itemView, xOff, yOff, Gravity.START);
                    return true;
                }
            });
            friendAdapter.setData(friendVoListModelList.get(position - 1).getFriends());
        }
        myHolder.celick_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myHolder.friend_list.setVisibility(View.VISIBLE);
                // position is the one captured when this listener was set. get throws
                // IndexOutOfBoundsException if setGroupingList has not yet added a flag for it.
                if (inputTypeList.get(position)) {
                    if (position == 0) {
                        myHolder.friend_list.setLayoutManager(new LinearLayoutManager(context));
                        // The request adapter is made once, here or in setAddFriData, and reused
                        // after that.
                        if (addFriendAdapter == null) {
                            addFriendAdapter = new AddFriendAdapter(context, groupingAdapter, homeActivity);
                        }
                        myHolder.add_firend_number.setVisibility(View.GONE);
                        myHolder.friend_list.setAdapter(addFriendAdapter);
                        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Requests are filtered by thisId, the current user's id parsed to
                                // long. The result is passed to setAddFriData while the
                                // transaction is still open.
                                RealmResults<AddMsgVoModel> list = realm.where(AddMsgVoModel.class).equalTo("thisId", Long.parseLong(UserMannger.getUserId())).findAll();
                                setAddFriData(list);
                            }
                        });
                    }
                    myHolder.friend_list.setVisibility(View.VISIBLE);
                    myHolder.back_right.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.back_bottom));
                    inputTypeList.set(position, false);
                } else {
                    myHolder.friend_list.setVisibility(View.GONE);
                    myHolder.back_right.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.back_right));
                    inputTypeList.set(position, true);
                }
            }
        });
    }

    /**
     * Makes addFriendAdapter when a request arrives before row 0 has been expanded.
     */
    public void setAddFriData(List<AddMsgVoModel> list) {
        Log.d("wangzhi", list.toString());
        if (addFriendAdapter == null) {
            addFriendAdapter = new AddFriendAdapter(context, groupingAdapter, homeActivity);
        }
        addFriendAdapter.setData(list);
    }

    public void setGroupingList(List<FriendVoListModel> list) {
        friendVoListModelList.clear();
        friendVoListModelList.addAll(list);
        // Flags are appended rather than reset, so each call adds size+1 more and earlier
        // positions keep their state. For example, two calls with 3 groups leave 8 flags, and rows
        // 0 to 3 use the first 4.
        for(int i=0;i<list.size()+1;i++){
            inputTypeList.add(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the new friend to the first group, where the server puts it, and redraws the rows.
     */
    public void addData(FriendVoModel friendVoModel) {
        // This needs at least one group; with an empty list, get(0) throws.
        friendVoListModelList.get(0).getFriends().add(friendVoModel);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the request entry at position 0.
        return friendVoListModelList.size() + 1;
    }

    public void setGoneType(boolean goneType) {
        this.goneType = goneType;
        // Only row 0 is rebound, because goneType affects nothing else.
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Turns a popup width or height into a measure spec. WRAP_CONTENT becomes UNSPECIFIED, and any
     * other value becomes EXACTLY with the size taken from it.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec),
                mode);
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private RecyclerView friend_list;
        private ImageView back_right;
        private RelativeLayout celick_view;
        private TextView number;
        private TextView grouping_name;
        private TextView add_firend_number;
        private ImageView add_friend_img;

        public MyHolder(View itemView) {
            super(itemView);
            friend_list = itemView.findViewById(R.id.friend_list);
            back_right = itemView.findViewById(R.id.back_right);
            celick_view = itemView.findViewById(R.id.celick_view);
            number = itemView.findViewById(R.id.number);
            grouping_name = itemView.findViewById(R.id.grouping_name);
            add_firend_number = itemView.findViewById(R.id.add_firend_number);
            add_friend_img = itemView.findViewById(R.id.add_friend_img);
        }
    }
}
