/*
 * Realm-persisted message detail keyed by the string msgId. It holds the sender's userId, name and
 * avatar, the text content, a time value, type and attachType, and a media url. The fields are
 * read-only from outside; userId and msgId have no getters. userId is stored as a String here, not
 * a Long.
 */
package com.velvaro.ciyuanbi.modle;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NewMessageXiangqingModel extends RealmObject {
    private String attachType;
    private String avatar;
    private String content; //消息
    private Long time;
    private String userId;
    private String userName;
    private String type; //消息标识
    private String url;//语音或图片消息链接
    /**
     * Keyed by a String rather than a Long; each stored row needs its own msgId.
     */
    @PrimaryKey
    private String msgId;
    public String getAttachType() {
        return attachType;
    }
    public String getType() {
        return type;
    }
    public String getContent() {
        return content;
    }
    public String getUrl() {
        return url;
    }
    public String getAvatar() {
        return avatar;
    }
    public Long getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Public no-argument constructor Realm uses to create instances when it reads rows.
     */
    public NewMessageXiangqingModel(){}
}
