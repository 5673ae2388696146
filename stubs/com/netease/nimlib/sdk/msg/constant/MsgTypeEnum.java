// Stands in for the NetEase IM SDK: message types.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, audio
}
