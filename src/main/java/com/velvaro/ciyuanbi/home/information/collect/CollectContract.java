/*
 * Joins the two sides of the collect screen: the presenter is told to load the list, and the view
 * receives the loaded items.
 */
package com.velvaro.ciyuanbi.home.information.collect;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import java.util.List;

public interface CollectContract {
    interface Presenter extends IBasePresenter<View> {
        void initList();
    }

    interface View extends IBaseView {
        void setData(List<MomentsInfoDto> momentsInfoDtoList);
    }
}
