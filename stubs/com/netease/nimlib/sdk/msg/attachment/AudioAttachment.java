// Stands in for the NetEase IM SDK: a voice clip's file, duration (ms) and extension.
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment implements MsgAttachment {
    private final String path;
    private final long duration;
    private String extension;

    public AudioAttachment(String path, long duration, String extension) {
        this.path = path;
        this.duration = duration;
        this.extension = extension;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
