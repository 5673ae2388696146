/*
 * Loads data for the community screen and passes it to the view: three feeds of moments, requested
 * with types 1, 2 and 3, and the user's tag list. Each request runs on a new thread, and its
 * result is delivered on the main thread, where the view is called. For the feeds, a response
 * whose code is "300" is not passed on; any other code hands its data to the matching view setter.
 */
package com.velvaro.ciyuanbi.memu.community;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CommunityPresenter extends BasePresenter<CommunityContract.View> implements CommunityContract.Presenter {
    /**
     * This is the only load that starts the loading animation; it is stopped when either the
     * response or an error arrives.
     */
    public void initList() {
        mView.startAnim();
        RetrofitApi.getRequestInterface().getMsgInfoList(1)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                    @Override
                    public void accept(BaseModel<List<MomentsInfoDto>> model) throws Exception {
                        mView.stopAnim();
                        // The code is compared as a string, so a code of "300" skips the view
                        // update, while any other value passes getData to the view.
                        if (!model.getCode().equals("300")) {
                            mView.setListData(model.getData());
                        } else {
                            model.getMsg();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                    }
                });
    }

    /**
     * Requests feed type 2 and delivers it through setRemenListData; an error calls stopAnim
     * without showing anything.
     */
    public void initRemenList() {
        RetrofitApi.getRequestInterface().getMsgInfoList(2)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                    @Override
                    public void accept(BaseModel<List<MomentsInfoDto>> model) throws Exception {
                        Log.d("wangzhi", model.toString());
                        if (!model.getCode().equals("300")) {
                            mView.setRemenListData(model.getData());
                        } else {
                            model.getMsg();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                    }
                });
    }

    /**
     * Same flow as initRemenList, but with feed type 3 and setNewListData, and without logging the
     * response.
     */
    public void initNewList() {
        RetrofitApi.getRequestInterface().getMsgInfoList(3)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                    @Override
                    public void accept(BaseModel<List<MomentsInfoDto>> model) throws Exception {
                        if (!model.getCode().equals("300")) {
                            mView.setNewListData(model.getData());
                        } else {
                            model.getMsg();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                    }
                });
    }

    /**
     * Requests the user's tags with no type parameter. Unlike the feeds, the data reaches the view
     * without a code check, and a failure shows a toast instead of stopping the animation.
     */
    public void initMyList() {
        RetrofitApi.getRequestInterface().getUserTagList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<BiaoQianModel>>>() {
                    @Override
                    public void accept(BaseModel<List<BiaoQianModel>> model) throws Exception {
                        mView.setMyList(model.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("好像出了点问题");
                    }
                });
    }
}
