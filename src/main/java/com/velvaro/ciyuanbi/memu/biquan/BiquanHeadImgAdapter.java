/*
 * Binds one avatar, name and VIP colour per map entry and marks the entry at thisPosition as
 * selected and enlarged, with -1 meaning none is selected. Every change rebinds all rows.
 * setImageList keeps the given list object, and addImageList appends into whatever list is held at
 * that moment. A tap only reports the row's position to ClickHeadImg; changing the selection is
 * left to the caller through setThisPosition.
 */
package com.velvaro.ciyuanbi.memu.biquan;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Avatar strip beside the moments feed, one entry per moment with the keys avatar, userName and
 * isVip ("1" for VIP). The entry at thisPosition is shown selected and enlarged; a tap reports its
 * position.
 */
public class BiquanHeadImgAdapter extends RecyclerView.Adapter {
    private Context context;
    private ClickHeadImg clickHeadImg;
    /**
     * Starts as an empty list, so the count and appends work before any setImageList call.
     */
    private List<HashMap> imageList = new ArrayList<>();
    /**
     * -1 matches no row, so no row is selected at first.
     */
    private int thisPosition = -1;

    public BiquanHeadImgAdapter(Context context, ClickHeadImg clickHeadImg) {
        this.context = context;
        this.clickHeadImg = clickHeadImg;
    }

    /** Keeps the given list itself; the feed hands in a new list on each full load. */
    public void setImageList(List<HashMap> list) {
        imageList = list;
        notifyDataSetChanged();
    }

    public void addImageList(List<HashMap> list) {
        // Appends into the list currently held, which after setImageList is the caller's own list,
        // so that list grows too and must allow adding.
        imageList.addAll(list);
        notifyDataSetChanged();
    }

    public void setThisPosition(int position) {
        thisPosition = position;
        // A full refresh is used so that the row that was selected before is redrawn unselected as
        // well.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_biquan_head_img, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        HashMap map = imageList.get(position);
        // The values are cast to String, so avatar and userName must be Strings or missing.
        String avatar = (String) map.get("avatar");
        if (avatar != null && !avatar.equals("")) {
            Glide.with(context).load(avatar).into(myHolder.head_img);
        } else {
            // Setting the default image explicitly also replaces the avatar a recycled row showed
            // before.
            myHolder.head_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_head_img));
        }
        myHolder.user_name.setText((String) map.get("userName"));
        // Calling equals on "1" also handles a missing key; any other value, including a
        // non-String 1, gets the normal colour.
        if ("1".equals(map.get("isVip"))) {
            myHolder.user_name.setTextColor(ContextCompat.getColor(context, R.color.vip_color));
        } else {
            myHolder.user_name.setTextColor(ContextCompat.getColor(context, R.color.second_level_textcolor_70));
        }
        boolean selected = position == thisPosition;
        myHolder.itemView.setSelected(selected);
        // The scale is reset to 1 for unselected rows because recycled holders keep the last scale
        // they were given.
        myHolder.head_img.setScaleX(selected ? 1.2f : 1f);
        myHolder.head_img.setScaleY(selected ? 1.2f : 1f);
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at this bind; the listener is replaced on each
                // bind.
                clickHeadImg.clickHeadImg(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public interface ClickHeadImg {
        void clickHeadImg(int position);
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private ImageView head_img;
        private TextView user_name;

        public MyHolder(View itemView) {
            super(itemView);
            head_img = itemView.findViewById(R.id.head_img);
            user_name = itemView.findViewById(R.id.user_name);
        }
    }
}
