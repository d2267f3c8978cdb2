/*
 * A slim search hit with id, name, publisher and publish time, plus showType, which
 * RepositorySearchResultAdapter turns into an icon through RepositoryUploadAdapter.typeIcon.
 */
package com.lorbera.repository.model;

/**
 * 搜索结果。showType 同 RepositoryModel.type
 */
public class RepositorySearchResultModel {

    private String id;
    private String name;
    private int showType;
    private String publishUserName;
    private String publishTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getShowType() {
        return showType;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public String getPublishTime() {
        return publishTime;
    }
}
