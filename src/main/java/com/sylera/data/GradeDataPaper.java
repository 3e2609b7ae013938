/*
 * Holds one paper result as sixteen strings: ids, three dates, a finish flag, a result type,
 * times, counts and scores. Nothing is parsed, derived or checked, so any correct-answer rate or
 * pass outcome has to be computed by callers from the raw text.
 */
package com.sylera.data;

/**
 * 描述：结果数据格式
 */
public class GradeDataPaper {

    /**
     * This is the record's own id, separate from paperId and chapterId; the class does not tie
     * them together.
     */
    private String id;
    private String paperId;
    private String chapterId;
    private String customerId;
    /**
     * The three dates are free text, with no format enforced and no ordering checked between them.
     */
    private String startDate;
    private String endDate;
    private String lastDate;
    private String isFinish;
    private String paperResultType;
    /**
     * Score, passScore and paperScore are strings, so compare them numerically only after parsing,
     * because as text "9" is greater than "60".
     */
    private String score;
    private String paperTime;
    private String realTime;
    private String totalNum;
    /**
     * Together with totalNum this gives raw counts only: rightNum "8" and totalNum "10" must be
     * parsed to get 8 of 10 correct, or 80%.
     */
    private String rightNum;
    private String passScore;
    private String paperScore;

    public String getPassScore() {
        return passScore;
    }

    public void setPassScore(String passScore) {
        this.passScore = passScore;
    }

    public String getPaperScore() {
        return paperScore;
    }

    public void setPaperScore(String paperScore) {
        this.paperScore = paperScore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public String getPaperResultType() {
        return paperResultType;
    }

    public void setPaperResultType(String paperResultType) {
        this.paperResultType = paperResultType;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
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

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getRightNum() {
        return rightNum;
    }

    public void setRightNum(String rightNum) {
        this.rightNum = rightNum;
    }
}
