/*
 * Defines the calls between the group-order screen and its presenter: the presenter creates a
 * group by name or saves a new order, and answers by handing back the created group or by closing
 * the layout step.
 */
package com.velvaro.ciyuanbi.home.grouping;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.FriendVoListModelNoFriend;

import java.util.ArrayList;

public interface GroupingContract {
    interface View extends IBaseView {
        void addGroup(FriendVoListModelNoFriend friendVoListModelNoFriend);

        void finishLayout();

        void updateList(ArrayList<FriendVoListModelNoFriend> friendVoListModelNoFriendList);
    }

    interface Presenter extends IBasePresenter<View> {
        void addGroup(String groupName);

        /**
         * The order of the list itself is the new order; the presenter derives each group's rank
         * from its index.
         */
        void changePosition(ArrayList<FriendVoListModelNoFriend> friendVoListModelNoFriendList);
    }
}
