/*
 * Read-only record of one knowledge point with its total and correct counts, kept as strings; only
 * getters exist.
 */
package com.sylera.data;

/**
 * 描述：成绩界面的知识点数据格式
 */
public class GradeDataKnowledges {

    private String knowledge;
    private String totalNum;
    private String rightNum;

    public String getKnowledge() {
        return knowledge;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getRightNum() {
        return rightNum;
    }
}
