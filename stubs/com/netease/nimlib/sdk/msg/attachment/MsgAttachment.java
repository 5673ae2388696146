// Stands in for the NetEase IM SDK: what a message carries besides text.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
}
