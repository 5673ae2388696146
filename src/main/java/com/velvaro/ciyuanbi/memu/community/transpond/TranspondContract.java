/*
 * Links the forward screen and its presenter; the view adds finishView, called when the server
 * accepts a forward.
 */
package com.velvaro.ciyuanbi.memu.community.transpond;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface TranspondContract {

    interface Presenter extends IBasePresenter<View> {}

    interface View extends IBaseView {
        void finishView();
    }
}
