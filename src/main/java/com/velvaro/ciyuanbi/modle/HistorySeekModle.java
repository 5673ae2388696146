/*
 * Realm-persisted record of one search text. It has no primary key, so identical seekContent
 * values are stored as separate rows.
 */
package com.velvaro.ciyuanbi.modle;

import io.realm.RealmObject;

public class HistorySeekModle extends RealmObject {

    private  String seekContent;


    public String getSeekContent() {
        return seekContent;
    }

    public void setSeekContent(String seekContent) {
        this.seekContent = seekContent;
    }
}
