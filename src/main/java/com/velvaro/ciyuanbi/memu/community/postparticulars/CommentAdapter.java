/*
 * Shows a list of replies, each in the adapter_comment layout, as the sender's name, the content
 * and, when the reply has a target user, a "回复 name:" prefix. setData swaps in a whole new list
 * and redraws every row. The row at position 3 uses a different part of the layout than the
 * others.
 */
package com.velvaro.ciyuanbi.memu.community.postparticulars;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.modle.ReplieModel;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends  RecyclerView.Adapter{
    private Context context;
    private List<ReplieModel> replies = new ArrayList<>();
    public CommentAdapter(Context context ){
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_comment,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // Only position 3 shows huifu_low and hides huifu_main. Since getItemViewType gives each
        // position its own type, this holder is not recycled into another position, so other rows
        // keep the layout's default visibility.
        if (position == 3){
            myHolder.huifu_low.setVisibility(View.VISIBLE);
            myHolder.huifu_main.setVisibility(View.GONE);
        }
        myHolder.user_name.setText(replies.get(position).getFromUserName()+":");
        myHolder.content.setText(replies.get(position).getContent());

        // An empty toUserId leaves the huifu text as inflated, and any other value prefixes the
        // row with the target's name. A null id would throw here.
        if (!replies.get(position).getToUserId().equals("")){
            myHolder.huifu.setText("回复 "+replies.get(position).getToUserName()+":");
        }
    }

    private class MyHolder extends  RecyclerView.ViewHolder {
        private LinearLayout huifu_main,huifu_low;
        private TextView user_name,huifu,content;
        public MyHolder(View view){
            super(view);
            huifu_main = view.findViewById(R.id.huifu_main);
            huifu_low = view.findViewById(R.id.huifu_low);
            user_name = view.findViewById(R.id.user_name);
            huifu = view.findViewById(R.id.huifu);
            content = view.findViewById(R.id.content);

        }
    }

    @Override
    public int getItemCount() {
        // setData may store null, which counts as zero rows.
        return replies == null?0:replies.size();
    }

    public void setData(List<ReplieModel> replies ){
        this.replies = replies;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }
}
