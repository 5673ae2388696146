/*
 * Loads the current user's moment list from the server and passes its data field to the view.
 */
package com.velvaro.ciyuanbi.home.information.mycommunity;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyCommunityPresenter extends BasePresenter<MyCommunityContract.View> implements MyCommunityContract.Presenter {
    @Override
    public void initMyCommunityContract() {
        // The stored user id is parsed to a long before the request is built, so a non-numeric id
        // throws here, on the caller's thread, rather than reaching the error consumer. The call
        // runs on a new thread and its result is delivered on the main thread, where the view may
        // be touched.
        RetrofitApi.getRequestInterface().getUserMsgInfoList(Long.parseLong(UserMannger.getUserId()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
            @Override
            public void accept(BaseModel<List<MomentsInfoDto>> listBaseModel) throws Exception {
                mView.setData(listBaseModel.getData());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("wangzhi", String.valueOf(throwable.getMessage()));
            }
        });
    }
}
