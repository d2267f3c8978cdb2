/*
 * Launch-screen data: the image address and how many whole seconds to show it.
 */
package com.lorbera.user.model;

/**
 * 启动页：图片和显示秒数
 */
public class BootPageModel {

    private String imageUrl;
    private int showTime;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShowTime() {
        return showTime;
    }
}
