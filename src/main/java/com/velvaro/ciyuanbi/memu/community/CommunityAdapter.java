/*
 * Binds a list of community posts (MomentsInfoDto) to rows of adapter_community, one holder per
 * row. onBindViewHolder fills each row from the post at its index and wires the taps: the avatar
 * opens a user home screen, the body and any quoted original open a detail screen (request 90),
 * and forward opens a forward screen (request 80). It also wires follow, like and, in delete mode,
 * delete. Follow, like and delete call the Retrofit API on a new thread and handle replies on the
 * main thread, changing the shared list and the row's views. The list is set or extended through
 * setData and add2Data, and removeList keeps the row indices that the listeners capture in step
 * with it.
 */
package com.velvaro.ciyuanbi.memu.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.memu.biquan.BiquanImgAdapter;
import com.velvaro.ciyuanbi.memu.community.communityhome.CommunityHomeActivity;
import com.velvaro.ciyuanbi.memu.community.postparticulars.PostParticularsActivity;
import com.velvaro.ciyuanbi.memu.community.transpond.TranspondAcitivty;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.util.DateUtils;
import com.velvaro.ciyuanbi.util.MyLayoutManager;
import com.bumptech.glide.Glide;
import com.sackcentury.shinebuttonlib.ShineButton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 *说明：   动态adapter
 */

public class CommunityAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, resolve colors and drawables and start the home screen; the activity
     * field starts the screens that return a result.
     */
    private Context context;
    /**
     * Row mode from the first constructor; 2 swaps the follow button for the delete button. The
     * second constructor leaves it at -1.
     */
    private int layoutType = -1;
    /**
     * Posts shown, indexed by adapter position. setData replaces this reference with the caller's
     * list, so later changes to that list by either side are shared.
     */
    private List<MomentsInfoDto> listBaseModel = new ArrayList<>();
    /**
     * Set only through setLayoutType; when it is 1, the follow button gets the
     * ripple_community_fen background at bind time.
     */
    private int layoutTypeSex;
    private Activity activity;
    /**
     * Handed to every row's image adapter; it stays null when the first constructor is used.
     */
    private BiquanImgAdapter.SelectBigImg selectBigImg;
    /**
     * Passed to the detail and forward screens as the "layoutType" extra; it is 0 unless the
     * second constructor set it.
     */
    private int type;

    /**
     * Leaves type at 0 and selectBigImg null, so row image adapters get a null callback.
     */
    public CommunityAdapter(Context context, int layoutType, Activity activity) {
        this.context = context;
        this.layoutType = layoutType;
        this.activity = activity;
    }

    /**
     * Leaves layoutType at -1, so rows never show the delete button with this constructor.
     */
    public CommunityAdapter(Context context, Activity activity, BiquanImgAdapter.SelectBigImg selectBigImg, int type) {
        this.context = context;
        this.activity = activity;
        this.selectBigImg = selectBigImg;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; getItemViewType only keeps holders apart by
        // position.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_community, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        // Posts from user id 1 get a distinct body color; the else branch resets the color because
        // a holder can be bound again.
        if (listBaseModel.get(position).getUserId()==1){
            myHolder.content.setTextColor(ContextCompat.getColor(context,R.color.bimei_color));
        }else {
            myHolder.content.setTextColor(ContextCompat.getColor(context,R.color.black));
        }
        if (layoutTypeSex == 1) {
            myHolder.attention.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_community_fen));
        }
        myHolder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 and the post's userId tell CommunityHomeActivity whose page to open.
                Intent intent = new Intent(context, CommunityHomeActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("userId", listBaseModel.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        myHolder.post_particulars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the detail screen for result with request code 90. It passes the post,
                // its row index and the like button's checked state as it is at tap time.
                Intent intent = new Intent(context, PostParticularsActivity.class);
                intent.putExtra("msgId", listBaseModel.get(position).getId());
                intent.putExtra("authorId", listBaseModel.get(position).getUserId());
                intent.putExtra("momentsInfoDto", (Serializable) listBaseModel.get(position));
                intent.putExtra("position", position);
                intent.putExtra("layoutType", type);
                intent.putExtra("praise_btn", myHolder.praise_btn.isChecked());
                activity.startActivityForResult(intent, 90);
            }
        });
        // In this mode the delete button replaces the follow button. The row is removed only after
        // the server returns a result; on error it is just logged. The post tapped is removed where
        // it stands when the reply comes, as an earlier delete may have moved it.
        if (layoutType == 2) {
            myHolder.attention.setVisibility(View.GONE);
            myHolder.delect.setVisibility(View.VISIBLE);
            myHolder.delect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MomentsInfoDto item = listBaseModel.get(position);
                    RetrofitApi.getRequestInterface().delMsg(item.getId())
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel>() {
                                @Override
                                public void accept(BaseModel baseModel) throws Exception {
                                    if (listBaseModel.indexOf(item) != -1) {
                                        removeList(listBaseModel.indexOf(item));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.d("wangzhi", String.valueOf(throwable.getMessage()));
                                }
                            });
                }
            });
        }
        // Type 1 marks a forward. The quoted box shows the original post (fatherMsg), which must
        // be non-null here, and tapping the box opens the original's detail, not the forward's.
        if (listBaseModel.get(position).getType() == 1) {
            myHolder.transpond_view.setVisibility(View.VISIBLE);
            myHolder.content_transpond.setText(listBaseModel.get(position).getFatherMsg().getContent());
            myHolder.user_name_transpond.setText(listBaseModel.get(position).getFatherMsg().getForwardName());
            myHolder.transpond_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PostParticularsActivity.class);
                    intent.putExtra("msgId", listBaseModel.get(position).getFatherMsg().getId());
                    intent.putExtra("authorId", listBaseModel.get(position).getFatherMsg().getUserId());
                    intent.putExtra("momentsInfoDto", listBaseModel.get(position).getFatherMsg());
                    intent.putExtra("layoutType", type);
                    activity.startActivityForResult(intent, 90);
                }
            });
            // The original's tag is shown when present; the forward's own tag, set further down,
            // overwrites it when both exist.
            if (listBaseModel.get(position).getFatherMsg().getTagName() != null) {
                myHolder.tag.setText(listBaseModel.get(position).getFatherMsg().getTagName());
                myHolder.tag.setVisibility(View.VISIBLE);
            }
        } else {
            myHolder.transpond_view.setVisibility(View.GONE);
        }
        myHolder.content.setText(listBaseModel.get(position).getContent());
        // getAvatar must be non-null; an empty string falls back to the default head image.
        if (!listBaseModel.get(position).getAvatar().equals("")) {
            Glide.with(context).load(listBaseModel.get(position).getAvatar()).into(myHolder.head_img);
        } else {
            myHolder.head_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_head_img));
        }
        myHolder.user_name.setText(listBaseModel.get(position).getUserName());
        // Counts are shown as plain decimal text; the like handler later parses prase_count back
        // into an int, so it must stay a bare number.
        myHolder.comment_count.setText("" + listBaseModel.get(position).getCommentCount());
        myHolder.forward_count.setText("" + listBaseModel.get(position).getForwardCount());
        myHolder.prase_count.setText("" + listBaseModel.get(position).getPraseCount());
        if (listBaseModel.get(position).getTagName() != null) {
            myHolder.tag.setText(listBaseModel.get(position).getTagName());
            myHolder.tag.setVisibility(View.VISIBLE);
        }
        // isVip is a nullable Integer; null counts as not VIP, and the null check comes first so
        // unboxing never sees null.
        if (listBaseModel.get(position).getIsVip() != null && listBaseModel.get(position).getIsVip() == 1) {
            myHolder.user_name.setTextColor(ContextCompat.getColor(context, R.color.vip_color));
        } else {
            myHolder.user_name.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        // isFollow 1 means already followed; this label and grey background match what the follow
        // tap and undoFollow set.
        if (listBaseModel.get(position).getIsFollow() == 1) {
            myHolder.attention.setText("已关注");
            myHolder.attention.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_aaa9c8_3dp_fans));
        }
        myHolder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model and the button change before the request is sent, and go back if the
                // request fails or the server refuses it. Follow sends action 1, unfollow sends 2.
                if (listBaseModel.get(position).getIsFollow() != 1) {
                    listBaseModel.get(position).setIsFollow(1);
                    myHolder.attention.setText("已关注");
                    myHolder.attention.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_aaa9c8_3dp_fans));
                    //关注接口
                    RetrofitApi.getRequestInterface().follow(listBaseModel.get(position).getUserId(), 1)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel>() {
                                           @Override
                                           public void accept(BaseModel baseModel) throws Exception {
                                               Log.d("wangzhi", baseModel.getMsg());
                                               // Only code "300" counts as a refusal; any other
                                               // code keeps the new state.
                                               if ("300".equals(baseModel.getCode())) {
                                                   undoFollow(myHolder, position, baseModel.getMsg());
                                               }
                                           }
                                       },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            Log.d("wangzhi", String.valueOf(throwable.getMessage()));
                                            // A network or parse error also reverts the change,
                                            // with a generic message.
                                            undoFollow(myHolder, position, "好像出了点问题");
                                        }
                                    });
                } else {
                    listBaseModel.get(position).setIsFollow(0);
                    myHolder.attention.setText("关注");
                    myHolder.attention.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_community_blue));
                    //取消关注
                    RetrofitApi.getRequestInterface().follow(listBaseModel.get(position).getUserId(), 2)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel>() {
                                           @Override
                                           public void accept(BaseModel baseModel) throws Exception {
                                               Log.d("wangzhi", baseModel.getMsg());
                                               if ("300".equals(baseModel.getCode())) {
                                                   undoFollow(myHolder, position, baseModel.getMsg());
                                               }
                                           }
                                       },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            Log.d("wangzhi", String.valueOf(throwable.getMessage()));
                                            undoFollow(myHolder, position, "好像出了点问题");
                                        }
                                    });
                }
            }
        });

        // DateUtils.format turns the post's creation time into the shown text.
        myHolder.time.setText(DateUtils.format(listBaseModel.get(position).getCreateTime()));
        myHolder.transpond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TranspondAcitivty.class);
                // Forwarding a forward forwards its original: when fatherMsg is set, it is sent
                // instead of the post itself.
                if (listBaseModel.get(position).getFatherMsg() == null) {
                    intent.putExtra("momentsInfoDto", (Serializable) listBaseModel.get(position));
                } else {
                    intent.putExtra("momentsInfoDto", listBaseModel.get(position).getFatherMsg());
                }
                intent.putExtra("layoutType", type);
                activity.startActivityForResult(intent, 80);
            }
        });
        // Type 0 is a plain post whose own urls fill the image grid. Any other type gets an image
        // adapter with no list set and shows only the original's first url in transpond_img. That
        // image is hidden when the original has no urls or the first url is empty.
        if (listBaseModel.get(position).getType() == 0) {
            myHolder.recycler_view.setLayoutManager(new MyLayoutManager(context, true));
            BiquanImgAdapter adapter = new BiquanImgAdapter(context, selectBigImg);
            myHolder.recycler_view.setAdapter(adapter);
            adapter.setImageList(listBaseModel.get(position).getUrls());
        } else {
            myHolder.recycler_view.setLayoutManager(new MyLayoutManager(context, true));
            BiquanImgAdapter adapter = new BiquanImgAdapter(context, selectBigImg);
            myHolder.recycler_view.setAdapter(adapter);
            if (listBaseModel.get(position).getFatherMsg().getUrls() != null &&
                    listBaseModel.get(position).getFatherMsg().getUrls().size() > 0) {
                if (!listBaseModel.get(position).getFatherMsg().getUrls().get(0).equals("")) {
                    Glide.with(context).load(listBaseModel.get(position).getFatherMsg().getUrls().get(0)).into(myHolder.transpond_img);
                } else {
                    myHolder.transpond_img.setVisibility(View.GONE);
                }
            } else {
                myHolder.transpond_img.setVisibility(View.GONE);
            }
        }
        // The like state is read from the model on each bind, so a tap's change survives rebinding
        // only because the click handler writes it back to the model.
        if (listBaseModel.get(position).getPrase()) {
            myHolder.praise_btn.setChecked(true);
        } else {
            myHolder.praise_btn.setChecked(false);
        }
        myHolder.praise_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read as the state after the tap: unchecked lowers the shown count
                // and checked raises it, e.g. text "5" becomes "4" or "6".
                if (!myHolder.praise_btn.isChecked()) {
                    myHolder.prase_count.setText((Integer.parseInt(myHolder.prase_count.getText().toString()) - 1) + "");
                } else {
                    myHolder.prase_count.setText((Integer.parseInt(myHolder.prase_count.getText().toString()) + 1) + "");
                }
                // The new count and state go into the model before the request is sent. The reply
                // is only logged, so a failed request leaves them changed.
                listBaseModel.get(position).setPraseCount(Integer.parseInt(myHolder.prase_count.getText().toString()));
                listBaseModel.get(position).setPrase(myHolder.praise_btn.isChecked());
                // The request carries the post id and 1 whether the tap checked or unchecked the
                // button.
                RetrofitApi.getRequestInterface().addPraseShequ(listBaseModel.get(position).getId(), 1)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                            @Override
                            public void accept(BaseModel<Map<String, Integer>> mapBaseModel) throws Exception {
                                Log.d("wangzhi", mapBaseModel.toString());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("wangzhi", String.valueOf(throwable.getMessage()));
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setData counts as empty.
        return listBaseModel == null ? 0 : listBaseModel.size();
    }

    /**
     * A follow or unfollow the server did not take: the row's model and button go back to what they
     * were before the tap, and the reason is shown.
     */
    private void undoFollow(MyHolder myHolder, int position, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        // Flips whatever the model holds now rather than restoring a saved value, which undoes the
        // tap as long as nothing changed isFollow in between.
        if (listBaseModel.get(position).getIsFollow() == 1) {
            listBaseModel.get(position).setIsFollow(0);
            myHolder.attention.setText("关注");
            myHolder.attention.setBackground(ContextCompat.getDrawable(context, R.drawable.ripple_community_blue));
        } else {
            listBaseModel.get(position).setIsFollow(1);
            myHolder.attention.setText("已关注");
            myHolder.attention.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_aaa9c8_3dp_fans));
        }
    }

    /**
     * Looks up every row view once at creation, so binds don't search the view tree again.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        private  ImageView head_img;
        private  View post_particulars;
        private  ImageView delect;
        private  TextView attention;
        private  TextView content;
        private  TextView user_name;
        private  TextView comment_count;
        private  TextView forward_count;
        private  TextView prase_count;
        private  TextView tag;
        private  RecyclerView recycler_view;
        private  TextView time;
        private  LinearLayout transpond;
        private  RelativeLayout click_comment;
        private  ShineButton praise_btn;
        private  TextView user_name_transpond;
        private  TextView content_transpond;
        private  ImageView transpond_img;
        private  RelativeLayout transpond_view;

        public MyHolder(View view) {
            super(view);
            head_img = view.findViewById(R.id.head_img);
            post_particulars = view.findViewById(R.id.post_particulars);
            delect = view.findViewById(R.id.delect);
            attention = view.findViewById(R.id.attention);
            content = view.findViewById(R.id.content);
            user_name = view.findViewById(R.id.user_name);
            comment_count = view.findViewById(R.id.comment_count);
            forward_count = view.findViewById(R.id.forward_count);
            prase_count = view.findViewById(R.id.prase_count);
            tag = view.findViewById(R.id.tag);
            recycler_view = view.findViewById(R.id.recycler_view);
            time = view.findViewById(R.id.time);
            transpond = view.findViewById(R.id.transpond);
            click_comment = view.findViewById(R.id.click_comment);
            praise_btn = view.findViewById(R.id.praise_btn);
            user_name_transpond = view.findViewById(R.id.user_name_transpond);
            content_transpond = view.findViewById(R.id.content_transpond);
            transpond_img = view.findViewById(R.id.transpond_img);
            transpond_view = view.findViewById(R.id.transpond_view);
        }
    }


    /**
     * Keeps the given list itself rather than a copy and redraws every row.
     */
    public void setData(List<MomentsInfoDto> listBaseModel) {
        this.listBaseModel = listBaseModel;
        notifyDataSetChanged();
    }
    /**
     * Appends into the current list, which is the one last passed to setData, and redraws every
     * row.
     */
    public void add2Data(List<MomentsInfoDto> list) {
        listBaseModel.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Sets layoutTypeSex, not layoutType; it is read only during binds, so it takes effect on the
     * next bind.
     */
    public void setLayoutType(int layoutType) {
        this.layoutTypeSex = layoutType;
    }

    /**
     * Removes the post and animates its row out, then marks rows from that position on as changed,
     * so they rebind and their listeners capture their new indices. For example, removing index 2
     * of 5 leaves 4 posts and rebinds index 2 and up.
     */
    public void removeList(int position) {
        listBaseModel.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }
    /**
     * Each position is its own view type, so RecyclerView's recycled pool only gives a holder back
     * to the same position index, and onCreateViewHolder runs for each new index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
