/*
 * Groups a list of paper info entries, the paid service item attached to them and a code string;
 * getters only, no setters.
 */
package com.sylera.data;

import java.util.List;

/**
 * 描述：题库页面的真题数据格式类
 */
public class QuestionBankTopicData {

	private List<QuestionBankTopicDataInfo> list;
	private QuestionBankPayDataEdu edu;
	private String code;

	public List<QuestionBankTopicDataInfo> getList() {
		return list;
	}

	public QuestionBankPayDataEdu getEdu() {
		return edu;
	}

	public String getCode() {
		return code;
	}
}
