/*
 * Holds one answer choice of a question: its name, title and image URL. The title and image URL
 * have setters, so they can be replaced after loading, while the name cannot.
 */
package com.sylera.data;

import java.io.Serializable;

/**
 * 描述：试题选项数据格式
 */
public class QuestionsDataOptions implements Serializable {
    private String examQuestionOptionName;
    private String examQuestionOptionTitle;
    private String imgUrl;

    public String getExamQuestionOptionName() {
        return examQuestionOptionName;
    }

    public String getExamQuestionOptionTitle() {
        return examQuestionOptionTitle;
    }

    public void setExamQuestionOptionTitle(String examQuestionOptionTitle) {
        this.examQuestionOptionTitle = examQuestionOptionTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
