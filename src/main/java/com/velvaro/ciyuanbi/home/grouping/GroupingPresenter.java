/*
 * Sends the group screen's two requests on a new thread and handles each reply on the main thread.
 * Each request shows the loading dialog first, and both the reply consumer and the error consumer
 * hide it again, so the dialog does not stay up after either outcome. A reply with code "0" is
 * passed on to the view. Any other code shows the server's message, and a transport error shows a
 * fixed toast.
 */
package com.velvaro.ciyuanbi.home.grouping;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.modle.FriendVoListModelNoFriend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupingPresenter extends BasePresenter<GroupingContract.View> implements GroupingContract.Presenter {

    @Override
    public void addGroup(String groupName) {
        mView.startAnim();
        // The reply's data is the newly created group, which is handed to the view so it can add
        // it.
        RetrofitApi.getRequestInterface().addGroup(groupName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<FriendVoListModelNoFriend>>() {
                    @Override
                    public void accept(BaseModel<FriendVoListModelNoFriend> baseModel) throws Exception {
                        mView.stopAnim();
                        if (baseModel.getCode().equals("0")) {
                            mView.addGroup(baseModel.getData());
                        } else {
                            mView.showToast(baseModel.getMsg());
                        }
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
     * Sends the order as form fields: each group's id as the key and its place in the list,
     * counted from 1, as the value. For example groups 7, 3 give {"7": "1", "3": "2"}.
     */
    @Override
    public void changePosition(ArrayList<FriendVoListModelNoFriend> friendVoListModelNoFriendList) {
        // A HashMap's iteration order does not matter here because each value carries its own
        // rank. If the same id appears twice, the later position overwrites the earlier one.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < friendVoListModelNoFriendList.size(); i++) {
            params.put(String.valueOf(friendVoListModelNoFriendList.get(i).getId()), String.valueOf(i + 1));
        }
        // The dialog starts only after the fields are built, so building them never leaves a
        // dialog showing.
        mView.startAnim();
        RetrofitApi.getRequestInterface().changePosition(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel>() {
                    @Override
                    public void accept(BaseModel baseModel) throws Exception {
                        mView.stopAnim();
                        if (baseModel.getCode().equals("0")) {
                            // The view is told to end the layout step only once the server has
                            // accepted the order.
                            mView.finishLayout();
                        } else {
                            mView.showToast(baseModel.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.stopAnim();
                        // Failures leave the local order as it is; only the toast reports them.
                        mView.showToast("好像出了点问题");
                    }
                });
    }
}
