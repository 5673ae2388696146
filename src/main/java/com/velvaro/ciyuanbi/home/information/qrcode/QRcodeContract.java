/*
 * Empty view and presenter contracts that tie the QR screen to the shared base MVP types.
 */
package com.velvaro.ciyuanbi.home.information.qrcode;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;

/**
 * 二维码类型
 */
public interface QRcodeContract {
    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter<View> {
    }
}
