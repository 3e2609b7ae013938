/*
 * Wraps a single list of ErrorRecognitionDataChapterList entries; the setter stores the given list
 * reference as is and the getter returns that same reference.
 */
package com.sylera.data;

import java.util.List;

/**
 * 描述：错题识记数据返回格式
 */
public class ErrorRecognitionData {

    private List<ErrorRecognitionDataChapterList> chapterList;

    public List<ErrorRecognitionDataChapterList> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<ErrorRecognitionDataChapterList> chapterList) {
        this.chapterList = chapterList;
    }
}
