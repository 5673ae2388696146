/*
 * A popup sized to wrap the inflated layout, with a transparent background, outside touches
 * enabled and focus taken, so that a tap outside dismisses it.
 */
package com.velvaro.ciyuanbi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A wrap_content popup holding the layout; a touch outside closes it.
 */
public class HomePopupWindow extends PopupWindow {
    public HomePopupWindow(Context context, int layout) {
        // The final true makes the popup focusable, so it takes key input while it is shown.
        super(LayoutInflater.from(context).inflate(layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
