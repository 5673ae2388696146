/*
 * Realm-persisted chat message tied to one owner: each constructor sets thisUserId by parsing
 * UserMannger.getUserId() to a long. The five-argument constructor also sets messageType and
 * count, and sets starType to 0. The three-argument constructor leaves those fields at their Java
 * defaults.
 */
package com.velvaro.ciyuanbi.modle;

import com.velvaro.ciyuanbi.mannger.UserMannger;

import io.realm.RealmObject;

public class MessageModle extends RealmObject {

    private  Long  thisUserId;
    private  String  message;
    private  int  type;
    private  int  starType;
    private  int  messageType;
    private  Long userId;
    private  Long  count;

    public MessageModle(String message, int type, Long userId) {
        this.message = message;
        this.type = type;
        this.userId = userId;
        // Long.parseLong throws NumberFormatException unless the returned id string is a plain
        // decimal number, so the message cannot be built without a parseable id.
        this.thisUserId=Long.parseLong(UserMannger.getUserId());
    }

    public MessageModle(int messageType, String message, int type, Long userId,Long count) {
        this.messageType = messageType;
        this.message = message;
        this.type = type;
        this.userId = userId;
        this.count=count;
        // Sets starType to 0 explicitly; the other constructors get the same value from the int
        // default.
        this.starType=0;
        this.thisUserId=Long.parseLong(UserMannger.getUserId());
    }

    /**
     * Realm needs a public no-argument constructor. This one still reads the user id, so even an
     * empty instance needs UserMannger to return a parseable id.
     */
    public MessageModle(){
       this.thisUserId=Long.parseLong(UserMannger.getUserId());
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public int getMessageType() {
        return messageType;
    }

    public Long getCount() {
        return count;
    }
}
