/*
 * Declares the search screen's view, which receives matched friends; the presenter contract adds
 * nothing, so searchFriend is called on the concrete presenter.
 */
package com.velvaro.ciyuanbi.home.seekfriend;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.FriendInfoDto;

import java.util.List;

public class SeekFriendContract {
    interface View extends IBaseView{
        void setData(List<FriendInfoDto> list);
    }
    interface Presenter extends IBasePresenter<View>{
    }
}
