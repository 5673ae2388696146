/*
 * Carries one comment as the server sends it: author id, name and avatar, the text, the like
 * count, whether the viewer liked it, and its replies as ReplieModel items.
 */
package com.velvaro.ciyuanbi.modle;

import java.util.List;

/**
 * One comment on a community post, with its replies.
 */
public class MsgDetailModel {
    private Long id;
    private Long userId;
    private String userName;
    private String avatar;
    private String content;
    private int praseCount;
    /**
     * This is an Integer and may be null, unlike praseCount, which falls back to 0.
     */
    private Integer isPrase;
    /**
     * Nothing here creates the list, so it stays null unless it is filled in.
     */
    private List<ReplieModel> replies;

    public Long getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getPraseCount() {
        return praseCount;
    }

    public Integer getIsPrase() {
        return isPrase;
    }

    public List<ReplieModel> getReplies() {
        return replies;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
