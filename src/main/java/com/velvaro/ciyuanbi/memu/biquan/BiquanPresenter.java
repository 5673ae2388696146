/*
 * Fetches moments for the biquan view and posts comments on them. The two init methods only choose
 * the request, and load runs it. load subscribes on a new thread, observes on the main thread, and
 * passes the list to mView.setData only when the code is "0" and data is present; otherwise it
 * shows a toast with the server message. sendComment brackets its request with startAnim and
 * stopAnim on both the success and error paths.
 */
package com.velvaro.ciyuanbi.memu.biquan;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class BiquanPresenter extends BasePresenter<BiquanContract.View> implements BiquanContract.Presenter {

    /** The friends' moments feed, first page. */
    public void initBiquan() {
        load(RetrofitApi.getRequestInterface().getMomentsList());
    }

    /** The current user's own moments. */
    public void initMyBiquan() {
        // getUserId returns a string, so Long.parseLong throws NumberFormatException if it is null
        // or not numeric, before any request starts.
        load(RetrofitApi.getRequestInterface().getFriendMoments(Long.parseLong(UserMannger.getUserId())));
    }

    private void load(Observable<BaseModel<List<MomentsInfoDto>>> request) {
        // The network call runs on a fresh thread, and results come back on the main thread so the
        // consumers can touch mView.
        request.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                    @Override
                    public void accept(BaseModel<List<MomentsInfoDto>> listBaseModel) throws Exception {
                        // Code "0" with null data is handled like an error and shows the message.
                        // getCode must not be null, or equals throws inside the consumer.
                        if (listBaseModel.getCode().equals("0") && listBaseModel.getData() != null) {
                            mView.setData(listBaseModel.getData());
                        } else {
                            mView.showToast(listBaseModel.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Load failures are only logged: the view gets no toast and no stopAnim,
                        // which matches load never calling startAnim.
                        Log.d("biquan", String.valueOf(throwable.getMessage()));
                    }
                });
    }

    /**
     * type 1 comments on moment msgId; type 2 replies to toUserId. On success the view adds the
     * comment locally through sendSucceed(msgId).
     */
    public void sendComment(String content, final Long msgId, int type, Long toUserId) {
        // The animation starts before the request so that the stopAnim in either consumer closes
        // it.
        mView.startAnim();
        RetrofitApi.getRequestInterface().addComment(content, msgId, type, toUserId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<Map<String, Integer>>>() {
                    @Override
                    public void accept(BaseModel<Map<String, Integer>> mapBaseModel) throws Exception {
                        mView.stopAnim();
                        if (mapBaseModel.getCode().equals("0")) {
                            // msgId is passed back so the view knows which moment gets the new
                            // comment; the response map itself is never read.
                            mView.sendSucceed(msgId);
                        } else {
                            mView.showToast(mapBaseModel.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                        mView.showToast("好像出了点问题!");
                    }
                });
    }
}
