/*
 * Declares what the presenter may push to the profile screen: the loaded user, the follow state,
 * and a list of posts that serves both the community and biquan lists.
 */
package com.velvaro.ciyuanbi.memu.community.communityhome;

import com.velvaro.ciyuanbi.base.IBasePresenter;
import com.velvaro.ciyuanbi.base.IBaseView;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.UserModle;

import java.util.List;

public interface CommunityHomeContract {
    interface Presenter extends IBasePresenter<View>{

    }
    interface View extends IBaseView {
        void setUserMessage(UserModle data);
        void setIsFollow(int isFollow);
        void setBiquanData(List<MomentsInfoDto> content);

    }

}
