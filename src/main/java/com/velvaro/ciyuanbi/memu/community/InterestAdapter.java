package com.velvaro.ciyuanbi.memu.community;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.memu.community.selectinterst.SelectInterstActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 感兴趣标签的适配器
 */
class InterestAdapter extends RecyclerView.Adapter {
    private List<String> interest_list;
    private CommunityActivity activity;

    public InterestAdapter(CommunityActivity activity) {
        interest_list = new ArrayList<>();
        this.activity = activity;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list have
     * no effect. A null list throws at addAll.
     */
    public void setData(List<String> data) {
        interest_list.clear();
        interest_list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_interest, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The last row is always the "+" entry that opens tag selection.
        if(position==getItemCount()-1){
            myHolder.interest.setText("+");
            myHolder.interest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SelectInterstActivity.class);
                    // The cast holds because interest_list is created as an ArrayList and is never
                    // replaced. The selection screen receives the current tags.
                    intent.putStringArrayListExtra("interstNameList", (ArrayList<String>) interest_list);
                    // request code for the interest selection result
                    activity.startActivityForResult(intent, activity.COMMUNITY_ACTIVITY_CODE);
                }
            });
        }else{
            // A holder made for the "+" row comes back here once tags have filled its position.
            myHolder.interest.setOnClickListener(null);
        }
        // The size check skips the "+" row, whose position equals the list size.
        if(interest_list.size()>position&&interest_list.get(position)!=null){
            myHolder.interest.setText(interest_list.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // There is one extra row for "+", so an empty list still shows the button.
        return interest_list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is never reused at another position.
        // The "+" row's position becomes a tag row when tags are added, so the bind clears its
        // listener there.
        return position;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView interest;

        public MyHolder(View itemView) {
            super(itemView);
            interest = itemView.findViewById(R.id.interest);
        }
    }
}
