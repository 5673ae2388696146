/*
 * Sends profile edits from the editing screen to the server through RetrofitApi and reports back
 * to its view. An avatar path is first uploaded as a multipart form part. The first address in the
 * reply is then stored through the view and written to the user record. Text, sex and birthday
 * edits go straight to the update call. Each request runs on a new thread, and its callbacks run
 * on the main thread, where they touch the view.
 */
package com.velvaro.ciyuanbi.home.information.editdata;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditDataPresenter extends BasePresenter<EditDataContract.View> implements EditDataContract.Presenter {

    @Override
    public void addHeadImg(String path) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null path still makes the upload call, with an empty part list (a body can't be built
        // with no part); the request then fails and shows the toast.
        if (path !=null){
            File file = new File(path);
            // The part is named files, carries the file's own name and is typed
            // multipart/form-data.
            RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("files",file.getName(), imgBody);
        }
        List<MultipartBody.Part> files = path != null ? builder.build().parts() : Collections.<MultipartBody.Part>emptyList();

        RetrofitApi.getRequestInterface().uploadFiles(files, 1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<String>>>() {
                    @Override
                    public void accept(final BaseModel<List<String>> listBaseModel) throws Exception {
                        // Uses the first address in the reply's data list; the view stores it in
                        // the model before the server record is updated with it.
                        mView.updateLayout(listBaseModel.getData().get(0));
                        //更新头像地址
                        RetrofitApi.getRequestInterface().updateUserDetail(listBaseModel.getData().get(0),null
                                ,null,null,null,null,null)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseModel<String>>() {
                                    // The avatar update needs no action on success; only a failure
                                    // shows a toast.
                                    @Override
                                    public void accept(BaseModel<String> stringBaseModel) throws Exception {

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        mView.showToast("好像出了点问题");
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // No loading dialog was opened for the upload, so a failure only shows a
                        // toast.
                        mView.showToast("好像出了点问题");
                    }
                });
    }

    @Override
    public void updateMessage(String avatar,String userName,Integer sex,String birtyday,String circleName,String animation,String preferenceRole) {
        mView.startAnim();
        RetrofitApi.getRequestInterface().updateUserDetail(avatar,userName
                ,sex,birtyday,circleName,animation,preferenceRole)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<String>>() {
                    @Override
                    public void accept(BaseModel<String> stringBaseModel) throws Exception {
                        mView.stopAnim();
                        // On success, shows the message the server sent back.
                        mView.showToast(stringBaseModel.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                        mView.showToast("好像出了点问题");
                    }
                });
    }
}
