/*
 * Runs both network calls for the name-picking screen. Each call shows the loading indicator
 * first, performs the request on a new thread and delivers its result on the main thread, so the
 * view can be touched from the callbacks. The indicator is hidden on both success and failure. A
 * failure only produces a fixed toast, with no retry.
 */
package com.velvaro.ciyuanbi.home.information.bifan;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.CommonAnimationModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BifanPresenter extends BasePresenter<BifanContract.View> implements BifanContract.Presenter {

    @Override
    public void updaterBifan(String bifan) {
        mView.startAnim();
        // Only the sixth argument carries a value; every other argument is passed as null.
        RetrofitApi.getRequestInterface().updateUserDetail(null,null,null,null,null,bifan,null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<String>>() {
                    @Override
                    public void accept(BaseModel<String> stringBaseModel) throws Exception {
                        // Any response that reaches here counts as success: the screen closes with
                        // its result first, then the indicator is hidden and the server's msg is
                        // shown as a toast.
                        mView.finishLayout();
                        mView.stopAnim();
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

    @Override
    public void getBifanList() {
        mView.startAnim();
        RetrofitApi.getRequestInterface().getAnimationList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<CommonAnimationModel>>>() {
                    @Override
                    public void accept(BaseModel<List<CommonAnimationModel>> listBaseModel) throws Exception {
                        // The returned list replaces the adapter's whole list.
                        mView.setData(listBaseModel.getData());
                        mView.stopAnim();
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
