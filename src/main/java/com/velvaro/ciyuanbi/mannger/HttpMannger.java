/*
 * Declares the backend HTTP API as a Retrofit service interface; RetrofitApi.getRequestInterface
 * supplies an implementation. Every method returns a cold RxJava Observable that sends nothing
 * until subscribed, and callers such as the registration presenter choose the threads. All
 * responses except downloadImg's are wrapped in BaseModel, whose code and data the caller checks;
 * downloadImg instead streams a raw ResponseBody from a full URL. Parameters mostly travel as URL
 * query strings even on POST: only the @FormUrlEncoded methods put fields in the body, and the
 * upload methods send multipart parts. Several methods share one path and differ only in which
 * parameters they send, which lets callers page or refresh the same endpoint.
 */
package com.velvaro.ciyuanbi.mannger;

import com.velvaro.ciyuanbi.modle.AddMsgVoModel;
import com.velvaro.ciyuanbi.modle.BalanceModel;
import com.velvaro.ciyuanbi.modle.BiaoQianModel;
import com.velvaro.ciyuanbi.modle.CommonAnimationModel;
import com.velvaro.ciyuanbi.modle.FriendInfoDto;
import com.velvaro.ciyuanbi.modle.FriendVoListModel;
import com.velvaro.ciyuanbi.modle.FriendVoListModelNoFriend;
import com.velvaro.ciyuanbi.modle.FriendVoModel;
import com.velvaro.ciyuanbi.modle.MomentsInfoDto;
import com.velvaro.ciyuanbi.modle.MsgDetailModel;
import com.velvaro.ciyuanbi.modle.RechargeModel;
import com.velvaro.ciyuanbi.modle.UserModle;
import com.velvaro.ciyuanbi.modle.VipModel;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HttpMannger {

    /**
     * Requests a verification SMS for mobile; clientId goes with it as a query value, and the
     * reply data is a string-to-string map.
     */
    @POST("/personal/register/sendMessage")
    Observable<BaseModel<Map<String, String>>> sigin(@Query("mobile") String mobile, @Query("clientId") String clientId);


    /**
     * Called by SetpassWrodPresenter after any avatar upload. avatar is sent even when empty, as
     * "avatar=", because only null query values are dropped; every argument, including userName
     * and circleName, lands in the URL, and sex is a primitive int, so it is always present.
     */
    @POST("/personal/register/SMSRegister")
    Observable<BaseModel<UserModle>> SMSRegister(@Query("avatar") String avatar,
                                                 @Query("mobile") String mobile,
                                                 @Query("userName") String userName,
                                                 @Query("circleName") String circleName,
                                                 @Query("sex") int sex);


    /**
     * Checks an SMS code for mobile; userAction is a primitive int sent with every call, and
     * success returns a full UserModle.
     */
    @POST("/personal/register/checkMessage")
    Observable<BaseModel<UserModle>>checkMessage(@Query("code") String code,
                                                 @Query("mobile") String mobile,
                                                 @Query("userAction") int userAction
    );


    @FormUrlEncoded
    @POST("/personal/user/setRegisterPass")
    Observable<BaseModel<Map<String,Integer>>>setPass(@Field("newPass")String newPass);

    /**
     * Field keys are sent exactly as written, so the password is posted under the key "passsword";
     * changing that spelling changes the request the server receives.
     */
    @FormUrlEncoded
    @POST("/personal/register/loginByPass")
    Observable<BaseModel<UserModle>>loginByPass(@Field("loginName")String loginName,@Field("passsword")String pass);

    // 上传一张或多张照片
    @Multipart
    @POST("/upload/uploadFiles")
    Observable<BaseModel<List<String>>> uploadFiles(@Part List<MultipartBody.Part> partList,
                                                    @Query("type") Integer type);
    // 上传一张或多张照片
    @Multipart
    @POST("/upload/uploadFiles")
    Observable<BaseModel<List<String>>> uploadFiles(@Part List<MultipartBody.Part> partList);


    // 搜索好友（手机号或昵称）
    @POST("/friend/friendRelation/findNewFriend")
    Observable<BaseModel<UserModle>>SeekUser(@Query("searchValue") String searchValue);



    // 发送添加消息
    @POST("/friend/friendRelation/sendAddMsg")
    Observable<BaseModel<Map<String,Object>>> sendAddMsg(@Query("content") String content,
                                                         @Query("friendId") String friendId,
                                                         @Query("groupId") Long groupId);


    // 获取好友分组列表-包含好友列表
    @POST("/friend/friendGroup/getGroupAndFriendList")
    Observable<BaseModel<List<FriendVoListModel>>> getGroupAndFriendList();

    //查询好友信息（id）
    @POST("/friend/friendRelation/getFriendVoById")
    Observable<BaseModel<FriendVoModel>> getFriendVoById(@Query("friendId") Long id);



    //新建分组
    @POST("/friend/friendGroup/addGroup")
    Observable<BaseModel<FriendVoListModelNoFriend>> addGroup(@Query("groupName") String groupName);

    //删除分组
    @POST("/friend/friendGroup/deleteGroup")
    Observable<BaseModel> deleteGroup(@Query("id") Long id);


    //修改分组
    @POST("/friend/friendGroup/updateGroup")
    Observable<BaseModel> updateGroup(@Query("groupName") String groupName, @Query("groupId")Long groupId);

    //拖动好友
    @FormUrlEncoded
    @POST("/friend/friendGroup/changePosition")
    Observable<BaseModel> changePosition(@FieldMap Map<String, String> params);

    //修改好友备注
    @POST("/friend/friendRelation/updateRemark")
    Observable<BaseModel> updateRemark(@Query("remark") String remark, @Query("friendId")Long friendId);

    // 查询好友（账号）
    @POST("/friend/friendRelation/searchFriend")
    Observable<BaseModel<List<FriendInfoDto>>> searchFriend(@Query("search") String search);

    //加入好友
    @POST("/friend/friendRelation/addFriendShip")
    Observable<BaseModel<Map<String, Object>>> addFriendShip(@Query("friendId") Long friendId,
                                                             @Query("status") Integer status,
                                                             @Query("id") Long id,
                                                             @Query("receiveGroupId") Long receiveGroupId,
                                                             @Query("sendGroupId") Long sendGroupId);

    //我的消息列表
    @POST("/friend/friendRelation/getAddMsgList")
    Observable<BaseModel<List<AddMsgVoModel>>> getAddMsgList();

    //删除好友
    @POST("/friend/friendRelation/deleteFriend")
    Observable<BaseModel>deleteFriend(@Query("id")Long id,@Query("friendId")Long friendId );

    //新建动态
    @POST("/moments/momentsInfo/addMoments")
    Observable<BaseModel<Map<String, Integer>>> addMoments(@Query("content") String content,@Query("type") int commentType,@Query("fileNames") List<String> fileNames);

    //加入黑名单
    @POST("/friend/friendRelation/isBlock")
    Observable<BaseModel>isBlock(@Query("friendId") Long friendId,@Query("isBlock")boolean isBlock);

    //加入黑名单列表
    @POST("/friend/friendRelation/getBlockList")
    Observable<BaseModel<List<FriendInfoDto>>>getBlockList(@Query("search") String search);

    //获取好友动态列表
    @POST("/moments/momentsInfo/getMomentsList")
    Observable<BaseModel<List<MomentsInfoDto>>>getMomentsList();

    //获取好友动态列表-分页
    @POST("/moments/momentsInfo/getMomentsList")
    Observable<BaseModel<List<MomentsInfoDto>>>getMomentsList(@Query("refrushTime") String refrushTime);


    //获取好友动态列表-分页
    @POST("/moments/momentsInfo/getMomentsList")
    Observable<BaseModel<List<MomentsInfoDto>>>getMomentsList(@Query("pageSize") Integer pageSize,@Query("pageIndex") Integer pageIndex);


    //点赞
    @POST("/moments/momentsPrase/addPrase")
    Observable<BaseModel<Map<String, Integer>>>addPrase(@Query("msgId") Long msgId,@Query("type") Boolean type);


    //动态评论
    @POST("/moments/momentsComment/addComment")
    Observable<BaseModel<Map<String, Integer>>> addComment(@Query("content") String content, @Query("msgId") Long msgId,@Query("type") int commentType,@Query("toUserId") Long toUserId);

    //动态删除
    @POST("/moments/momentsInfo/deleteMoment")
    Observable<BaseModel>deleteMoment(@Query("momentId")Long momentId);

    //获取个某一条moment信息
    @POST("/moments/momentsInfo/getMomentDetail")
    Observable<BaseModel<Map<String,Object>>>getMomentDetail(@Query("msgId")Long msgId);

    //查询某人相关动态（摇一摇功能）
    @POST("/moments/momentsInfo/getFriendMoments")
    Observable<BaseModel<List<MomentsInfoDto>>>getFriendMoments(@Query("friendId")Long friendId);

    //查询某人相关动态（摇一摇功能）
    @POST("/moments/momentsInfo/getFriendMoments")
    Observable<BaseModel<List<MomentsInfoDto>>>getFriendMoments(@Query("friendId")Long friendId,@Query("pageSize") Integer pageSize,@Query("pageIndex") Integer pageIndex);

    //修改个人信息
    @POST("/personal/user/updateUserDetail")
    Observable<BaseModel<String>>updateUserDetail(@Query("avatar")String avatar,
                                                  @Query("userName")String userName,
                                                  @Query("sex")Integer sex,
                                                  @Query("birthday")String birthday,
                                                  @Query("circleName") String circleName,
                                                  @Query("animation")String animation,
                                                  @Query("preferenceRole")String preferenceRole);

    //刷新用户详情
    @POST("/personal/user/refreshDetail")
    Observable<BaseModel<UserModle>>refreshDetail();

    //创建社区动态
    @POST("/community/communityMsgInfo/addCommunityMsg")
    Observable<BaseModel<Map<String,Integer>>>addCommunityMsg(@Query("content") String content,@Query("fileNames")List<String >fileNames,@Query("commentType")int type,@Query("city")String city,@Query("attachType")Integer attachType,@Query("tagId")Long tagId);

    //创建转发社区动态
    @POST("/community/communityMsgInfo/addCommunityMsg")
    Observable<BaseModel<Map<String,Integer>>>addCommunityMsg(@Query("content") String content,
                                                                             @Query("fatherId") Long fatherId,
                                                                             @Query("commentType") int type,
                                                                             @Query("forwardName") String forwardName);

    //获取社区动态列表
    @POST("/community/communityMsgInfo/getMsgInfoList")
    Observable<BaseModel<List<MomentsInfoDto>>>getMsgInfoList(@Query("type") Integer type);

    //获取社区动态列表
    @POST("/community/communityMsgInfo/getMsgInfoList")
    Observable<BaseModel<List<MomentsInfoDto>>>getMsgInfoList(@Query("type") Integer type,
                                                              @Query("refrushTime") String refrushTime);

    //获取社区动态列表-分页
    @POST("/community/communityMsgInfo/getMsgInfoList")
    Observable<BaseModel<List<MomentsInfoDto>>>getMsgInfoList(@Query("type") Integer type,
                                                              @Query("pageSize") Integer pageSize,
                                                              @Query("pageIndex") Integer pageIndex);


    //文件下载
    @Streaming
    @GET
    Observable<ResponseBody> downloadImg(@Url String url);

    //获取动态详情
    @POST("/community/communityMsgInfo/getMsgDetail")
    Observable<BaseModel<List<MsgDetailModel>>>getMsgDetail(@Query("msgId") Long msgId,@Query("authorId") Long authorId);

    //获取动态详情-分页
    @POST("/community/communityMsgInfo/getMsgDetail")
    Observable<BaseModel<List<MsgDetailModel>>>getMsgDetail(@Query("msgId") Long msgId,@Query("authorId") Long authorId,
                                                            @Query("pageSize") Integer pageSize,
                                                            @Query("pageIndex") Integer pageIndex);

    //评论动态
    @POST("/community/communityMsgRelation/addComment")
    Observable<BaseModel<MsgDetailModel>>addComment(@Query("msgId") Long msgId,@Query("comment") String comment);

    //回复评论
    @POST("/community/communityMsgRelation/addReply")
    Observable<BaseModel<MsgDetailModel>>addReply(@Query("commentId") Long commentId,
                                                  @Query("toUserId") Long toUserId,
                                                  @Query("content") String content);

    //删除动态
    @POST("/community/communityMsgInfo/delMsg")
    Observable<BaseModel>delMsg(@Query("msgId")Long msgId);

    //收藏动态
    @POST("/common/collect")
    Observable<BaseModel>collect(@Query("collectId") Long collectId,@Query("type") int type);

    //关注动态
    @POST("/community/relation/follow")
    Observable<BaseModel>follow(@Query("followId") Long followId,@Query("type") int type);

    //获取收藏列表
    @POST("/common/getCollectList")
    Observable<BaseModel<List<MomentsInfoDto>>>getCollectList();

    //查询是否关注对方
    @POST("/community/relation/isFollow")
    Observable<BaseModel<Map<String,Integer>>>isFollow(@Query("followId")Long followId);

    //获取关注列表
    @POST("/community/relation/getFollowList")
    Observable<BaseModel<List<UserModle>>> getFollowList();

    //获取粉丝列表
    @POST("/community/relation/getFansList")
    Observable<BaseModel<List<UserModle>>> getFansList();

    //获取别人的信息
    @POST("/personal/user/getUserMessage")
    Observable<BaseModel<UserModle>>getUserMessage(@Query("userId")Long userId);

    //点赞动态
    @POST("/community/communityPrase/addPrase")
    Observable<BaseModel<Map<String,Integer>>>addPraseShequ(@Query("msgId")Long msgId,@Query("type")Integer type);

    //获取社区动态列表(我和好友的)
    @POST("/community/communityMsgInfo/getUserMsgInfoList")
    Observable<BaseModel<List<MomentsInfoDto>>>getUserMsgInfoList(@Query("authorId") Long authorId);

    //提交建议
    @POST("/common/advice")
    Observable<BaseModel>advice(@Query("content")String content,@Query("userId")Long userId);

    //检测旧密码并查询新密码（修改密码）
    @FormUrlEncoded
    @POST("/personal/user/changePass")
    Observable<BaseModel>changePass(@Field("oldPass") String oldPass, @Field("newPass")String newPass);

    //根据手机号发送修改并绑定手机号信息
    @POST("/personal/user/sendUpdateMobileMsg")
    Observable<BaseModel<Map<String,String>>>sendUpdateMobileMsg(@Query("mobile") String mobile,@Query("clientId") String clientId);

    //修改新手机号（检测  验证码 原有密码 新的手机号是否正确）提交修改密码
    @FormUrlEncoded
    @POST("/personal/user/checkUpdateMobileMsg")
    Observable<BaseModel>checkUpdateMobileMsg(@Field("pass") String pass,@Field("mobile") String mobile);

    //检测旧的手机号（修改手机第一步，检测手机号和验证码）
    @POST("/personal/user/checkMobileMsg")
    Observable<BaseModel>checkMobileMsg(@Query("mobile") String mobile,@Query("code") String code);

    //根据手机号发送忘记密码消息
    @POST("/personal/user/sendForgetPassMsg")
    Observable<BaseModel<Map<String, Object>>>sendForgetPassMsg(@Query("mobile") String mobile,@Query("clientId") String clientId);

    //检测验证码并修改新密码
    @FormUrlEncoded
    @POST("/personal/user/checkForgetPassMSG")
    Observable<BaseModel<UserModle>>checkForgetPassMSG(@Field("mobile") String mobile,@Field("code") String code,@Field("newPass") String newPass);

    //修改个人设置--隐私
    @POST("/personal/user/updateAddType")
    Observable<BaseModel>updateAddType(@Query("isAddMobile")Integer isAddMobile,@Query("isAddUserName") Integer isAddUserName,@Query("isAddNeedCheck") Integer isAddNeedCheck,@Query("isAddQuadraticId") Integer isAddQuadraticId);

    //用户举报
    @POST("/common/report")
    Observable<BaseModel>report(@Query("userId") Long userId,@Query("reportDataId") Long reportDataId,@Query("content") String content,@Query("reason")Integer reason,@Query("reportDataType") Integer reportDataType );

    //获取标签列表
    @POST("/community/communityTag/getTagList")
    Observable<BaseModel<List<BiaoQianModel>>>getTagList();

    //关注标签
    @POST("/community/communityTag/addUserTag")
    Observable<BaseModel>addUserTag(@Query("tagId")Long tagId);

    //取消关注标签
    @POST("/community/communityTag/deleteUserTag")
    Observable<BaseModel>deleteUserTag(@Query("tagId")Long tagId);

    //获取用户关注标签
    @POST("/community/communityTag/getUserTagList")
    Observable<BaseModel<List<BiaoQianModel>>>getUserTagList();

    //查询当前账户鸢尾币和用户等级
    @POST("/money/getUserAmount")
    Observable<BaseModel<BalanceModel>>getUserAmount();

    //获取充值列表
    @POST("/money/getRechargeList")
    Observable<BaseModel<List<RechargeModel>>>getRechargeList();

    //获取服务信息
    @POST("/common/getServiceDetail")
    Observable<BaseModel<String>>getServiceDetail();

    //获取动画列表
    @POST("/common/getAnimationList")
    Observable<BaseModel<List<CommonAnimationModel>>>getAnimationList();

    //获取会员类型
    @POST("/vip/getVipTypeList")
    Observable<BaseModel<List<VipModel>>>getVipTypeList();

    //支付宝充值
    @POST("/pay/aliPay")
    Observable<BaseModel<String>>aliPay(@Query("type") Integer type,@Query("price") String price,@Query("payType") Integer payType);

    //支付宝花费
    @POST("/pay/aliPay")
    Observable<BaseModel<String>>aliPay(@Query("type") Integer type,@Query("price") String price,@Query("payType") Integer payType,@Query("bussnessId") Long bussnessId);

    //鸢尾币花费
    @POST("/pay/qcPay")
    Observable<BaseModel<BigDecimal>>qcPay(@Query("type") Integer type,@Query("price") String price,@Query("payType") Integer payType,@Query("bussnessId") Long bussnessId);
}
