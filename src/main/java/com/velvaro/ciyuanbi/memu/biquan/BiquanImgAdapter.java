/*
 * Shows a list of image urls as fixed-size square cells in a RecyclerView and reports taps on
 * them. setImageList filters the incoming urls into the adapter's own list and refreshes it.
 * onCreateViewHolder sizes each inflated cell to cellPx. onBindViewHolder loads the url with Glide
 * and wires the click to the SelectBigImg callback.
 */
package com.velvaro.ciyuanbi.memu.biquan;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.util.ScaleUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Image grid of a post or moment. Each cell is cellPx square (80dp when not given or not yet
 * known); a tap hands its url to selectBigImg.
 */
public class BiquanImgAdapter extends RecyclerView.Adapter {
    private Context context;
    private SelectBigImg selectBigImg;
    private int cellPx;
    /**
     * The adapter owns this copy of the urls, and setImageList refills it instead of keeping the
     * caller's list, so later changes to that list reach the grid only through another
     * setImageList call.
     */
    private List<String> imageList = new ArrayList<>();

    public BiquanImgAdapter(Context context, SelectBigImg selectBigImg) {
        this(context, selectBigImg, 0);
    }

    public BiquanImgAdapter(Context context, SelectBigImg selectBigImg, int cellPx) {
        this.context = context;
        this.selectBigImg = selectBigImg;
        // A cellPx of zero or less falls back to the value from ScaleUtils.px2dip with 80; the
        // two-argument constructor passes 0 to take this path.
        this.cellPx = cellPx > 0 ? cellPx : ScaleUtils.px2dip(context, 80);
    }

    /** A null list, and empty urls, show no images. */
    public void setImageList(List<String> list) {
        imageList.clear();
        if (list != null) {
            for (String url : list) {
                // Null and empty strings are dropped, so positions count only real urls: [a, "",
                // null, b] gives two cells.
                if (url != null && !url.equals("")) {
                    imageList.add(url);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_biquan_img, parent, false);
        // The layout's own size is overridden, so every cell is cellPx by cellPx whatever the XML
        // says. Inflating with the parent is what makes getLayoutParams non-null here.
        itemView.getLayoutParams().width = cellPx;
        itemView.getLayoutParams().height = cellPx;
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHolder myHolder = (MyHolder) holder;
        // The url is final so the listener captures this binding's url. Setting a new listener on
        // a recycled holder replaces the old one, so a tap never reports an earlier binding's url.
        final String url = imageList.get(position);
        Glide.with(context).load(url).into(myHolder.img);
        myHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback may be null, in which case taps do nothing.
                if (selectBigImg != null) {
                    selectBigImg.selectBigImg(url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public interface SelectBigImg {
        void selectBigImg(String url);
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public MyHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
        }
    }
}
