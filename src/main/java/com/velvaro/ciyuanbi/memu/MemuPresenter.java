/*
 * Presenter for the menu screen; all of its behaviour comes from BasePresenter.
 */
package com.velvaro.ciyuanbi.memu;

import com.velvaro.ciyuanbi.base.BasePresenter;

public class MemuPresenter extends BasePresenter<MemuContract.View> implements MemuContract.Presenter{
}
