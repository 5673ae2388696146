/*
 * Shows a list of FriendVoModel entries as rows with an avatar and a display name, coloured by VIP
 * status. Clicking a row stores that friend on HomeActivity.sendMessageUsermodel and starts
 * CommunityHomeActivity for a result with GOFRIEND_HOME. The intent carries the friend's id,
 * remark and VIP flag, the row position, and the group index given at construction. setData
 * replaces the whole list and addData appends one friend; both redraw every row.
 */
package com.velvaro.ciyuanbi.home;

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
import com.velvaro.ciyuanbi.modle.FriendVoModel;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友adapter
 */
public class FriendAdapter extends RecyclerView.Adapter  {
    private List<FriendVoModel> friends=new ArrayList<>();
    private Context context;
    private HomeActivity homeActivity;
    /**
     * Index of the group this adapter shows. It is passed on unchanged in each click's intent as
     * "homePosition".
     */
    private int homePosition;

    public FriendAdapter(Context context,HomeActivity homeActivity,int homePosition){
        this.context=context;
        this.homeActivity=homeActivity;
        this.homePosition=homePosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.adapter_friend,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder=(MyHolder)holder;

        // The remark is shown when set; a null or empty remark falls back to the user name.
        if(friends.get(position).getRemark()==null||friends.get(position).getRemark().equals("")){
            myHolder.friend_name.setText(friends.get(position).getUserName());
        }else {
            myHolder.friend_name.setText(friends.get(position).getRemark());
        }
        // An empty avatar string skips loading. getAvatar() must not return null, since equals is
        // called on it directly.
        if(!friends.get(position).getAvatar().equals("")){
            Glide.with(context).load(friends.get(position).getAvatar()).into(myHolder.grouping_head_img);
        }
        // An isVip value of 1 colours the name with vip_color, and any other value gets the normal
        // text colour. Both branches set a colour, so a reused row never keeps the previous one.
        if(friends.get(position).getIsVip()==1){
            myHolder.friend_name.setTextColor(ContextCompat.getColor(context,R.color.vip_color));
        }else {
            myHolder.friend_name.setTextColor(ContextCompat.getColor(context,R.color.second_level_textcolor_70));
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped friend is stored on the activity before launching, which hands the
                // whole model over without putting it in the intent.
                homeActivity.sendMessageUsermodel=friends.get(position);
                Intent intent=new Intent(context, CommunityHomeActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("userId",friends.get(position).getUserId());
                    intent.putExtra("homePosition",homePosition);
                    intent.putExtra("position",position);
                    intent.putExtra("remark",friends.get(position).getRemark());
                    intent.putExtra("isVip",friends.get(position).getIsVip());

                // The row position and homePosition go out in the intent, so the result can name
                // the group and row that were opened.
                homeActivity.startActivityForResult(intent,homeActivity.GOFRIEND_HOME);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so a holder is only reused for
        // the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list are not shown until setData is called again.
     */
    public void setData(List<FriendVoModel> list){
        friends.clear();
        friends.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(FriendVoModel model){
        friends.add(model);
        notifyDataSetChanged();
    }

    private class MyHolder extends RecyclerView.ViewHolder{
        private ImageView grouping_head_img;
        private TextView friend_name;
        public MyHolder(View itemView) {
            super(itemView);
            grouping_head_img=itemView.findViewById(R.id.grouping_head_img);
            friend_name=itemView.findViewById(R.id.friend_name);
        }
    }
}
