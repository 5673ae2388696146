/*
 * Forwards each received broadcast Intent unchanged to the Message callback given through
 * setMessage; that callback must be set before any broadcast arrives.
 */
package com.velvaro.ciyuanbi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    private Message message;
    @Override
    public void onReceive(Context context, final Intent intent) {

        message.getMsg(intent);
    }

    public void setMessage(Message message){
       this.message=message;
    }
    public interface Message{
        void getMsg(Intent intent);
    }
}
