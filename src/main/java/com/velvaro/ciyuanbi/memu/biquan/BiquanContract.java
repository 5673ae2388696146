/*
 * Contract between the moments screen's presenter and its view: the presenter loads moments
 * through initBiquan or initMyBiquan and sends comments, and the view receives the loaded moments
 * and a send confirmation.
 */
package com.velvaro.ciyuanbi.memu.biquan;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;

import java.util.List;

public interface BiquanContract {
    interface Presenter extends IBasePresenter<View> {
        void initBiquan();

        void initMyBiquan();

        void sendComment(String content, Long msgId, int type, Long toUserId);
    }

    interface View extends IBaseView {

        //显示数据
        void setData(List<MomentsInfoDto> list);

        //发送成功
        void sendSucceed(Long position);
    }
}
