/*
 * Stores one chat partner for the signed-in user in Realm. The full constructor reads the owner
 * from UserMannger and builds the key from owner and partner, so each pair maps to one row.
 */
package com.velvaro.ciyuanbi.modle;

import com.velvaro.ciyuanbi.mannger.UserMannger;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One partner in the recent-chats strip of the signed-in user (userId).
 */
public class UserNewMessageModel extends RealmObject {
    // One row per owner and partner: "userId_friendId".
    @PrimaryKey
    private String id;
    private Long friendId;
    private Long userId;
    private String avatar;
    private String userName;

    /**
     * Realm requires a public no-argument constructor.
     */
    public UserNewMessageModel() {
    }

    public UserNewMessageModel(Long friendId, String avatar, String userName) {
        this.friendId = friendId;
        this.avatar = avatar;
        this.userName = userName;
        // Long.parseLong throws if the stored user id is not numeric.
        this.userId = Long.parseLong(UserMannger.getUserId());
        // For example, user 7 and friend 42 give the key "7_42".
        this.id = userId + "_" + friendId;
    }

    public Long getFriendId() {
        return friendId;
    }

    public Long getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }
}
