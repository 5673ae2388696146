/*
 * Presenter that submits the password and account for checking and turns the reply into view
 * calls. send shows the loading dialog and runs the request on a new thread. The reply is handled
 * on the main thread, which is where view methods may be called. The loading dialog is stopped on
 * both the success path and the error path.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaccount.settingnewaccountpass;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SettingNewAccountPassPresenter extends BasePresenter<SettingNewAccountPassContract.View> implements SettingNewAccountPassContract.Presenter {

    public void send(String password, String account) {
        mView.startAnim();
        RetrofitApi.getRequestInterface().checkUpdateMobileMsg(password, account)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel>() {
            @Override
            public void accept(BaseModel baseModel) throws Exception {
                mView.stopAnim();
                // Code "300" counts as failure and its message is toasted; any other code opens
                // the dialog. getCode() must not return null here, or this line throws.
                if (baseModel.getCode().equals("300")) {
                    mView.showToast(baseModel.getMsg());
                } else {
                    mView.showDialog();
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
