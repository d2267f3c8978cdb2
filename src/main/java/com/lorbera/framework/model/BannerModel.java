package com.lorbera.framework.model;

/**
 * One banner of the home page: its image and what a tap opens (type and target).
 */
public class BannerModel extends BaseModel {
    private String bannerUrl;
    private String bannerType;
    private String relevance;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getRelevance() {
        return relevance;
    }
}
