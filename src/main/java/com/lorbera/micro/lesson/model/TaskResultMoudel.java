/*
 * Holds one page of tasks as datas with a separate total, both read-only. Nothing ties total to
 * datas.size().
 */
package com.lorbera.micro.lesson.model;

import java.util.List;

/**
 * A page of preview tasks (pagePreviewTask).
 */
public class TaskResultMoudel {
    private List<AssignTaskMoudel> datas;
    private int total;

    public List<AssignTaskMoudel> getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }

}
