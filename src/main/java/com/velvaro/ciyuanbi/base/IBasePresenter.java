/*
 * A presenter's contract: attachView hands it the view it drives.
 */
package com.velvaro.ciyuanbi.base;

public interface IBasePresenter<V extends IBaseView> {
    void attachView(V view);
}
