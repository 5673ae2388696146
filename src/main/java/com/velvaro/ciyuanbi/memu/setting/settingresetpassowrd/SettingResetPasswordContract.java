/*
 * Pairs the reset-password view and presenter; neither adds methods beyond the base interfaces.
 */
package com.velvaro.ciyuanbi.memu.setting.settingresetpassowrd;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingResetPasswordContract {
	interface View extends IBaseView{
	}

	interface Presenter extends IBasePresenter<View>{

	}
}
