package com.velvaro.ciyuanbi.memu.setting.settingresetpassowrd;

import com.velvaro.ciyuanbi.base.BasePresenter;
import com.velvaro.ciyuanbi.mannger.BaseModel;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SettingResetPasswordPresenter extends BasePresenter<SettingResetPasswordContract.View> implements SettingResetPasswordContract.Presenter {
	/**
	 * Shows the loading dialog and sends the old and new password. The dialog is hidden on both
	 * success and error, each with its own toast. The request runs on a new thread and the result
	 * is delivered on the main thread, so the view can update widgets. A "300" reply shows the
	 * server's message instead.
	 */
	public void changePass(String pass, String newPass) {
		mView.startAnim();
		RetrofitApi.getRequestInterface()
				.changePass(pass,newPass)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<BaseModel>() {
					@Override
					public void accept(BaseModel baseModel) throws Exception {
						mView.showToast(baseModel.getCode().equals("300") ? baseModel.getMsg() : "修改成功");
						mView.stopAnim();
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						mView.showToast("好像出了点问题");
						mView.stopAnim();
					}
				});
	}
}
