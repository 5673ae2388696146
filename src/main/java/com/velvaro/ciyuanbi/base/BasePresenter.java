/*
 * Base for presenters: attachView stores the view that subclasses reach through mView, and
 * downloadFile fetches an image URL and writes it as a JPEG. The download runs on an io thread,
 * and decoding and writing happen on a new thread, never the main one. Request failures are
 * ignored, and read or write errors are only printed.
 */
package com.velvaro.ciyuanbi.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {
    protected V mView;

    @Override
    public void attachView(V mView) {
        this.mView = mView;
    }

    public void downloadFile(String url, final String savePatch, final String fileName) {
        RetrofitApi.getRequestInterface().downloadImg(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new DisposableObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Bitmap bitmap = null;
                        try {
                            // The whole body is read into memory before it is decoded.
                            byte[] body = responseBody.bytes();
                            bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                            // Data that is no image (an error page) decodes to null and is not saved.
                            if (bitmap != null) {
                                saveImg(bitmap, savePatch,fileName);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The bitmap is recycled whether or not saving threw, since the
                        // IOException is caught above; nothing uses it after this.
                        if (bitmap != null) {
                             bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Writes nothing when external storage is not mounted. Example: savePatch /sdcard/pics and
     * fileName cover give /sdcard/pics/cover.jpg, compressed at quality 80; an existing file with
     * that name is overwritten.
     */
    public static void saveImg(Bitmap bmp, String savePatch, String fileName) throws IOException {
        // 首先保存图片
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        File appDir = new File(savePatch);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        String path = appDir.getPath() + File.separator + fileName + ".jpg";
        File file = new File(path);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
    }
}
