/*
 * Shows one row per group name and lets the user reorder rows by touching a row's handle image.
 * The adapter never reorders or copies the list itself: it binds each row's name and, when a
 * handle is pressed, hands that row's holder to the startDragListener, which runs the drag.
 * Because setData keeps the caller's list object, any reordering the caller does to that list
 * shows up after a notify.
 */
package com.velvaro.ciyuanbi.home.grouping;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.modle.FriendVoListModelNoFriend;

import java.util.List;

/**
 * The groups in their current order. Touching a row's drag handle starts its drag, since
 * long-press drag is off.
 */
public class GroupingAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Called on every touch-down on a handle, so it must be set through the constructor before any
     * row is bound.
     */
    private startDragListener dragListener;
    private List<FriendVoListModelNoFriend> list;

    public GroupingAdapter(Context context, startDragListener startDragListener) {
        this.context = context;
        this.dragListener = startDragListener;
    }

    /** Shares the caller's list, so the caller's reordering shows here. */
    public void setData(List<FriendVoListModelNoFriend> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_grouping_sort, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.grouping_name.setText(list.get(position).getGroupName());
        // A new touch listener replaces the old one on each bind, so a recycled holder always
        // reports itself and not the row it showed before.
        myHolder.drag_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch-down starts a drag. Returning false leaves the event unconsumed,
                // so the image's normal touch handling still runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragListener.startDragItem(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null, and the adapter shows no rows instead of
        // failing.
        return list == null ? 0 : list.size();
    }

    /**
     * The view side that owns the drag gets the holder of the row whose handle was pressed.
     */
    public interface startDragListener {
        void startDragItem(RecyclerView.ViewHolder viewHolder);
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView grouping_name;
        private ImageView drag_img;

        public MyHolder(View itemView) {
            super(itemView);
            grouping_name = itemView.findViewById(R.id.grouping_name);
            drag_img = itemView.findViewById(R.id.drag_img);
        }
    }
}
