package com.velvaro.ciyuanbi.memu.community.updatepost;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Started service that uploads the files named in the "fileList" extra as one multipart request.
 * onBind returns null, so it cannot be bound. It stops itself once no upload is running, with the
 * latest start's id, so a start that comes after it keeps the service.
 */
public class UpdataLoadImageSetvice extends Service {
    private int uploads, lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("SimpleService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // A sticky restart after the process was killed brings no intent, so nothing to upload.
        if (intent == null) {
            if (uploads == 0) stopSelf(startId);
            return START_NOT_STICKY;
        }
        uploads++;
        // "fileList" holds file paths, and each path is wrapped in a File.
        List<String> fileList = intent.getStringArrayListExtra("fileList");
        List<File> files = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            files.add(new File(fileList.get(i)));
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) { //对文件进行遍历
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), files.get(i));
            // Each file becomes a "files" form part under its own name. An empty list builds no
            // parts.
            builder.addFormDataPart("files", files.get(i).getName(), body);
        }
        // Only the parts are handed over; the request interface assembles the multipart body.
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitApi.getRequestInterface().uploadFiles(parts).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<String>>>() {
                    @Override
                    public void accept(BaseModel<List<String>> listBaseModel) throws Exception {

                        // On success, the returned list is only logged. Failures are otherwise
                        // ignored by the handler below.
                        Log.d("wangzhi", listBaseModel.getData().toString());
                        if (--uploads == 0) stopSelf(lastStartId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (--uploads == 0) stopSelf(lastStartId);
                    }
                });
        return super.onStartCommand(intent, flags, START_STICKY);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SimpleService", "onDestroy");
    }
}
