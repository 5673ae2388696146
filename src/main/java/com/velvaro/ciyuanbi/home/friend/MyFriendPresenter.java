/*
 * Fetches the fans and follow lists through the Retrofit request interface and hands them to the
 * attached view. Each call runs its request on a new thread and switches to the main thread for
 * the result. It passes the data on unless the response code is "300", and shows a toast on any
 * error. attachView must run before either method is called, since both callbacks use mView.
 */
package com.velvaro.ciyuanbi.home.friend;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.UserModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyFriendPresenter extends BasePresenter<MyFriendContract.View> implements MyFriendContract.Presenter {
    @Override
    public void getFansList() {
        RetrofitApi.getRequestInterface().getFansList().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<UserModle>>>() {
                    @Override
                    public void accept(BaseModel<List<UserModle>> baseModel) throws Exception {
                        // A "300" code drops the response without telling the user. Every other
                        // code passes getData() on, whatever it holds.
                        if(!baseModel.getCode().equals("300")){
                            mView.setFansList(baseModel.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the request stream ends up here, and the view only gets
                        // one generic toast.
                        mView.showToast("好像出了点问题");
                    }
                });
    }

    @Override
    public void getFollowList() {
        RetrofitApi.getRequestInterface().getFollowList().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<UserModle>>>() {
                    @Override
                    public void accept(BaseModel<List<UserModle>> baseModel) throws Exception {
                        if(!baseModel.getCode().equals("300")){
                            mView.setFollowList(baseModel.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("好像出了点问题");
                    }
                });
    }
}
