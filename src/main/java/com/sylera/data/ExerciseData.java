/*
 * Groups a list of ExerciseDoHistory records with a page size that is held as text.
 */
package com.sylera.data;

import java.util.List;

/**
 * 描述：做题主页面数据返回格式类
 */
public class ExerciseData {

    private List<ExerciseDoHistory> doHistory;
    /**
     * As a String, a value such as "20" must be parsed by the caller before it can be used as a
     * number.
     */
    private String pageSize;

    public List<ExerciseDoHistory> getDoHistory() {
        return doHistory;
    }

    public void setDoHistory(List<ExerciseDoHistory> doHistory) {
        this.doHistory = doHistory;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
