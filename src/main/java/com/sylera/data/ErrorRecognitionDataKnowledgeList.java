/*
 * Pairs a knowledge string with a size string, which callers can fill in one step through the
 * two-argument constructor or one field at a time through the setters.
 */
package com.sylera.data;

/**
 * 描述：错题识记数据格式
 */
public class ErrorRecognitionDataKnowledgeList {


    /**
     * Leaves both fields null until the setters run.
     */
    public ErrorRecognitionDataKnowledgeList() {
    }

    public ErrorRecognitionDataKnowledgeList(String knowledge, String size) {
        this.knowledge = knowledge;
        this.size = size;
    }

    private String knowledge;
    private String size;

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
