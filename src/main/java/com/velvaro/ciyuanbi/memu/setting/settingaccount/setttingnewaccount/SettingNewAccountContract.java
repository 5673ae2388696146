/*
 * MVP contract for the new account screen: the view adds setSendType, which receives the
 * userAction value from the send-code reply.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaccount.setttingnewaccount;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingNewAccountContract {
    interface View extends IBaseView {
        void setSendType(String userAction);
    }

    interface Presenter extends IBasePresenter<View> {

    }
}
