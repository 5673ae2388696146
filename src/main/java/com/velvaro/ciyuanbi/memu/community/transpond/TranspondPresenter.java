/*
 * Sends a forward request through addCommunityMsg on a new thread and handles the reply on the
 * main thread. The loading dialog shown before the request is dismissed on success and on error
 * alike.
 */
package com.velvaro.ciyuanbi.memu.community.transpond;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class TranspondPresenter extends BasePresenter<TranspondContract.View> implements TranspondContract.Presenter   {

    public void pushTranspond(String momentsMsg, Long momentsId, int type, String name){

        mView.startAnim();
        RetrofitApi.getRequestInterface().addCommunityMsg(momentsMsg, momentsId, type, name).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                    @Override
                    public void accept(BaseModel<Map<String, Integer>> mapBaseModel) throws Exception {
                        mView.stopAnim();
                        // Every code except "300" closes the screen, and the server's message is
                        // toasted in both cases, so with "300" the user stays on the screen with
                        // their text intact.
                        if (!mapBaseModel.getCode().equals("300"))
                            mView.finishView();
                        mView.showToast(mapBaseModel.getMsg());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                        // Errors leave the screen open with a generic toast.
                        mView.showToast("好像出了点问题");
                    }
                });

    }
}
