/*
 * Performs password login and token-based automatic login against the server, then logs into the
 * IM service with a token taken from the returned login token. Both paths save the returned user
 * into Realm and set RetrofitApi's token and UserMannger's user id before the IM login starts, so
 * these stay set even if IM login fails. loginByPass drives the view's loading dialog and toasts,
 * while automaticLogin is silent and only logs failures. Network calls run on a new thread, and
 * their results are handled on the main thread.
 */
package com.velvaro.ciyuanbi.login.passwordlogin;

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

public class PassWordLoginPresenter extends BasePresenter<PassWordLoginContract.View> implements PassWordLoginContract.Presenter {
    @Override
    public void loginByPass(String account,String password) {
        // Paired with stopAnim in both subscriber callbacks; stopAnim runs as soon as the server
        // reply is handled, not after IM login.
        mView.startAnim();
        RetrofitApi.getRequestInterface().loginByPass(account,password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<UserModle>>() {
                    @Override
                    public void accept(BaseModel<UserModle> model) throws Exception {
                        // Only code "0" counts as success; any other code shows the server's msg
                        // and still closes the dialog.
                        if (model.getCode().equals("0")) {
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
                            // Set before IM login, so goHome, which reads RetrofitApi.getToken to
                            // persist it, sees the new token.
                            RetrofitApi.setToken(model.getData().getToken());
                            UserMannger.setUserId(model.getData().getId());
                            NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
                                @Override
                                public void onSuccess(LoginInfo loginInfo) {
                                    mView.goHome(model.getData());
                                }

                                @Override
                                public void onFailed(int i) {
                                    Log.d("jdoe","IM onFailed.");
                                    // An IM failure leaves the user on the login screen with the
                                    // fixed error text, and the server token stays set.
                                    mView.showToast("\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898");
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    Log.d("jdoe","IM onException.");
                                    mView.showToast("\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898");
                                }
                            });
                        }else {
                            mView.showToast(model.getMsg());
                        }
                        mView.stopAnim();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors close the dialog first and then show the fixed
                        // error text.
                        mView.stopAnim();
                        mView.showToast("\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898");
                    }
                });
    }

    @Override
    public void automaticLogin() {
        // Uses the token the activity placed in RetrofitApi and runs without the loading dialog.
        RetrofitApi.getRequestInterface().refreshDetail()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<UserModle>>() {
                    @Override
                    public void accept(BaseModel<UserModle> model) throws Exception {
                        if (model.getCode().equals("0")) {
                            // The server's reply replaces the token in RetrofitApi; the activity's
                            // preferences are not rewritten on this path.
                            RetrofitApi.setToken(model.getData().getToken());
                            UserMannger.setUserId(model.getData().getId());
                            UserMannger.getInstance().getRealm().executeTransaction(
                                    new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            realm.copyToRealmOrUpdate(model.getData());
                                        }
                                    });
                            String IMToken = model.getData().getToken().split("\\.")[2];
                            LoginInfo info = new LoginInfo(model.getData().getId(), IMToken);
                            NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
                                @Override
                                public void onSuccess(LoginInfo loginInfo) {
                                    // Only IM success reports to the view. Every failure below and
                                    // any non-"0" code leaves loginType false, so the splash ends
                                    // on the login form.
                                    mView.automaticLogin(model.getData());
                                }

                                @Override
                                public void onFailed(int i) {
                                    Log.d("jdoe","IM onFailed.");
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                    Log.d("jdoe","IM onException.");
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors are only logged, and the view is not told.
                        Log.d("jdoe",throwable.toString());
                    }
                });
    }
}
