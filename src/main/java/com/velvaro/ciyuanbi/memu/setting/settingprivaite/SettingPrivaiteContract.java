/*
 * Links the privacy screen to its presenter. updateAddType sends four flags, each 1 or 0, and
 * updateSucceed reports that the server accepted them.
 */
package com.velvaro.ciyuanbi.memu.setting.settingprivaite;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingPrivaiteContract {
    interface View extends IBaseView {
        void updateSucceed();
    }

    interface Presenter extends IBasePresenter<View> {
        void updateAddType(int isAddMobile, int isAddUserName, int isAddNeedCheck, int isAddQuadraticId);
    }
}
