/*
 * Defines how SignInActivity and its presenter talk: the presenter sends and checks codes, and the
 * view reacts to the results.
 */
package com.velvaro.ciyuanbi.login;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.UserModle;

public interface SignInContract {
    interface View extends IBaseView{
        /**
         * Receives the action string later passed to verifyCode as an int.
         */
        void setSendType(String userAction);
        void showToast(String message);
        void goSiginActivity();
        void goHome(UserModle userModle);
    }
    interface Presenter extends IBasePresenter<View>{
        void sigin(String account,String deviceId);
        void verifyCode(String code,String phone,int type);
    }
}
