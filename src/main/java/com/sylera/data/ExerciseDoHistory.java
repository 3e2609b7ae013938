/*
 * Describes one history record of a paper: customer, subject and paper ids, a title, a start date,
 * a score, counts and times. Every value is stored as a String with a plain getter and setter, and
 * none is parsed or checked.
 */
package com.sylera.data;

public class ExerciseDoHistory {
    private String customerId;
    /**
     * This is a text flag rather than a boolean, so callers compare its exact string value; null
     * means it was never set.
     */
    private String isFinish;
    /**
     * Kept apart from realTime; the class never relates or converts the two, and neither has a
     * format enforced here.
     */
    private String paperTime;
    private String paperId;
    private String paperTitle;
    /**
     * This count, totalNum and score are all text, and comparing them as strings orders by
     * characters, so "9" sorts after "10"; numeric use needs parsing first.
     */
    private String finishExamTotal;
    private String startDate;
    private String score;
    private String paperResultType;
    private String subjectId;
    private String totalNum;
    private String realTime;


    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getPaperResultType() {
        return paperResultType;
    }

    public void setPaperResultType(String paperResultType) {
        this.paperResultType = paperResultType;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPaperTitle() {
        return paperTitle;
    }

    public void setPaperTitle(String paperTitle) {
        this.paperTitle = paperTitle;
    }

    public String getPaperTime() {
        return paperTime;
    }

    public void setPaperTime(String paperTime) {
        this.paperTime = paperTime;
    }

    public String getFinishExamTotal() {
        return finishExamTotal;
    }

    public void setFinishExamTotal(String finishExamTotal) {
        this.finishExamTotal = finishExamTotal;
    }
}
