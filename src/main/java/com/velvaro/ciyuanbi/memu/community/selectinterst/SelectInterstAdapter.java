package com.velvaro.ciyuanbi.memu.community.selectinterst;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for both lists on the select screen. The constructor's viewType, not RecyclerView's
 * view type, decides what a tap does.
 */
public class SelectInterstAdapter extends  RecyclerView.Adapter{

    private List<BiaoQianModel> interstList = new ArrayList<>();
    private Context context;
    private int viewType;
    private SelectInterst selectInterst;

    public SelectInterstAdapter(Context context,int viewType,SelectInterst selectInterst){
        this.context = context;
        this.viewType = viewType;
        this.selectInterst = selectInterst;

    }

    /**
     * Keeps the given list object itself, so addList and delect_Interst also change the caller's
     * list.
     */
    public void setData(List<BiaoQianModel> interstList){
        this.interstList = interstList;
        notifyDataSetChanged();
    }

    public void addList(BiaoQianModel interst){
        interstList.add(interst);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_interest,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder mHolder = (MyHolder) holder;

        // Null entries get no text, image or click listener.
        if (interstList.get(position)!=null){
            mHolder.interst_name.setText(interstList.get(position).getName());
            Glide.with(context).load(interstList.get(position).getUrl()).into(mHolder.interst_img);
            // Mode 1 (user's tags): the server is asked to drop the tag by getTagId, and the row
            // is removed only when the call succeeds. The tag is taken at the tap, so the reply
            // removes that tag wherever earlier removals have moved it, and nothing once it is gone.
            if (viewType == 1){
                mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final BiaoQianModel interst = interstList.get(position);
                        RetrofitApi.getRequestInterface()
                                .deleteUserTag(interst.getTagId())
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseModel>() {
                            @Override
                            public void accept(BaseModel baseModel) throws Exception {
                                selectInterst.delect_Interst(interst);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On failure only a toast is shown and no list changes.
                                Toast.makeText(context,"好像出了点问题",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
            // Mode 2 (all tags): the request uses getId rather than getTagId. It is sent only when
            // judge_Interst allows it, so a tag already held makes no call; asked again at the
            // reply, it keeps a second tap sent before the first reply from adding the tag twice.
            if (viewType == 2){
                mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectInterst.judge_Interst(interstList.get(position))){
                            RetrofitApi.getRequestInterface()
                                    .addUserTag(interstList.get(position).getId())
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<BaseModel>() {
                                @Override
                                public void accept(BaseModel baseModel) throws Exception {
                                    if (selectInterst.judge_Interst(interstList.get(position))) {
                                        selectInterst.select_Interst(interstList.get(position));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Toast.makeText(context,"好像出了点问题",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return interstList.size();
    }

    public void delect_Interst(BiaoQianModel interst) {
        interstList.remove(interst);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return  position;
    }

    /**
     * Callbacks into the screen that owns the chosen-tag state. judge_Interst is asked before the
     * add request and again at its reply; the other two are called only after a successful reply.
     */
    interface SelectInterst{
        void select_Interst(BiaoQianModel interst);
        Boolean judge_Interst(BiaoQianModel interst);
        void delect_Interst(BiaoQianModel interst);
    }
    private class MyHolder extends RecyclerView.ViewHolder{

        private ImageView interst_img;
        private TextView interst_name;
        public MyHolder(View itemView) {
            super(itemView);
            interst_img = itemView.findViewById(R.id.interst_img);
            interst_name = itemView.findViewById(R.id.interst_name);
        }
    }
}
