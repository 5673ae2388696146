/*
 * Fetches the two tag lists for the screen through RetrofitApi. Each request runs on a new thread
 * and delivers its result on the main thread, so view calls happen on the UI thread. Both push
 * data into the attached mView, so attachView must be called first. A failure shows a generic
 * toast.
 */
package com.velvaro.ciyuanbi.memu.community.selectinterst;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SelectInterstPresenter extends BasePresenter<SelectInterstContract.View> implements SelectInterstContract.Presenter {

    /**
     * Only this request drives the loading dialog, and the dialog is dismissed on both the success
     * path and the error path.
     */
    public void initAllList(){
        mView.startAnim();
        RetrofitApi.getRequestInterface().getTagList().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<BiaoQianModel>>>() {
                    @Override
                    public void accept(BaseModel<List<BiaoQianModel>> listBaseModel) throws Exception {
                        // The dialog is stopped before the data is set, so a failure while binding
                        // the list still leaves it closed.
                        mView.stopAnim();
                        mView.setAllListData(listBaseModel.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                        mView.showToast("好像出了点问题");
                    }
                });
    }

    /**
     * No loading dialog is shown here; its reply fills the chosen-tag list once it arrives, even
     * after the full list is shown.
     */
    public void initMyList(){
        RetrofitApi.getRequestInterface().getUserTagList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<BiaoQianModel>>>() {
                    @Override
                    public void accept(BaseModel<List<BiaoQianModel>> listBaseModel) throws Exception {
                        mView.setMyListData(listBaseModel.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("好像出了点问题");
                    }
                });
    }


}
