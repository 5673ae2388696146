/*
 * Pairs the community main screen's view, which receives post lists and tag lists, with its
 * presenter, which adds nothing to IBasePresenter.
 */
package com.velvaro.ciyuanbi.memu.community;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import java.util.List;

/**
 *
 *说明：   社区主界面契约类
 */

public interface CommunityContract {
    interface View extends IBaseView {

        /**
         * Each setter delivers a finished list for the view to show.
         */
        void setListData(List<MomentsInfoDto> dtoList);
        void setRemenListData(List<MomentsInfoDto> dtoList);
        void setNewListData(List<MomentsInfoDto> dtoList);
        void setMyList(List<BiaoQianModel> myList);
    }

    interface Presenter extends IBasePresenter<View> {

    }
}
