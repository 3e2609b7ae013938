/*
 * Holds the current user's session state in static fields shared by every screen in the process,
 * read and written through static getters and setters. Nothing here is saved to storage. Values
 * start as null, 0 or false and are lost when the process ends, so any screen that needs a value
 * must have it set earlier in the same process.
 */
package com.sylera.global;

/**
 * 当前用户会话信息
 */
public class CustomerInfo {

	/**
	 * String ids for the current user, category, subject, paper and position. Each setter
	 * overwrites the single shared value, so readers always see whatever was set last, including a
	 * value left over from an earlier screen.
	 */
	private static String customerId;
	private static String categoryId;
	private static String categoryName;
	private static String subjectId;
	private static String subjectName;
	private static String paperId;
	private static String paperResultId;
	private static String chapterId;
	private static String leafId;
	private static String scrollTerms;
	private static String goodsId;
	private static String goodsType;
	private static String examQuestionId;
	private static String showGradeType;
	/**
	 * The int settings read as 0 until set; for mode, that means an unset value reads as day mode.
	 */
	private static int questionsType;
	private static int mode;
	/**
	 * The boolean flags default to false, so each one reads as off until some code sets it to
	 * true.
	 */
	private static boolean loginMode;
	private static boolean finish;
	private static boolean deleteError;
	private static boolean allErrorTopicAnalysisFlag;
	private static boolean errorTopicAnalysisFlag;

	public static String getCustomerId() {
		return customerId;
	}

	public static void setCustomerId(String customerId) {
		CustomerInfo.customerId = customerId;
	}

	public static String getCategoryId() {
		return categoryId;
	}

	public static void setCategoryId(String categoryId) {
		CustomerInfo.categoryId = categoryId;
	}

	public static void setCategoryName(String categoryName) {
		CustomerInfo.categoryName = categoryName;
	}

	public static String getSubjectId() {
		return subjectId;
	}

	public static void setSubjectId(String subjectId) {
		CustomerInfo.subjectId = subjectId;
	}

	public static String getSubjectName() {
		return subjectName;
	}

	public static void setSubjectName(String subjectName) {
		CustomerInfo.subjectName = subjectName;
	}

	public static String getPaperId() {
		return paperId;
	}

	public static void setPaperId(String paperId) {
		CustomerInfo.paperId = paperId;
	}

	public static String getPaperResultId() {
		return paperResultId;
	}

	public static void setPaperResultId(String paperResultId) {
		CustomerInfo.paperResultId = paperResultId;
	}

	public static String getChapterId() {
		return chapterId;
	}

	public static void setChapterId(String chapterId) {
		CustomerInfo.chapterId = chapterId;
	}

	public static String getLeafId() {
		return leafId;
	}

	public static void setLeafId(String leafId) {
		CustomerInfo.leafId = leafId;
	}

	public static String getScrollTerms() {
		return scrollTerms;
	}

	public static void setScrollTerms(String scrollTerms) {
		CustomerInfo.scrollTerms = scrollTerms;
	}

	public static void setGoodsId(String goodsId) {
		CustomerInfo.goodsId = goodsId;
	}

	public static void setGoodsType(String goodsType) {
		CustomerInfo.goodsType = goodsType;
	}

	public static String getExamQuestionId() {
		return examQuestionId;
	}

	public static void setExamQuestionId(String examQuestionId) {
		CustomerInfo.examQuestionId = examQuestionId;
	}

	public static void setShowGradeType(String showGradeType) {
		CustomerInfo.showGradeType = showGradeType;
	}

	public static int getQuestionsType() {
		return questionsType;
	}

	public static void setQuestionsType(int questionsType) {
		CustomerInfo.questionsType = questionsType;
	}

	/**
	 * 夜间模式：1 夜间，0 日间
	 */
	public static int getMode() {
		// Returns whatever int was stored, because setMode does not restrict it to 0 or 1.
		return mode;
	}

	public static void setMode(int mode) {
		CustomerInfo.mode = mode;
	}

	public static boolean isLoginMode() {
		return loginMode;
	}

	public static void setLoginMode(boolean loginMode) {
		CustomerInfo.loginMode = loginMode;
	}

	public static void setFinish(boolean finish) {
		CustomerInfo.finish = finish;
	}

	/**
	 * FlagAnalysisAsyncTask clears this flag to false whenever fetching an analysis fails, so it
	 * does not stay set after an unsuccessful request.
	 */
	public static boolean isDeleteError() {
		return deleteError;
	}

	public static void setDeleteError(boolean deleteError) {
		CustomerInfo.deleteError = deleteError;
	}

	public static boolean isAllErrorTopicAnalysisFlag() {
		return allErrorTopicAnalysisFlag;
	}

	public static void setAllErrorTopicAnalysisFlag(boolean allErrorTopicAnalysisFlag) {
		CustomerInfo.allErrorTopicAnalysisFlag = allErrorTopicAnalysisFlag;
	}

	public static boolean isErrorTopicAnalysisFlag() {
		return errorTopicAnalysisFlag;
	}

	public static void setErrorTopicAnalysisFlag(boolean errorTopicAnalysisFlag) {
		CustomerInfo.errorTopicAnalysisFlag = errorTopicAnalysisFlag;
	}
}
