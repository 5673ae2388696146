package com.velvaro.ciyuanbi.modle;

/**
 * A community tag: id is the tag, tagId the user's relation to it.
 */
public class BiaoQianModel {
    private Long id;
    private Long tagId;
    private String name;
    private String url;

    public Long getId() {
        return id;
    }

    public Long getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
