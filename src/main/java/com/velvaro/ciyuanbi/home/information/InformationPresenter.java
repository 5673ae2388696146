/*
 * Uploads a new avatar in two chained requests. The file at the given path goes out as a multipart
 * form part named "files". When that succeeds, the first returned string is passed to the view's
 * updateLayout and then sent as the first argument of updateUserDetail, with every other argument
 * null. Both requests run on a new thread and report on the main thread. A failure of either shows
 * the same toast through showToast, and success of the second is not reported.
 */
package com.velvaro.ciyuanbi.home.information;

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

public class InformationPresenter extends BasePresenter<InformationContract.View> implements InformationContract.Presenter{

    @Override
    public void addHeadImg(String path) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if(path!=null) {
            File file = new File(path);
            // The file's contents become the part body under a generic multipart form-data type,
            // and the part's filename is the file's own name.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("files", file.getName(), requestBody);
        }
        // A null path still makes the upload call, with an empty part list (a body can't be built
        // with no part); the request then fails and shows the toast.
        List<MultipartBody.Part> parts = path != null ? builder.build().parts() : Collections.<MultipartBody.Part>emptyList();
        RetrofitApi.getRequestInterface().uploadFiles(parts,1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<String>>>() {
                    @Override
                    public void accept(BaseModel<List<String>> listBaseModel) throws Exception {
                        // The first entry of the returned list is taken as the stored image name,
                        // so a success response needs at least one entry. Calling mView relies on
                        // the view attached in initPresenter.
                        mView.updateLayout(listBaseModel.getData().get(0));
                        RetrofitApi.getRequestInterface().updateUserDetail(listBaseModel.getData().get(0),null,null,null,null,null,null)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<BaseModel<String>>() {
                                    @Override
                                    public void accept(BaseModel<String> baseModel) throws Exception {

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
                        mView.showToast("好像出了点问题");
                    }
                });

    }

}
