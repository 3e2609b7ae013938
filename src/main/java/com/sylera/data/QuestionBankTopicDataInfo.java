/*
 * Mutable bean holding one int id and six String values, each exposed through a plain getter and
 * setter pair with no validation, conversion or defaults beyond Java's zero and null.
 */
package com.sylera.data;

public class QuestionBankTopicDataInfo {

	private int id;
	private String paperTitle;
	private String flag;
	/**
	 * Kept as text rather than a boolean, so any string, including null, passes through unchanged.
	 */
	private String isFree;
	private String endDate;
	/**
	 * Both amounts are stored as raw strings; nothing here parses or compares them.
	 */
	private String originalMoney;
	private String payMoney;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getIsFree() {
		return isFree;
	}
	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getOriginalMoney() {
		return originalMoney;
	}
	public void setOriginalMoney(String originalMoney) {
		this.originalMoney = originalMoney;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
}
