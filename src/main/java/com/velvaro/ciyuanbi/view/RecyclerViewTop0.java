package com.velvaro.ciyuanbi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list whose smoothScrollToPosition brings the item to the top: a visible item is scrolled up
 * by its offset; any other is left to the layout manager's smooth scroller.
 */
public class RecyclerViewTop0 extends RecyclerView {
    public RecyclerViewTop0(Context context) {
        super(context);
    }

    public RecyclerViewTop0(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewTop0(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        View child = layoutManager == null ? null : layoutManager.findViewByPosition(position);
        if (child != null) {
            smoothScrollBy(0, child.getTop() - getPaddingTop());
        } else {
            super.smoothScrollToPosition(position);
        }
    }
}
