/*
 * Id and title of one paid paper, both strings, with getters only.
 */
package com.sylera.data;

/**
 * 描述：押题试卷数据格式
 */
public class QuestionBankPayDataList {

    private String id;
    private String paperTitle;

    public String getId() {
        return id;
    }

    public String getPaperTitle() {
        return paperTitle;
    }
}
