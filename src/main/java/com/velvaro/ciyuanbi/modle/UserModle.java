/*
 * Holds a user's profile and, for the signed-in user, the session token. As a RealmObject it can
 * be stored in Realm, keyed by id. Every field has a getter. Setters exist only for the fields
 * changed locally: id, name, avatar, circle, animation, preferred role, VIP state, sex and unread.
 */
package com.velvaro.ciyuanbi.modle;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The signed-in user or another user's profile, as the server sends it; stored in Realm.
 */
public class UserModle extends RealmObject {
    /**
     * Realm allows only one stored object per id value.
     */
    @PrimaryKey
    private String id;
    private String token;
    private String userName;
    /**
     * Starts as an empty string rather than null until it is set.
     */
    private String avatar = "";
    private String quadraticId;
    private String circleName;
    private String animation;
    private String preferenceRole;
    private String mobile;
    private String remark;
    /**
     * This is an Integer and may be null; sex, followCount and fansCount are ints and fall back to
     * 0.
     */
    private Integer isVip;
    private int sex;
    private Long birthday;
    private int followCount;
    private int fansCount;
    // Kept on this device only.
    private int unread;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getQuadraticId() {
        return quadraticId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getAnimation() {
        return animation;
    }

    public String getPreferenceRole() {
        return preferenceRole;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getIsVip() {
        return isVip;
    }

    public int getSex() {
        return sex;
    }

    public Long getBirthday() {
        return birthday;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getUnread() {
        return unread;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public void setPreferenceRole(String preferenceRole) {
        this.preferenceRole = preferenceRole;
    }

    public void setIsVip(Integer isVip) {
        this.isVip = isVip;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * On an object managed by Realm, this setter needs an open write transaction.
     */
    public void setUnread(int unread) {
        this.unread = unread;
    }
}
