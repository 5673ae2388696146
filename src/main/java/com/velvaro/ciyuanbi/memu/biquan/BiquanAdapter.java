/*
 * Binds a list of moments to cards showing the text, the time, images, the like count and toggle,
 * the comment count, an expandable comment list and an optional delete button. Each bind builds a
 * nested image adapter and a nested BiquanCommunityAdapter, and comments are fetched from the
 * server only when the card's expand button is tapped. cheak_type maps row positions to expanded
 * flags and needs a key for each bound position, so setData, add2Data and removeList keep it in
 * step with data. Likes and deletes go through RetrofitApi on a new thread, and their results are
 * handled on the main thread.
 */
package com.velvaro.ciyuanbi.memu.biquan;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.home.information.bifan.biquanxiangqing.BiquanXiangQingActivity;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.util.DateUtils;
import com.velvaro.ciyuanbi.util.MyLayoutManager;
import com.sackcentury.shinebuttonlib.ShineButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiquanAdapter extends RecyclerView.Adapter {
    /**
     * Public, and replaced wholesale by setData, which stores the caller's list itself rather than
     * a copy.
     */
    public List<MomentsInfoDto> data = new ArrayList<>();
    /**
     * Expanded state of each row's comment list, keyed by position; onBindViewHolder unboxes the
     * value, so every bound position needs an entry.
     */
    private Map<Integer, Boolean> cheak_type = new HashMap<>();
    /**
     * 1 shows and wires the delete button on each card; any other value hides it.
     */
    private int layoutType;
    /**
     * Position whose bookmark image is shown; -1 means none.
     */
    private int starAnimal = -1;
    private Context context;
    private Comment comment;
    private BiquanCommunityAdapter.ReplyComment replyComment;
    /**
     * When 1, the bookmarked row uses a different bookmark drawable.
     */
    public int imageType = 0;
    private BiquanImgAdapter.SelectBigImg selectBigImg;

    public BiquanAdapter(Context context, Comment comment, BiquanCommunityAdapter.ReplyComment replyComment, BiquanImgAdapter.SelectBigImg selectBigImg) {
        this.context = context;
        this.comment = comment;
        this.replyComment = replyComment;
        this.selectBigImg = selectBigImg;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_biquan, parent, false);
        return new MyBiquanHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyBiquanHolder myBiquanHolder = (MyBiquanHolder) holder;

        //根据是否是官方，改变文本颜色
        if (data.get(position).getUserId() == 1L) {
            myBiquanHolder.content_left.setTextColor(ContextCompat.getColor(context, R.color.bimei_color));
            myBiquanHolder.content.setTextColor(ContextCompat.getColor(context, R.color.bimei_color));
        } else {
            myBiquanHolder.content_left.setTextColor(ContextCompat.getColor(context, R.color.black));
            myBiquanHolder.content.setTextColor(ContextCompat.getColor(context, R.color.black));
        }


        //点击事件
        myBiquanHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the moment's id, its author id, the whole moment
                // object and its row position as extras.
                Intent intent = new Intent(context, BiquanXiangQingActivity.class);
                intent.putExtra("msgId", data.get(position).getId());
                intent.putExtra("authorId", data.get(position).getUserId());
                intent.putExtra("momentsInfoDto", data.get(position));
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });


        // Text longer than 14 characters goes into content_left and hides content, so a
        // 20-character post uses content_left; shorter or null text goes into content and hides
        // content_left.
        if (data.get(position).getContent() != null && data.get(position).getContent().length() > 14) {
            myBiquanHolder.content_left.setText(data.get(position).getContent());
            myBiquanHolder.content.setVisibility(View.GONE);
        } else {
            myBiquanHolder.content.setText(data.get(position).getContent());
            myBiquanHolder.content_left.setVisibility(View.GONE);
        }

        // Only layoutType 1 makes the delete button act; it is set through setLayoutType before
        // binding.
        if (layoutType == 1) {
            myBiquanHolder.biquan_delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server delete runs first. The tapped moment is removed where it now
                    // stands only after a successful response; on failure a toast is shown.
                    final MomentsInfoDto item = data.get(position);
                    RetrofitApi.getRequestInterface().deleteMoment(item.getId())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel>() {
                                @Override
                                public void accept(BaseModel baseModel) throws Exception {
                                    // Already gone when a second reply comes for the same row.
                                    if (data.indexOf(item) != -1) {
                                        removeList(data.indexOf(item));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(context, "好像出了点问题", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
        } else {
            myBiquanHolder.biquan_delect.setVisibility(View.GONE);
        }


        // user_name shows the moment's formatted creation time, not a name.
        myBiquanHolder.user_name.setText(DateUtils.format(data.get(position).getCreateTime()));
        // A new image adapter is created on every bind and given this adapter's selectBigImg
        // callback for taps on an image.
        myBiquanHolder.recycler_view.setLayoutManager(new MyLayoutManager(context, true));
        BiquanImgAdapter biquanImgAdapter = new BiquanImgAdapter(context,selectBigImg);

        myBiquanHolder.recycler_view.setAdapter(biquanImgAdapter);
        biquanImgAdapter.setImageList(data.get(position).getUrls());

        myBiquanHolder.praseCount.setText(data.get(position).getPraseCount() + "");
        myBiquanHolder.commentCount.setText(data.get(position).getCommentCount() + "");

        // Restores the like state stored on the moment, which the like listener below keeps up to
        // date.
        if (data.get(position).getPrase()) {
            myBiquanHolder.biquan_zan.setChecked(true);
        } else {
            myBiquanHolder.biquan_zan.setChecked(false);
        }

        // The count change is worked out from the button's state after the tap. If the button is
        // now unchecked, the shown number drops by one; otherwise it rises by one. So 5 becomes 6
        // on a like and 4 on an unlike. The text must stay a plain integer for parseInt.
        myBiquanHolder.biquan_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //让点赞的数字变动
                if (!myBiquanHolder.biquan_zan.isChecked()) {
                    myBiquanHolder.praseCount.setText((Integer.parseInt(myBiquanHolder.praseCount.getText().toString()) - 1) + "");
                } else {
                    myBiquanHolder.praseCount.setText((Integer.parseInt(myBiquanHolder.praseCount.getText().toString()) + 1) + "");
                }

                // The button's checked state is sent as the new like flag. The moment keeps the
                // flag and the shown count, so a rebind shows them.
                Boolean isPraise = myBiquanHolder.biquan_zan.isChecked();
                data.get(position).setPrase(isPraise);
                data.get(position).setPraseCount(Integer.parseInt(myBiquanHolder.praseCount.getText().toString()));
                RetrofitApi.getRequestInterface().addPrase(data.get(position).getId(), isPraise)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                            @Override
                            public void accept(BaseModel<Map<String, Integer>> baseModel) throws Exception {
                                // The server reply is only logged; the local count and flag stay
                                // as set above even if the request fails.
                                Log.d("debuglog", baseModel.toString());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("debuglog", String.valueOf(throwable.getMessage()));
                            }
                        });
            }
        });

        myBiquanHolder.comment_list.setLayoutManager(new LinearLayoutManager(context));
        // Each bind gives the card a fresh comment adapter tied to this moment's id, and it stays
        // empty until the expand button loads comments or the host adds one.
        final BiquanCommunityAdapter biquanCommunityAdapter = new BiquanCommunityAdapter(context, replyComment, data.get(position).getId());
        myBiquanHolder.comment_list.setAdapter(biquanCommunityAdapter);


        // A collapsed row hides its comment block on bind; an expanded row leaves the layout's
        // visibility as it is.
        if (!cheak_type.get(position)) {
            myBiquanHolder.comment_list_layout.setVisibility(View.GONE);
        }

        myBiquanHolder.biquan_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the host this moment's id and this card's comment adapter, so a sent
                // comment can be added straight into the shown list.
                comment.clickComment(data.get(position).getId(), biquanCommunityAdapter);
            }
        });

        myBiquanHolder.open_comment_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap fetches the full detail again before toggling, so expanding shows the
                // latest comments and prase text. The toggle happens only after a successful
                // response; a failure is only logged.
                RetrofitApi.getRequestInterface().getMomentDetail(data.get(position).getId())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<Map<String, Object>>>() {
                            @Override
                            public void accept(BaseModel<Map<String, Object>> stringObjectBaseModel) throws Exception {
                                Log.d("debuglog", stringObjectBaseModel.toString());
                                // The detail data must carry a comments list and a non-null prase
                                // value, and prase is shown through toString.
                                List comments = (List) stringObjectBaseModel.getData().get("comments");
                                myBiquanHolder.prase_username.setText(stringObjectBaseModel.getData().get("prase").toString());
                                // The separator line is turned on when comments exist and is not
                                // turned off here when the list is empty.
                                if (comments.size() > 0) {
                                    myBiquanHolder.line.setVisibility(View.VISIBLE);
                                }
                                biquanCommunityAdapter.setCommentList(comments);
                                // Flips the expanded flag: a collapsed row opens and records true,
                                // and an open row closes and records false.
                                if (!cheak_type.get(position)) {
                                    myBiquanHolder.comment_list_layout.setVisibility(View.VISIBLE);
                                    cheak_type.put(position, true);
                                } else {
                                    myBiquanHolder.comment_list_layout.setVisibility(View.GONE);
                                    cheak_type.put(position, false);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("debuglog", String.valueOf(throwable.getMessage()));
                            }
                        });

            }
        });

        //如果这是刚才的位置，显示书签图片
        if (starAnimal != -1 && starAnimal == position) {
            // Only the row set by starAnima shows the bookmark image, and every other row hides
            // it, so moving the mark clears it from the previous row at the next bind.
            if (imageType == 1) {
                myBiquanHolder.shuqian_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.biquan_shuqian_img_nu));
            }
            myBiquanHolder.shuqian_img.setVisibility(View.VISIBLE);
        } else {
            myBiquanHolder.shuqian_img.setVisibility(View.GONE);
        }

    }


    public void add2Data(List<MomentsInfoDto> data) {
        // New keys continue from data's size, so keys left past a shorter refresh are reset.
        // With 10 rows plus 5 new ones, keys 10 to 14 are set to false.
        int start = this.data.size();
        for (int i = start; i < start + data.size(); i++) {
            cheak_type.put(i, false);
        }

        this.data.addAll(data);
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView never
     * hands a holder bound at one position to another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Keys 0 to size-1 are reset to false; keys beyond a shorter new list stay in place.
     */
    public void setData(List<MomentsInfoDto> data) {
        this.data = data;
        for (int i = 0; i < data.size(); i++) {

            cheak_type.put(i, false);
        }

        notifyDataSetChanged();
    }


    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    public class MyBiquanHolder extends RecyclerView.ViewHolder {
        public TextView user_name;
        public TextView content;
        public TextView content_left;
        private RecyclerView recycler_view;
        public TextView praseCount;
        public TextView commentCount;
        private ShineButton biquan_zan;
        private ImageView biquan_pinglun;
        private RecyclerView comment_list;
        private ImageView open_comment_list;
        private LinearLayout comment_list_layout;
        private TextView prase_username;
        private View line;
        private ImageView biquan_delect;
        private RelativeLayout relative_layout;
        private RelativeLayout biquan_view;
        private ImageView shuqian_img;


        public MyBiquanHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            content_left = itemView.findViewById(R.id.content_left);
            user_name = itemView.findViewById(R.id.user_name);
            recycler_view = itemView.findViewById(R.id.recycler_view);
            praseCount = itemView.findViewById(R.id.praseCount);
            commentCount = itemView.findViewById(R.id.commentCount);
            biquan_zan = itemView.findViewById(R.id.biquan_zan);
            biquan_pinglun = itemView.findViewById(R.id.biquan_pinglun);
            comment_list = itemView.findViewById(R.id.comment_list);
            open_comment_list = itemView.findViewById(R.id.open_comment_list);
            comment_list_layout = itemView.findViewById(R.id.comment_list_layout);
            prase_username = itemView.findViewById(R.id.prase_username);
            line = itemView.findViewById(R.id.line);
            biquan_delect = itemView.findViewById(R.id.biquan_delect);
            relative_layout = itemView.findViewById(R.id.relative_layout);
            biquan_view = itemView.findViewById(R.id.biquan_view);
            shuqian_img = itemView.findViewById(R.id.shuqian_img);


        }
    }


    /**
     * Implemented by the host to start a comment on a moment; it receives the moment id and that
     * card's comment adapter.
     */
    interface Comment {//点击评论跳接口
        void clickComment(Long msgId, BiquanCommunityAdapter biquanCommunityAdapter);
    }


    public void setLayoutType(int type) {
        this.layoutType = type;
    }

    /**
     * Marks one position for the bookmark image and rebinds every row so the old mark clears.
     */
    public void starAnima(int position) {
        starAnimal = position;
        notifyDataSetChanged();
    }

    //删除该位置的条目
    public void removeList(int position) {
        // notifyItemRemoved animates the removal. notifyItemRangeChanged rebinds the rows after
        // it, so their listeners capture the shifted positions. The expanded flags move up with
        // their rows.
        data.remove(position);
        // Example: with 5 rows, removing index 1 leaves 4, this loop copies flags 2 to 4 into keys
        // 1 to 3, and the next line drops key 4.
        for (int i = position; i < data.size(); i++) {
            cheak_type.put(i, cheak_type.get(i + 1));
        }
        cheak_type.remove(data.size());
        notifyItemRemoved(position);
        notifyItemRangeChanged(position,getItemCount());
    }

}
