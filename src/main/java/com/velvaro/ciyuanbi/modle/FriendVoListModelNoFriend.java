/*
 * Holds one friend group's id, name, default flag and sort value. It implements Serializable, so
 * it can be put in an Intent or a Bundle.
 */
package com.velvaro.ciyuanbi.modle;

import java.io.Serializable;

/**
 * A friend group without its friends.
 */
public class FriendVoListModelNoFriend implements Serializable {
    private Long id;
    private String groupName;
    /**
     * This is an int, so an unset value is 0 rather than null.
     */
    private int isDefault;
    private Long sort;

    public Long getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }
}
