/*
 * Shows one moment's comments, each a Gson LinkedTreeMap read by the keys fromUserName,
 * toUserName, fromUserId and content. The list starts empty and is filled by setCommentList or
 * grown by addComment. Tapping a comment passes the moment id, the commenter's id and name, and
 * this adapter to the ReplyComment callback, so the host can answer that commenter.
 */
package com.velvaro.ciyuanbi.memu.biquan;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BiquanCommunityAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LinkedTreeMap> commentList = new ArrayList<>();
    private ReplyComment replyComment;
    private Long msgId;
    /**
     * Self reference used inside the click listener, where this would name the listener instead of
     * the adapter.
     */
    private BiquanCommunityAdapter biquanCommunityAdapter;
    /**
     * Stays -1 with the three-argument constructor, which selects the default row style in
     * onBindViewHolder.
     */
    private int layoutType = -1;

    public BiquanCommunityAdapter(Context context, ReplyComment replyComment, Long msgId, int layoutType) {
        this.context = context;
        this.replyComment = replyComment;
        this.msgId = msgId;
        biquanCommunityAdapter = this;

        this.layoutType = layoutType;
    }


    public BiquanCommunityAdapter(Context context, ReplyComment replyComment, Long msgId) {
        this.context = context;
        this.replyComment = replyComment;
        this.msgId = msgId;

        biquanCommunityAdapter = this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_biquan_comment, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        // Style 2 shrinks all three texts to size 12, recolours them, puts a space after each
        // colon and uses the separate huifu label instead of an inline reply prefix.
        if (layoutType == 2) {
            myHolder.user_name.setTextSize(12);
            myHolder.to_user_name.setTextSize(12);
            myHolder.content.setTextSize(12);

            myHolder.user_name.setTextColor(ContextCompat.getColor(context,R.color.message_label_bg_blue60));
            myHolder.to_user_name.setTextColor(ContextCompat.getColor(context,R.color.message_label_bg_blue60));
            myHolder.content.setTextColor(ContextCompat.getColor(context,R.color.black));
            myHolder.user_name.setText(commentList.get(position).get("fromUserName") + ": ");
            if (commentList.get(position).get("toUserName") != null) {
                myHolder.huifu.setVisibility(View.VISIBLE);
                myHolder.to_user_name.setText(commentList.get(position).get("toUserName") + ": ");
            } else {
                myHolder.huifu.setVisibility(View.GONE);
                myHolder.to_user_name.setText("");
            }
            // The cast holds only while p_layout is the row's root view inside the RecyclerView;
            // the margins are 10 pixels above and below.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) myHolder.p_layout.getLayoutParams();
            params.setMargins(0,10,0,10);
            myHolder.p_layout.setLayoutParams(params);

        }else {
            myHolder.user_name.setText(commentList.get(position).get("fromUserName") + ":");
            // A comment without toUserName is a plain comment. One with it shows the reply target:
            // a map with fromUserName A and toUserName B shows "A:" then "回复 B:".
            if (commentList.get(position).get("toUserName") != null) {
                myHolder.to_user_name.setText("回复 " + commentList.get(position).get("toUserName") + ":");
            } else {
                myHolder.to_user_name.setText("");
            }
        }

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // fromUserId must be stored as a string of digits, because it is cast to
                    // String and parsed to Long, so a number or any other type throws here.
                    replyComment.clickReplyComment(msgId, Long.parseLong((String) commentList.get(position).get("fromUserId")), commentList.get(position).get("fromUserName") + "", biquanCommunityAdapter);

                }
            });


        myHolder.content.setText(commentList.get(position).get("content") + "");
    }

    @Override
    public int getItemCount() {

        return commentList.size();
    }

    /**
     * Returning the position gives each row its own view type, so a holder is never reused at a
     * different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView user_name, to_user_name, content;
        private TextView huifu;
        private LinearLayout p_layout;

        public MyHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            to_user_name = itemView.findViewById(R.id.to_user_name);
            content = itemView.findViewById(R.id.content);
            huifu = itemView.findViewById(R.id.huifu);
            p_layout = itemView.findViewById(R.id.p_layout);
        }

    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * don't reach it.
     */
    public void setCommentList(List list) {
        this.commentList.clear();
        this.commentList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Appends one comment at the end and redraws the whole list.
     */
    public void addComment(LinkedTreeMap map) {
        commentList.add(map);
        notifyDataSetChanged();
    }

    public interface ReplyComment {
        void clickReplyComment(Long msgId, Long toUserId, String toUserName, BiquanCommunityAdapter biquanCommunityAdapter);
    }
}
