package com.velvaro.ciyuanbi.modle;

/**
 * One reply under a community comment; toUserId "" means no target.
 */
public class ReplieModel {
    private String fromUserName;
    private String content;
    private String toUserName;
    private String toUserId;

    public String getFromUserName() {
        return fromUserName;
    }

    public String getContent() {
        return content;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getToUserId() {
        return toUserId;
    }
}
