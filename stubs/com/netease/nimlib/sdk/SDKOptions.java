// Stands in for the NetEase IM SDK: options for NIMClient.init (none are read).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
