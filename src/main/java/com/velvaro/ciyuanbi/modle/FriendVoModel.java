/*
 * Realm-persisted friend entry keyed by id, exposing name, remark, avatar, userId and the VIP
 * flag. Only userId and remark are writable. Level, animation, mobile, quadraticId and
 * preferenceRole are stored, but the class gives no accessors for them.
 */
package com.velvaro.ciyuanbi.modle;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FriendVoModel extends RealmObject {
    @PrimaryKey
    private  Long id;
    private  String remark;
    private  String userName;
    private  Long userId;
    private  Long quadraticId;
    private  Integer level;
    private  String animation;
    private  Integer isVip;
    private  String avatar;
    private  String mobile;
    private  String preferenceRole;

    public Long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * On a managed object, Realm requires this change to run inside a write transaction.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getIsVip() {
        return isVip;
    }

}
