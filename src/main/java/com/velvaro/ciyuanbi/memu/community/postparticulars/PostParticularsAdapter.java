/*
 * Shows one post followed by its comments in a RecyclerView. Position 0 is a header row bound from
 * the MomentsInfoDto passed to setHead, and each later position n shows comment n-1 from the list
 * given to setData, addData or add2Data. setHead must have run before any row is bound, because
 * both row kinds read momentsInfoDto. The follow button in the header and the like button on each
 * comment change the screen at once, then send a request whose result is only logged. Row taps go
 * to the host through the SetId callback, and SelectBigImg is handed on to the header's image
 * adapter.
 */
package com.velvaro.ciyuanbi.memu.community.postparticulars;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.memu.biquan.BiquanImgAdapter;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.MsgDetailModel;
import com.velvaro.ciyuanbi.util.DateUtils;
import com.velvaro.ciyuanbi.util.MyLayoutManager;
import com.bumptech.glide.Glide;
import com.sackcentury.shinebuttonlib.ShineButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public  class PostParticularsAdapter extends RecyclerView.Adapter {
    /**
     * The post shown in the header row. Only setHead sets it, and every bind reads it, comment
     * rows included.
     */
    private MomentsInfoDto momentsInfoDto;
    /**
     * Comments for positions 1 onward. setData replaces it, and addData and add2Data append to it.
     */
    private List<MsgDetailModel> data=new ArrayList<>();
    private int imageWidth=ViewGroup.LayoutParams.WRAP_CONTENT;
    private Context context;
    /**
     * Host callback that receives the tapped comment's id, author id and user name.
     */
    private SetId setId;
    /**
     * Not used here except to hand to each BiquanImgAdapter built for the header's images.
     */
    private BiquanImgAdapter.SelectBigImg selectBigImgl;

    public PostParticularsAdapter(Context context, SetId setId, BiquanImgAdapter.SelectBigImg selectBigImgl) {
        this.context = context;
        this.setId = setId;
        this.selectBigImgl = selectBigImgl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns -1 only for position 0, so only the header gets the head layout
        // and every other type gets the comment layout.
        if(viewType==-1)
        {
            View view= LayoutInflater.from(context).inflate(R.layout.adapter_post_particulars_head,parent,false);
            return new PostParticularsAdapter.MyHolderHead(view);
        }
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_post_particulars,parent,false);
        return new PostParticularsAdapter.MyHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder hodler, final int position) {
        if(getItemViewType(position)!=-1){
            final MyHolder  myHolder = (MyHolder) hodler;
            myHolder.time.setText(DateUtils.format(momentsInfoDto.getCreateTime()));
            //这里一定要减1，位置0是头部，如果不减会出现索引越界的情况。
            final int finalPosition = position-1;
            // A new layout manager and CommentAdapter are made on each bind, so a recycled row
            // starts empty; this comment's replies are handed to it at the end of this branch.
            myHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            final   CommentAdapter adapter=new CommentAdapter(context);
            myHolder.recyclerView.setAdapter(adapter);
            // A null or empty avatar URL falls back to the bundled default head image. Setting it
            // explicitly also clears an avatar left by a previous comment in a recycled row.
            if(data.get(finalPosition).getAvatar()!=null&&!data.get(finalPosition).getAvatar().equals("")){
                Glide.with(context).load(data.get(finalPosition).getAvatar()).into(myHolder.head_img);
            }else {
                myHolder.head_img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.default_head_img));
            }
            myHolder.user_name.setText(data.get(finalPosition).getUserName());
            myHolder.content.setText(data.get(finalPosition).getContent());
            // Appending "" turns the count into text, which the like handler below parses back
            // into an int.
            myHolder.prase_count.setText(data.get(finalPosition).getPraseCount()+"");
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  setId.delectId();
                }
            });
            // getIsPrase is compared only when it is non-null. A value of 1 shows the comment as
            // liked, and null or any other value shows it unliked.
            if(data.get(finalPosition).getIsPrase()!=null&&data.get(finalPosition).getIsPrase()==1){
                myHolder.praise.setChecked(true);
            }
            else {
                myHolder.praise.setChecked(false);
            }
            myHolder.praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The button's checked state is read after the tap. Unchecked lowers the shown
                    // count by one and checked raises it, so "5" becomes "4" or "6". The change is
                    // made before the server answers.
                    if (!myHolder.praise.isChecked()) {
                        myHolder.prase_count.setText((Integer.parseInt(myHolder.prase_count.getText().toString())-1)+"");
                    } else {
                        myHolder.prase_count.setText((Integer.parseInt(myHolder.prase_count.getText().toString())+1)+"");
                    }
                    // Sends the like for this comment's id with type 2 on a new thread. The
                    // response and any error are only logged, and neither changes the count or the
                    // button.
                    RetrofitApi.getRequestInterface().addPraseShequ(data.get(finalPosition).getId(),2).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                        @Override
                        public void accept(BaseModel<Map<String, Integer>> mapBaseModel) throws Exception {
                            Log.d("wangzhi",mapBaseModel.toString());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.d("wangzhi",String.valueOf(throwable.getMessage()));
                        }
                    });
                }
            });
            // Tapping a comment row reports that comment's id, author id and user name to the
            // host.
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setId.setId(data.get(finalPosition).getId(),data.get(finalPosition).getUserId(),data.get(finalPosition).getUserName());
                }
            });
            adapter.setData(data.get(finalPosition).getReplies() );
            myHolder.time.setText(DateUtils.format(momentsInfoDto.getCreateTime()));
        }else{
            final  MyHolderHead myHolder = (MyHolderHead) hodler;
            if(momentsInfoDto.getAvatar()!=null&&!momentsInfoDto.getAvatar().equals("")){
               Glide.with(context).load(momentsInfoDto.getAvatar()).into(myHolder.head_img);
            }else{
                myHolder.head_img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.default_head_img));
            }
            myHolder.user_name.setText(momentsInfoDto.getUserName());
            myHolder.content.setText(momentsInfoDto.getContent());
            // Each count is shown after its label, so a post with 12 likes reads "赞12".
            myHolder.prase_count.setText("赞"+momentsInfoDto.getPraseCount()+"");
            myHolder.comment_number.setText("评论"+momentsInfoDto.getCommentCount()+"");
            // An isFollow of 1 means the viewer follows the author. The button then gets the
            // followed text and background, and other values keep the layout's own.
            if(momentsInfoDto.getIsFollow() == 1){
                myHolder.attention.setText("已关注");
                myHolder.attention.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_aaa9c8_3dp_fans));
            }
            // The author's id is compared as text with the signed-in user's id. If they match, the
            // follow button is hidden; a null author id keeps it shown.
            if(momentsInfoDto.getUserId()!= null && momentsInfoDto.getUserId().toString().equals(UserMannger.getUserModle().getId())){
                myHolder.attention.setVisibility(View.GONE);
            }
            myHolder.attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips isFollow between 1 and 0 on the shared dto and updates the
                    // text and background at once. The request then sends 1 to follow or 2 to
                    // unfollow, and its result is only logged.
                    if (momentsInfoDto.getIsFollow() != 1) {
                        momentsInfoDto.setIsFollow(1);
                        myHolder.attention.setText("已关注");
                        myHolder.attention.setBackground(ContextCompat.getDrawable(context,R.drawable.rounded_aaa9c8_3dp_fans));
                        RetrofitApi.getRequestInterface().follow(momentsInfoDto.getUserId(),1).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel>() {
                            @Override
                            public void accept(BaseModel baseModel) throws Exception {
                                Log.d("wangzhi",baseModel.getMsg());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("wangzhi",String.valueOf(throwable.getMessage()));
                            }
                        });
                    } else {
                        momentsInfoDto.setIsFollow(0);
                        myHolder.attention.setText("关注");
                        myHolder.attention.setBackground(ContextCompat.getDrawable(context,R.drawable.ripple_community_blue));
                        RetrofitApi.getRequestInterface().follow(momentsInfoDto.getUserId(),2).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel>() {
                            @Override
                            public void accept(BaseModel baseModel) throws Exception {
                                Log.d("wangzhi",baseModel.getMsg());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("wangzhi",String.valueOf(throwable.getMessage()));
                            }
                        });
                    }
                }

            });
             myHolder.imgList.setLayoutManager(new MyLayoutManager(context,true));
             // Each image is sized to a third of the list width minus 15. For example, a width of
             // 900 gives 285. getWidth() is 0 until imgList has been laid out, so the images are
             // set once it has been.
             myHolder.imgList.post(new Runnable() {
                 @Override
                 public void run() {
                     BiquanImgAdapter adapter = new BiquanImgAdapter(context,selectBigImgl,(  myHolder.imgList.getWidth()/3)-15);
                     myHolder.imgList.setAdapter(adapter);
                     adapter.setImageList( momentsInfoDto.getUrls());
                 }
             });
            myHolder.time.setText(DateUtils.format(momentsInfoDto.getCreateTime()));
        }



    }

    @Override
    public int getItemCount() {
        // One header row plus one row per comment, so an empty list still shows the post.
        return data.size()+1;
    }
    /**
     * Host callbacks. setId takes a tapped comment's id, author id and user name.
     */
    interface  SetId{
        void setId(Long id, Long userId, String username);
        void delectId();
    }
   /**
    * Stores the given list itself, not a copy, so later addData and add2Data calls append to the
    * caller's list. Every row is then rebound.
    */
   public void  setData(List<MsgDetailModel>  list){
        this.data =list;
        notifyDataSetChanged();

   }
   /**
    * Only row 0 is refreshed. Comment rows pick up the new dto the next time they are bound.
    */
   public void setHead(MomentsInfoDto momentsInfoDto){
        this.momentsInfoDto=momentsInfoDto;
        notifyItemChanged(0);
   }
    /**
     * Appends a page of comments and rebinds every row, the header included.
     */
    public void addData(List<MsgDetailModel>  list){
         data.addAll(list);
         notifyDataSetChanged();
    }
    /**
     * Appends one comment at the end and rebinds all rows.
     */
    public  void add2Data(MsgDetailModel msgDetailModel){
         data.add(msgDetailModel);
        notifyDataSetChanged();

    }
    /**
     * Views of one comment row, looked up once for each inflated layout. recyclerView lists that
     * comment's replies.
     */
    private  class  MyHolder extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;
        private TextView user_name,content,prase_count,time;
        private ImageView head_img;
        private ShineButton praise;

        public MyHolder(View itemView) {
            super(itemView);
            recyclerView= itemView.findViewById(R.id.recyclerView);
            head_img= itemView.findViewById(R.id.head_img);
            user_name= itemView.findViewById(R.id.user_name);
            content= itemView.findViewById(R.id.content);
            prase_count= itemView.findViewById(R.id.prase_count);
            praise = itemView.findViewById(R.id.praise);
            time = itemView.findViewById(R.id.time);
        }
    }
    /**
     * Views of the header row. imgList shows the post's images in a grid.
     */
    private  class MyHolderHead extends RecyclerView.ViewHolder{
        private  TextView user_name,content,comment_number,prase_count,attention,time;
        private ImageView head_img;
        private RecyclerView imgList;
        public MyHolderHead(View itemView) {
            super(itemView);
            head_img= itemView.findViewById(R.id.head_img);
            user_name= itemView.findViewById(R.id.user_name);
            content= itemView.findViewById(R.id.content);
            comment_number = itemView.findViewById(R.id.comment_number);
            prase_count= itemView.findViewById(R.id.prase_count);
            attention= itemView.findViewById(R.id.attention);
            imgList= itemView.findViewById(R.id.imgList);
            time= itemView.findViewById(R.id.time);
        }
    }
    /**
     * Position 0 maps to -1, the header type. Every other position returns itself as its type, and
     * onCreateViewHolder treats each of these as a comment row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1;
        }

        return position;
    }

}
