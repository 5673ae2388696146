package com.velvaro.ciyuanbi.login.setpassword;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.UserModle;

public interface SetpassWordContract {
    interface View extends IBaseView {
        void goHome(UserModle userModle);
    }

    interface Presenter extends IBasePresenter<View> {
        /** filePath is the avatar to upload first; null means no avatar. */
        void SMSRegister(String mobile, String userName, String circleName, int sex, String filePath);
    }
}
