/*
 * Combines one GradeDataPaper result with a list of GradeDataKnowledges entries; the two are
 * independent fields, and nothing here checks that they describe the same paper.
 */
package com.sylera.data;

import java.util.List;

/**
 * 描述：成绩界面的数据格式
 */
public class GradeData {

    private GradeDataPaper paper;
    private List<GradeDataKnowledges> knowledges;

    public GradeDataPaper getPaper() {
        return paper;
    }

    public void setPaper(GradeDataPaper paper) {
        this.paper = paper;
    }

    public List<GradeDataKnowledges> getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(List<GradeDataKnowledges> knowledges) {
        this.knowledges = knowledges;
    }
}
