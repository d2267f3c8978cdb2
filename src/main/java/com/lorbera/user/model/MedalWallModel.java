/*
 * One medal on the medal wall from ApiPoint.getMedalList.
 */
package com.lorbera.user.model;

/**
 * 勋章：ifIllume 1 已点亮
 */
public class MedalWallModel {

    /**
     * Compared with 1 to choose between the two image addresses below.
     */
    private int ifIllume;
    private String illumeImageUrl;
    private String imageUrl;

    public int getIfIllume() {
        return ifIllume;
    }

    public String getIllumeImageUrl() {
        return illumeImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
