/*
 * Shows built-in drawables with their names and reports a tapped item to the SendImg callback with
 * its drawable resource id and position. setData replaces both parallel lists at once. Each name
 * is read at the same index as its drawable, so nameList must be at least as long as list.
 */
package com.velvaro.ciyuanbi.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Integer>list=new ArrayList<>();
    private List<String>nameList=new ArrayList<>();
    private SendImg sendImg;
    public ExpressionAdapter(Context context,SendImg sendImg) {
        this.context=context;
        this.sendImg=sendImg;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_expression,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MyHolder myHolder=(MyHolder)viewHolder;
        myHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context,list.get(position)));
        myHolder.imgName.setText(nameList.get(position));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource id is read at click time, from the list the adapter holds then.
                sendImg.sendImg(list.get(position),position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setData(List<Integer> list,List<String>nameList){
        // Keeps references to the caller's lists, not copies, so later changes to them show once
        // the adapter is notified.
        this.list=list;
        this.nameList=nameList;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are not reused between rows.
        return position;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        public  ImageView imageView;
        public TextView imgName;
        public MyHolder(View itemView) {
            super(itemView);
              imageView=itemView.findViewById(R.id.imageView);
              imgName=itemView.findViewById(R.id.imgName);
        }
    }
    interface SendImg{
        void sendImg(int id,int position);
    }
}
