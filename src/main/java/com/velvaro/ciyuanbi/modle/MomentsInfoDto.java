/*
 * Serializable holder for one feed post. It stores the post's id and content, the author's userId,
 * userName, avatar and VIP flag, and the image urls, tag and createTime. It also keeps counters
 * for comments, likes and forwards, plus flags for like, collect and follow. A post can wrap
 * another instance in fatherMsg, forming a chain of posts. Only the like, collect and follow flags
 * and the comment and like counts have setters, so these are the only values a caller can change
 * after the object is filled.
 */
package com.velvaro.ciyuanbi.modle;

import java.io.Serializable;
import java.util.List;

public class MomentsInfoDto implements Serializable {

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    /**
     * Because the field is named isCollect, its accessors follow boolean bean naming as
     * isCollect/setCollect rather than getIsCollect.
     */
    private boolean isCollect;

    public String getForwardName() {
        return forwardName;
    }

    private String forwardName;

    public Integer getIsVip() {
        return isVip;
    }

    private Integer isVip;

    public MomentsInfoDto getFatherMsg() {
        return fatherMsg;
    }

    /**
     * Same type as the enclosing post. Serializing a post also serializes its whole fatherMsg
     * chain, so every object in the chain must be serializable, including the concrete List behind
     * urls.
     */
    private MomentsInfoDto  fatherMsg;
    public Long getCreateTime() {
        return createTime;
    }

    private  Long createTime;

    public List<String> getUrls() {
        return urls;
    }

    private List<String> urls;

    public Long getId() {
        return id;
    }

    private Long id;//编号

    public String getContent() {
        return content;
    }

    private String content;//内容

    public Long getUserId() {
        return userId;
    }

    private Long userId;//用户id

    public Integer getType() {
        return type;
    }

    private Integer type; //动态类型
    private Integer commentedCount;//评论数
    /**
     * Counted separately from commentedCount; only this counter can be updated, through
     * setCommentCount.
     */
    private  Integer commentCount;//原评论数;

    public Integer getCommentedCount() {
        return commentedCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getPraseCount() {
        return praseCount;
    }

    public void setPraseCount(Integer praseCount) {
        this.praseCount = praseCount;
    }

    private Integer praseCount;//点赞数
    public String getUserName() {
        return userName;
    }

    private String userName;//用户姓名

    public String getAvatar() {
        return avatar;
    }

    private String avatar;//用户头像

    /**
     * Boxed Boolean, so it can hold null as well as true or false; getPrase returns it unchanged,
     * with no default.
     */
    private Boolean isPrase;//是否点过赞
    public Boolean getPrase() {
        return isPrase;
    }

    public void setPrase(Boolean prase) {
        isPrase = prase;
    }

    public String getTagName() {
        return tagName;
    }

    private String tagName;//标签名称

    public Integer getForwardCount() {
        return forwardCount;
    }

    private Integer forwardCount;//转发数

    public Integer getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(Integer isFollow) {
        this.isFollow = isFollow;
    }

    private Integer isFollow;//是否关注该用户

}
