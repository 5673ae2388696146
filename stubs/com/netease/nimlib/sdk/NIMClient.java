// Stands in for the NetEase IM SDK: the entry point, an in-process relay between the accounts used here.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NIMClient {
    static final int AUTH_FAILED = 302;
    static final int SEND_FAILED = 1000;
    private static final Relay RELAY = new Relay();

    private NIMClient() {
    }

    /** Signs in with info at once when it is given. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            RELAY.login(info);
        }
    }

    public static <T> T getService(Class<T> service) {
        // Only the interfaces Relay implements can be served. Any other service class makes cast
        // throw ClassCastException, while the SDK serves many more.
        return service.cast(RELAY);
    }

    /** The server side's entry: pushes a custom notification to the account signed in here. */
    public static void deliverCustomNotification(String content) {
        RELAY.pushCustom(content);
    }

    /** Signs out and forgets all boxes and observers (between tests). */
    public static void reset() {
        RELAY.clear();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Relay implements AuthService, MsgService, MsgServiceObserve, SystemMessageObserver, FriendService {
        private String account;
        private final Map<String, List<IMMessage>> messageBox = new HashMap<>();
        private final Map<String, List<SystemMessage>> systemBox = new HashMap<>();
        private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<IMMessage>> statusObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<CustomNotification>> customObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<SystemMessage>> systemObservers = new CopyOnWriteArrayList<>();

        @Override
        public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
            // Any non-empty account and token sign in here, whereas the SDK checks the token with
            // its server.
            if (info == null || empty(info.getAccount()) || empty(info.getToken())) {
                return new InvocationFuture<>(null, AUTH_FAILED);
            }
            account = info.getAccount();
            InvocationFuture<LoginInfo> future = new InvocationFuture<>(info, InvocationFuture.OK);
            flush();
            return future;
        }

        @Override
        public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            AudioAttachment audio = (AudioAttachment) message.getAttachment();
            if (account == null || empty(message.getSessionId()) || (audio != null && !new File(audio.getPath()).isFile())) {
                return new InvocationFuture<>(null, SEND_FAILED);
            }
            message.setFromAccount(account);
            // The receiver's copy points at the sender's own file path. No upload or download
            // happens, unlike in the SDK.
            IMMessage copy = new IMMessage(message.getMsgType(), message.getSessionId(), message.getContent(),
                    audio == null ? null : new AudioAttachment(audio.getPath(), audio.getDuration(), audio.getExtension()));
            copy.setFromAccount(account);
            messageBox.computeIfAbsent(message.getSessionId(), k -> new ArrayList<>()).add(copy);
            InvocationFuture<Void> future = new InvocationFuture<>(null, InvocationFuture.OK);
            if (audio != null) {
                transferred(message);
            }
            flush();
            return future;
        }

        @Override
        public synchronized InvocationFuture<Void> addFriend(AddFriendData data) {
            return sendSystem(data.getAccount(), AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST);
        }

        @Override
        public synchronized InvocationFuture<Void> ackAddFriendRequest(String to, boolean agree) {
            return sendSystem(to, agree ? AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND : AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND);
        }

        private InvocationFuture<Void> sendSystem(String to, AddFriendNotify.Event event) {
            if (account == null || empty(to)) {
                return new InvocationFuture<>(null, SEND_FAILED);
            }
            systemBox.computeIfAbsent(to, k -> new ArrayList<>())
                    .add(new SystemMessage(SystemMessageType.AddFriend, account, new AddFriendNotify(event)));
            InvocationFuture<Void> future = new InvocationFuture<>(null, InvocationFuture.OK);
            flush();
            return future;
        }

        @Override
        public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(receiveObservers, observer, register);
        }

        @Override
        public synchronized void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            observe(statusObservers, observer, register);
        }

        @Override
        public synchronized void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            observe(customObservers, observer, register);
        }

        @Override
        public synchronized void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
            observe(systemObservers, observer, register);
        }

        private <T> void observe(List<T> observers, T observer, boolean register) {
            observers.remove(observer);
            if (register) {
                observers.add(observer);
                flush();
            }
        }

        synchronized void pushCustom(String content) {
            if (account != null) {
                dispatch(customObservers, new CustomNotification(content));
            }
        }

        synchronized void clear() {
            account = null;
            messageBox.clear();
            systemBox.clear();
            receiveObservers.clear();
            statusObservers.clear();
            customObservers.clear();
            systemObservers.clear();
        }

        /** Hands the signed-in account's waiting messages to the observers, once there are some. */
        private void flush() {
            if (account == null) {
                return;
            }
            // Messages travel only within this process. The signed-in account's box is emptied to
            // its receive observers instead of being fetched from a server.
            if (!receiveObservers.isEmpty() && messageBox.containsKey(account)) {
                List<IMMessage> messages = messageBox.remove(account);
                dispatch(receiveObservers, messages);
                for (IMMessage m : messages) {
                    if (m.getAttachment() != null) {
                        transferred(m);
                    }
                }
            }
            if (!systemObservers.isEmpty() && systemBox.containsKey(account)) {
                for (SystemMessage m : systemBox.remove(account)) {
                    dispatch(systemObservers, m);
                }
            }
        }

        /**
         * Marks the attachment transferred at once, without the download the SDK performs before
         * reporting that status.
         */
        private void transferred(final IMMessage message) {
            post(() -> {
                message.setAttachStatus(AttachStatusEnum.transferred);
                for (Observer<IMMessage> o : statusObservers) {
                    o.onEvent(message);
                }
            });
        }

        private static <T> void dispatch(final List<Observer<T>> observers, final T event) {
            post(() -> {
                for (Observer<T> o : observers) {
                    o.onEvent(event);
                }
            });
        }

        private static boolean empty(String s) {
            return s == null || s.isEmpty();
        }
    }
}
