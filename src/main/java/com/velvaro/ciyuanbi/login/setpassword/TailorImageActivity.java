/*
 * Decodes the picked image at reduced size and shows it in a CropView, which keeps a square crop
 * rectangle in bitmap pixel coordinates. When drawing, the view maps that rectangle to the screen
 * through a fit scale and centring offsets. When dragging, it maps finger movement back to bitmap
 * pixels and clamps it to the bitmap. On confirm, the activity cuts the rectangle straight from
 * the decoded bitmap, writes it as a JPEG at quality 90, and returns the file's path.
 */
package com.velvaro.ciyuanbi.login.setpassword;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velvaro.ciyuanbi.R;
import com.velvaro.ciyuanbi.base.BaseActivity;
import com.velvaro.ciyuanbi.base.IBasePresenter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crop screen: shows the image of extra "path" with a square frame the user drags, and on confirm
 * writes the square to a new JPEG and returns RESULT_OK with its plain path in extra "path".
 */
public class TailorImageActivity extends BaseActivity<IBasePresenter> implements View.OnClickListener {
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tailor_image;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        // A null or undecodable path gives a null bitmap, and the screen then closes at once with
        // no result.
        bitmap = decode(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            showToast("图片加载失败");
            finish();
            return;
        }
        // The view is created in code only after decoding, because its crop square depends on the
        // bitmap's size.
        cropView = new CropView(this, bitmap);
        ((RelativeLayout) findViewById(R.id.tailor_layout)).addView(cropView,
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes the file scaled down by a power of two so that its longer side is at most 1280 px.
     */
    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For a 4000×3000 image: 4000/1 and 4000/2 = 2000 are both over 1280, and 4000/4 = 1000 is
        // not, so sample is 4 and the result is about 1000×750. An unreadable file reports -1 as
        // its size, so the loop stops at 1 and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                // getExternalFilesDir returns null when external storage is unavailable, in which
                // case the app's cache directory is used.
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = getCacheDir();
                }
                dir.mkdirs();
                // The timestamp gives every confirm its own file.
                File file = new File(dir, "tailor_" + System.currentTimeMillis() + ".jpg");
                // The crop values are already in bitmap pixels and are kept in range by clamp, so
                // the rectangle always lies inside the bitmap.
                Bitmap square = Bitmap.createBitmap(bitmap, cropView.cropLeft, cropView.cropTop, cropView.side, cropView.side);
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (Exception e) {
                    // On a write failure the screen stays open and no result is set.
                    showToast("好像出了点问题");
                    return;
                }
                // This is a plain file path, not a Uri string.
                setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
                finish();
                break;
        }
    }

    /**
     * Draws the bitmap fitted to the view and a square frame over it. The frame is kept in bitmap
     * pixels: its side is the bitmap's shorter side, and dragging moves it along the longer one.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        /**
         * Fixed at construction, and the shorter side so the square always fits. For 1000×750 it
         * is 750, with cropLeft 125 and cropTop 0.
         */
        final int side;
        int cropLeft, cropTop;
        /**
         * The last pointer position, updated on every event including the touch-down, so the first
         * move is measured from where the finger landed.
         */
        private float lastX, lastY;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            cropLeft = (bitmap.getWidth() - side) / 2;
            cropTop = (bitmap.getHeight() - side) / 2;
        }

        private float scale() {
            // Takes the smaller ratio so that the whole bitmap fits. A 1080×1500 view with a
            // 1000×750 bitmap gives min(1.08, 2.0) = 1.08. Before layout the view's size is 0, so
            // the scale is 0.
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = scale();
            // Centres the scaled bitmap. In the example, left = (1080 − 1080)/2 = 0 and top =
            // (1500 − 810)/2 = 345.
            float left = (getWidth() - bitmap.getWidth() * scale) / 2;
            float top = (getHeight() - bitmap.getHeight() * scale) / 2;
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), null);
            RectF frame = new RectF(left + cropLeft * scale, top + cropTop * scale,
                    left + (cropLeft + side) * scale, top + (cropTop + side) * scale);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Four bands dim everything outside the frame: full-width bands above and below it,
            // then left and right bands level with it.
            canvas.drawRect(0, 0, getWidth(), frame.top, paint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A zero scale before layout would make the division below infinite, so moves are
            // ignored until the view has a size.
            if (event.getAction() == MotionEvent.ACTION_MOVE && scale() > 0) {
                // Dividing by the scale turns screen pixels into bitmap pixels: a 108 px drag at
                // scale 1.08 moves the frame 100 px. On the shorter axis the limit is 0, so the
                // frame moves only along the longer side.
                cropLeft = clamp(cropLeft + Math.round((event.getX() - lastX) / scale()), bitmap.getWidth() - side);
                cropTop = clamp(cropTop + Math.round((event.getY() - lastY) / scale()), bitmap.getHeight() - side);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            // Returning true claims the gesture, so the following move events reach this view.
            return true;
        }

        private static int clamp(int value, int max) {
            return Math.max(0, Math.min(value, max));
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startAnim() {
        showLoadingDialog(this);
    }

    @Override
    public void stopAnim() {
        dismissLoadingDialog();
    }
}
