/*
 * One menu entry for the home or mine screen, parsed from a reply. Its setters let a screen rename
 * it, change its icon or rank, or set isChangeClass after it arrives.
 */
package com.lorbera.user.model;

/**
 * 首页/我的 功能菜单
 */
public class HomeMenuModel {

    private String id;
    private String name;
    private String code;
    private String imgeUrl;
    // 1 原生页面 2 参数跳转 3 网页 4 提示语
    private Integer jumpType;
    private String jumpUrl;
    /**
     * rankLevel is boxed like jumpType and may be null, so check it before comparing.
     */
    private Integer rankLevel;
    private String rankName;
    /**
     * This is a primitive int, so it reads 0 when never set instead of null.
     */
    private int isChangeClass;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getImgeUrl() {
        return imgeUrl;
    }

    public void setImgeUrl(String imgeUrl) {
        this.imgeUrl = imgeUrl;
    }

    public Integer getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public Integer getRankLevel() {
        return rankLevel;
    }

    public void setRankLevel(Integer rankLevel) {
        this.rankLevel = rankLevel;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getIsChangeClass() {
        return isChangeClass;
    }

    public void setIsChangeClass(int isChangeClass) {
        this.isChangeClass = isChangeClass;
    }
}
