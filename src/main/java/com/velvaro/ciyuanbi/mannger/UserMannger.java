/*
 * Holds process-wide session state: a lazily created singleton that opens one Realm on first
 * request, plus a static user id and user model that are set after login or registration.
 */
package com.velvaro.ciyuanbi.mannger;

import android.util.Log;

import com.velvaro.ciyuanbi.modle.UserModle;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class UserMannger {

    private static UserMannger userMannger;
    /**
     * Static, so one value is shared across all callers; setUserId logs each new value.
     */
    private static String userId;
    private Realm realm;
    private int star=0;
    private  static UserModle userModle;


    public static UserMannger getInstance()
    {
        if(userMannger==null)
        {
            userMannger=new UserMannger();
        }
        return userMannger;
    }
    public Realm getRealm()
    {
        if(realm==null)
        {
             // Opened on the first call with a named file and schema version 1; later calls reuse
             // this same instance.
             realm = Realm.getInstance(new RealmConfiguration.Builder()
                     .name("ciyuanbitest.realm")
                     .schemaVersion(1)
                     .build());
        }

        return realm;
    }

    public static String getUserId() {
        Log.d("AppDebug", "userId"+userId);
        return userId;
    }

    public  static void setUserId(String userId) {
        Log.d("AppDebug", "setUserId"+userId);
        UserMannger.userId = userId;

    }

    public static UserModle getUserModle() {
        return userModle;
    }

    public static void setUserModle(UserModle userModle) {
        UserMannger.userModle = userModle;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
