/*
 * Pairs the report screen with its presenter: the presenter sends report and calls reportSucceed
 * on the view when the server accepts it.
 */
package com.velvaro.ciyuanbi.memu.community.postparticulars.accuse;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

public interface AccuseContract {
    interface View extends IBaseView {
        void reportSucceed();
    }

    interface Presenter extends IBasePresenter<View> {
        void report(Long userId, Long reportDataId, String content, int reason, int reportDataType);
    }
}
