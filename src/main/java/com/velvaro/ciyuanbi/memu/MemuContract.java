/*
 * Empty presenter and view contracts for the menu screen, built on the base types.
 */
package com.velvaro.ciyuanbi.memu;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface MemuContract {
    interface Presenter extends IBasePresenter<View> {

    }

    interface View extends IBaseView {

    }
}
