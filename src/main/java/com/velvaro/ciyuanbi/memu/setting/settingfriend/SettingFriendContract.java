/*
 * Pairs the friend-settings screen with its presenter. The presenter takes remark and delete
 * requests and reports success through remarkSucceed or deleteSucceed.
 */
package com.velvaro.ciyuanbi.memu.setting.settingfriend;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingFriendContract {
    interface View extends IBaseView {
        void remarkSucceed(String remark);
        void deleteSucceed();
    }

    interface Presenter extends IBasePresenter<View> {
        void updateRemark(String remark, Long friendId);
        void deleteFriend(Long id, Long friendId);
    }
}
