/*
 * Sends the two forgot-password requests on a new thread and reports back on the main thread. The
 * code request shows no dialog and reports only through a toast. The reset request is wrapped in
 * startAnim and stopAnim, and on code "0" it shows a toast and then calls resetSucceed.
 */
package com.velvaro.ciyuanbi.login.passwordlogin.resetpasswrod;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.UserModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ResetPassWordPresenter extends BasePresenter<ResetPassWordContract.View> implements ResetPassWordContract.Presenter {

    /**
     * No loading dialog; a refusal shows the server's message.
     */
    @Override
    public void sendForgetPassMsg(String mobile, String clientId) {
        // clientId is the device id string built by the activity.
        RetrofitApi.getRequestInterface().sendForgetPassMsg(mobile, clientId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<Map<String, Object>>>() {
                    @Override
                    public void accept(BaseModel<Map<String, Object>> model) throws Exception {
                        // The reply's data map is ignored; only the code and the message decide
                        // the toast.
                        mView.showToast(model.getCode().equals("0") ? "验证码已发送" : model.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("好像出了点问题");
                    }
                });
    }

    @Override
    public void checkForgetPassMSG(String mobile, String code, String newPass) {
        mView.startAnim();
        // The new password is sent exactly as typed; the user model in the reply is not used here.
        RetrofitApi.getRequestInterface().checkForgetPassMSG(mobile, code, newPass)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<UserModle>>() {
                    @Override
                    public void accept(BaseModel<UserModle> model) throws Exception {
                        mView.stopAnim();
                        if (model.getCode().equals("0")) {
                            // The toast is shown before the screen closes, and a toast stays on
                            // screen after its activity finishes.
                            mView.showToast("修改成功");
                            mView.resetSucceed();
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
