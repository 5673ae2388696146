/*
 * Presenter that looks users up by keyword and sends friend requests. seekUser runs the search
 * request off the main thread and reports the result back to the view. sendAddMsg first reads the
 * current user's row from Realm, then posts the request message to the app server with that row's
 * id. After the server answers, it sends the same text to the NetEase IM friend service as a
 * verification request. A failure at either step shows the same generic toast.
 */
package com.velvaro.ciyuanbi.memu.seek;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.FriendVoListModel;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Map;

/**
 * 说明:寻找游友
 */

public class SeekFriendPresenter extends BasePresenter<SeekFriendContract.View> implements SeekFriendContract.Presenter {

    //收索用户搜索关键字
    public void seekUser(String keyword) {
        // The request runs on a new thread and its callbacks arrive on the main thread, so both
        // handlers may touch the view directly. A response whose data is null means no user
        // matched.
        RetrofitApi.getRequestInterface().SeekUser(keyword)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<UserModle>>() {
                    @Override
                    public void accept(BaseModel<UserModle> model) throws Exception {
                        if (model.getData() != null) {
                            mView.showData(model.getData());
                        } else {
                            mView.showToast("未找到该用户");
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showToast("好像出了点问题");
                    }
                });
    }

    /**
     * The loading dialog is shown first, and it is hidden by the server response or error handler
     * rather than by the IM callback.
     */
    public void sendAddMsg(final String content, final String friend_id) {
        mView.startAnim();
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Selects the FriendVoListModel rows owned by the current user.
                // UserMannger.getUserId() must be a numeric string, because Long.parseLong throws
                // on anything else. The first row's id becomes the third argument of the server
                // request.
                RealmResults<FriendVoListModel> realmResults = realm.where(FriendVoListModel.class).equalTo("userId", Long.parseLong(UserMannger.getUserId())).findAll();
                RetrofitApi.getRequestInterface().sendAddMsg(content,friend_id,realmResults.get(0).getId())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<BaseModel<Map<String, Object>>>() {
                            @Override
                            public void accept(final BaseModel<Map<String, Object>> mapBaseModel) throws Exception {
                                // The IM request reuses the exact text sent to the server, and
                                // VERIFY_REQUEST asks the other user to approve instead of adding
                                // them directly.
                                VerifyType type = VerifyType.VERIFY_REQUEST; // 发起好友验证请求
                                String message = content; // 验证信息
                                NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend_id, type, message)).setCallback(new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void param) {
                                        // The server's message is shown only after the IM friend
                                        // request succeeds; a failure shows the screen's error
                                        // toast.
                                        mView.showToast(mapBaseModel.getMsg());
                                    }
                                    @Override
                                    public void onFailed(int code) {
                                        Log.d("devlog,","onFailed");
                                        mView.showToast("好像出了点问题");
                                    }
                                    @Override
                                    public void onException(Throwable exception) {
                                        mView.showToast("好像出了点问题");
                                    }
                                });
                                // stopAnim runs as soon as addFriend is issued, so the loading
                                // dialog closes before the IM result arrives.
                                mView.stopAnim();
                            }

                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.showToast("好像出了点问题");
                                mView.stopAnim();
                            }
                        });
            }
        });

    }
}
