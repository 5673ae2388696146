package com.velvaro.ciyuanbi.login.passwordlogin.resetpasswrod;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

/**
 * Forgot password: send a code to the mobile, then set a new password with it.
 */
public interface ResetPassWordContract {
    interface View extends IBaseView {
        void resetSucceed();
    }

    interface Presenter extends IBasePresenter<View> {
        void sendForgetPassMsg(String mobile, String clientId);
        void checkForgetPassMSG(String mobile, String code, String newPass);
    }
}
