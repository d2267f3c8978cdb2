/*
 * Describes one camera and doubles as a row of a mixed local list. Server fields are read-only
 * except liveCover. The underscore fields are set locally so one list can hold package rows, group
 * titles and cameras, told apart by _itemType. Being Serializable, an instance can be put into an
 * Intent or Bundle as a whole.
 */
package com.torsarex.smartcampus.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个摄像头；_ 开头的字段只在本地列表里用
 */
public class LookmeVideoModel implements Serializable {
    private String id;
    /** 摄像头名 */
    private String name;
    private String className;
    /** 直播封面 */
    private String liveCover;
    private String playUrl;
    /** 0、1 可播放，其他为断流 */
    private int flowState;
    private String serialNumber;
    /** 列表条目类型：0 套餐，1 分组标题，2 摄像头 */
    private int _itemType;
    private String _titleName;
    /**
     * Package descriptions shown by a package row; null until set.
     */
    private List<CameraVipTypeModel2> _vipDescList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getLiveCover() {
        return liveCover;
    }

    /**
     * The only server field with a setter, so the cover can be replaced locally.
     */
    public void setLiveCover(String liveCover) {
        this.liveCover = liveCover;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getFlowState() {
        return flowState;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int get_itemType() {
        return _itemType;
    }

    public void set_itemType(int _itemType) {
        this._itemType = _itemType;
    }

    public String get_titleName() {
        return _titleName;
    }

    public void set_titleName(String _titleName) {
        this._titleName = _titleName;
    }

    public List<CameraVipTypeModel2> get_vipDescList() {
        return _vipDescList;
    }

    public void set_vipDescList(List<CameraVipTypeModel2> _vipDescList) {
        this._vipDescList = _vipDescList;
    }

}
