// Stands in for the NetEase IM SDK: builds text and voice messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public final class MessageBuilder {
    private MessageBuilder() {
    }

    /**
     * type is ignored, so messages always go to one account, unlike SDK team sessions.
     */
    public static IMMessage createTextMessage(String account, SessionTypeEnum type, String text) {
        return new IMMessage(MsgTypeEnum.text, account, text, null);
    }

    public static IMMessage createAudioMessage(String account, SessionTypeEnum type, File file, long duration) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new IMMessage(MsgTypeEnum.audio, account, "", new AudioAttachment(file.getAbsolutePath(),
                duration, dot < 0 ? "" : name.substring(dot + 1)));
    }
}
