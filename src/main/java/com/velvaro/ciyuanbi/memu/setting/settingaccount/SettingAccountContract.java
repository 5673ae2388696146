/*
 * Declares the account settings view contract, which adds nothing to IBaseView.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaccount;

import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingAccountContract {
    interface View extends IBaseView {
    }
}
