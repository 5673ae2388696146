/*
 * Declares the view and presenter roles for the post editor; the view adds finishLayout, called
 * after a successful send.
 */
package com.velvaro.ciyuanbi.memu.community.updatepost;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface UpdatePostContract {
    interface Presenter extends IBasePresenter<View>{

    }

    interface View extends IBaseView{
        void finishLayout();
    }
}
