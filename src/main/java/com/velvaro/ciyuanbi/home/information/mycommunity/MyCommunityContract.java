/*
 * Pairs a view that receives the loaded moment list with a presenter whose one call,
 * initMyCommunityContract, starts that load.
 */
package com.velvaro.ciyuanbi.home.information.mycommunity;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import java.util.List;

/**
 * 我的说说契约类型
 */
public interface MyCommunityContract {
    interface View extends IBaseView {
        void setData(List<MomentsInfoDto> list);
    }

    interface Presenter extends IBasePresenter<View> {
        void initMyCommunityContract();
    }
}
