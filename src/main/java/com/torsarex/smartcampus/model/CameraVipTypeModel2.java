/*
 * A short plan entry with an id, a name and a promotion text. Unlike CameraVipTypeModel, it has
 * setters for all three fields.
 */
package com.torsarex.smartcampus.model;

/**
 * 套餐简要信息（列表顶部滚动条目用）
 */
public class CameraVipTypeModel2 {
    /**
     * The fields are only stored and returned; this class does no checking.
     */
    private String id;
    private String name;
    private String concessionCopy;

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

    public String getConcessionCopy() {
        return concessionCopy;
    }

    public void setConcessionCopy(String concessionCopy) {
        this.concessionCopy = concessionCopy;
    }

}
