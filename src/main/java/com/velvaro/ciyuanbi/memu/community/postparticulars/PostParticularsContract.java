/*
 * Links the post-detail screen's view and presenter: the view gets the loaded comment list through
 * setData and a newly posted entry through succeed.
 */
package com.velvaro.ciyuanbi.memu.community.postparticulars;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.MsgDetailModel;

import java.util.List;

public interface PostParticularsContract {

    interface View extends IBaseView {
        void succeed(MsgDetailModel msgDetailModel);
        void setData(List<MsgDetailModel> list);

    }

    interface Presenter extends IBasePresenter<View> {

    }
}
