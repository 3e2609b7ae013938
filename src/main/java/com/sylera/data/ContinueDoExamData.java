/*
 * Holds a paper result id and type, two time strings, an integer position and a list of
 * QuestionsDataInfo entries. Each is set and read through plain accessors, with no validation or
 * derived values.
 */
package com.sylera.data;

import java.util.List;

/**
 * 描述：继续做卷数据格式
 */
public class ContinueDoExamData {

    private String paperResultId;
    private String paperResultType;
    private String paperTime;
    private String realTime;
    /**
     * As a primitive int this starts at 0 when never set, so a stored position of 0 cannot be told
     * apart from a missing one.
     */
    private int recordLocation;

    public int getRecordLocation() {
        return recordLocation;
    }

    public void setRecordLocation(int recordLocation) {
        this.recordLocation = recordLocation;
    }

    public String getPaperResultType() {
        return paperResultType;
    }

    public void setPaperResultType(String paperResultType) {
        this.paperResultType = paperResultType;
    }

    public String getPaperTime() {
        return paperTime;
    }

    public void setPaperTime(String paperTime) {
        this.paperTime = paperTime;
    }

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    /**
     * This is an ordinary instance field even though it sits below the accessors. The setter keeps
     * the caller's list reference, so later edits to that list show through the getter.
     */
    private List<QuestionsDataInfo> paperResult;

    public String getPaperResultId() {
        return paperResultId;
    }

    public void setPaperResultId(String paperResultId) {
        this.paperResultId = paperResultId;
    }

    public List<QuestionsDataInfo> getPaperResult() {
        return paperResult;
    }

    public void setPaperResult(List<QuestionsDataInfo> paperResult) {
        this.paperResult = paperResult;
    }
}
