/*
 * Defines the calls between the recharge screen and its presenter. On top of IBaseView, the view
 * accepts the fetched balance and the recharge history.
 */
package com.velvaro.ciyuanbi.memu.ciyuanbi;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.BalanceModel;
import com.velvaro.ciyuanbi.modle.RechargeModel;

import java.util.List;

public interface CiyuanbiContract {

    interface Presenter extends IBasePresenter<View> {
    }

    interface View extends IBaseView {
        void initBalance(BalanceModel balanceModel);
        void setRechargeList(List<RechargeModel> data);
    }
}
