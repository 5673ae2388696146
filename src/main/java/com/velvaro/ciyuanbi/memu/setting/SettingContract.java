/*
 * View contract for the settings screen, adding nothing beyond the base IBaseView methods.
 */
package com.velvaro.ciyuanbi.memu.setting;

import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingContract {
    interface View extends IBaseView {

    }
}
