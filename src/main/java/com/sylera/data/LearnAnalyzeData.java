/*
 * Receives learning-analysis figures from JSON through Gson. There are three groups of count,
 * right count and rate, six values bound by @SerializedName to hyphenated keys, and a total. Every
 * field is a primitive int with a plain getter and setter, and nothing is computed between them.
 */
package com.sylera.data;

import com.google.gson.annotations.SerializedName;

public class LearnAnalyzeData {

	/**
	 * Under Gson's default naming the JSON key must match the field name exactly, capital letter
	 * included, so this reads "RealNum" and not "realNum"; the other capitalised fields work the
	 * same way.
	 */
	private int RealNum;
	private int RealNumRight;
	private int RealNumRightRate;
	
	private int PayNum;
	private int PayNumRight;
	private int PayNumRightRate;
	
	private int noRealNoPayNum;
	private int noRealNoPayNumRight;
	private int noRealNoPayNumRightRate;
	
	/**
	 * The annotation binds the JSON key "Yes-No", which is not a legal Java identifier, to this
	 * field, while the accessors use the name pay.
	 */
	@SerializedName("Yes-No")
	private int pay;
	
	@SerializedName("Yes-No-P")
	private int payP;
	
	@SerializedName("No-No")
	private int scroll;
	
	@SerializedName("No-No-P")
	private int scrollP;
	
	@SerializedName("No-Yes")
	private int topic;
	
	@SerializedName("No-Yes-P")
	private int topicP;
	
	/**
	 * Like every field here, this stays at 0 when its key is missing from the JSON, which looks
	 * the same as a real zero.
	 */
	private int total;
	
	

	public int getPayNumRightRate() {
		return PayNumRightRate;
	}

	/**
	 * Assigns the capitalised field without this, since the parameter name differs from it only in
	 * its first letter.
	 */
	public void setPayNumRightRate(int payNumRightRate) {
		PayNumRightRate = payNumRightRate;
	}

	public int getNoRealNoPayNumRightRate() {
		return noRealNoPayNumRightRate;
	}

	public void setNoRealNoPayNumRightRate(int noRealNoPayNumRightRate) {
		this.noRealNoPayNumRightRate = noRealNoPayNumRightRate;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

	public int getRealNum() {
		return RealNum;
	}

	public void setRealNum(int realNum) {
		RealNum = realNum;
	}

	public int getRealNumRight() {
		return RealNumRight;
	}

	public void setRealNumRight(int realNumRight) {
		RealNumRight = realNumRight;
	}

	public int getPayNum() {
		return PayNum;
	}

	public void setPayNum(int payNum) {
		PayNum = payNum;
	}

	public int getNoRealNoPayNum() {
		return noRealNoPayNum;
	}

	public void setNoRealNoPayNum(int noRealNoPayNum) {
		this.noRealNoPayNum = noRealNoPayNum;
	}

	public int getPayP() {
		return payP;
	}

	public void setPayP(int payP) {
		this.payP = payP;
	}

	public int getTopicP() {
		return topicP;
	}

	public void setTopicP(int topicP) {
		this.topicP = topicP;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPayNumRight() {
		return PayNumRight;
	}

	public void setPayNumRight(int payNumRight) {
		PayNumRight = payNumRight;
	}

	public int getScroll() {
		return scroll;
	}

	public void setScroll(int scroll) {
		this.scroll = scroll;
	}

	public int getTopic() {
		return topic;
	}

	public void setTopic(int topic) {
		this.topic = topic;
	}

	public int getRealNumRightRate() {
		return RealNumRightRate;
	}

	public void setRealNumRightRate(int realNumRightRate) {
		RealNumRightRate = realNumRightRate;
	}

	public int getNoRealNoPayNumRight() {
		return noRealNoPayNumRight;
	}

	public void setNoRealNoPayNumRight(int noRealNoPayNumRight) {
		this.noRealNoPayNumRight = noRealNoPayNumRight;
	}

	public int getScrollP() {
		return scrollP;
	}

	public void setScrollP(int scrollP) {
		this.scrollP = scrollP;
	}

}
