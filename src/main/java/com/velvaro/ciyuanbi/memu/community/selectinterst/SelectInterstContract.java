/*
 * Declares the roles for the interest-tag screen: the view takes the full tag list and the user's
 * tag list that the presenter loads.
 */
package com.velvaro.ciyuanbi.memu.community.selectinterst;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;

import java.util.List;

public interface SelectInterstContract {
    interface View extends IBaseView {
        void setAllListData(List<BiaoQianModel> data);
        void setMyListData(List<BiaoQianModel> data);
    }

    interface Presenter extends IBasePresenter<View> {

    }
}
