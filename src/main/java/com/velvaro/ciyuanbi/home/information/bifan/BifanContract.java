/*
 * Contract for the name-picking screen: the presenter loads the list and saves the chosen name;
 * the view shows the list and closes on success.
 */
package com.velvaro.ciyuanbi.home.information.bifan;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.CommonAnimationModel;

import java.util.List;

public interface BifanContract {
    interface View extends IBaseView{
        void finishLayout();

        void setData(List<CommonAnimationModel> data);
    }
    interface Presenter extends IBasePresenter<View>{

        void updaterBifan(String bifan);

        void getBifanList();
    }
}
