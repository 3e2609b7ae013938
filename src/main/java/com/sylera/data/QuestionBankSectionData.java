/*
 * Groups a code string, a QuestionBankSectionDataEdu object and a list of
 * QuestionBankSectionDataList chapter entries for the question bank chapter page. Each is exposed
 * through a plain getter and setter with no validation, so unset fields read as null.
 */
package com.sylera.data;

import java.util.List;

/**
 *
 * 题库页面的章节数据格式类
 * 
 */
public class QuestionBankSectionData {
	private QuestionBankSectionDataEdu edu;
	private List<QuestionBankSectionDataList> list;
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public QuestionBankSectionDataEdu getEdu() {
		return edu;
	}

	public void setEdu(QuestionBankSectionDataEdu edu) {
		this.edu = edu;
	}

	public List<QuestionBankSectionDataList> getList() {
		return list;
	}

	public void setList(List<QuestionBankSectionDataList> list) {
		this.list = list;
	}

}
