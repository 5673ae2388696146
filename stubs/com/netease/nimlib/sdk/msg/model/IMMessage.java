// Stands in for the NetEase IM SDK: a chat message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public class IMMessage {
    private final MsgTypeEnum msgType;
    private final String sessionId;
    private final String content;
    private final MsgAttachment attachment;
    private String fromAccount;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;
    private Map<String, Object> remoteExtension;

    public IMMessage(MsgTypeEnum msgType, String sessionId, String content, MsgAttachment attachment) {
        this.msgType = msgType;
        this.sessionId = sessionId;
        this.content = content;
        this.attachment = attachment;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    /** The account the message is sent to. */
    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    /**
     * The remote extension is stored but never read or copied by the relay, so receivers never get
     * it. The SDK delivers it with the message.
     */
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }
}
