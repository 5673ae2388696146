// Stands in for the NetEase IM SDK: how a friend is added.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    VERIFY_REQUEST
}
