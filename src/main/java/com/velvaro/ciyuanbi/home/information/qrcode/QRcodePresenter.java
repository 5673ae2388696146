/*
 * Presenter without behavior of its own; the QR screen only attaches its view.
 */
package com.velvaro.ciyuanbi.home.information.qrcode;

import com.velvaro.ciyuanbi.base.BasePresenter;

public class QRcodePresenter extends BasePresenter<QRcodeContract.View> implements QRcodeContract.Presenter {
}
