/*
 * Holds one subject's id, name and sequence string, plus the start and end times of its exam and
 * application periods, all as strings with plain accessors. Implementing Serializable lets
 * instances pass through Java serialization, and toString prints only part of the state.
 */
package com.sylera.data;

import java.io.Serializable;

public class FirstScreenJsonData implements Serializable {

    /**
     * Fixing this number keeps serialized instances readable while the class changes compatibly;
     * altering it makes streams written with the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 100L;

    private String subjectId;
    private String subjectName;
    private String examStartTime;
    private String applyStartTime;
    /**
     * 考试结束时间
     */
    private String examEndTime;
    /**
     * 报名结束时间
     */
    private String applyEndTime;

    private String sequence;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getExamEndTime() {
        return examEndTime;
    }

    public void setExamEndTime(String examEndTime) {
        this.examEndTime = examEndTime;
    }

    public String getApplyEndTime() {
        return applyEndTime;
    }

    public void setApplyEndTime(String applyEndTime) {
        this.applyEndTime = applyEndTime;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getExamStartTime() {
        return examStartTime;
    }

    public void setExamStartTime(String examStartTime) {
        this.examStartTime = examStartTime;
    }

    public String getApplyStartTime() {
        return applyStartTime;
    }

    public void setApplyStartTime(String applyStartTime) {
        this.applyStartTime = applyStartTime;
    }

    /**
     * Only subjectId, subjectName, examStartTime and applyStartTime are printed; sequence and both
     * end times are left out. Fields never set print as null, so a fresh instance gives
     * FirstScreenJsonData [subjectId=null, subjectName=null, examStartTime=null,
     * applyStartTime=null].
     */
    @Override
    public String toString() {
        return "FirstScreenJsonData [subjectId=" + subjectId
                + ", subjectName=" + subjectName + ", examStartTime="
                + examStartTime + ", applyStartTime=" + applyStartTime + "]";
    }

}
