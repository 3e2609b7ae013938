/*
 * Holds one option of a question as three strings: an option name, its title text and an image
 * URL, each with a plain getter and setter. Unset fields stay null. It is Serializable, so it can
 * travel inside the vos list of AnalysisDataInfo.
 */
package com.sylera.data;

import java.io.Serializable;

/**
 * 描述：做卷子数据格式
 */
public class AnalysisDataVos implements Serializable {

    private String examQuestionOptionName;
    private String examQuestionOptionTitle;
    private String optionImgUrl;

    public String getExamQuestionOptionName() {
        return examQuestionOptionName;
    }

    public void setExamQuestionOptionName(String examQuestionOptionName) {
        this.examQuestionOptionName = examQuestionOptionName;
    }

    public String getExamQuestionOptionTitle() {
        return examQuestionOptionTitle;
    }

    public void setExamQuestionOptionTitle(String examQuestionOptionTitle) {
        this.examQuestionOptionTitle = examQuestionOptionTitle;
    }

    public String getOptionImgUrl() {
        return optionImgUrl;
    }

    public void setOptionImgUrl(String optionImgUrl) {
        this.optionImgUrl = optionImgUrl;
    }

}
