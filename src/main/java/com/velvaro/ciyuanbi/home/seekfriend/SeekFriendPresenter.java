/*
 * Runs a friend search by name and reports the outcome to the view, showing the loading dialog for
 * the request's duration.
 */
package com.velvaro.ciyuanbi.home.seekfriend;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.FriendInfoDto;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SeekFriendPresenter extends BasePresenter<SeekFriendContract.View> implements SeekFriendContract.Presenter {
    public void searchFriend(String name) {
        // Both callbacks stop the loading dialog, so it closes on success and failure alike.
        mView.startAnim();
        RetrofitApi.getRequestInterface().searchFriend(name)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<FriendInfoDto>>>() {
                    @Override
                    public void accept(BaseModel<List<FriendInfoDto>> listBaseModel) throws Exception {
                        mView.stopAnim();
                        // Code "300" shows the server's message and leaves the current results in
                        // place; any other code hands the data to the view.
                        if (listBaseModel.getCode().equals("300")) {
                            mView.showToast(listBaseModel.getMsg());
                        } else {
                            mView.setData(listBaseModel.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                        // Any error in the stream shows a fixed message rather than the exception
                        // text.
                        mView.showToast("好像出了点问题");
                    }
                });
    }
}
