/*
 * Pairs a course score with an exam countdown, both kept as strings, so callers must parse them
 * before any arithmetic; a field never set reads back as null.
 */
package com.sylera.data;

public class CountdownAndScoreData {

    private String courseScore;
    private String examCountdown;

    public String getCourseScore() {
        return courseScore;
    }

    public void setCourseScore(String courseScore) {
        this.courseScore = courseScore;
    }

    public String getExamCountdown() {
        return examCountdown;
    }

    public void setExamCountdown(String examCountdown) {
        this.examCountdown = examCountdown;
    }
}
