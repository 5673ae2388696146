/*
 * Lays out every item on each pass in wrapping rows and keeps its own vertical scroll offset.
 * onLayoutChildren measures each item with its margins, starts a new row when the next item would
 * pass the right padding, and records the content height. scrollVerticallyBy then moves the
 * children within 0 to contentHeight minus the view height. With wrapContent the RecyclerView
 * measures itself from this layout and does not scroll.
 */
package com.velvaro.ciyuanbi.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: items run left to right and wrap to a new row when the width is used up.
 * wrapContent true (tag strips, image grids inside rows) sizes the list to its rows; false (the
 * sticker grid) keeps the list's own height and scrolls vertically.
 */
public class MyLayoutManager extends RecyclerView.LayoutManager {
    private final boolean wrapContent;
    /**
     * Pixels scrolled from the top. Layout subtracts it from each row's y, and both layout and
     * scrolling keep it within 0 and the scrollable range.
     */
    private int scrollY;
    /**
     * Top padding plus all rows plus bottom padding, from the last layout. scrollVerticallyBy
     * reads it.
     */
    private int contentHeight;

    public MyLayoutManager(Context context, boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return wrapContent;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        // Before the view has a width there is no right edge, so every item stays on the first
        // row.
        int right = getWidth() > 0 ? getWidth() - getPaddingRight() : Integer.MAX_VALUE;
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child) + margins(child, true);
            int h = getDecoratedMeasuredHeight(child) + margins(child, false);
            // The x > left test stops an item wider than the row from leaving an empty row behind;
            // it sits alone and overflows. For example, with no padding, right at 300 and items
            // 120 wide, x runs 0, 120, 240; since 240 + 120 > 300, the third item moves to the
            // next row.
            if (x + w > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            // Each item is placed shifted up by scrollY, so a relayout keeps the current scroll
            // position.
            layoutDecoratedWithMargins(child, x, y - scrollY, x + w, y - scrollY + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight + getPaddingBottom();
        // The content may have shrunk since the last scroll. For example, contentHeight 800,
        // height 500 and scrollY 400 clamp to 300, and the children move down by the 100 px
        // difference.
        int clamped = Math.max(0, Math.min(scrollY, contentHeight - getHeight()));
        offsetChildrenVertical(scrollY - clamped);
        scrollY = clamped;
    }

    private int margins(View child, boolean horizontal) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return horizontal ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return !wrapContent;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - getHeight());
        // Limits the step so scrollY stays within 0..max. For example, scrollY 250, max 300 and dy
        // 100 consume only 50, and that 50 is what RecyclerView is told moved.
        int consumed = Math.max(-scrollY, Math.min(dy, max - scrollY));
        scrollY += consumed;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
