/*
 * One page of article list items together with the overall item count.
 */
package com.lorbera.news.model;

import java.util.List;

public class NewsTotalModel {

    private List<NewsModel> datas;
    private int total;

    public List<NewsModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }
}
