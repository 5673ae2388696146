/*
 * Runs the two server steps of phone sign-in for SignInContract.View. sigin sends the phone number
 * and device id and hands the view the userAction value the server returns. verifyCode sends the
 * message code with that phone and an action type. On a verified reply that carries a user, the
 * user is written to Realm and the IM service is logged into; only after IM success are the token
 * and user id set and the view sent home. Both requests run on a new thread and deliver results on
 * the main thread, and any server code other than "0" shows the server's message.
 */
package com.velvaro.ciyuanbi.login;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.Map;

public class SignInPresenter extends BasePresenter<SignInContract.View>
        implements SignInContract.Presenter {


    @Override
    public void sigin(String phone, String deviceId) {
        // The loading dialog shown here is dismissed in both the reply callback and the error
        // callback.
        mView.startAnim();
        RetrofitApi.getRequestInterface().sigin(phone,deviceId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<Map<String,String>>>() {
                    @Override
                    public void accept(BaseModel<Map<String,String>> model) throws Exception {
                        if (model.getCode().equals("0")){
                            // The view gets the "userAction" entry of the data map; if the server
                            // leaves that key out, Map.get yields null.
                            mView.setSendType(model.getData().get("userAction"));
                        }else {
                            mView.showToast(model.getMsg());
                        }
                        mView.stopAnim();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors end up here and show the fixed error text
                        // instead of a server message.
                        mView.showToast("\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898");
                        mView.stopAnim();
                    }
                });
    }

    @Override
    public void verifyCode(String code,String phone,int actionType) {
        mView.startAnim();
        RetrofitApi.getRequestInterface().checkMessage(code,phone,actionType)
        .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<UserModle>>() {
                    @Override
                    public void accept(BaseModel<UserModle> model) throws Exception {
                        // Code "0" with no user data is a separate case and routes to
                        // goSiginActivity rather than home.
                        if (model.getCode().equals("0")){
                            if (model.getData()!=null){
                                // executeTransaction runs the copy synchronously, and
                                // copyToRealmOrUpdate inserts the user or overwrites the stored
                                // one with the same primary key.
                                UserMannger.getInstance().getRealm().executeTransaction(
                                        new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                realm.copyToRealmOrUpdate(model.getData());
                                            }
                                        });
                                // the IM token is the third dot-separated part of the login token
                                String IMToken = model.getData().getToken().split("\\.")[2];
                                LoginInfo info = new LoginInfo(model.getData().getId(), IMToken);
                                // The token and user id are set only after IM login succeeds. On
                                // IM failure the user stays on this screen and is told so.
                                NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
                                    @Override
                                    public void onSuccess(LoginInfo loginInfo) {
                                        RetrofitApi.setToken(model.getData().getToken());
                                        UserMannger.setUserId(model.getData().getId());
                                        mView.goHome(model.getData());
                                    }

                                    @Override
                                    public void onFailed(int i) {
                                        // An IM failure only logs and toasts, and the loading
                                        // dialog was already dismissed when the server reply was
                                        // handled.
                                        Log.d("jdoe","IM onFailed.");
                                        mView.showToast("\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898");
                                    }

                                    @Override
                                    public void onException(Throwable throwable) {
                                        Log.d("jdoe","IM onException.");
                                        mView.showToast("\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898");
                                    }
                                });
                            }else {
                                mView.goSiginActivity();
                            }
                        }else {
                            mView.showToast(model.getMsg());
                        }
                        // This runs right after the IM login is started, so the dialog closes
                        // before the IM result arrives.
                        mView.stopAnim();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898");
                        mView.stopAnim();
                    }
                });
    }
}
