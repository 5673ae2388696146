/*
 * Screen callbacks a presenter uses: a toast and a busy animation.
 */
package com.velvaro.ciyuanbi.base;

public interface IBaseView {
    void showToast(String message);
    void startAnim();
    void stopAnim();
}
