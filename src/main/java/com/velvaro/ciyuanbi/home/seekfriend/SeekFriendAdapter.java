/*
 * Binds the search results to rows showing name and avatar. A tap records the chosen friend on the
 * owning SeekFriendActivity and launches the community home from that activity with
 * startActivityForResult, so the result comes back to its onActivityResult.
 */
package com.velvaro.ciyuanbi.home.seekfriend;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.memu.community.communityhome.CommunityHomeActivity;
import com.velvaro.ciyuanbi.modle.FriendInfoDto;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

class SeekFriendAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so the list shows no rows until setData is first called.
     */
    private List<FriendInfoDto> list = new ArrayList<>();
    private Context context;
    private SeekFriendActivity seekFriendActivity;

    public SeekFriendAdapter(Context context, SeekFriendActivity seekFriendActivity) {
        this.context = context;
        this.seekFriendActivity = seekFriendActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_seek_friend, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.user_name.setText(list.get(position).getUserName());
        // An empty avatar string uses the bundled default head image instead of loading through
        // Glide.
        if (!list.get(position).getAvatar().equals("")) {
            Glide.with(context).load(list.get(position).getAvatar()).into(myHolder.head_img);
        } else {
            myHolder.head_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_head_img));
        }
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved on the activity so onActivityResult can return this friend once the opened
                // screen reports RESULT_OK.
                seekFriendActivity.friendInfoDto = list.get(position);
                Intent intent = new Intent(context, CommunityHomeActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("userId", list.get(position).getUserId());
                intent.putExtra("remark", list.get(position).getRemark());
                seekFriendActivity.startActivityForResult(intent, SeekFriendActivity.SEEKFRIEND);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<FriendInfoDto> list) {
        // The given list is kept as is rather than copied, and the whole list is redrawn.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a row's holder is only reused for that same
        // position; rows 0 and 3 report types 0 and 3.
        return position;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        public ImageView head_img;
        public TextView user_name;

        public MyHolder(View itemView) {
            super(itemView);
            head_img = itemView.findViewById(R.id.head_img);
            user_name = itemView.findViewById(R.id.user_name);
        }
    }
}
