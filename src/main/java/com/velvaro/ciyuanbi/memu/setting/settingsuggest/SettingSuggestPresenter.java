/*
 * Sends a feedback message together with the current user id and reports the outcome through the
 * view's loading dialog and toasts. The request runs on a new thread, and the result comes back on
 * the main thread so the view can touch widgets.
 */
package com.velvaro.ciyuanbi.memu.setting.settingsuggest;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;
import com.velvaro.ciyuanbi.mannger.UserMannger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SettingSuggestPresenter extends BasePresenter<SettingSuggestContract.View> implements SettingSuggestContract.Presenter{

	public void advice(String meaasge) {
		mView.startAnim();
		// Long.parseLong throws NumberFormatException for an id that is not a decimal number. That
		// happens inside advice itself, after startAnim, not in the error consumer.
		RetrofitApi.getRequestInterface().advice(meaasge,Long.parseLong(UserMannger.getUserId()))
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<BaseModel>() {
					// Any emitted reply counts as success; its code is not read.
					@Override
					public void accept(BaseModel o) throws Exception {
						mView.stopAnim();
						mView.showToast("反馈成功");
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						mView.stopAnim();
						mView.showToast("好像出了点问题");
					}
				});
	}
}
