/*
 * Carries out the home screen's data work for HomeContract.View: sending text messages through the
 * NIM SDK, saving received messages, and loading friend requests, recent chat users and friend
 * groups. Local data lives in the Realm shared through UserMannger. Records are tagged with the
 * current user's id, so queries return only that user's rows. Server lists come from RetrofitApi
 * on a new thread and are handled on the main thread, saved to Realm, and then pushed to the view.
 * initGroupingList shows the cached groups first and replaces them when the server answers.
 */
package com.velvaro.ciyuanbi.home;

import android.util.Log;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;
import com.velvaro.ciyuanbi.modle.AddMsgVoModel;
import com.velvaro.ciyuanbi.modle.FriendVoListModel;
import com.velvaro.ciyuanbi.modle.MessageModle;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.velvaro.ciyuanbi.modle.UserNewMessageModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter{

    @Override
    public void sendMessage(final MessageModle messageModle) {
        // The recipient account is the numeric userId turned into a string, and the session is one
        // to one.
        IMMessage message = MessageBuilder.createTextMessage(messageModle.getUserId()+"", SessionTypeEnum.P2P, messageModle.getMessage());
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // The message is stored and shown only after the SDK reports success. onFailed and
                // onException do neither and only show a toast.
                UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insert(messageModle);
                    }
                });
                List<MessageModle> list=new ArrayList<>();
                list.add(messageModle);
                mView.mySendMessage(list);
            }

            @Override
            public void onFailed(int code) {
                Log.d("wangzhi","1123");
                mView.showToast("好像出了点问题");
            }

            @Override
            public void onException(Throwable exception) {
                mView.showToast("好像出了点问题");
            }
        });
    }

    @Override
    public void receiveMessage(final List<MessageModle> messageModles) {
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The whole list is inserted in one transaction, and no managed copies are
                // returned.
                realm.insert(messageModles);
            }
        });
    }

    /**
     * This is empty, so nothing here ever calls the view's setUserMessage.
     */
    @Override
    public void initUserMessage() {

    }

    @Override
    public void initNewMessageList() {
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Each stored UserNewMessageModel becomes a plain UserModle holding the avatar,
                // the name, and the friend id as a string. The view receives the list while the
                // transaction is still open.
                RealmResults<UserNewMessageModel> list=realm.where(UserNewMessageModel.class).equalTo("userId", Long.parseLong(UserMannger.getUserId())).findAll();
                List<UserModle> userModles=new ArrayList<>();
                for(int i=0;i<list.size();i++){
                    UserModle userModle=new UserModle();
                    userModle.setAvatar(list.get(i).getAvatar());
                    userModle.setUserName(list.get(i).getUserName());
                    userModle.setId(list.get(i).getFriendId()+"");
                    userModles.add(userModle);
                }
                mView.newMessageListSetData(userModles);
            }
        });
    }

    @Override
    public void addNewFriend() {
        RetrofitApi.getRequestInterface().getAddMsgList().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<AddMsgVoModel>>>() {
                    @Override
                    public void accept(final BaseModel<List<AddMsgVoModel>> baseModel) {
                        // Only a code of "0" counts as success. Other codes and network errors are
                        // dropped without telling the view.
                        if(baseModel.getCode().equals("0")){
                            UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    for(int i=0;i<baseModel.getData().size();i++){
                                        // Each request is tagged with the current user's id in
                                        // thisId, the field GroupingAdapter filters on.
                                        // copyToRealmOrUpdate replaces a stored entry that has the
                                        // same primary key.
                                        baseModel.getData().get(i).setThisId(Long.parseLong(UserMannger.getUserId()));
                                        realm.copyToRealmOrUpdate(baseModel.getData().get(i));
                                    }
                                }
                            });
                            mView.addFriendSetData(baseModel.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void initGroupingList() {
        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The cached groups go to the view before the network call, so the list appears at
                // once. With nothing cached, the view gets an empty result.
                RealmResults<FriendVoListModel> friendVoListModels=realm.where(FriendVoListModel.class).equalTo("userId",Long.parseLong(UserMannger.getUserId())).findAll();
                mView.setGroupingList(friendVoListModels);
            }
        });

        RetrofitApi.getRequestInterface().getGroupAndFriendList().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseModel<List<FriendVoListModel>>>() {
                    @Override
                    public void accept(final BaseModel<List<FriendVoListModel>> baseModel) throws Exception {

                        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // This user's old groups are deleted in their own transaction
                                // before the new ones are written, so groups missing from the
                                // server's answer disappear locally.
                                RealmResults<FriendVoListModel> friendVoListModels=realm.where(FriendVoListModel.class).equalTo("userId",Long.parseLong(UserMannger.getUserId())).findAll();
                                if(friendVoListModels!=null){
                                    friendVoListModels.deleteAllFromRealm();
                                }
                            }
                        });


                        UserMannger.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Each group gets the user id before it is saved. The view then
                                // receives the server's list objects, not the Realm copies.
                                for(int i=0;i<baseModel.getData().size();i++){
                                    baseModel.getData().get(i).setUserId(Long.parseLong(UserMannger.getUserId()));
                                    realm.copyToRealmOrUpdate(baseModel.getData().get(i));
                                }
                            }
                        });
                        mView.setGroupingList(baseModel.getData());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, so the view keeps showing the cached groups it
                        // was given earlier.
                        Log.d("wangzhi", String.valueOf(throwable.getMessage()));
                    }
                });
    }

}
