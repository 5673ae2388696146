/*
 * Pairs the feedback view and presenter; both only inherit the base interface methods.
 */
package com.velvaro.ciyuanbi.memu.setting.settingsuggest;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface SettingSuggestContract {
	interface View extends IBaseView{

	}

	interface Presenter extends IBasePresenter<View>{

	}
}
