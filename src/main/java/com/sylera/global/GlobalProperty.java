/*
 * Central list of server endpoint URLs, each formed by appending a path name to SERVER, plus two
 * paper type names. All constants are static final and are built from SERVER when the class loads,
 * so the xuea.server property must be set before this class is first used; changing it afterwards
 * has no effect on URLs already built.
 */
package com.sylera.global;

/**
 * 服务器接口地址
 */
public class GlobalProperty {

	/**
	 * 服务器地址：默认指向本机（可用系统属性 xuea.server 改写）
	 */
	public static final String SERVER = System.getProperty("xuea.server", "http://127.0.0.1:8090/");

	// 账号
	public static final String login = SERVER + "login";
	public static final String register = SERVER + "register";
	public static final String phoneNumber = SERVER + "phoneNumber";
	public static final String phoneNumberUpdate = SERVER + "phoneNumberUpdate";
	public static final String forgetPwd = SERVER + "forgetPwd";
	public static final String changeCustomerPsw = SERVER + "changeCustomerPsw";
	public static final String getCustomerBaseInfo = SERVER + "getCustomerBaseInfo";
	public static final String bindCustomerInfo = SERVER + "bindCustomerInfo";
	public static final String wxLogin = SERVER + "wxLogin";

	// 科目、城市
	public static final String allSubjectInformation = SERVER + "allSubjectInformation";
	public static final String cityList = SERVER + "cityList";
	public static final String cityUpdate = SERVER + "cityUpdate";

	// 题库
	public static final String getSubjectUnderChapterInfo = SERVER + "getSubjectUnderChapterInfo";
	public static final String getSubjectRealExamInfo = SERVER + "getSubjectRealExamInfo";
	public static final String getSubjectPayExamInfo = SERVER + "getSubjectPayExamInfo";
	public static final String examQuestionType = SERVER + "examQuestionType";
	public static final String examPlan = SERVER + "examPlan";

	// 做题
	public static final String examQuestions = SERVER + "examQuestions";
	public static final String paperCatalog = SERVER + "paperCatalog";
	public static final String continueExam = SERVER + "continueExam";
	public static final String saveExam = SERVER + "saveExam";
	public static final String submitExam = SERVER + "submitExam";
	public static final String getExamResultData = SERVER + "getExamResultData";
	public static final String examAnalysis = SERVER + "examAnalysis";
	public static final String markQuestion = SERVER + "markQuestion";
	public static final String deleteError = SERVER + "deleteError";
	public static final String myDoExamHistory = SERVER + "myDoExamHistory";
	public static final String errorExam = SERVER + "errorExam";
	public static final String markExam = SERVER + "markExam";
	public static final String analysis = SERVER + "analysis";
	public static final String correct = SERVER + "correct";

	// 支付、版本
	public static final String getProductOrder = SERVER + "getProductOrder";
	public static final String payOrderSucess = SERVER + "payOrderSucess";
	public static final String checkVersion2 = SERVER + "checkVersion2";

	// 真题、押题试卷类型
	public static final String realExam = "RealExam";
	public static final String payExam = "PayExam";
}
