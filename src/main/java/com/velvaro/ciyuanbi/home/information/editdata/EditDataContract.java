/*
 * Pairs the profile-editing screen with its presenter: the view refreshes from the user model and
 * stores a new avatar address, while the presenter uploads avatars and sends field updates.
 */
package com.velvaro.ciyuanbi.home.information.editdata;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface EditDataContract {
    interface View extends IBaseView{
        void setUserMessage();
        void updateLayout(String avatar);
    }

    interface Presenter extends IBasePresenter<View>{
        void addHeadImg(String path);
        void updateMessage(String avatar,String userName,Integer sex,String birtyday,String circleName,String animation,String preferenceRole);
    }
}
