/*
 * Declares the about-us view contract, which adds nothing to IBaseView.
 */
package com.velvaro.ciyuanbi.memu.setting.settingaboutus;

import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingAboutusContract {
    interface View extends IBaseView {
    }
}
