/*
 * Pairs the password login view and presenter: the presenter runs loginByPass or automaticLogin
 * and answers through goHome or automaticLogin on the view once IM login succeeds.
 */
package com.velvaro.ciyuanbi.login.passwordlogin;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.UserModle;

public interface PassWordLoginContract {

    interface View extends IBaseView {

        void goHome(UserModle userModle);
        void automaticLogin(UserModle userModle);
    }

    interface Presenter extends IBasePresenter<View> {
        void loginByPass(String account,String password);
        void automaticLogin();
    }
}
