/*
 * Plain holder for a name and a firstIndex string, both readable only through getters.
 */
package com.velvaro.ciyuanbi.modle;

public class  CommonAnimationModel {

    private String name;

    public String getName() {
        return name;
    }

    private  String firstIndex;

    public String getFirstIndex() {
        return firstIndex;
    }
}
