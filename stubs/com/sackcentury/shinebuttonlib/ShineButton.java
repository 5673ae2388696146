// Stand-in for ShineButton (com.sackcentury.shinebuttonlib.ShineButton, not served here).
// A checkable round button: a click toggles the state, then calls the click listener.
package com.sackcentury.shinebuttonlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ShineButton extends View {
    private static final int CHECKED_COLOR = Color.rgb(0xFF, 0x40, 0x60);
    private static final int UNCHECKED_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    /**
     * Draws a plain filled circle with no shine animation, unlike the library's masked shape and
     * its shine effect.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
