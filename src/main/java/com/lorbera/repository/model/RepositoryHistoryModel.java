/*
 * A past search entry holding an id and the keywords text, both read-only.
 */
package com.lorbera.repository.model;

/**
 * 历史搜索
 */
public class RepositoryHistoryModel {

    private String id;
    private String keywords;

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }
}
