/*
 * Fetches the user's balance and recharge history. Each request runs on a new thread, and its
 * result is delivered on the main thread to the view attached through BasePresenter. On success,
 * the data part of the response goes straight to the view. On any failure, the view shows the same
 * generic toast. Both methods use mView, so the activity must call attachView before it starts a
 * request, as its initPresenter does.
 */
package com.velvaro.ciyuanbi.memu.ciyuanbi;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.BalanceModel;
import com.velvaro.ciyuanbi.modle.RechargeModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CiyuanbiPresenter extends BasePresenter<CiyuanbiContract.View> implements CiyuanbiContract.Presenter {

    public void initBalance(){
        // The response's data is passed to initBalance as it is, and the activity renders it into
        // the balance text.
        RetrofitApi.getRequestInterface().getUserAmount()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<BalanceModel>>() {
                    @Override
                    public void accept(BaseModel<BalanceModel> model) throws Exception {
                        Log.d("wangzhi",model.getData()+"");
                        mView.initBalance(model.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("好像出了点问题");
                    }
                });
    }

    public void getRechargeList(){
        // The whole list goes to setRechargeList, which fills up to three preview rows and keeps
        // the list for the history dialog.
        RetrofitApi.getRequestInterface().getRechargeList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<RechargeModel>>>() {
                    @Override
                    public void accept(BaseModel<List<RechargeModel>> model) throws Exception {
                        Log.d("wangzhi",model.toString());
                        mView.setRechargeList(model.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("好像出了点问题");
                    }
                });
    }
}
