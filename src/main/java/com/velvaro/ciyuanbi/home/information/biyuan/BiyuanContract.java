/*
 * View and presenter contract for the VIP purchase screen: the presenter fetches plans and
 * balance, and the view receives them via the matching callbacks.
 */
package com.velvaro.ciyuanbi.home.information.biyuan;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.BalanceModel;
import com.velvaro.ciyuanbi.modle.VipModel;

import java.util.List;

public interface BiyuanContract {
    interface View extends IBaseView {
        void initVio(List<VipModel> vipModel);
        void initBalance(BalanceModel balance);
    }

    interface Presenter extends IBasePresenter<View>{
        void initVio();
        void initBalance();
    }
}
