/*
 * MVP contract for the password check screen: the view adds showDialog for the presenter's success
 * path.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaccount.settingnewaccountpass;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingNewAccountPassContract {
    interface View extends IBaseView {
        void showDialog();
    }

    interface Presenter extends IBasePresenter<View> {

    }
}
