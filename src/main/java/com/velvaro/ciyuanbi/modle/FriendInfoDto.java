/*
 * Plain friend record with id, remark, userName, userId, quadraticId, VIP flag, avatar and
 * permission. Getters cover only some of these fields. toString prints every field except avatar.
 */
package com.velvaro.ciyuanbi.modle;

public class FriendInfoDto {


    /**
     * The fields are public, so callers can read or assign them directly without the getters.
     */
    public Long id;
    public String remark;
    public String userName;
    public Long userId;
    public Long quadraticId;
    public int  isVip;
    public String avatar;
    public int  permission;

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "FriendInfoDTO{" +
                "id=" + id +
                ", remark='" + remark + '\'' +
                ", userName='" + userName + '\'' +
                ", userId=" + userId +
                ", quadraticId=" + quadraticId +
                ", isVip=" + isVip +
                "setPermission" + permission +
                '}';
    }

    public String getRemark() {
        return remark;
    }

    public String getUserName() {
        return userName;
    }

    public Long getUserId() {
        return userId;
    }

    public int getIsVip() {
        return isVip;
    }
}
