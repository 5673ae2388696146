/*
 * Realm-persisted friend group keyed by id, holding its name, a sort value, an isDefault flag and
 * a RealmList of FriendVoModel members. The owning userId can be set but not read through the
 * class.
 */
package com.velvaro.ciyuanbi.modle;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FriendVoListModel extends RealmObject {

    @PrimaryKey
    private  Long id;
    private  Long userId;
    private  String groupName;
    private  Long sort;
    private  int isDefault;
    /**
     * Holds links to FriendVoModel rows stored in the same Realm, not embedded copies.
     */
    private  RealmList<FriendVoModel> friends;

    public RealmList<FriendVoModel> getFriends() {
        return friends;
    }

    public Long getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getIsDefault() {
        return isDefault;
    }

}
