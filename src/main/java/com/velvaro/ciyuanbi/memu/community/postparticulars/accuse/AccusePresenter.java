/*
 * Sends a report request off the main thread and turns the reply into view calls. The loading
 * animation starts before the request and stops in both the success and the error consumer. Only
 * code "0" shows the success toast and calls reportSucceed; any other code shows the server's
 * message.
 */
package com.velvaro.ciyuanbi.memu.community.postparticulars.accuse;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AccusePresenter extends BasePresenter<AccuseContract.View> implements AccuseContract.Presenter {

    @Override
    public void report(Long userId, Long reportDataId, String content, int reason, int reportDataType) {
        mView.startAnim();
        RetrofitApi.getRequestInterface().report(userId, reportDataId, content, reason, reportDataType)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel model) throws Exception {
                        mView.stopAnim();
                        if (model.getCode().equals("0")) {
                            // The toast is shown before reportSucceed, which finishes the screen.
                            mView.showToast("举报成功");
                            mView.reportSucceed();
                        } else {
                            mView.showToast(model.getMsg());
                        }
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
