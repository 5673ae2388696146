package com.velvaro.ciyuanbi.home;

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

public class NewMessageAdapter extends RecyclerView.Adapter {
    public List<UserModle> userModleList = new ArrayList<>();
    private Context context;
    private SelectFriend selectFriend;

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public NewMessageAdapter(Context context, SelectFriend selectFriend) {
        this.context = context;
        this.selectFriend = selectFriend;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_new_message, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        if (userModleList.get(userModleList.size() - position - 1).getRemark() != null
                && !userModleList.get(userModleList.size() - position - 1).getRemark().equals("")) {
            myHolder.user_name.setText(userModleList.get(userModleList.size() - position - 1).getRemark());
        } else {
            myHolder.user_name.setText(userModleList.get(userModleList.size() - position - 1).getUserName());
        }
        if (userModleList.get(userModleList.size() - position - 1).getIsVip() != null &&
                userModleList.get(userModleList.size() - position - 1).getIsVip() == 1) {
            myHolder.user_name.setTextColor(ContextCompat.getColor(context, R.color.vip_color));
        } else {
            myHolder.user_name.setTextColor(ContextCompat.getColor(context, R.color.second_level_textcolor_70));
        }

        if (!userModleList.get(userModleList.size() - position - 1).getAvatar().equals("")) {
            Glide.with(context).load(userModleList.get(userModleList.size() - position - 1).getAvatar()).into(myHolder.head_img);
        } else {
            myHolder.head_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_head_img));
        }
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFriend.selectFriend(userModleList.get(userModleList.size() - position - 1), position);
            }
        });
        if (userModleList.get(userModleList.size() - position - 1).getUnread() == 1) {
            myHolder.red_btn.setVisibility(View.VISIBLE);
        } else {
            myHolder.red_btn.setVisibility(View.GONE);
        }
    }

    public void setData(List<UserModle> list) {
        userModleList.clear();
        userModleList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(UserModle userModle) {
        userModleList.add(userModle);
        notifyDataSetChanged();
    }

    public void updateUi() {
        notifyDataSetChanged();
    }

    interface SelectFriend {
        void selectFriend(UserModle userModle, int position);
    }

    @Override
    public int getItemCount() {
        return userModleList.size();
    }


    private class MyHolder extends RecyclerView.ViewHolder {
        private ImageView head_img;
        private TextView user_name;
        private ImageView red_btn;

        public MyHolder(View itemView) {
            super(itemView);
            head_img = itemView.findViewById(R.id.head_img);
            user_name = itemView.findViewById(R.id.user_name);
            red_btn = itemView.findViewById(R.id.red_btn);
        }
    }
}
