/*
 * Wraps a list of search results, datas, together with an integer total.
 */
package com.lorbera.repository.model;

import java.util.List;

public class RepositorySearchResultTotalModel {

    private List<RepositorySearchResultModel> datas;
    private int total;

    public List<RepositorySearchResultModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
