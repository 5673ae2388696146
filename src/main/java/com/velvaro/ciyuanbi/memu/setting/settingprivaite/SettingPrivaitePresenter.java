/*
 * Sends the four privacy flags to the server and reports the result on the main thread. Code "0"
 * calls updateSucceed. Any other code shows the server's msg, and an error shows a fixed message.
 * No loading dialog is shown for this request.
 */
package com.velvaro.ciyuanbi.memu.setting.settingprivaite;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SettingPrivaitePresenter extends BasePresenter<SettingPrivaiteContract.View> implements SettingPrivaiteContract.Presenter {

    @Override
    public void updateAddType(int isAddMobile, int isAddUserName, int isAddNeedCheck, int isAddQuadraticId) {
        // Each switch change starts its own request on a new thread, and an earlier request is not
        // cancelled.
        RetrofitApi.getRequestInterface().updateAddType(isAddMobile, isAddUserName, isAddNeedCheck, isAddQuadraticId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel model) throws Exception {
                        if (model.getCode().equals("0")) {
                            mView.updateSucceed();
                        } else {
                            // When the server refuses, updateSucceed is not called, so the stored
                            // values stay as they were even though the switches have moved.
                            mView.showToast(model.getMsg());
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
