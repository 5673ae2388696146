/*
 * Realm-persisted message entry keyed by id, carrying the sender's userId, name, avatar and VIP
 * flag, plus content, status and groupId. Callers can change only status and thisId through the
 * class; every other value arrives through Realm or whatever filled the row.
 */
package com.velvaro.ciyuanbi.modle;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AddMsgVoModel extends RealmObject {
    /**
     * Realm primary key: each stored row needs a distinct id in this table.
     */
    @PrimaryKey
    private  Long id;
    private  Long thisId;
    private  Long userId;
    private  String userName;
    private  String avatar;
    private  Integer isVip;
    private  String content;
    private  Integer status;
    private  Long groupId;
    private String createTime;

    public String getContent() {
        return content;
    }

    public Long getUserId() {
        return userId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAvatar() {

        return avatar;
    }


    /**
     * Unboxes the stored Integer to a primitive int on return.
     */
    public int getIsVip() {
        return isVip;
    }

    public String getUserName() {

        return userName;
    }

    public Long getId() {
        return id;
    }

    public void setThisId(Long thisId) {
        this.thisId = thisId;
    }

    public Long getGroupId() {
        return groupId;
    }


}
