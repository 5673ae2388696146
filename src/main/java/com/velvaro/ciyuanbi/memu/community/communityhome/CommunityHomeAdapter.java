/*
 * Feeds the profile list. Position 0 is a header built from the user info and follow state, and
 * each later position shows one post from momentsInfoDtoList, offset by one. The activity pushes
 * data in through setUserMeesage, isFollow and setBiquanData, which trigger redraws. It sets the
 * look and the labels through setLayoutType and setLowTitle, which wait for the next redraw. The
 * header's follow button calls the follow endpoint directly, updates the button and fan count at
 * once, and reverts through undoFollow if the server refuses or the call fails. Image taps go to
 * the SelectBigImg callback, and the list switch goes to SwitchCommunity.
 */
package com.velvaro.ciyuanbi.memu.community.communityhome;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.memu.biquan.BiquanImgAdapter;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.velvaro.ciyuanbi.util.MyLayoutManager;
import com.velvaro.ciyuanbi.util.ScaleUtils;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommunityHomeAdapter extends RecyclerView.Adapter {
    private UserModle userMeesage;
    private Context context;
    /**
     * 2 binds the header in own mode, with the switch, message, circle-name and id views hidden.
     * Any other value binds it for another user.
     */
    private Integer type;
    /**
     * Stays -1 until the presenter reports the follow state, and 1 means followed. The follow
     * button sets it to 2 on an unfollow and back to 1 on a follow.
     */
    private int isFollow=-1;
    private List<MomentsInfoDto> momentsInfoDtoList;
    /**
     * Used to show toasts, and by the message button to set the result and finish.
     */
    private CommunityHomeActivity communityHomeActivity;
    private BiquanImgAdapter.SelectBigImg selectBigImg;//壁圈大图
    /**
     * 2 selects the alternate header button backgrounds. The activity sets it once, from a stored
     * preference.
     */
    private int layoutTypeSex;
    /**
     * May be null. It is called only from the switch button, whose listener is set only when type
     * is not 2.
     */
    private SwitchCommunity switchCommunity;
    /**
     * 1 labels the header for the biquan list. 0, the value before setLowTitle is first called,
     * and 2 label it for the community list.
     */
    private int lowTitle;
    public CommunityHomeAdapter(Context context, int type,CommunityHomeActivity communityHomeActivity,
                                BiquanImgAdapter.SelectBigImg selectBigImg,SwitchCommunity switchCommunity){
        // The list starts empty, so until setBiquanData runs the list shows only the header.
        momentsInfoDtoList = new ArrayList<>();
        this.context = context;
        this.type = type;
        this.communityHomeActivity = communityHomeActivity;
        this.selectBigImg = selectBigImg;
        this.switchCommunity = switchCommunity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // -1 is the header's view type, and every other type gets the post layout.
        if (viewType==-1){
            //头部
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_community_head,parent,false);
            return new MyHolderHead(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_community_home,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position)==-1){
            //头部
            final MyHolderHead myHolder = (MyHolderHead) holder;
            // Until the user info arrives the header keeps its inflated contents. The follow and
            // mode handling below still run.
            if (userMeesage!=null){
                if (layoutTypeSex==2){
                    myHolder.follow.setBackground(ContextCompat.getDrawable(context,R.drawable.ripple_community_fen));
                    myHolder.community_cut.setBackground(ContextCompat.getDrawable(context,R.drawable.ripple_community_fen));
                    myHolder.send_message.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_17dp_fen));
                }
                myHolder.circle_name_value.setText(userMeesage.getCircleName());
                myHolder.user_id_value.setText(userMeesage.getQuadraticId());
                myHolder.user_like_cartoon_value.setText(userMeesage.getAnimation());
                myHolder.user_list_role.setText(userMeesage.getPreferenceRole());
                // An empty avatar shows the default image and sets no tap listener, so there is
                // nothing to enlarge.
                if (!userMeesage.getAvatar().equals("")){
                    Glide.with(context).load(userMeesage.getAvatar()).into(myHolder.head_img);
                    myHolder.head_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectBigImg.selectBigImg(userMeesage.getAvatar());
                        }
                    });

                }else{
                    myHolder.head_img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.default_head_img));
                }
                myHolder.user_name.setText(userMeesage.getUserName());
                // Counts are written as plain integers because the follow handlers parse this text
                // back to change it by one.
                myHolder.fans_number.setText(""+userMeesage.getFansCount());
                myHolder.attention_number.setText(""+userMeesage.getFollowCount());
            }

            // Only the followed state restyles the button here. Other values leave it as inflated,
            // or as the last tap left it.
            if (isFollow==1){
                myHolder.follow.setText("已关注");
                myHolder.follow.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_aaa9c8_3dp_fans));
            }



            //判断是自己还是别人
            if (type==2){
                //自己的
                myHolder.community_cut.setVisibility(View.GONE);
                myHolder.send_message.setVisibility(View.GONE);
                myHolder.circle_name.setVisibility(View.GONE);
                myHolder.user_id.setVisibility(View.GONE);
                myHolder.circle_name_value.setVisibility(View.GONE);
                myHolder.user_id_value.setVisibility(View.GONE);

                // With the circle-name and id rows hidden, the user_like_cartoon label and value
                // get a top margin, and the value also a left margin, computed with
                // ScaleUtils.px2dip.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myHolder.user_like_cartoon.getLayoutParams();
                layoutParams.setMargins(0,ScaleUtils.px2dip(context,20),0,0);
                myHolder.user_like_cartoon.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams valueLayoutParams = (RelativeLayout.LayoutParams) myHolder.user_like_cartoon_value.getLayoutParams();
                valueLayoutParams.setMargins(ScaleUtils.px2dip(context,8),ScaleUtils.px2dip(context,20),0,0);
                myHolder.user_like_cartoon_value.setLayoutParams(valueLayoutParams);
            }else{
                // lowTitle 1 titles the page for the biquan list and labels the button for the
                // community list. Any other value does the reverse.
                if (lowTitle==1){
                    myHolder.low_title.setText("他的壁圈");
                    myHolder.switch_community.setText("他的社区");
                }else{
                    myHolder.low_title.setText("他的社区");
                    myHolder.switch_community.setText("他的壁圈");
                }


                myHolder.send_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns RESULT_OK to the screen that started this activity for a result,
                        // then closes the page.
                        communityHomeActivity.setResult(Activity.RESULT_OK);
                        communityHomeActivity.finish();
                    }
                });

                myHolder.community_cut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchCommunity.switchCommunity();
                    }
                });
            }

            myHolder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles follow state. Value 2 is sent to unfollow and 1 to follow. The
                    // button and fan count change at once, without waiting for the response, and go
                    // back if the request fails or the server refuses it. Before the user data has
                    // come there is no one to follow yet, and the tap does nothing.
                    if (userMeesage==null){
                        return;
                    }
                    // One reply handling for both directions: a refusal or a failure undoes the tap.
                    Consumer<BaseModel> refused=new Consumer<BaseModel>() {
                        @Override
                        public void accept(BaseModel data) throws Exception {
                            // Only reply code "300" counts as a refusal. Any other code keeps the
                            // new state.
                            if ("300".equals(data.getCode())){
                                undoFollow(myHolder,data.getMsg());
                            }
                        }
                    };
                    Consumer<Throwable> failed=new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            undoFollow(myHolder,"好像出了点问题");
                        }
                    };
                    // Example: isFollow is 1 and the fan count shows 10. The tap sets isFollow to
                    // 2, sends 2, and shows "关注" and 9. A "300" reply then calls undoFollow, which
                    // sees isFollow 2 and restores 1, "已关注" and 10.
                    if (isFollow==1){
                        //已经关注状态变为关注
                        isFollow=2;
                        // The request runs on a new thread and both callbacks run on the main
                        // thread, where they may change the views.
                        RetrofitApi.getRequestInterface().follow(Long.valueOf(userMeesage.getId()),2)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(refused,failed);

                        myHolder.follow.setText("关注");
                        myHolder.follow.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_3dp_blue_click));
                        myHolder.fans_number.setText(""+(Integer.parseInt(myHolder.fans_number.getText().toString())-1));
                    }else{
                        isFollow=1;
                        RetrofitApi.getRequestInterface().follow(Long.valueOf(userMeesage.getId()),1)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(refused,failed);

                        myHolder.follow.setText("已关注");
                        myHolder.follow.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_aaa9c8_3dp_fans));
                        myHolder.fans_number.setText(""+(Integer.parseInt(myHolder.fans_number.getText().toString())+1));
                    }
                }
            });
        } else{
            // The header takes position 0, so post N of the list is shown at adapter position N+1.
            final int biquan_positon = position - 1;
            final MyHolder myHolder = (MyHolder) holder;
            // A like only changes the icon and plays the scale animation. No request is sent and
            // praise_number does not change.
            myHolder.praise_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myHolder.praise_img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.praise_red_img));
                    moveLine(myHolder.praise_img);
                }
            });
            //基本赋值
            myHolder.recycler_view.setLayoutManager(new MyLayoutManager(context,true));
            BiquanImgAdapter biquanImgAdapter = new BiquanImgAdapter(context,selectBigImg);
            myHolder.recycler_view.setAdapter(biquanImgAdapter);

            myHolder.content.setText(momentsInfoDtoList.get(biquan_positon).getContent());
            myHolder.time.setText(getDate2String(momentsInfoDtoList.get(biquan_positon).getCreateTime()));
            myHolder.praise_number.setText(""+momentsInfoDtoList.get(biquan_positon).getPraseCount());
            myHolder.comment_number.setText(""+momentsInfoDtoList.get(biquan_positon).getCommentCount());
            biquanImgAdapter.setImageList(momentsInfoDtoList.get(biquan_positon).getUrls());
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 returns -1 for the header. Any other position returns its own number, and
        // onCreateViewHolder gives every such type the post layout.
        if (position==0){
            return -1;
        }else return position;
    }

    @Override
    public int getItemCount() {
        // One more than the post count, for the header, so an empty list still shows one row.
        return momentsInfoDtoList.size()+1;
    }

    private class MyHolderHead extends  RecyclerView.ViewHolder{
        private LinearLayout community_cut;
        private TextView send_message, circle_name, user_id, circle_name_value, user_id_value,
                user_like_cartoon, user_like_cartoon_value, user_list_role, user_name,fans_number,attention_number,
                follow,low_title,switch_community;
        private ImageView head_img;
        public MyHolderHead(@NonNull View itemView) {
            super(itemView);
            community_cut = itemView.findViewById(R.id.community_cut);
            send_message = itemView.findViewById(R.id.send_message);
            circle_name = itemView.findViewById(R.id.circle_name);
            user_id = itemView.findViewById(R.id.user_id);
            circle_name_value = itemView.findViewById(R.id.circle_name_value);
            user_id_value = itemView.findViewById(R.id.user_id_value);
            user_like_cartoon = itemView.findViewById(R.id.user_like_cartoon);
            user_like_cartoon_value = itemView.findViewById(R.id.user_like_cartoon_value);
            user_list_role = itemView.findViewById(R.id.user_list_role);
            head_img = itemView.findViewById(R.id.head_img);
            user_name = itemView.findViewById(R.id.user_name);
            low_title = itemView.findViewById(R.id.low_title);
            fans_number = itemView.findViewById(R.id.fans_number);
            attention_number = itemView.findViewById(R.id.attention_number);
            follow = itemView.findViewById(R.id.follow);
            switch_community = itemView.findViewById(R.id.switch_community);
        }
    }

    private class MyHolder extends  RecyclerView.ViewHolder{

        private TextView content, time, praise_number, comment_number;
        private ImageView praise_img;
       private RecyclerView recycler_view;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            praise_img = itemView.findViewById(R.id.praise_img);
            recycler_view = itemView.findViewById(R.id.recycler_view);
            time = itemView.findViewById(R.id.time);
            praise_number = itemView.findViewById(R.id.praise_number);
            comment_number = itemView.findViewById(R.id.comment_number);

        }
    }

    /**
     * notifyItemChanged(0) redraws only the header with the new user. isFollow below does the same
     * for the follow state.
     */
    public void setUserMeesage(UserModle userMessage) {
        this.userMeesage = userMessage;
        notifyItemChanged(0);
    }

    public void isFollow(int isFollow){
        this.isFollow = isFollow;
        notifyItemChanged(0);
    }

    //把壁圈内容放入数组
    public void setBiquanData(List<MomentsInfoDto> momentsInfoDtoList){
        // Elements are copied into the adapter's own list, and the caller's list is not kept. The
        // full redraw also refreshes header labels changed by setLowTitle.
        this.momentsInfoDtoList.clear();
        this.momentsInfoDtoList.addAll(momentsInfoDtoList);
        notifyDataSetChanged();
    }


    /**
     * Does not redraw; the new look takes effect at the next header bind.
     */
    public void setLayoutType(int layoutType){
        this.layoutTypeSex = layoutType;
    }

    /**
     * A follow or unfollow the server did not take: the button and fan count go back to what they
     * were before the tap, and the reason is shown.
     */
    private void undoFollow(MyHolderHead myHolder,String msg){
        communityHomeActivity.showToast(msg);
        // Flips isFollow as it stands when called. After a tap that is already the new state, so
        // flipping it restores the state from before the tap, and the fan count moves back by one
        // the same way.
        if (isFollow==1){
            isFollow=2;
            myHolder.follow.setText("关注");
            myHolder.follow.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_3dp_blue_click));
            myHolder.fans_number.setText(""+(Integer.parseInt(myHolder.fans_number.getText().toString())-1));
        }else{
            isFollow=1;
            myHolder.follow.setText("已关注");
            myHolder.follow.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_aaa9c8_3dp_fans));
            myHolder.fans_number.setText(""+(Integer.parseInt(myHolder.fans_number.getText().toString())+1));
        }
    }

    private void moveLine(ImageView img){
        // Scales from full size to 1.5 times over 300 ms. The pivot is 1.5 pixels from the left
        // edge and 1.5 times the view's height down. With no fill-after, the icon snaps back to
        // normal size when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f,1.5f,1f,1.5f,Animation.ABSOLUTE,1.5f,Animation.RELATIVE_TO_SELF,1.5f);
        scaleAnimation.setDuration(300);
        img.startAnimation(scaleAnimation);
    }

    //将long 值转化成字符串
    public static  String getDate2String(long time) {
        // Takes epoch milliseconds and keeps only the hour and minute in the default time zone.
        // Posts from different days can therefore show the same text: for example, 0 gives "00:00"
        // where the default zone is UTC.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }


    /**
     * Does not redraw; the labels change at the next header bind, for example when setBiquanData
     * refreshes the list.
     */
    public void setLowTitle(int lowTitle) {
        this.lowTitle = lowTitle;
    }
    /**
     * Implemented by the activity to swap which post list is loaded.
     */
    interface SwitchCommunity{
        void switchCommunity();
    }


}
