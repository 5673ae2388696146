/*
 * Fetches profile data through RetrofitApi and hands it to the attached view. Each request runs on
 * a new thread and delivers its result on the main thread, so the view methods may touch widgets.
 * getUserMessage starts two independent requests, for the user info and the follow state, whose
 * replies can arrive in either order. getBiquan and getShequ each show the loading dialog and then
 * replace the post list with their result. Both close the dialog whether the call succeeds or
 * fails.
 */
package com.velvaro.ciyuanbi.memu.community.communityhome;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.UserModle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class CommunityHomePresenter extends BasePresenter<CommunityHomeContract.View> implements  CommunityHomeContract.Presenter {
    public void getUserMessage(Long id){
        RetrofitApi.getRequestInterface().getUserMessage(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<UserModle>>() {
                    @Override
                    public void accept(BaseModel<UserModle> data) throws Exception {
                        Log.d("devtag",data.toString());
                        // The payload is passed on unchecked, and the adapter then redraws its
                        // header with it.
                        mView.setUserMessage(data.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Both requests in this method report a failure with the same text, so the
                        // toast does not tell which request failed.
                        mView.showToast("getUserMessageError");
                    }
                });

        RetrofitApi.getRequestInterface().isFollow(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<Map<String,Integer>>>() {
                    @Override
                    public void accept(BaseModel<Map<String, Integer>> data) throws Exception {

                        // The response map must contain "isFollow". A missing key unboxes null
                        // into the int parameter and throws, which is reported as a failed load.
                        mView.setIsFollow(data.getData().get("isFollow"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("getUserMessageError");
                    }
                });
    }

    //获取壁圈数据
    public void getBiquan(Long id){
        // The dialog opened here is closed in both callbacks, so it stays up until a reply or an
        // error arrives.
        mView.startAnim();
        RetrofitApi.getRequestInterface().getFriendMoments(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                    @Override
                    public void accept(BaseModel<List<MomentsInfoDto>> data) throws Exception {
                        mView.stopAnim();
                        // This reply replaces the whole post list, so switching lists never mixes
                        // posts from the two.
                        mView.setBiquanData(data.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // String.valueOf turns a null message into text before it is logged.
                        // Errors are only logged, and the screen keeps its current list.
                        Log.d("devtag",String.valueOf(throwable.getMessage()));
                        mView.stopAnim();
                    }
                });
    }


    //获取社区数据
    public void getShequ(Long id){
        mView.startAnim();
        // Same flow as getBiquan, but against getUserMsgInfoList. initView and switchCommunity use
        // it to load the community list.
        RetrofitApi.getRequestInterface().getUserMsgInfoList(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<MomentsInfoDto>>>() {
                    @Override
                    public void accept(BaseModel<List<MomentsInfoDto>> data) throws Exception {
                        mView.stopAnim();
                        mView.setBiquanData(data.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d("devtag",String.valueOf(throwable.getMessage()));
                        mView.stopAnim();
                    }
                });
    }



}
