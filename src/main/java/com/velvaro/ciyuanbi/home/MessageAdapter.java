package com.velvaro.ciyuanbi.home;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.community.communityhome.CommunityHomeActivity;
import com.velvaro.ciyuanbi.modle.MessageModle;
import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class MessageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MessageModle> messageList = new ArrayList<>();
    private String headImgUrl;
    private HomeActivity activity;
    private int starType = 0;
    private int layoutType = 0;
    private int playType = 0;
    private int playingPosition = -1;
    private AudioPlayer playingPlayer;//正在播放的语音

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public MessageAdapter(Context context, HomeActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.adapter_message, parent, false));
    }

    /**
     * msgLog 1 他人，其余为我
     **/
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        int msgLog = messageList.get(position).getType();
        if (layoutType == 1) {
            myHolder.my_yuyin.setBackground(ContextCompat.getDrawable(context, R.drawable.yuyin_bg_right_fen));
            myHolder.you_yuyin.setBackground(ContextCompat.getDrawable(context, R.drawable.yuyin_bg_left_fen));
            myHolder.you_message_text.setBackground(ContextCompat.getDrawable(context, R.drawable.message_left_fen));
            myHolder.my_message_text.setBackground(ContextCompat.getDrawable(context, R.drawable.message_right_fen));
            myHolder.my_yuyin_logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yuyin_logo_my));
            myHolder.you_yuyin_logo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.yuyin_logo_you));
            myHolder.my_time.setTextColor(ContextCompat.getColor(context, R.color.message_my_fen));
            myHolder.you_time.setTextColor(ContextCompat.getColor(context, R.color.message_you_fen));
        }
        if (messageList.get(position).getMessageType() != 2) {
            myHolder.my_yuyin.setVisibility(View.GONE);
            myHolder.you_yuyin.setVisibility(View.GONE);
            if (activity.textSize != -1) {
                myHolder.my_message_text.setTextSize(activity.textSize);
                myHolder.you_message_text.setTextSize(activity.textSize);
            }
            if (msgLog == 1) {
                myHolder.my_head_img.setVisibility(View.GONE);
                myHolder.my_message_text.setVisibility(View.GONE);
                myHolder.you_head_img.setVisibility(View.VISIBLE);
                myHolder.you_message_text.setVisibility(View.VISIBLE);
                myHolder.you_head_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CommunityHomeActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("userId", messageList.get(0).getUserId());
                        context.startActivity(intent);
                    }
                });
                myHolder.you_message_text.setText(messageList.get(position).getMessage());
                String s = messageList.get(position).getMessage();
                SpannableStringBuilder builder = new SpannableStringBuilder(s);//这里使用构造

                // 把 face_img_xxx_boss 表情标记替换为对应的图片
                String pattern = "face_img_(\\d+)_boss";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(s);
                while (m.find()) {
                    String result = m.group(1);
                    int imageId = context.getResources().getIdentifier("community_boss_" + result, "drawable", context.getPackageName());
                    ImageSpan imageSpan = new ImageSpan(activity, imageId);
                    builder.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                myHolder.you_message_text.setText(builder);
            } else {
                myHolder.my_head_img.setVisibility(View.VISIBLE);
                myHolder.my_message_text.setVisibility(View.VISIBLE);
                myHolder.you_head_img.setVisibility(View.GONE);
                myHolder.you_message_text.setVisibility(View.GONE);
                myHolder.my_message_text.setText(messageList.get(position).getMessage());

                String s = messageList.get(position).getMessage();
                SpannableStringBuilder builder = new SpannableStringBuilder(s);//这里使用构造

                // 把 face_img_xxx_boss 表情标记替换为对应的图片
                String pattern = "face_img_(\\d+)_boss";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(s);
                while (m.find()) {
                    String result = m.group(1);
                    int imageId = context.getResources().getIdentifier("community_boss_" + result, "drawable", context.getPackageName());
                    ImageSpan imageSpan = new ImageSpan(activity, imageId);
                    builder.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                myHolder.my_message_text.setText(builder);
            }
        } else {
            OnPlayListener playListener = new OnPlayListener() {
                @Override
                public void onPrepared() {
                    Log.d("MessageAdapter", "onPrepared");
                }

                @Override
                public void onCompletion() {
                    playType = 0;
                    playingPosition = -1;
                }

                @Override
                public void onInterrupt() {
                    Log.d("MessageAdapter", "onInterrupt");
                }

                @Override
                public void onError(String s) {
                    Log.d("MessageAdapter", s);
                }

                @Override
                public void onPlaying(long l) {
                    Log.d("MessageAdapter", l + "");
                }
            };
            final AudioPlayer player = new AudioPlayer(context.getApplicationContext()
                    , messageList.get(position).getMessage(), playListener);
            myHolder.you_message_text.setVisibility(View.GONE);
            myHolder.my_message_text.setVisibility(View.GONE);
            if (msgLog == 1) {
                myHolder.you_yuyin.setVisibility(View.VISIBLE);
                myHolder.you_head_img.setVisibility(View.VISIBLE);
                myHolder.my_yuyin.setVisibility(View.GONE);
                myHolder.my_head_img.setVisibility(View.GONE);
                myHolder.you_time.setText(messageList.get(position).getCount() + "s");
                myHolder.you_yuyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (playType == 0 && playingPosition != position) {
                            playType = 1;
                            playingPosition = position;
                            playingPlayer = player;
                            if (starType == 0) {
                                player.start(AudioManager.STREAM_MUSIC);
                            } else {
                                player.start(AudioManager.STREAM_VOICE_CALL);
                            }
                        } else {
                            playType = 0;
                            playingPosition = -1;
                            playingPlayer.stop();
                        }
                    }
                });
            } else {
                myHolder.you_yuyin.setVisibility(View.GONE);
                myHolder.you_head_img.setVisibility(View.GONE);
                myHolder.my_yuyin.setVisibility(View.VISIBLE);
                myHolder.my_head_img.setVisibility(View.VISIBLE);
                myHolder.my_time.setText(messageList.get(position).getCount() + "s");
                myHolder.my_yuyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (playType == 0 && playingPosition != position) {
                            playType = 1;
                            playingPosition = position;
                            playingPlayer = player;
                            if (starType == 0) {
                                player.start(AudioManager.STREAM_MUSIC);
                            } else {
                                player.start(AudioManager.STREAM_VOICE_CALL);
                            }
                        } else {
                            playType = 0;
                            playingPosition = -1;
                            playingPlayer.stop();
                        }
                    }
                });
            }
        }

        if (headImgUrl != null && !headImgUrl.equals("")) {
            Glide.with(context).load(headImgUrl).into(myHolder.you_head_img);
        } else {
            myHolder.you_head_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_head_img));
        }
        if (UserMannger.getUserModle().getAvatar() != null && !UserMannger.getUserModle().getAvatar().equals("")) {
            Glide.with(context).load(UserMannger.getUserModle().getAvatar()).into(myHolder.my_head_img);
        } else {
            myHolder.my_head_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_head_img));
        }
    }

    public void setData(List<MessageModle> list) {
        messageList.clear();
        messageList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    public void addData(List<MessageModle> list) {
        messageList.addAll(list);
        notifyDataSetChanged();
    }

    public void setLayoutType(int t) {
        layoutType = t;
        notifyDataSetChanged();
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private ImageView you_head_img;
        private TextView you_message_text;
        private ImageView my_head_img;
        private TextView my_message_text;
        private LinearLayout message_time;
        private RelativeLayout message_text;
        private LinearLayout you_yuyin;
        private LinearLayout my_yuyin;
        private TextView my_time;
        private TextView you_time;
        private ImageView you_yuyin_logo;
        private ImageView my_yuyin_logo;

        public MyHolder(View itemView) {
            super(itemView);
            you_head_img = itemView.findViewById(R.id.you_head_img);
            you_message_text = itemView.findViewById(R.id.you_message_text);
            my_head_img = itemView.findViewById(R.id.my_head_img);
            my_message_text = itemView.findViewById(R.id.my_message_text);
            message_time = itemView.findViewById(R.id.message_time);
            message_text = itemView.findViewById(R.id.message_text);
            you_yuyin = itemView.findViewById(R.id.you_yuyin);
            my_yuyin = itemView.findViewById(R.id.my_yuyin);
            my_time = itemView.findViewById(R.id.my_time);
            you_time = itemView.findViewById(R.id.you_time);
            you_yuyin_logo = itemView.findViewById(R.id.you_yuyin_logo);
            my_yuyin_logo = itemView.findViewById(R.id.my_yuyin_logo);
        }
    }
}
