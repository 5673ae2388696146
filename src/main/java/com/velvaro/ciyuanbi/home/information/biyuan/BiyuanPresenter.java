/*
 * Fetches the VIP plan list and the user's coin balance on a new thread and delivers both to the
 * attached view on the main thread. Only the plan request drives the loading dialog. Each success
 * passes the response's data straight to the view's callback of the same name. mView must be
 * attached before either method is called.
 */
package com.velvaro.ciyuanbi.home.information.biyuan;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.BalanceModel;
import com.velvaro.ciyuanbi.modle.VipModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BiyuanPresenter extends BasePresenter<BiyuanContract.View> implements BiyuanContract.Presenter {
    @Override
    public void initVio() {
        // The loading dialog is shown here and dismissed in both callbacks, so it never stays up
        // after the request ends.
        mView.startAnim();
        RetrofitApi.getRequestInterface().getVipTypeList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<VipModel>>>() {
                    @Override
                    public void accept(BaseModel<List<VipModel>> listBaseModel) throws Exception {
                        mView.stopAnim();
                        // The data list is passed as is. Its order decides which plan fills which
                        // of the view's three slots.
                        mView.initVio(listBaseModel.getData());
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
    public void initBalance() {
        // No loading dialog here, so the balance loads quietly beside the plan request.
        RetrofitApi.getRequestInterface().getUserAmount()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<BalanceModel>>() {
                    @Override
                    public void accept(BaseModel<BalanceModel> balanceModelBaseModel) throws Exception {
                        Log.d("wangzhi",balanceModelBaseModel.getData()+"");
                        // The view caches the amount from this model for the payment popup.
                        mView.initBalance(balanceModelBaseModel.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("");
                    }
                });
    }
}
