/*
 * Loads the collected items and passes them to the attached view. initList sends the request on a
 * new thread and handles the reply on the main thread, where the view's list is replaced with the
 * reply's data. A failure is only logged, and the view keeps what it had without showing a
 * message. mView must still be attached when the reply arrives.
 */
package com.velvaro.ciyuanbi.home.information.collect;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CollectPresenter extends BasePresenter<CollectContract.View> implements CollectContract.Presenter {

    @Override
    public void initList() {
        RetrofitApi.getRequestInterface()
                .getCollectList()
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
                        Log.d("appdebug", String.valueOf(throwable.getMessage()));
                    }
                });
    }
}
