/*
 * A presenter for that contract that adds no behavior of its own beyond BasePresenter.
 */
package com.velvaro.ciyuanbi.home.information.aboutus;

import com.velvaro.ciyuanbi.base.BasePresenter;

public class AboutUsPresenter extends BasePresenter<AboutUsContract.View> implements AboutUsContract.Presenter {


}
