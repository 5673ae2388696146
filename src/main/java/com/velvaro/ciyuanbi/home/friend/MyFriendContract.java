/*
 * Pairs the friend screen's view and presenter. The presenter fetches the fans and follow lists
 * and hands each one to the matching view setter.
 */
package com.velvaro.ciyuanbi.home.friend;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.UserModle;

import java.util.List;

public interface MyFriendContract {
    interface View extends IBaseView {
        void setFansList(List<UserModle> list);
        void setFollowList(List<UserModle> list);
    }

    interface Presenter extends IBasePresenter<View> {
        void getFansList();
        void getFollowList();
    }
}
