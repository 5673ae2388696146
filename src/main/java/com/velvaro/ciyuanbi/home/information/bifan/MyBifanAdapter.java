/*
 * Lists the named entries grouped under letter headers and marks one row as selected. Rows must
 * arrive in group order, because a header is drawn only when an item's getFirstIndex differs from
 * the one before it. A tap reports the row's displayed name to the SelectBifan listener. It then
 * makes that position the only entry in the selection map and redraws every row, which clears the
 * previous highlight.
 */
package com.velvaro.ciyuanbi.home.information.bifan;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.modle.CommonAnimationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBifanAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CommonAnimationModel> list = new ArrayList<>();
    /**
     * Maps selected positions to true. It is empty before the first tap and holds exactly one
     * entry after any tap.
     */
    private Map<Integer, Boolean> booleans = new HashMap<>();
    private SelectBifan selectBifan;
    private String title = "";

    public MyBifanAdapter(Context context, SelectBifan selectBifan) {
        this.context = context;
        this.selectBifan = selectBifan;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_my_bifan, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder myHolder = (MyHolder) holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name from the row's label rather than from the list, so the value
                // reported is the one shown.
                selectBifan.selectBifan(myHolder.text.getText() + "");
                booleans.clear();
                booleans.put(position, true);
                notifyDataSetChanged();
            }
        });
        myHolder.text.setText(list.get(position).getName());
        // A missing key counts as not selected; the null check comes first so a missing value is
        // never unboxed.
        if (booleans.get(position) != null && booleans.get(position)) {
            myHolder.text.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_3dp_mybifan_click));
        } else {
            myHolder.text.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_3dp_mybifan));
        }
        // The letter header is shown only on the first item of each index group
        if (position != 0 && list.get(position).getFirstIndex().equals(list.get(position - 1).getFirstIndex())) {
            myHolder.zimu_title.setVisibility(View.GONE);
        } else {
            title = list.get(position).getFirstIndex();
            myHolder.zimu_title.setText(list.get(position).getFirstIndex() + "-----------------------");
            myHolder.zimu_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy. The selection map is left as it is, so a
     * marked position stays marked after new data arrives.
     */
    public void setData(List<CommonAnimationModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView zimu_title, text;

        public MyHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
            zimu_title = itemView.findViewById(R.id.zimu_title);
        }
    }

    /**
     * Callback the hosting screen implements to learn which name was tapped.
     */
    interface SelectBifan {
        void selectBifan(String bifanName);
    }

}
