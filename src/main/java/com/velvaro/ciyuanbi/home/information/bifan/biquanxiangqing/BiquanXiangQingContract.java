/*
 * Contract for the moment detail screen: the presenter loads the detail map and posts comments;
 * the view shows the map and reacts when a comment succeeds.
 */
package com.velvaro.ciyuanbi.home.information.bifan.biquanxiangqing;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

import java.util.Map;

public interface BiquanXiangQingContract {
    interface View extends IBaseView{
        void setData(Map<String, Object> data);

        void succeed();
    }
    interface Presenter extends IBasePresenter<View>{

        void initPinglun(Long momentId);

        void sendComment(String comment, Long momentId, int sendType,Long toUserId);
    }
}
