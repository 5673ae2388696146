/*
 * Runs the network calls for the moment detail screen. Each request runs on a new thread and
 * delivers its result on the main thread so the view can be updated. initPinglun passes the detail
 * map to the view and only logs a failure, with no toast or retry. sendComment wraps its request
 * in startAnim and stopAnim and, on success, lets the view add the comment locally through
 * succeed.
 */
package com.velvaro.ciyuanbi.home.information.bifan.biquanxiangqing;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class BiquanXiangQingPresenter extends BasePresenter<BiquanXiangQingContract.View> implements BiquanXiangQingContract.Presenter {

    @Override
    public void initPinglun(Long momentId) {
        RetrofitApi.getRequestInterface().getMomentDetail(momentId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<Map<String, Object>>>() {
                    @Override
                    public void accept(BaseModel<Map<String, Object>> mapBaseModel) throws Exception {
                        Log.d("zhangsan", "成功");
                        // getData goes to setData unchanged; the view reads its prase and comments
                        // keys.
                        mView.setData(mapBaseModel.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("zhangsan", String.valueOf(throwable.getMessage()));
                    }
                });
    }

    @Override
    public void sendComment(String comment, Long momentId, int sendType, Long toUserId) {
        mView.startAnim();
        RetrofitApi.getRequestInterface().addComment(comment, momentId, sendType, toUserId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                    @Override
                    public void accept(BaseModel<Map<String, Integer>> mapBaseModel) throws Exception {
                        mapBaseModel.toString();
                        // This toast comes before succeed, which shows its own, so both appear on
                        // success.
                        mView.showToast("评论成功!");
                        mView.stopAnim();
                        // succeed runs last, after the indicator is hidden; it reads the sent text
                        // back from the input field rather than from the comment argument.
                        mView.succeed();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure succeed is never called, so the input keeps its text and the
                        // user can send again.
                        mView.showToast("好像出了点问题!");
                        mView.stopAnim();
                    }
                });
    }
}
