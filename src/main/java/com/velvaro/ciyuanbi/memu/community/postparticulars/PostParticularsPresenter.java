/*
 * Loads a post's comments and posts new comments and replies. Each is a Retrofit request that runs
 * on a new thread, and its result is observed on the Android main thread before it reaches the
 * attached view, mView from BasePresenter. initList delivers its list to setData. addComment and
 * addReply deliver the created entry to succeed, or show a toast when the server refuses or the
 * request fails.
 */
package com.velvaro.ciyuanbi.memu.community.postparticulars;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.MsgDetailModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PostParticularsPresenter extends BasePresenter<PostParticularsContract.View> implements PostParticularsContract.Presenter {
    /**
     * Fetches the comments for the given id and type. The response's data is passed to setData
     * without checking its code.
     */
    public  void  initList(Long id,Long type){
        RetrofitApi.getRequestInterface().getMsgDetail(id,type).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel<List<MsgDetailModel>>>() {
            @Override
            public void accept(BaseModel<List<MsgDetailModel>> listBaseModel) throws Exception {
                    mView.setData(listBaseModel.getData());
                  }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a failed load the view is not called, and the error is only logged.
                Log.d("wangzhi",String.valueOf(throwable.getMessage()));
            }
        });
    }
    public   void  addComment(Long id,String content){
        // On success, the created comment goes to the view's succeed; a refusal shows the server's
        // message and a failed request the screen's failure toast.
        RetrofitApi.getRequestInterface().addComment(id,content).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel<MsgDetailModel>>() {
            @Override
            public void accept(BaseModel<MsgDetailModel> msgDetailModelBaseModel) throws Exception {
                // A code of "0" marks success, and any other code counts as a refusal whose
                // message is shown.
                if (msgDetailModelBaseModel.getCode().equals("0")) {
                    mView.succeed(msgDetailModelBaseModel.getData());
                } else {
                    mView.showToast(msgDetailModelBaseModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("wangzhi",String.valueOf(throwable.getMessage()));
                mView.showToast("好像出了点问题");
            }
        });
    }
    public void  addReply(Long id,Long f_id,String content){
        // Works like addComment but also sends f_id. The created entry goes to succeed, and a
        // refusal or failure is shown, in the same way.
        RetrofitApi.getRequestInterface().addReply(id,f_id,content).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseModel<MsgDetailModel>>() {
            @Override
            public void accept(BaseModel<MsgDetailModel> msgDetailModelBaseModel) throws Exception {
                // Uses the same success test as addComment: "0" passes the data on, and any other
                // code shows the server's message.
                if (msgDetailModelBaseModel.getCode().equals("0")) {
                    mView.succeed(msgDetailModelBaseModel.getData());
                } else {
                    mView.showToast(msgDetailModelBaseModel.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("wangzhi",String.valueOf(throwable.getMessage()));
                mView.showToast("好像出了点问题");
            }
        });
    }
}
