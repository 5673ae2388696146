/*
 * Shows a list of user records as rows, each with a user name and an avatar. setData replaces the
 * backing list and redraws every row, onCreateViewHolder inflates one row layout, and
 * onBindViewHolder fills that row from the record at its position. The list starts empty, so the
 * adapter can be attached before any data arrives.
 */
package com.velvaro.ciyuanbi.home.friend;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<UserModle> list = new ArrayList<>();

    public FriendListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext(); // setData may have built this adapter before its fragment was attached
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_friend_fans, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.user_name.setText(list.get(position).getUserName());
        // An empty avatar string falls back to the bundled default drawable. Otherwise Glide loads
        // the avatar into the row's image view, using the context taken in onCreateViewHolder.
        if (!list.get(position).getAvatar().equals("")) {
            Glide.with(context).load(list.get(position).getAvatar())
                    .into(myHolder.head_img);
        }else{
            myHolder.head_img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.default_head_img));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The given list is kept by reference, not copied. notifyDataSetChanged then rebinds all rows,
     * because no per-item changes are tracked.
     */
    public void setData(List<UserModle> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the three row views, which are looked up once per row. bifan is found here but never
     * filled by onBindViewHolder.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        public ImageView head_img;
        public TextView user_name;
        public TextView bifan;

        public MyHolder(View itemView) {
            super(itemView);
            head_img = itemView.findViewById(R.id.head_img);
            user_name = itemView.findViewById(R.id.user_name);
            bifan = itemView.findViewById(R.id.bifan);
        }
    }
}
