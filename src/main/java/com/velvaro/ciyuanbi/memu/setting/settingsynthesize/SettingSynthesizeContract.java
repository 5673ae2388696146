/*
 * View contract for the settings hub, with only the base view methods.
 */
package com.velvaro.ciyuanbi.memu.setting.settingsynthesize;

import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingSynthesizeContract {
	interface View extends IBaseView{

	}
}
