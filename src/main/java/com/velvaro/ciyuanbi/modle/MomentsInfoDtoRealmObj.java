/*
 * Realm-persisted form of a feed post keyed by id. It holds the same post fields plus
 * forwardedCount, prasedCount and tagId, and keeps urls as a RealmList. The class declares no
 * getters or setters, only the public no-argument constructor Realm needs.
 */
package com.velvaro.ciyuanbi.modle;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class MomentsInfoDtoRealmObj extends RealmObject  implements Serializable {

    private boolean isCollect;

    /**
     * A link to another row of this same table, so a post and its fatherMsg are stored as separate
     * rows joined by a Realm link.
     */
    private MomentsInfoDtoRealmObj  fatherMsg;

    private  Long createTime;

    private RealmList<String> urls;

    @PrimaryKey
    private Long id;//编号

    private String content;//内容

    private Long userId;//用户id

    private Integer type; //动态类型
    private Integer commentedCount;//评论数
    private  Integer commentCount;//原评论数;

    private Integer praseCount;//点赞数

    private String userName;//用户姓名

    private String avatar;//用户头像

    private Boolean isPrase;//是否点过赞

    private String tagName;//标签名称

    private Integer forwardCount;//转发数

    private Integer isFollow;//是否关注该用户

    private Integer forwardedCount;//被转发数

    private  Integer prasedCount; //被点赞
    private Long tagId;//标签编号

    public MomentsInfoDtoRealmObj() {
    }

}
