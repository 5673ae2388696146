/*
 * Presenter for two requests to RetrofitApi. sendUpdateMobileMsg asks for a code for a mobile
 * number and passes the userAction value from the reply to the view. checkMobileMsg then submits
 * that number together with the code the user received. Both requests are subscribed on a new
 * thread and observed on the main thread, so every view call runs on the UI thread.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaccount.setttingnewaccount;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class SettingNewAccountPresenter extends BasePresenter<SettingNewAccountContract.View> implements SettingNewAccountContract.Presenter {
    public void sendUpdateMobileMsg(String mobile, String clientId) {

        // Unlike checkMobileMsg, this request shows no loading dialog, so there is nothing to stop
        // in either callback.
        RetrofitApi.getRequestInterface().sendUpdateMobileMsg(mobile, clientId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel<Map<String, String>>>() {
            @Override
            public void accept(BaseModel<Map<String, String>> baseModel) throws Exception {
                // Any code other than "300" counts as success, and data must then hold a map. If
                // the userAction key is absent, null is passed to setSendType. The server message
                // is toasted in both cases.
                if (!baseModel.getCode().equals("300")) {
                    mView.setSendType(baseModel.getData().get("userAction"));
                }

                mView.showToast(baseModel.getMsg());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.showToast("好像出了点问题");
            }
        });
    }

    public void checkMobileMsg(String mobile, String code) {
        mView.startAnim();
        RetrofitApi.getRequestInterface().checkMobileMsg(mobile, code)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel>() {
            @Override
            public void accept(BaseModel baseModel) throws Exception {

                mView.stopAnim();
                // The server message is the only feedback, so success and failure replies reach
                // the view the same way.
                mView.showToast(baseModel.getMsg());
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
