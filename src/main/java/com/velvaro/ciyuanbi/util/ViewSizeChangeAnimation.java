/*
 * Animates a view's layout size. initialize records the start height and width; each frame then
 * sets the LayoutParams one linear step closer to the targets and requests layout, so the view is
 * measured again as it grows or shrinks.
 */
package com.velvaro.ciyuanbi.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves the view's LayoutParams height and width from their values at the start to the targets.
 * A MATCH_PARENT or WRAP_CONTENT start counts as the view's current size.
 */
public class ViewSizeChangeAnimation extends Animation {
    private final View view;
    private final int targetHeight;
    private final int targetWidth;
    private int startHeight;
    private int startWidth;

    public ViewSizeChangeAnimation(View view, int targetHeight, int targetWidth) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only a fixed size is taken from
        // the LayoutParams; otherwise the size passed to initialize is used.
        startHeight = lp.height >= 0 ? lp.height : height;
        startWidth = lp.width >= 0 ? lp.width : width;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // For example, start 100, target 300 and interpolatedTime 0.5 give 200. The cast
        // truncates, and at 1 the target is reached exactly.
        lp.height = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
        lp.width = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
