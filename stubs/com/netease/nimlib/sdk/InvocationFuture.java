// Stands in for the NetEase IM SDK: the result of a call, reported to its callback on the main thread.
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    static final int OK = 200;
    private final T result;
    private final int code;
    private RequestCallback<T> callback;
    private boolean due;

    InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
        NIMClient.post(this::report);
    }

    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (due) {
            NIMClient.post(this::report);
        }
    }

    private void report() {
        RequestCallback<T> cb;
        synchronized (this) {
            cb = callback;
            callback = null;
            due = cb == null;
        }
        if (cb == null) {
            return;
        }
        if (code == OK) {
            cb.onSuccess(result);
        } else {
            cb.onFailed(code);
        }
    }
}
