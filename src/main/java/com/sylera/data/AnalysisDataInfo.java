/*
 * Carries one question record as a Serializable bean: string fields for the question text,
 * answers, analysis, images, page and statistic values, plus a list of AnalysisDataVos entries in
 * vos. Each getter and setter reads or writes one field directly, with no checks or conversion, so
 * every field stays null until it is set. AnalysisDataVos is Serializable as well, so Java
 * serialization can write the whole object, provided the list implementation placed in vos is
 * itself serializable.
 */
package com.sylera.data;

import java.io.Serializable;
import java.util.List;

public class AnalysisDataInfo implements Serializable {

    private String id;
    private String examQuestionTitle;
    private String imgUrl;
    private String customerAnswer;
    private String answer;
    private String analysis;
    private String analysisImg;
    private String knowledge;
    /**
     * pageNo, like errorRate and total further down, is a String rather than a number. Any
     * arithmetic or comparison needs the caller to parse it, and the caller must handle a null or
     * non-numeric value.
     */
    private String pageNo;
    private String examQuestionId;
    private String parentId;
    private String markId;
    private String examQuestionType;
    private String material;
    private String materialType;
    /**
     * Holds the AnalysisDataVos entries. setVos keeps the list reference it is given, so later
     * changes to that list are visible through getVos.
     */
    private List<AnalysisDataVos> vos;
    private String result;
    private String errorRate;
    private String total;

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExamQuestionTitle() {
        return examQuestionTitle;
    }

    public void setExamQuestionTitle(String examQuestionTitle) {
        this.examQuestionTitle = examQuestionTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCustomerAnswer() {
        return customerAnswer;
    }

    public void setCustomerAnswer(String customerAnswer) {
        this.customerAnswer = customerAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAnalysisImg() {
        return analysisImg;
    }

    public void setAnalysisImg(String analysisImg) {
        this.analysisImg = analysisImg;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getExamQuestionId() {
        return examQuestionId;
    }

    public void setExamQuestionId(String examQuestionId) {
        this.examQuestionId = examQuestionId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public String getExamQuestionType() {
        return examQuestionType;
    }

    public void setExamQuestionType(String examQuestionType) {
        this.examQuestionType = examQuestionType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * The value comes back exactly as it was set, with no number or percent format applied here.
     */
    public String getErrorRate() {
        return errorRate;
    }

    public void setErrorRate(String errorRate) {
        this.errorRate = errorRate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<AnalysisDataVos> getVos() {
        return vos;
    }

    /**
     * Stores the caller's list as is. Passing null makes getVos return null rather than an empty
     * list.
     */
    public void setVos(List<AnalysisDataVos> vos) {
        this.vos = vos;
    }
}
