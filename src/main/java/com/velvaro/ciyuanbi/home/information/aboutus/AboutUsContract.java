/*
 * Declares an empty view and presenter pair that adds nothing beyond IBaseView and IBasePresenter.
 */
package com.velvaro.ciyuanbi.home.information.aboutus;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface AboutUsContract {
    interface View extends IBaseView{
    }
    interface Presenter extends IBasePresenter<View>{
    }
}
