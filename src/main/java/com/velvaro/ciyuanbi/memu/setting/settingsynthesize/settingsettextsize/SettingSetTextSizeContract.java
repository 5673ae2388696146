/*
 * View contract for the text-size screen, adding nothing to the base view.
 */
package com.velvaro.ciyuanbi.memu.setting.settingsynthesize.settingsettextsize;

import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingSetTextSizeContract  {
	interface View extends IBaseView{

	}
}
