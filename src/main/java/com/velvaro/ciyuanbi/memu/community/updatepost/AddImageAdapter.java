/*
 * Binds a grid of picked bitmaps that ends with a null placeholder acting as the add tile, up to
 * nine images in all. Tapping the last tile asks the Addimg callback for a picture, and addImage
 * puts the result into the placeholder. A long press on an image turns on selection mode, which
 * shows checkboxes on all images. Check states live in the caller's cheak_type map, keyed by
 * position, and selectNoAll unchecks everything and leaves selection mode.
 */
package com.velvaro.ciyuanbi.memu.community.updatepost;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.velvaro.ciyuanbi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddImageAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Public and seeded with the placeholder in the constructor, so an empty grid still shows one
     * add tile.
     */
    public List<Bitmap> img_list = new ArrayList<>();
    private Addimg addimg;
    public boolean checkboxSelect = false;
    private Map<Integer, Boolean> cheak_type ;
    public AddImageAdapter(Context context, Addimg addimg, Map<Integer, Boolean> cheak_type) {
        this.context = context;
        this.cheak_type = cheak_type;
        img_list.add(null);
        this.addimg = addimg;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_add_image, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MyHolder holder = (MyHolder) viewHolder;
        // The last position always gets the add click, which passes the tile count: three images
        // plus the placeholder send 4. Other positions drop their click listener only once nine
        // images fill the list.
        if (position == img_list.size() - 1) {
            holder.add_img_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addimg.addimg(img_list.size());
                }
            });
        } else if (img_list.size() == 9 && img_list.get(img_list.size() - 1) != null) {
            holder.add_img_img.setOnClickListener(null);
        }
        if (position < img_list.size()) {
            // Only real images get a long press; it turns on selection mode, checks the pressed
            // image, tells the caller and rebinds every tile so all checkboxes appear. Returning
            // false leaves the press unconsumed.
            if (img_list.get(position) != null) {
                holder.add_img_img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        checkboxSelect = true;
                            cheak_type.put(position, true);
                            addimg.longClickView();
                        notifyDataSetChanged();
                        return false;
                    }
                });
            }
        }

        if (img_list.get(position) != null) {
            holder.add_img_img.setImageBitmap(img_list.get(position));
            if (checkboxSelect) {
                holder.img_select.setVisibility(View.VISIBLE);
            } else {
                holder.img_select.setVisibility(View.GONE);
            }
        } else {
            holder.add_img_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.addimg_img));
            holder.img_select.setVisibility(View.GONE);
        }

        // A position missing from the map keeps whatever check state the holder already had.
        if (cheak_type.get(position) != null) {
            if (cheak_type.get(position)) {
                holder.img_select.setChecked(true);
            } else {
                holder.img_select.setChecked(false);
            }
        }
        // Each toggle is written back under this position, so the map keeps the state across
        // rebinds.
        holder.img_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cheak_type.put(position, true);
                }else {
                    cheak_type.put(position,false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return img_list.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {

        private ImageView add_img_img;
        private CheckBox img_select;

        public MyHolder(View itemView) {
            super(itemView);
            add_img_img = itemView.findViewById(R.id.add_img_img);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }

    /**
     * Fills the placeholder, then appends a new one only while the list is below nine entries. For
     * example, 7 images plus a placeholder becomes 8 images plus a placeholder; the next add fills
     * slot 9 and appends nothing.
     */
    public void addImage(Bitmap addimg) {
        img_list.set(img_list.size() - 1, addimg);
        if (img_list.size() < 9) {
            img_list.add(null);
        }
        notifyDataSetChanged();
    }

    /**
     * One view type per position means a holder is reused only for the same position, so leftover
     * checkbox state and listeners stay with it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    interface Addimg {
        void addimg(int positon);
        void longClickView();
    }
    /**
     * Sets every non-null entry to false, then pads the map with false entries up to the item
     * count, keyed from the map's current size: a map of 2 entries with 5 tiles gains keys 2, 3
     * and 4. The padding matches positions only when the existing keys run 0 to size-1.
     */
    public void selectNoAll(){
        for (Map.Entry<Integer, Boolean> integerBooleanEntry : cheak_type.entrySet()) {
            if (integerBooleanEntry.getValue() != null){
                integerBooleanEntry.setValue(false);
            }
        }
        int size = cheak_type.size();
        if (cheak_type.size() <= getItemCount()){
            int missing = getItemCount() - cheak_type.size();
            for (int i = 0; i < missing; i++) {
                cheak_type.put(size+i, false);
            }

        }
        checkboxSelect = false;
        notifyDataSetChanged();
    }
}
