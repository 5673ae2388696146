// Stands in for the NetEase IM SDK: friend requests.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

public interface FriendService {
    InvocationFuture<Void> addFriend(AddFriendData data);

    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);
}
