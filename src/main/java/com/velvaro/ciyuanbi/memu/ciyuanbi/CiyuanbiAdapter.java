/*
 * Binds a list of RechargeModel records to adapter_balance rows, showing each price and a time
 * label. The time label is hour:minute for records created today and year-month-day for older
 * ones. setData swaps in a new list and redraws. Only the first row shows its title view.
 */
package com.velvaro.ciyuanbi.memu.ciyuanbi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.modle.RechargeModel;
import com.velvaro.ciyuanbi.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CiyuanbiAdapter extends RecyclerView.Adapter{
    private List<RechargeModel> rechargeList = new ArrayList<>();

    private Context context;

    public CiyuanbiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_balance,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.nubmer.setText(""+rechargeList.get(position).getPrice());
        myHolder.time.setText(format(rechargeList.get(position).getCreateTime()));
        // No branch hides the title. Since getItemViewType gives each position its own type, the
        // holder at position 0 is never reused for another row.
        if (position == 0){
            myHolder.title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as passed in before the history has loaded, gives zero rows.
        return rechargeList==null?0:rechargeList.size();
    }


    private class MyHolder extends RecyclerView.ViewHolder {

        private TextView nubmer;

        private TextView time;

        private TextView title;


        public MyHolder(View itemView) {
            super(itemView);
            nubmer = itemView.findViewById(R.id.nubmer);

            time = itemView.findViewById(R.id.time);

            title = itemView.findViewById(R.id.title);
        }
    }

    public void setData(List<RechargeModel> rechargeList) {
        // The caller's list is kept by reference, not copied.
        this.rechargeList = rechargeList;
        notifyDataSetChanged();
    }

    public static String format(long time) {
        //今天的显示时:分，更早的显示日期
        long curDate = System.currentTimeMillis();
        Date date = new Date(curDate);
        String str = "";
        // Local midnight today is found by subtracting the time elapsed today from now. At
        // 14:30:00, that is 14*3600 + 30*60 = 52,200 seconds, or 52,200,000 ms, before the current
        // moment.
        long timeInterval = curDate - (date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds()) * 1000;
        if (time >= timeInterval) {
            // Hour and minute are zero-padded, so 9:05 is shown as "09:05".
            str = DateUtils.getDate2String(time, "HH:mm");

        } else {
            return DateUtils.getDate2String(time,"yyyy-MM-dd");
        }
        return str;
    }

    /**
     * Returning the position makes every row its own view type, so rows are never recycled into
     * other positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
