/*
 * Pairs the home screen's presenter and view. The Presenter sends and stores messages and loads
 * friend requests, groups, recent chat users and user info. It reports each result back through
 * the matching View setter.
 */
package com.velvaro.ciyuanbi.home;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.AddMsgVoModel;
import com.velvaro.ciyuanbi.modle.FriendVoListModel;
import com.velvaro.ciyuanbi.modle.MessageModle;
import com.velvaro.ciyuanbi.modle.UserModle;

import java.util.List;

public interface HomeContract {

    interface Presenter extends IBasePresenter<View>{
        void sendMessage(MessageModle message);
        void addNewFriend();
        void initGroupingList();
        void receiveMessage(List<MessageModle> messageModles);
        void initNewMessageList();
        void initUserMessage();
    }

    interface View extends IBaseView{
        void mySendMessage(List<MessageModle> messageModles);
        void addFriendSetData(List<AddMsgVoModel> list);
        void setGroupingList(List<FriendVoListModel> list);
        void newMessageListSetData(List<UserModle> list);
        void setUserMessage(UserModle userModle);
    }

}
