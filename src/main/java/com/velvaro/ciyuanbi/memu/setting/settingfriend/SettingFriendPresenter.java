/*
 * Runs the remark-update and friend-delete requests for the friend-settings screen. Each request
 * shows the loading dialog, runs the Retrofit call on a new thread and handles the reply on the
 * main thread, closing the dialog first. Code "0" calls the view's success method. Any other code
 * shows the server's msg, and an error shows a fixed message.
 */
package com.velvaro.ciyuanbi.memu.setting.settingfriend;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SettingFriendPresenter extends BasePresenter<SettingFriendContract.View> implements SettingFriendContract.Presenter {

    @Override
    public void updateRemark(final String remark, Long friendId) {
        // The dialog opens before the request. Both the reply path and the error path call
        // stopAnim, so it closes either way.
        mView.startAnim();
        RetrofitApi.getRequestInterface().updateRemark(remark, friendId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel model) throws Exception {
                        mView.stopAnim();
                        if (model.getCode().equals("0")) {
                            // The remark argument captured by the closure is passed on, not
                            // anything from the reply, which is why the parameter is final.
                            mView.remarkSucceed(remark);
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

    @Override
    public void deleteFriend(Long id, Long friendId) {
        mView.startAnim();
        // The activity passes the signed-in user's id as id and the friend to remove as friendId.
        RetrofitApi.getRequestInterface().deleteFriend(id, friendId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel model) throws Exception {
                        mView.stopAnim();
                        if (model.getCode().equals("0")) {
                            mView.deleteSucceed();
                        } else {
                            mView.showToast(model.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                        // Every failure, whether network or parsing, gets the same message.
                        mView.showToast("好像出了点问题");
                    }
                });
    }
}
