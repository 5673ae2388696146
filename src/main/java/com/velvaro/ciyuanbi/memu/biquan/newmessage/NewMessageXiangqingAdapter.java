/*
 * Binds interaction notices to list rows. setData replaces the adapter's own copy of the list and
 * refreshes. onBindViewHolder fills in name, content and formatted time, colours the name by
 * layoutType, and loads the avatar with Glide or a default picture. MyHolder looks up the four row
 * views once per inflated row.
 */
package com.velvaro.ciyuanbi.memu.biquan.newmessage;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.modle.NewMessageXiangqingModel;
import com.velvaro.ciyuanbi.util.DateUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of interaction notices: avatar, name, content and time. Names are blue for moments
 * (layoutType 2) and grey for the community (1).
 */
public class NewMessageXiangqingAdapter extends RecyclerView.Adapter<NewMessageXiangqingAdapter.MyHolder> {
    /**
     * This list is final and refilled only by setData, so the caller's list is copied, not kept.
     */
    private final List<NewMessageXiangqingModel> list = new ArrayList<>();
    private final Context context;
    private final int layoutType;

    public NewMessageXiangqingAdapter(Context context, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;
    }

    public void setData(List<NewMessageXiangqingModel> data) {
        list.clear();
        // data must not be null, because addAll throws on null.
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.adapter_new_message_xiangqing, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        NewMessageXiangqingModel model = list.get(position);
        holder.user_name.setText(model.getUserName());
        holder.content.setText(model.getContent());
        // A null time shows an empty string instead of being passed to DateUtils.format.
        holder.time.setText(model.getTime() == null ? "" : DateUtils.format(model.getTime()));
        holder.user_name.setTextColor(ContextCompat.getColor(context,
                layoutType == 2 ? R.color.message_you_textcolor_blue : R.color.community_title_black60));
        if (model.getAvatar() != null && !model.getAvatar().equals("")) {
            Glide.with(context).load(model.getAvatar()).into(holder.head_img);
        } else {
            // The default is set explicitly because rows are recycled; without it, a row with no
            // avatar could keep the previous row's image.
            holder.head_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_head_img));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView head_img;
        TextView user_name, content, time;

        MyHolder(View itemView) {
            super(itemView);
            head_img = itemView.findViewById(R.id.head_img);
            user_name = itemView.findViewById(R.id.user_name);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
        }
    }
}
