// Stands in for the NetEase IM SDK: system message types.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    AddFriend
}
