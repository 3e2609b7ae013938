/*
 * Holds one question of an exam. id keys the answers in QuestionsActivity.questionsAnswerMap,
 * customerAnswer holds an answer saved earlier, and options lists the choices. There are getters
 * only.
 */
package com.sylera.data;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：试题数据格式
 */
public class QuestionsDataInfo implements Serializable {
    private String id;
    private String examQuestionType;
    private String examQuestionTitle;
    private String imgUrl;
    private String material;
    private String materialType;
    /**
     * When non-empty, this is copied into the answer map as the paper loads, so a continued paper
     * shows previous answers.
     */
    private String customerAnswer;
    private List<QuestionsDataOptions> options;

    public String getId() {
        return id;
    }

    public String getExamQuestionType() {
        return examQuestionType;
    }

    public String getExamQuestionTitle() {
        return examQuestionTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMaterial() {
        return material;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getCustomerAnswer() {
        return customerAnswer;
    }

    public List<QuestionsDataOptions> getOptions() {
        return options;
    }
}
