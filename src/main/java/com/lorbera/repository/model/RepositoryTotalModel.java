/*
 * Wraps a list of RepositoryModel items, datas, together with an integer total.
 */
package com.lorbera.repository.model;

import java.util.List;

public class RepositoryTotalModel {

    private List<RepositoryModel> datas;
    private int total;

    public List<RepositoryModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
