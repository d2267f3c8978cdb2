/*
 * One page of point history from ApiPoint.listPointDetail: the rows of this page plus total for
 * paging.
 */
package com.lorbera.user.model;

import java.util.List;

/**
 * 学豆明细（分页）
 */
public class IntegralDetailPageModel {

    private List<IntegralDetailModel> datas;
    private int total;

    public List<IntegralDetailModel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One history row: the action that earned or spent points, the amount, and the time as text.
     */
    public static class IntegralDetailModel {
        private String actionName;
        private int point;
        private String time;

        public String getActionName() {
            return actionName;
        }

        public int getPoint() {
            return point;
        }

        public String getTime() {
            return time;
        }
    }
}
