package com.velvaro.ciyuanbi.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup that shows itself at parent as soon as it is built and dims the activity behind it.
 * Type 2 is a full-width sheet that slides up from the bottom; other types show centred.
 * Dismissing restores the activity window unless a caller replaces the dismiss listener.
 */
public class CommonPopupWindow {
    public View view;
    public PopupWindow window;

    public CommonPopupWindow(final Activity activity, int layout, View parent) {
        this(activity, layout, parent, 1);
    }

    public CommonPopupWindow(final Activity activity, int layout, View parent, int type) {
        view = LayoutInflater.from(activity).inflate(layout, null);
        window = new PopupWindow(view, type == 2 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        if (type == 2) {
            window.setAnimationStyle(android.R.style.Animation_InputMethod);
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            window.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    public PopupWindow getWindow() {
        return window;
    }

    public void dismiss() {
        window.dismiss();
    }
}
