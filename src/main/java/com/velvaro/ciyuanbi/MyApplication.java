package com.velvaro.ciyuanbi;

import android.app.Application;

import com.netease.nimlib.sdk.NIMClient;
import com.velvaro.ciyuanbi.mannger.RetrofitApi;

import io.realm.Realm;

/**
 * Sets up Realm, the IM SDK and the server's address before any screen runs.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        NIMClient.init(this, null, null);
        RetrofitApi.init(this);
    }
}
