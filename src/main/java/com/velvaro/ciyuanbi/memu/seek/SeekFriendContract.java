/*
 * Contract for the friend-search screen. The presenter adds nothing beyond IBasePresenter, and the
 * view adds showData for a single found user.
 */
package com.velvaro.ciyuanbi.memu.seek;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.UserModle;

/**
 * 说明:寻找游友
 */

public interface SeekFriendContract {
    interface Presenter extends IBasePresenter<View>{

    }
    interface View extends IBaseView{
        void showData(UserModle model);
    }
}
