/*
 * Pairs the profile screen, which receives an uploaded avatar's name, with a presenter that
 * uploads an avatar from a file path.
 */
package com.velvaro.ciyuanbi.home.information;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface InformationContract {
    interface View extends IBaseView{
        void updateLayout(String name);
    }
    interface Presenter extends IBasePresenter<View>{
        void addHeadImg(String path);
    }
}
