/*
 * Binds collected items to list rows: the content, the author name, the hour and minute the item
 * was created, and its first image if it has one. Each row's delete button sends a collect request
 * with the item's id and 1, and on success drops the item from the adapter's own list through
 * removeList. Tapping the row opens the post detail screen with that item. The data is the
 * adapter's own copy, replaced whole by setData. Listeners capture the bound position, so a
 * removal rebinds the later rows to refresh it.
 */
package com.velvaro.ciyuanbi.home.information.collect;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.memu.community.postparticulars.PostParticularsActivity;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.util.ScaleUtils;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class CollectAdapter extends RecyclerView.Adapter {
    /**
     * setData copies into this list rather than keeping the caller's, so removals here leave the
     * caller's list unchanged.
     */
    private List<MomentsInfoDto> momentsInfoDtoList = new ArrayList<>();
    private Context context;

    public CollectAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_collect, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The first row gets a larger top margin (85 through ScaleUtils.px2dip) than the others
        // (14). Both branches set the margin on every bind, so a rebound holder never keeps a
        // stale value.
        if (position == 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.setMargins(0, ScaleUtils.px2dip(context, 85), 0, 0);
            holder.itemView.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            lp.setMargins(0, ScaleUtils.px2dip(context, 14), 0, 0);
            holder.itemView.setLayoutParams(lp);
        }
        myHolder.collect_main.setText(momentsInfoDtoList.get(position).getContent());
        myHolder.time.setText(getDate2String(momentsInfoDtoList.get(position).getCreateTime()));
        myHolder.user_name.setText(momentsInfoDtoList.get(position).getUserName());
        // Loads only when the item has at least one URL, and shows only the first. A null or empty
        // list leaves the image view as it was.
        if (momentsInfoDtoList.get(position).getUrls() != null && momentsInfoDtoList.get(position).getUrls().size() > 0) {
            Glide.with(context).load(momentsInfoDtoList.get(position).getUrls().get(0)).into(myHolder.img_main);
        }
        myHolder.delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends collect with this item's id and 1. The item is removed where it stands when
                // the request succeeds (not at all if an earlier reply removed it); a failure is
                // shown.
                final MomentsInfoDto item = momentsInfoDtoList.get(position);
                RetrofitApi.getRequestInterface()
                        .collect(item.getId(), 1)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel>() {
                            @Override
                            public void accept(BaseModel baseModel) throws Exception {
                                // The index is looked up again when the reply arrives because
                                // other rows may have been removed since the tap, which shifts
                                // this item's position.
                                if (momentsInfoDtoList.contains(item)) {
                                    removeList(momentsInfoDtoList.indexOf(item));
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.d("appdebug", String.valueOf(throwable.getMessage()));
                                Toast.makeText(context, "好像出了点问题", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the id and the author id as separate extras, plus the
                // whole item cast to Serializable.
                Intent intent = new Intent(context, PostParticularsActivity.class);
                intent.putExtra("msgId", momentsInfoDtoList.get(position).getId());
                intent.putExtra("authorId", momentsInfoDtoList.get(position).getUserId());
                intent.putExtra("momentsInfoDto", (Serializable) momentsInfoDtoList.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return momentsInfoDtoList.size();
    }

    /**
     * An empty list clears the screen; every row is redrawn either way.
     */
    public void setData(List<MomentsInfoDto> list) {
        momentsInfoDtoList.clear();
        momentsInfoDtoList.addAll(list);
        notifyDataSetChanged();
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView collect_main;
        private ImageView img_main;
        private TextView user_name;
        private TextView time;
        private ImageView delect;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            collect_main = itemView.findViewById(R.id.collect_main);
            img_main = itemView.findViewById(R.id.img_main);
            user_name = itemView.findViewById(R.id.user_name);
            time = itemView.findViewById(R.id.time);
            delect = itemView.findViewById(R.id.delect);
        }
    }

    /**
     * Formats only the hour and minute in the default time zone and drops the date. For example,
     * 3,600,000 ms in a UTC zone gives "01:00".
     */
    public static String getDate2String(long timeStamp) {
        Date d = new Date(timeStamp);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return sf.format(d);
    }

    /**
     * Removes the row, animates it out, then asks the rows from postion onward to rebind so that
     * their listeners capture the new indexes. For example, after index 2 is removed from five
     * items, the item that was at 3 is bound again as 2.
     */
    public void removeList(int postion) {
        momentsInfoDtoList.remove(postion);
        notifyItemRemoved(postion);
        notifyItemRangeChanged(postion, getItemCount());
    }
}
