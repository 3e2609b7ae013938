/*
 * Stand-in for the app's back-end (the real server can't be had): every call the app makes,
 * answered from the seed data and the state kept in memory (accounts, cities chosen, paper
 * results, saved answers, errors, marks, orders, corrections, feedback). Nothing is canned.
 */
package com.sylera.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * 各接口的处理（所有状态在内存中，每次调用整体加锁）
 */
class Api {

	/** 做题记录每页条数（与 AutoListView 每页条数一致） */
	private static final int HISTORY_PAGE_SIZE = 10;

	private static final String EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

	// 试卷记录类型（ExerciseActivity.PaperResultType 的名称）
	private static final String CHAPTER_PAPER = "ChapterPaper";
	private static final String REAL_PAPER = "RealPaper";
	private static final String AUTO_PAPER = "AutoPaper";
	private static final String PAY_PAPER = "PayPaper";

	private final Seed seed;
	private final String base;
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Random random = new Random();

	// 状态
	private final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
	private final Map<String, String> phoneCodes = new HashMap<String, String>();
	private final Map<String, PaperResult> results = new LinkedHashMap<String, PaperResult>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, int[]> questionStats = new HashMap<String, int[]>();
	private final List<Correction> corrections = new ArrayList<Correction>();
	private int nextCustomer = 1001;
	private int nextResult = 1;
	private int nextMark = 1;
	private int nextOrder = 1;

	Api(Seed seed, String base) {
		this.seed = seed;
		this.base = base;
	}

	static class Customer {
		String id;
		String userName;
		String passWord;
		String mobile = "";
		String email = "";
		String qq = "";
		String openId;
		String cityId;
		final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();
		/** 错题：题目 id → 最近一次的错误答案 */
		final Map<String, String> errors = new LinkedHashMap<String, String>();
		/** 标记：题目 id → 标记 id */
		final Map<String, String> marks = new LinkedHashMap<String, String>();
		/** 最近一次的答案与结果 */
		final Map<String, String> lastAnswer = new HashMap<String, String>();
		final Map<String, String> lastResult = new HashMap<String, String>();
		final List<AnswerEvent> events = new ArrayList<AnswerEvent>();
	}

	static class Purchase {
		String goodsId;
		long startDate;
		long endDate;
	}

	static class AnswerEvent {
		String questionId;
		String subjectId;
		String kind;
		boolean right;
	}

	static class PaperResult {
		String id;
		String customerId;
		String subjectId;
		String type;
		String paperId = "";
		String chapterId = "";
		String title;
		List<Seed.Item> items;
		int paperTime;
		long startDate;
		long lastDate;
		long endDate;
		Map<String, String> answers = new LinkedHashMap<String, String>();
		Map<String, String> outcome = new HashMap<String, String>();
		int realTime;
		int recordLocation;
		boolean saved;
		boolean finished;
		int rightNum;
		int score;
		int paperScore;
	}

	static class Order {
		String outTradeNo;
		String customerId;
		String goodsId;
		String payType;
		boolean paid;
	}

	static class Correction {
		String customerId;
		String examQuestionId;
		String correctionType;
		String mark;
		long date;
	}

	synchronized String lastPhoneCode(String phone) {
		return phoneCodes.get(phone);
	}

	/** 该用户最近一次纠错或反馈："试题id|错误类型|内容"（没有则为 null） */
	synchronized String lastCorrection(String customerId) {
		for (int i = corrections.size() - 1; i >= 0; i--) {
			Correction c = corrections.get(i);
			if (c.customerId.equals(customerId)) {
				return c.examQuestionId + "|" + c.correctionType + "|" + c.mark;
			}
		}
		return null;
	}

	/**
	 * 处理一个接口调用，返回回复的 JSON；没有该接口时返回 null
	 */
	synchronized String call(String name, Map<String, String> params) {
		Params p = new Params(params);
		JsonObject reply;
		switch (name) {
			case "login": reply = login(p); break;
			case "register": reply = register(p); break;
			case "phoneNumber": reply = phoneNumber(p); break;
			case "phoneNumberUpdate": reply = phoneNumberUpdate(p); break;
			case "forgetPwd": reply = forgetPwd(p); break;
			case "changeCustomerPsw": reply = changeCustomerPsw(p); break;
			case "getCustomerBaseInfo": reply = getCustomerBaseInfo(p); break;
			case "bindCustomerInfo": reply = bindCustomerInfo(p); break;
			case "wxLogin": reply = wxLogin(p); break;
			case "allSubjectInformation": reply = allSubjectInformation(p); break;
			case "cityList": reply = cityList(p); break;
			case "cityUpdate": reply = cityUpdate(p); break;
			case "getSubjectUnderChapterInfo": reply = getSubjectUnderChapterInfo(p); break;
			case "getSubjectRealExamInfo": reply = paperList(p, "RealExam"); break;
			case "getSubjectPayExamInfo": reply = paperList(p, "PayExam"); break;
			case "examQuestionType": reply = examQuestionType(p); break;
			case "examPlan": reply = examPlan(p); break;
			case "examQuestions": reply = examQuestions(p); break;
			case "paperCatalog": reply = paperCatalog(p); break;
			case "continueExam": reply = continueExam(p); break;
			case "saveExam": reply = saveExam(p); break;
			case "submitExam": reply = submitExam(p); break;
			case "getExamResultData": reply = getExamResultData(p); break;
			case "examAnalysis": reply = examAnalysis(p); break;
			case "markQuestion": reply = markQuestion(p); break;
			case "deleteError": reply = deleteError(p); break;
			case "myDoExamHistory": reply = myDoExamHistory(p); break;
			case "errorExam": reply = recognitionTree(p, true); break;
			case "markExam": reply = recognitionTree(p, false); break;
			case "analysis": reply = analysis(p); break;
			case "correct": reply = correct(p); break;
			case "getProductOrder": reply = getProductOrder(p); break;
			case "payOrderSucess": reply = payOrderSucess(p); break;
			case "checkVersion2": reply = checkVersion2(p); break;
			default: return null;
		}
		return gson.toJson(reply);
	}

	/** 新版本安装包的下载（内容为按种子给定大小生成的字节） */
	synchronized byte[] download(String fileName) {
		if (!fileName.equals(seed.version.apk)) {
			return null;
		}
		byte[] bytes = new byte[seed.version.apkSize];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 31 + 7);
		}
		return bytes;
	}

	// ---------------------------------------------------------------- 账号

	private JsonObject login(Params p) {
		if (seed.category(p.get("categoryId")) == null) {
			return reply(203, "该考试类别不存在", null);
		}
		Customer c = findByAccount(p.get("userName"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		if (c.passWord == null || !c.passWord.equals(p.get("passWord"))) {
			return reply(202, "密码错误", null);
		}
		return reply(200, "登录成功", loginData(c, seed.category(p.get("categoryId"))));
	}

	private JsonObject register(Params p) {
		String userName = p.get("userName");
		String passWord = p.get("passWord");
		String phoneCode = p.get("phoneCode");
		if (seed.category(p.get("categoryId")) == null) {
			return reply(203, "该考试类别不存在", null);
		}
		if (userName.isEmpty() || !validPassword(passWord)) {
			return reply(203, "用户名或密码不符合要求", null);
		}
		if (findByAccount(userName) != null) {
			return reply(201, "用户已存在", null);
		}
		if (!phoneCode.isEmpty() && !phoneCode.equals("-1")) {
			if (!phoneCode.equals(phoneCodes.get(userName))) {
				return reply(202, "手机验证码错误", null);
			}
			phoneCodes.remove(userName);
		}
		Customer c = newCustomer();
		c.userName = userName;
		c.passWord = passWord;
		if (isPhone(userName)) {
			c.mobile = userName;
		} else if (userName.matches(EMAIL)) {
			c.email = userName;
		}
		JsonObject data = new JsonObject();
		data.addProperty("customerId", c.id);
		return reply(200, "注册成功", data);
	}

	/** 注册前向手机号发送验证码（该号码未注册时） */
	private JsonObject phoneNumber(Params p) {
		String phone = p.has("phoneNumber") ? p.get("phoneNumber") : p.get("userName");
		if (!isPhone(phone)) {
			return reply(202, "请输入正确的手机号", null);
		}
		if (findByAccount(phone) != null) {
			return reply(201, "该手机号已注册", null);
		}
		issueCode(phone);
		return reply(200, "验证码已发送", null);
	}

	/** 找回密码：向账号的手机号发送验证码 */
	private JsonObject phoneNumberUpdate(Params p) {
		String phone = p.get("phoneNumber");
		if (!isPhone(phone)) {
			return reply(201, "请输入正确的手机号", null);
		}
		if (findByPhone(phone) == null) {
			return reply(201, "该手机号未注册", null);
		}
		issueCode(phone);
		return reply(200, "验证码已发送", null);
	}

	private JsonObject forgetPwd(Params p) {
		// FindActivity 修改时放入 userName；phoneNumber 是之前获取验证码时留在同一个表里的旧值
		String phone = p.has("userName") ? p.get("userName") : p.get("phoneNumber");
		Customer c = findByPhone(phone);
		if (c == null) {
			return reply(203, "用户不存在", null);
		}
		String code = phoneCodes.get(phone);
		if (code == null || !code.equals(p.get("phoneCode"))) {
			return reply(202, "手机验证码错误", null);
		}
		if (!validPassword(p.get("passWord"))) {
			return reply(204, "密码长度为6-16位数", null);
		}
		phoneCodes.remove(phone);
		c.passWord = p.get("passWord");
		return reply(200, "修改成功", null);
	}

	private JsonObject changeCustomerPsw(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(202, "用户不存在", null);
		}
		String old = c.passWord == null ? "" : c.passWord;
		if (!old.equals(p.get("oldpsw"))) {
			return reply(201, "原密码错误", null);
		}
		if (!validPassword(p.get("newpsw"))) {
			return reply(204, "密码长度为6-16位数", null);
		}
		c.passWord = p.get("newpsw");
		return reply(200, "修改成功", null);
	}

	private JsonObject getCustomerBaseInfo(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		JsonObject data = new JsonObject();
		data.addProperty("mobile", c.mobile);
		data.addProperty("email", c.email);
		data.addProperty("qq", c.qq);
		return reply(200, "", data);
	}

	private JsonObject bindCustomerInfo(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		String mobile = p.get("mobile");
		String email = p.get("email");
		if (!mobile.isEmpty() && !isPhone(mobile)) {
			return reply(204, "请输入正确的手机号码", null);
		}
		if (!email.isEmpty() && !email.matches(EMAIL)) {
			return reply(204, "请输入正确的邮箱", null);
		}
		for (Customer other : customers.values()) {
			if (other == c) {
				continue;
			}
			if (!mobile.isEmpty() && (mobile.equals(other.mobile) || mobile.equals(other.userName))) {
				return reply(205, "手机号已存在", null);
			}
			if (!email.isEmpty() && (email.equals(other.email) || email.equals(other.userName))) {
				return reply(206, "邮箱已存在", null);
			}
		}
		c.mobile = mobile;
		c.email = email;
		c.qq = p.get("qq");
		return reply(200, "修改成功", null);
	}

	private JsonObject wxLogin(Params p) {
		String openId = p.get("openId");
		if (openId.isEmpty()) {
			return reply(201, "微信授权失败，openId为空", null);
		}
		if (seed.category(p.get("categoryId")) == null) {
			return reply(203, "该考试类别不存在", null);
		}
		Customer c = null;
		for (Customer each : customers.values()) {
			if (openId.equals(each.openId)) {
				c = each;
			}
		}
		if (c == null) {
			c = newCustomer();
			c.openId = openId;
		}
		return reply(200, "登录成功", loginData(c, seed.category(p.get("categoryId"))));
	}

	// ---------------------------------------------------------------- 科目、地区

	private JsonObject allSubjectInformation(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", new JsonArray());
		}
		if (seed.category(p.get("categoryId")) == null) {
			return reply(203, "该考试类别不存在", new JsonArray());
		}
		List<Seed.Subject> subjects = new ArrayList<Seed.Subject>(seed.subjects);
		Collections.sort(subjects, new Comparator<Seed.Subject>() {
			@Override
			public int compare(Seed.Subject a, Seed.Subject b) {
				return Integer.parseInt(a.sequence) - Integer.parseInt(b.sequence);
			}
		});
		JsonArray data = new JsonArray();
		for (Seed.Subject s : subjects) {
			if (!s.categoryId.equals(p.get("categoryId"))) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", s.id);
			o.addProperty("subjectName", s.subjectName);
			o.addProperty("sequence", s.sequence);
			o.addProperty("examStartTime", String.valueOf(Seed.millis(s.examStartTime)));
			o.addProperty("examEndTime", String.valueOf(Seed.millis(s.examEndTime)));
			o.addProperty("applyStartTime", String.valueOf(Seed.millis(s.applyStartTime)));
			o.addProperty("applyEndTime", String.valueOf(Seed.millis(s.applyEndTime)));
			data.add(o);
		}
		if (seed.category(p.get("categoryId")).needCity && c.cityId == null) {
			// 该类别需要先选择地区
			return reply(205, "请先选择地区", data);
		}
		return reply(200, "", data);
	}

	private JsonObject cityList(Params p) {
		if (seed.category(p.get("categoryId")) == null) {
			return reply(201, "该考试类别不存在", new JsonArray());
		}
		JsonArray data = new JsonArray();
		for (Seed.City city : seed.cities) {
			JsonObject o = new JsonObject();
			o.addProperty("id", city.id);
			o.addProperty("name", city.name);
			data.add(o);
		}
		return reply(200, "", data);
	}

	private JsonObject cityUpdate(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		if (seed.city(p.get("cityId")) == null) {
			return reply(202, "地区不存在", null);
		}
		c.cityId = p.get("cityId");
		return reply(200, "修改成功", null);
	}

	// ---------------------------------------------------------------- 题库

	private JsonObject getSubjectUnderChapterInfo(Params p) {
		Customer c = customers.get(p.get("customerId"));
		Seed.Subject subject = seed.subject(p.get("subjectId"));
		if (c == null || subject == null) {
			return reply(201, c == null ? "用户不存在" : "科目不存在", null);
		}
		JsonObject data = new JsonObject();
		Seed.Goods goods = sellingGoods(subject.id, Seed.CHAPTER);
		data.addProperty("code", locked(c, subject.id, Seed.CHAPTER) ? "1" : "0");
		data.add("edu", goods == null ? JsonNull.INSTANCE : goodsJson(goods));
		Set<String> done = doneQuestions(c);
		JsonArray list = new JsonArray();
		for (Seed.Chapter chapter : seed.chaptersOf(subject.id)) {
			boolean hasSections = chapter.sections != null && !chapter.sections.isEmpty();
			JsonObject o = chapterJson(chapter, "0", seed.chapterQuestionIds(chapter), done, "Yes", hasSections ? "No" : "Yes");
			JsonArray subs = new JsonArray();
			if (hasSections) {
				for (Seed.Chapter section : chapter.sections) {
					subs.add(chapterJson(section, chapter.id, section.questions, done, "No", "Yes"));
				}
			}
			o.add("subChapters", subs);
			list.add(o);
		}
		data.add("list", list);
		return reply(200, "", data);
	}

	private JsonObject chapterJson(Seed.Chapter chapter, String pId, List<String> topIds, Set<String> done,
			String bool, String isLeaf) {
		List<Seed.Item> items = seed.expand(topIds);
		int doExamTotal = 0;
		for (Seed.Item item : items) {
			if (done.contains(item.question.id)) {
				doExamTotal++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", chapter.id);
		o.addProperty("pId", pId);
		o.addProperty("chapterName", chapter.chapterName);
		o.addProperty("examTotal", items.size());
		o.addProperty("doExamTotal", doExamTotal);
		o.addProperty("bool", bool);
		o.addProperty("isLeaf", isLeaf);
		return o;
	}

	/** 真题（RealExam）或押题（PayExam）试卷列表 */
	private JsonObject paperList(Params p, String defaultKind) {
		Customer c = customers.get(p.get("customerId"));
		Seed.Subject subject = seed.subject(p.get("subjectId"));
		if (c == null || subject == null) {
			return reply(201, c == null ? "用户不存在" : "科目不存在", null);
		}
		String kind = p.has("realOrPayExam") ? p.get("realOrPayExam") : defaultKind;
		String content = "PayExam".equals(kind) ? Seed.PAY : Seed.REAL;
		JsonObject data = new JsonObject();
		Seed.Goods goods = sellingGoods(subject.id, content);
		data.addProperty("code", locked(c, subject.id, content) ? "1" : "0");
		data.add("edu", goods == null ? JsonNull.INSTANCE : goodsJson(goods));
		Purchase purchase = goods == null ? null : validPurchase(c, goods.id);
		if (purchase != null) {
			JsonObject customerGoods = new JsonObject();
			customerGoods.addProperty("goodsId", purchase.goodsId);
			customerGoods.addProperty("startDate", String.valueOf(purchase.startDate));
			customerGoods.addProperty("endDate", String.valueOf(purchase.endDate));
			data.add("customerGoods", customerGoods);
		} else {
			data.add("customerGoods", JsonNull.INSTANCE);
		}
		JsonArray list = new JsonArray();
		for (Seed.Paper paper : seed.papersOf(subject.id, kind)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", paper.id);
			o.addProperty("paperTitle", paper.paperTitle);
			list.add(o);
		}
		data.add("list", list);
		return reply(200, "", data);
	}

	/** 组卷可选的题型：科目章节中出现的题型（按首次出现的顺序）；整个回复由 Gson 读取 */
	private JsonObject examQuestionType(Params p) {
		Seed.Subject subject = seed.subject(p.get("subjectId"));
		if (subject == null) {
			return reply(201, "科目不存在", new JsonArray());
		}
		Set<String> seen = new HashSet<String>();
		JsonArray data = new JsonArray();
		for (Seed.Chapter chapter : seed.chaptersOf(subject.id)) {
			for (String id : seed.chapterQuestionIds(chapter)) {
				String type = seed.topById.get(id).examQuestionType;
				if (seen.add(type)) {
					JsonObject o = new JsonObject();
					o.addProperty(type, seed.typeName(type));
					data.add(o);
				}
			}
		}
		return reply(200, "", data);
	}

	private JsonObject examPlan(Params p) {
		Seed.Subject subject = seed.subject(p.get("subjectId"));
		if (customers.get(p.get("customerId")) == null || subject == null) {
			return reply(201, "暂无考试计划", null);
		}
		JsonArray appoint = new JsonArray();
		JsonArray national = new JsonArray();
		for (Seed.ExamPlan plan : seed.examPlans) {
			if (!plan.subjectId.equals(subject.id)) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("examName", plan.examName);
			o.addProperty("examStartTime", String.valueOf(Seed.millis(plan.examStartTime)));
			o.addProperty("applyStartTime", String.valueOf(Seed.millis(plan.applyStartTime)));
			("AppointExam".equals(plan.kind) ? appoint : national).add(o);
		}
		if (appoint.size() == 0 && national.size() == 0) {
			return reply(201, "暂无考试计划", null);
		}
		JsonObject data = new JsonObject();
		data.add("AppointExam", appoint);
		data.add("NationalExam", national);
		return reply(200, "", data);
	}

	// ---------------------------------------------------------------- 做题

	private JsonObject examQuestions(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		PaperResult r = new PaperResult();
		r.customerId = c.id;
		String type = p.get("questionsType");
		if ("1".equals(type)) {
			Seed.Chapter chapter = seed.chapter(p.get("chapterId"));
			if (chapter == null) {
				return reply(202, "章节不存在", null);
			}
			Seed.Chapter section = null;
			if (!p.get("leafId").isEmpty()) {
				for (Seed.Chapter s : chapter.sections == null ? new ArrayList<Seed.Chapter>() : chapter.sections) {
					if (s.id.equals(p.get("leafId"))) {
						section = s;
					}
				}
				if (section == null) {
					return reply(202, "章节不存在", null);
				}
			}
			if (locked(c, chapter.subjectId, Seed.CHAPTER)) {
				return reply(203, "请先购买该科目的章节练习", null);
			}
			r.subjectId = chapter.subjectId;
			r.type = CHAPTER_PAPER;
			r.chapterId = chapter.id;
			r.title = section == null ? chapter.chapterName : chapter.chapterName + " - " + section.chapterName;
			r.items = seed.expand(section == null ? seed.chapterQuestionIds(chapter) : section.questions);
			r.paperTime = seed.secondsPerQuestion * r.items.size();
		} else if ("2".equals(type) || "4".equals(type)) {
			Seed.Paper paper = seed.paper(p.get("paperId"));
			String kind = "2".equals(type) ? "RealExam" : "PayExam";
			if (paper == null || !paper.kind.equals(kind)) {
				return reply(202, "试卷不存在", null);
			}
			if (locked(c, paper.subjectId, "2".equals(type) ? Seed.REAL : Seed.PAY)) {
				return reply(203, "请先购买该试卷", null);
			}
			r.subjectId = paper.subjectId;
			r.type = "2".equals(type) ? REAL_PAPER : PAY_PAPER;
			r.paperId = String.valueOf(paper.id);
			r.title = paper.paperTitle;
			r.items = seed.expand(paper.questions);
			r.paperTime = paper.paperTime;
		} else if ("3".equals(type)) {
			Seed.Subject subject = seed.subject(p.get("subjectId"));
			if (subject == null) {
				return reply(202, "科目不存在", null);
			}
			if (locked(c, subject.id, Seed.CHAPTER)) {
				return reply(203, "请先购买该科目的章节练习", null);
			}
			r.subjectId = subject.id;
			r.type = AUTO_PAPER;
			r.items = compose(c, subject, p.get("scrollTerms"));
			if (r.items.isEmpty()) {
				return reply(202, "没有符合条件的试题", null);
			}
			r.title = subject.subjectName + "智能组卷";
			r.paperTime = seed.secondsPerQuestion * r.items.size();
		} else {
			return reply(202, "试题类型不正确", null);
		}
		if (r.items.isEmpty()) {
			return reply(202, "暂无试题", null);
		}
		r.id = String.valueOf(nextResult++);
		r.startDate = System.currentTimeMillis();
		r.lastDate = r.startDate;
		for (Seed.Item item : r.items) {
			r.paperScore += score(item.question);
		}
		results.put(r.id, r);
		return reply(200, "", paperData(r, false));
	}

	/**
	 * 智能组卷：scrollTerms 为 "题型_题型__难度__0__题量"（QuestionBankScroll 拼接），默认 "0__0__0__30"；
	 * 题型 0 为全部，难度 0 为不限。先选难度相同的题，不足时用难度相近的题补足；同等时先选没做过的题。
	 */
	private List<Seed.Item> compose(Customer c, Seed.Subject subject, String scrollTerms) {
		String[] parts = scrollTerms.split("__", -1);
		Set<String> types = new HashSet<String>();
		if (parts.length > 0 && !parts[0].isEmpty() && !parts[0].equals("0")) {
			for (String t : parts[0].split("_")) {
				if (!t.isEmpty()) {
					types.add(t);
				}
			}
		}
		final int difficulty = parts.length > 1 ? toInt(parts[1].replace("_", ""), 0) : 0;
		int number = parts.length > 3 ? toInt(parts[3], 30) : 30;
		final Set<String> done = doneQuestions(c);
		final List<String> order = new ArrayList<String>();
		for (Seed.Chapter chapter : seed.chaptersOf(subject.id)) {
			for (String id : seed.chapterQuestionIds(chapter)) {
				Seed.Question q = seed.topById.get(id);
				if (!order.contains(id) && (types.isEmpty() || types.contains(q.examQuestionType))) {
					order.add(id);
				}
			}
		}
		List<String> candidates = new ArrayList<String>(order);
		Collections.sort(candidates, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				Seed.Question qa = seed.topById.get(a);
				Seed.Question qb = seed.topById.get(b);
				if (difficulty != 0) {
					int d = Math.abs(qa.difficulty - difficulty) - Math.abs(qb.difficulty - difficulty);
					if (d != 0) {
						return d;
					}
				}
				int da = anyDone(qa, done) ? 1 : 0;
				int db = anyDone(qb, done) ? 1 : 0;
				if (da != db) {
					return da - db;
				}
				return order.indexOf(a) - order.indexOf(b);
			}
		});
		List<String> chosen = new ArrayList<String>();
		int count = 0;
		for (String id : candidates) {
			if (count >= number) {
				break;
			}
			chosen.add(id);
			count += seed.expand(Collections.singletonList(id)).size();
		}
		// 组成的试卷按章节中的顺序排列
		Collections.sort(chosen, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return order.indexOf(a) - order.indexOf(b);
			}
		});
		return seed.expand(chosen);
	}

	private boolean anyDone(Seed.Question q, Set<String> done) {
		for (Seed.Item item : seed.expand(Collections.singletonList(q.id))) {
			if (done.contains(item.question.id)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject paperCatalog(Params p) {
		PaperResult r = results.get(p.get("paperResultId"));
		if (r == null) {
			return reply(201, "试卷不存在", new JsonArray());
		}
		Map<String, int[]> groups = new LinkedHashMap<String, int[]>();
		Map<String, Set<Integer>> scores = new HashMap<String, Set<Integer>>();
		for (Seed.Item item : r.items) {
			String key = item.parent != null ? item.parent.examQuestionType : item.question.examQuestionType;
			int[] g = groups.get(key);
			if (g == null) {
				g = new int[2];
				groups.put(key, g);
				scores.put(key, new TreeSet<Integer>());
			}
			g[0]++;
			g[1] += score(item.question);
			scores.get(key).add(score(item.question));
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, int[]> e : groups.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("paperCatalogTitle", seed.typeName(e.getKey()));
			Set<Integer> s = scores.get(e.getKey());
			o.addProperty("mask", s.size() == 1
					? "共" + e.getValue()[0] + "题，每题" + s.iterator().next() + "分"
					: "共" + e.getValue()[0] + "题，共" + e.getValue()[1] + "分");
			data.add(o);
		}
		return reply(200, "", data);
	}

	private JsonObject continueExam(Params p) {
		PaperResult r = ownResult(p.get("customerId"), p.get("paperResultId"));
		if (r == null) {
			return reply(201, "试卷不存在", null);
		}
		if (r.finished) {
			return reply(202, "试卷已交", null);
		}
		return reply(200, "", paperData(r, true));
	}

	private JsonObject saveExam(Params p) {
		PaperResult r = ownResult(p.get("customerId"), p.get("paperResultId"));
		if (r == null) {
			return reply(201, "试卷不存在", null);
		}
		if (r.finished) {
			return reply(202, "试卷已交", null);
		}
		if (p.has("answers")) {
			r.answers = parseAnswers(r, p.get("answers"));
		}
		r.realTime = toInt(p.get("realTime"), r.realTime);
		r.recordLocation = toInt(p.get("recordLocation"), r.recordLocation);
		r.saved = true;
		r.lastDate = System.currentTimeMillis();
		return reply(200, "保存成功", null);
	}

	private JsonObject submitExam(Params p) {
		Customer c = customers.get(p.get("customerId"));
		PaperResult r = ownResult(p.get("customerId"), p.get("paperResultId"));
		if (r == null) {
			return reply(201, "试卷不存在", null);
		}
		if (r.finished) {
			return reply(202, "试卷已交", null);
		}
		if (p.has("answers")) {
			r.answers = parseAnswers(r, p.get("answers"));
		}
		r.realTime = toInt(p.get("realTime"), r.realTime);
		String kind = REAL_PAPER.equals(r.type) ? "No-Yes" : PAY_PAPER.equals(r.type) ? "Yes-No" : "No-No";
		r.rightNum = 0;
		r.score = 0;
		for (Seed.Item item : r.items) {
			Seed.Question q = item.question;
			String answer = r.answers.get(q.id);
			if (answer == null || answer.trim().isEmpty()) {
				r.outcome.put(q.id, "Unfinished");
				continue;
			}
			boolean right = isRight(q, answer);
			r.outcome.put(q.id, right ? "Right" : "Error");
			if (right) {
				r.rightNum++;
				r.score += score(q);
			} else {
				c.errors.put(q.id, answer);
			}
			c.lastAnswer.put(q.id, answer);
			c.lastResult.put(q.id, right ? "Right" : "Error");
			AnswerEvent event = new AnswerEvent();
			event.questionId = q.id;
			event.subjectId = r.subjectId;
			event.kind = kind;
			event.right = right;
			c.events.add(event);
			int[] stat = questionStats.get(q.id);
			if (stat == null) {
				stat = new int[2];
				questionStats.put(q.id, stat);
			}
			stat[0]++;
			if (!right) {
				stat[1]++;
			}
		}
		r.finished = true;
		r.endDate = System.currentTimeMillis();
		r.lastDate = r.endDate;
		JsonObject data = new JsonObject();
		data.addProperty("paperResultId", r.id);
		return reply(200, "交卷成功", data);
	}

	private JsonObject getExamResultData(Params p) {
		PaperResult r = ownResult(p.get("customerId"), p.get("resultId"));
		if (r == null) {
			return reply(201, "成绩不存在", null);
		}
		if (!r.finished) {
			return reply(202, "试卷未交", null);
		}
		JsonObject paper = new JsonObject();
		paper.addProperty("id", r.id);
		paper.addProperty("paperId", r.paperId);
		paper.addProperty("chapterId", r.chapterId);
		paper.addProperty("customerId", r.customerId);
		paper.addProperty("startDate", String.valueOf(r.startDate));
		paper.addProperty("endDate", String.valueOf(r.endDate));
		paper.addProperty("lastDate", String.valueOf(r.lastDate));
		paper.addProperty("isFinish", "Yes");
		paper.addProperty("paperResultType", r.type);
		paper.addProperty("score", String.valueOf(r.score));
		paper.addProperty("paperTime", String.valueOf(r.paperTime));
		paper.addProperty("realTime", String.valueOf(r.realTime));
		paper.addProperty("totalNum", String.valueOf(r.items.size()));
		paper.addProperty("rightNum", String.valueOf(r.rightNum));
		paper.addProperty("paperScore", String.valueOf(r.paperScore));
		Map<String, int[]> byKnowledge = new LinkedHashMap<String, int[]>();
		for (Seed.Item item : r.items) {
			int[] k = byKnowledge.get(item.question.knowledge);
			if (k == null) {
				k = new int[2];
				byKnowledge.put(item.question.knowledge, k);
			}
			k[0]++;
			if ("Right".equals(r.outcome.get(item.question.id))) {
				k[1]++;
			}
		}
		JsonArray knowledges = new JsonArray();
		for (Map.Entry<String, int[]> e : byKnowledge.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("knowledge", e.getKey());
			o.addProperty("totalNum", String.valueOf(e.getValue()[0]));
			o.addProperty("rightNum", String.valueOf(e.getValue()[1]));
			knowledges.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("paper", paper);
		data.add("knowledges", knowledges);
		return reply(200, "", data);
	}

	/**
	 * 解析：type 1 为一份已交试卷的全部试题；type 5 错题、type 6 标记题（某章或某节）。
	 * 整个回复由 Gson 读作 AnalysisData。
	 */
	private JsonObject examAnalysis(Params p) {
		Customer c = customers.get(p.get("customerId"));
		JsonObject reply;
		if (c == null) {
			reply = reply(201, "用户不存在", new JsonArray());
		} else if ("1".equals(p.get("type"))) {
			PaperResult r = ownResult(c.id, p.get("resultId"));
			if (r == null || !r.finished) {
				reply = reply(202, r == null ? "成绩不存在" : "试卷未交", new JsonArray());
			} else {
				JsonArray data = new JsonArray();
				int pageNo = 1;
				for (Seed.Item item : r.items) {
					data.add(analysisJson(c, item, r.answers.get(item.question.id), r.outcome.get(item.question.id), pageNo++));
				}
				reply = reply(200, "", data);
			}
		} else if ("5".equals(p.get("type")) || "6".equals(p.get("type"))) {
			boolean errors = "5".equals(p.get("type"));
			JsonArray data = new JsonArray();
			int pageNo = 1;
			for (String id : new ArrayList<String>(errors ? c.errors.keySet() : c.marks.keySet())) {
				if (!inNode(id, p.get("subjectId"), p.get("chapterId"), p.get("sectionId"))) {
					continue;
				}
				Seed.Item item = seed.itemById.get(id);
				String answer = errors ? c.errors.get(id) : c.lastAnswer.get(id);
				String result = errors ? "Error" : c.lastResult.get(id);
				data.add(analysisJson(c, item, answer, result == null ? "Unfinished" : result, pageNo++));
			}
			reply = reply(200, "", data);
		} else {
			reply = reply(203, "解析类型不正确", new JsonArray());
		}
		reply.addProperty("privateEdu", "");
		return reply;
	}

	private JsonObject analysisJson(Customer c, Seed.Item item, String customerAnswer, String result, int pageNo) {
		Seed.Question q = item.question;
		JsonObject o = new JsonObject();
		o.addProperty("id", q.id);
		o.addProperty("examQuestionId", q.id);
		o.addProperty("examQuestionTitle", q.examQuestionTitle);
		o.addProperty("imgUrl", "");
		o.addProperty("customerAnswer", customerAnswer == null ? "" : customerAnswer);
		o.addProperty("answer", q.answer);
		o.addProperty("analysis", q.analysis);
		o.addProperty("analysisImg", "");
		o.addProperty("knowledge", q.knowledge);
		o.addProperty("pageNo", String.valueOf(pageNo));
		o.addProperty("parentId", item.parent == null ? "" : item.parent.id);
		String markId = c.marks.get(q.id);
		o.addProperty("markId", markId == null ? "" : markId);
		o.addProperty("examQuestionType", q.examQuestionType);
		o.addProperty("material", item.parent == null ? "" : item.parent.material);
		o.addProperty("materialType", item.parent == null ? "" : "Material");
		JsonArray vos = new JsonArray();
		if (q.options != null) {
			for (Seed.Option option : q.options) {
				JsonObject v = new JsonObject();
				v.addProperty("examQuestionOptionName", option.name);
				v.addProperty("examQuestionOptionTitle", option.title);
				v.addProperty("optionImgUrl", "");
				vos.add(v);
			}
		}
		o.add("vos", vos);
		o.addProperty("result", result);
		int[] stat = questionStats.get(q.id);
		// 平均错误率（百分数的数值，界面自己加 "%"）与作答总人次
		o.addProperty("errorRate", String.valueOf(stat == null || stat[0] == 0 ? 0 : stat[1] * 100 / stat[0]));
		o.addProperty("total", String.valueOf(stat == null ? 0 : stat[0]));
		return o;
	}

	private JsonObject markQuestion(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		String id = p.get("examQuestionId");
		if (!seed.itemById.containsKey(id)) {
			return reply(202, "试题不存在", null);
		}
		JsonObject data = new JsonObject();
		if (c.marks.containsKey(id)) {
			c.marks.remove(id);
			data.addProperty("markId", "");
			return reply(200, "已取消标记", data);
		}
		String markId = String.valueOf(nextMark++);
		c.marks.put(id, markId);
		data.addProperty("markId", markId);
		return reply(200, "标记成功", data);
	}

	private JsonObject deleteError(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		if (c.errors.remove(p.get("examQuestionId")) == null) {
			return reply(202, "该题不在错题本中", null);
		}
		return reply(200, "已移出错题本", null);
	}

	// ---------------------------------------------------------------- 我的练习、错题、标记、学习分析

	private JsonObject myDoExamHistory(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		String subjectId = p.get("subjectId");
		List<PaperResult> list = new ArrayList<PaperResult>();
		for (PaperResult r : results.values()) {
			if (r.customerId.equals(c.id) && r.subjectId.equals(subjectId) && (r.saved || r.finished)) {
				list.add(r);
			}
		}
		Collections.sort(list, new Comparator<PaperResult>() {
			@Override
			public int compare(PaperResult a, PaperResult b) {
				if (a.startDate != b.startDate) {
					return a.startDate > b.startDate ? -1 : 1;
				}
				return Integer.parseInt(b.id) - Integer.parseInt(a.id);
			}
		});
		int page = Math.max(1, toInt(p.get("page"), 1));
		JsonArray doHistory = new JsonArray();
		for (int i = (page - 1) * HISTORY_PAGE_SIZE; i < Math.min(list.size(), page * HISTORY_PAGE_SIZE); i++) {
			PaperResult r = list.get(i);
			int answered = 0;
			for (Seed.Item item : r.items) {
				String answer = r.answers.get(item.question.id);
				if (answer != null && !answer.trim().isEmpty()) {
					answered++;
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("customerId", r.customerId);
			o.addProperty("isFinish", r.finished ? "Yes" : "No");
			o.addProperty("paperTime", String.valueOf(r.paperTime));
			// 做题记录的 paperId 即试卷记录（paperResult）的 id：继续练习、查看报告都用它
			o.addProperty("paperId", r.id);
			o.addProperty("paperTitle", r.title);
			o.addProperty("finishExamTotal", String.valueOf(answered));
			o.addProperty("startDate", String.valueOf(r.startDate));
			o.addProperty("score", String.valueOf(r.score));
			o.addProperty("paperResultType", r.type);
			o.addProperty("subjectId", r.subjectId);
			o.addProperty("totalNum", String.valueOf(r.items.size()));
			o.addProperty("realTime", String.valueOf(r.realTime));
			doHistory.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("doHistory", doHistory);
		data.addProperty("pageSize", String.valueOf(HISTORY_PAGE_SIZE));
		return reply(200, "", data);
	}

	/** 错题（errorExam → chapterList）或标记（markExam → marklist）的章节树 */
	private JsonObject recognitionTree(Params p, boolean errors) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		String subjectId = p.get("subjectId");
		Collection<String> ids = errors ? c.errors.keySet() : c.marks.keySet();
		JsonArray list = new JsonArray();
		for (Seed.Chapter chapter : seed.chaptersOf(subjectId)) {
			int size = countIn(ids, subjectId, chapter.id, "");
			if (size == 0) {
				continue;
			}
			JsonArray subs = new JsonArray();
			if (chapter.sections != null) {
				for (Seed.Chapter section : chapter.sections) {
					int n = countIn(ids, subjectId, chapter.id, section.id);
					if (n > 0) {
						subs.add(treeNode(section.id, chapter.id, section.chapterName, n, "No", "Yes"));
					}
				}
			}
			JsonObject node = treeNode(chapter.id, "0", chapter.chapterName, size, "Yes", subs.size() == 0 ? "Yes" : "No");
			node.add("subExamQuestions", subs);
			list.add(node);
		}
		// 只在试卷中的题：每份试卷一个结点（id 为 "P" + 试卷 id）
		for (Seed.Paper paper : seed.papers) {
			if (!paper.subjectId.equals(subjectId)) {
				continue;
			}
			int size = countIn(ids, subjectId, "P" + paper.id, "");
			if (size > 0) {
				JsonObject node = treeNode("P" + paper.id, "0", paper.paperTitle, size, "Yes", "Yes");
				node.add("subExamQuestions", new JsonArray());
				list.add(node);
			}
		}
		JsonObject data = new JsonObject();
		data.add(errors ? "chapterList" : "marklist", list);
		return reply(200, "", data);
	}

	private JsonObject treeNode(String id, String pid, String name, int size, String bool, String isLeaf) {
		JsonObject o = new JsonObject();
		o.addProperty("chapterId", id);
		o.addProperty("pid", pid);
		o.addProperty("chapterName", name);
		o.addProperty("size", String.valueOf(size));
		o.addProperty("bool", bool);
		o.addProperty("isLeaf", isLeaf);
		return o;
	}

	private int countIn(Collection<String> ids, String subjectId, String chapterId, String sectionId) {
		int n = 0;
		for (String id : ids) {
			if (inNode(id, subjectId, chapterId, sectionId)) {
				n++;
			}
		}
		return n;
	}

	/** 题目是否在该科目的某章（或某节、某试卷结点）中 */
	private boolean inNode(String questionId, String subjectId, String chapterId, String sectionId) {
		Seed.Place place = seed.placeById.get(questionId);
		if (place == null) {
			return false;
		}
		if (place.chapter != null) {
			return place.chapter.subjectId.equals(subjectId) && place.chapter.id.equals(chapterId)
					&& (sectionId.isEmpty() || (place.section != null && place.section.id.equals(sectionId)));
		}
		return place.paper.subjectId.equals(subjectId) && ("P" + place.paper.id).equals(chapterId) && sectionId.isEmpty();
	}

	/**
	 * 学习分析（LearnAnalyzeData）："No-No" 章节/组卷、"No-Yes" 真题、"Yes-No" 押题：
	 * 该类题目总数，"-P" 已做过的题数；xxxNum 作答过的题数，xxxNumRight 最近一次答对的题数，xxxNumRightRate 正确率(%)
	 */
	private JsonObject analysis(Params p) {
		Customer c = customers.get(p.get("customerId"));
		Seed.Subject subject = seed.subject(p.get("subjectId"));
		if (c == null || subject == null) {
			return reply(201, c == null ? "用户不存在" : "科目不存在", null);
		}
		Set<String> chapterIds = new HashSet<String>();
		for (Seed.Chapter chapter : seed.chaptersOf(subject.id)) {
			for (Seed.Item item : seed.expand(seed.chapterQuestionIds(chapter))) {
				chapterIds.add(item.question.id);
			}
		}
		Set<String> realIds = paperQuestionIds(subject.id, "RealExam");
		Set<String> payIds = paperQuestionIds(subject.id, "PayExam");
		String[] kinds = {"No-No", "No-Yes", "Yes-No"};
		int[] num = new int[3];
		int[] right = new int[3];
		List<Map<String, Boolean>> doneByKind = new ArrayList<Map<String, Boolean>>();
		for (int i = 0; i < 3; i++) {
			doneByKind.add(new HashMap<String, Boolean>());
		}
		for (AnswerEvent e : c.events) {
			if (!e.subjectId.equals(subject.id)) {
				continue;
			}
			for (int i = 0; i < 3; i++) {
				if (kinds[i].equals(e.kind)) {
					doneByKind.get(i).put(e.questionId, e.right);
				}
			}
		}
		for (int i = 0; i < 3; i++) {
			num[i] = doneByKind.get(i).size();
			right[i] = Collections.frequency(doneByKind.get(i).values(), true);
		}
		JsonObject data = new JsonObject();
		data.addProperty("noRealNoPayNum", num[0]);
		data.addProperty("noRealNoPayNumRight", right[0]);
		data.addProperty("noRealNoPayNumRightRate", rate(right[0], num[0]));
		data.addProperty("RealNum", num[1]);
		data.addProperty("RealNumRight", right[1]);
		data.addProperty("RealNumRightRate", rate(right[1], num[1]));
		data.addProperty("PayNum", num[2]);
		data.addProperty("PayNumRight", right[2]);
		data.addProperty("PayNumRightRate", rate(right[2], num[2]));
		data.addProperty("No-No", chapterIds.size());
		data.addProperty("No-No-P", doneByKind.get(0).size());
		data.addProperty("No-Yes", realIds.size());
		data.addProperty("No-Yes-P", doneByKind.get(1).size());
		data.addProperty("Yes-No", payIds.size());
		data.addProperty("Yes-No-P", doneByKind.get(2).size());
		data.addProperty("total", num[0] + num[1] + num[2]);
		return reply(200, "", data);
	}

	private Set<String> paperQuestionIds(String subjectId, String kind) {
		Set<String> ids = new HashSet<String>();
		for (Seed.Paper paper : seed.papersOf(subjectId, kind)) {
			for (Seed.Item item : seed.expand(paper.questions)) {
				ids.add(item.question.id);
			}
		}
		return ids;
	}

	/** 纠错（examQuestionId 为试题 id）与意见反馈（examQuestionId 为 "-1"） */
	private JsonObject correct(Params p) {
		if (customers.get(p.get("customerId")) == null) {
			return reply(201, "用户不存在", null);
		}
		if (p.get("mark").isEmpty()) {
			return reply(202, "内容不能为空", null);
		}
		String id = p.get("examQuestionId");
		if (!id.equals("-1") && !seed.itemById.containsKey(id) && !seed.topById.containsKey(id)) {
			return reply(203, "试题不存在", null);
		}
		Correction correction = new Correction();
		correction.customerId = p.get("customerId");
		correction.examQuestionId = id;
		correction.correctionType = p.get("correctionType");
		correction.mark = p.get("mark");
		correction.date = System.currentTimeMillis();
		corrections.add(correction);
		JsonObject data = new JsonObject();
		data.addProperty("id", String.valueOf(corrections.size()));
		return reply(200, "发送成功", data);
	}

	// ---------------------------------------------------------------- 支付

	private JsonObject getProductOrder(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		Seed.Goods goods = seed.goods(p.get("goodsId"));
		if (goods == null) {
			return reply(202, "商品不存在", null);
		}
		if (validPurchase(c, goods.id) != null) {
			return reply(203, "已购买该商品", null);
		}
		String payType = p.get("payType");
		if (!payType.equals("Alipay") && !payType.equals("WeiXin")) {
			return reply(204, "不支持的支付方式", null);
		}
		Order order = new Order();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		order.outTradeNo = sdf.format(new Date()) + String.format(Locale.ROOT, "%04d", nextOrder++);
		order.customerId = c.id;
		order.goodsId = goods.id;
		order.payType = payType;
		orders.put(order.outTradeNo, order);
		String payInfo;
		// The Alipay order string built here has no sign or sign_type field. The Alipay SDK
		// expects an order string that the merchant has signed.
		if (payType.equals("Alipay")) {
			// 支付宝订单串：PayInfoActivity 从支付结果中取 out_trade_no="…" 与其后的 &subject 之间的订单号
			payInfo = "out_trade_no=\"" + order.outTradeNo + "\"&subject=\"" + goods.name + "\"&body=\"" + goods.mark
					+ "\"&total_fee=\"" + goods.payMoney + "\"&notify_url=\"" + base + "payOrderSucess\"";
		} else {
			// 微信支付参数：PayInfoActivity 依次截取 appId、partnerId、prepayId、packageValue、nonceStr、timeStamp、sign
			String unsigned = "appId=" + p.get("APP_ID") + "&partnerId=" + p.get("MCH_ID") + "&prepayId=wx" + order.outTradeNo
					+ "&packageValue=Sign=WXPay&nonceStr=" + Long.toHexString(random.nextLong())
					+ "&timeStamp=" + System.currentTimeMillis() / 1000;
			// The prepayId above is made from the order number. In WeChat Pay, a prepay id is
			// issued by WeChat's own order call, so no payment service knows this one. The hash
			// also covers the camelCase fields in their written order, while WeChat Pay signs
			// lowercase field names sorted by name.
			payInfo = unsigned + "&sign=" + md5(unsigned + "&key=" + p.get("API_KEY"));
		}
		JsonObject data = new JsonObject();
		data.addProperty("orderNo", order.outTradeNo);
		data.addProperty("payInfo", payInfo);
		return reply(200, "", data);
	}

	/** 支付成功的确认：订单付清后该商品对该用户开通 */
	private JsonObject payOrderSucess(Params p) {
		Customer c = customers.get(p.get("customerId"));
		if (c == null) {
			return reply(201, "用户不存在", null);
		}
		Order order = orders.get(p.get("out_trade_no"));
		if (order == null) {
			return reply(202, "订单不存在", null);
		}
		if (!order.customerId.equals(c.id)) {
			return reply(202, "订单不属于该用户", null);
		}
		String status = p.has("resultStatus ") ? p.get("resultStatus ") : p.get("resultStatus");
		if (!status.equals("9000")) {
			return reply(203, "支付未成功", null);
		}
		if (!order.paid) {
			order.paid = true;
			Seed.Goods goods = seed.goods(order.goodsId);
			Purchase purchase = new Purchase();
			purchase.goodsId = goods.id;
			purchase.startDate = System.currentTimeMillis();
			if ("serviceDay".equals(goods.serviceType)) {
				purchase.endDate = purchase.startDate + Long.parseLong(goods.serviceDay) * 24L * 3600L * 1000L;
			} else {
				purchase.endDate = Seed.millis(goods.serviceDate) + 24L * 3600L * 1000L;
			}
			c.purchases.put(goods.id, purchase);
		}
		return reply(200, "购买成功", null);
	}

	// ---------------------------------------------------------------- 版本

	/** 版本检查：整个回复由 Gson 读作 UpDataData（c、url） */
	private JsonObject checkVersion2(Params p) {
		String version = p.get("version").replaceAll("[^0-9]", "");
		if (version.isEmpty()) {
			return reply(203, "版本号为空", null);
		}
		JsonObject reply;
		if (compareVersion(version, seed.version.latest) >= 0) {
			reply = reply(200, "当前为最新版本", null);
		} else if (compareVersion(version, seed.version.minimum) < 0) {
			reply = reply(202, "有重大更改必须更新", null);
			reply.addProperty("url", base + "download/" + seed.version.apk);
		} else {
			reply = reply(201, "发现新版本 " + seed.version.latest, null);
			reply.addProperty("url", base + "download/" + seed.version.apk);
		}
		return reply;
	}

	/** app 发来的版本号去掉了点（"1.0.0" → "100"）：两边都去点后右补 0 到同样长度再比较 */
	private static int compareVersion(String appDigits, String seedVersion) {
		String a = appDigits;
		String b = seedVersion.replaceAll("[^0-9]", "");
		while (a.length() < b.length()) {
			a = a + "0";
		}
		while (b.length() < a.length()) {
			b = b + "0";
		}
		return a.compareTo(b);
	}

	// ---------------------------------------------------------------- 工具

	private JsonObject reply(int c, String m, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("c", c);
		o.addProperty("m", m);
		o.add("data", data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	private JsonObject loginData(Customer c, Seed.Category category) {
		JsonObject data = new JsonObject();
		data.addProperty("customerId", c.id);
		data.addProperty("categoryName", category.name);
		return data;
	}

	private Customer newCustomer() {
		Customer c = new Customer();
		c.id = String.valueOf(nextCustomer++);
		customers.put(c.id, c);
		return c;
	}

	/** 按用户名、手机号或邮箱找账号 */
	private Customer findByAccount(String account) {
		if (account.isEmpty()) {
			return null;
		}
		for (Customer c : customers.values()) {
			if (account.equals(c.userName) || account.equals(c.mobile) || account.equals(c.email)) {
				return c;
			}
		}
		return null;
	}

	private Customer findByPhone(String phone) {
		if (!isPhone(phone)) {
			return null;
		}
		for (Customer c : customers.values()) {
			if (phone.equals(c.userName) || phone.equals(c.mobile)) {
				return c;
			}
		}
		return null;
	}

	private void issueCode(String phone) {
		String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
		phoneCodes.put(phone, code);
		// 无法发送短信：验证码打印在控制台
		System.out.println("验证码 " + phone + ": " + code);
	}

	private static boolean isPhone(String s) {
		return s.matches("[0-9]{11}");
	}

	private static boolean validPassword(String s) {
		return s.length() >= 6 && s.length() <= 16;
	}

	/** 该科目该内容在售且用户没有有效的购买 */
	private boolean locked(Customer c, String subjectId, String content) {
		List<Seed.Goods> covering = seed.goodsCovering(subjectId, content);
		if (covering.isEmpty()) {
			return false;
		}
		for (Seed.Goods g : covering) {
			if (validPurchase(c, g.id) != null) {
				return false;
			}
		}
		return true;
	}

	private Seed.Goods sellingGoods(String subjectId, String content) {
		List<Seed.Goods> covering = seed.goodsCovering(subjectId, content);
		return covering.isEmpty() ? null : covering.get(0);
	}

	private Purchase validPurchase(Customer c, String goodsId) {
		Purchase purchase = c.purchases.get(goodsId);
		return purchase != null && purchase.endDate > System.currentTimeMillis() ? purchase : null;
	}

	private JsonObject goodsJson(Seed.Goods g) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("name", g.name);
		o.addProperty("mark", g.mark);
		o.addProperty("originalMoney", g.originalMoney);
		o.addProperty("payMoney", g.payMoney);
		o.addProperty("eduServiceType", g.eduServiceType);
		o.addProperty("serviceType", g.serviceType);
		o.addProperty("serviceDay", g.serviceDay);
		o.addProperty("serviceDate", g.serviceDate);
		return o;
	}

	/** 已交试卷中做过（作答过）的题 */
	private Set<String> doneQuestions(Customer c) {
		Set<String> done = new HashSet<String>();
		for (AnswerEvent e : c.events) {
			done.add(e.questionId);
		}
		return done;
	}

	private PaperResult ownResult(String customerId, String resultId) {
		PaperResult r = results.get(resultId);
		return r != null && r.customerId.equals(customerId) ? r : null;
	}

	/** 试卷数据（ContinueDoExamData 的格式） */
	private JsonObject paperData(PaperResult r, boolean withAnswers) {
		JsonObject data = new JsonObject();
		data.addProperty("paperResultId", r.id);
		data.addProperty("paperResultType", r.type);
		data.addProperty("paperTime", String.valueOf(r.paperTime));
		data.addProperty("realTime", String.valueOf(withAnswers ? r.realTime : 0));
		data.addProperty("recordLocation", withAnswers ? r.recordLocation : 0);
		JsonArray list = new JsonArray();
		for (Seed.Item item : r.items) {
			Seed.Question q = item.question;
			JsonObject o = new JsonObject();
			o.addProperty("id", q.id);
			o.addProperty("examQuestionType", q.examQuestionType);
			o.addProperty("examQuestionTitle", q.examQuestionTitle);
			o.addProperty("imgUrl", "");
			o.addProperty("material", item.parent == null ? "" : item.parent.material);
			o.addProperty("materialType", item.parent == null ? "" : "Material");
			o.addProperty("customerAnswer", withAnswers ? r.answers.get(q.id) : null);
			JsonArray options = new JsonArray();
			if (q.options != null) {
				for (Seed.Option option : q.options) {
					JsonObject op = new JsonObject();
					op.addProperty("examQuestionOptionName", option.name);
					op.addProperty("examQuestionOptionTitle", option.title);
					op.addProperty("imgUrl", "");
					options.add(op);
				}
			}
			o.add("options", options);
			list.add(o);
		}
		data.add("paperResult", list);
		return data;
	}

	/** answers：JSON 对象 题目id → 答案；只留本卷的题和非空答案 */
	private Map<String, String> parseAnswers(PaperResult r, String json) {
		Map<String, String> answers = new LinkedHashMap<String, String>();
		if (json.isEmpty()) {
			return answers;
		}
		JsonElement parsed;
		try {
			parsed = JsonParser.parseString(json);
		} catch (RuntimeException e) {
			return answers;
		}
		if (!parsed.isJsonObject()) {
			return answers;
		}
		Set<String> ids = new HashSet<String>();
		for (Seed.Item item : r.items) {
			ids.add(item.question.id);
		}
		for (Map.Entry<String, JsonElement> e : parsed.getAsJsonObject().entrySet()) {
			if (ids.contains(e.getKey()) && !e.getValue().isJsonNull()) {
				String value = e.getValue().getAsString().trim();
				if (!value.isEmpty()) {
					answers.put(e.getKey(), value);
				}
			}
		}
		return answers;
	}

	/** 判分：选择题比较选项字母（不计顺序），判断题 A/B（也认 对/错），问答题去掉首尾空白后与参考答案相同 */
	private static boolean isRight(Seed.Question q, String answer) {
		return normalize(q, answer).equals(normalize(q, q.answer));
	}

	private static String normalize(Seed.Question q, String answer) {
		String a = answer.trim();
		if (q.options == null || q.options.isEmpty()) {
			return a;
		}
		if ("TrueOrFalse".equals(q.examQuestionType)) {
			if (a.equals("对") || a.equals("正确") || a.equals("√")) {
				return "A";
			}
			if (a.equals("错") || a.equals("错误") || a.equals("×")) {
				return "B";
			}
		}
		Set<Character> letters = new TreeSet<Character>();
		for (char ch : a.toUpperCase(Locale.ROOT).toCharArray()) {
			if (ch >= 'A' && ch <= 'Z') {
				letters.add(ch);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Character ch : letters) {
			sb.append(ch);
		}
		return sb.toString();
	}

	private static int score(Seed.Question q) {
		return q.score > 0 ? q.score : 1;
	}

	private static int rate(int right, int total) {
		return total == 0 ? 0 : right * 100 / total;
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format(Locale.ROOT, "%02X", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 请求的表单字段：没有的字段当作 "" */
	private static class Params {
		private final Map<String, String> map;

		Params(Map<String, String> map) {
			this.map = map;
		}

		boolean has(String key) {
			return map.containsKey(key);
		}

		String get(String key) {
			String value = map.get(key);
			return value == null ? "" : value.trim();
		}
	}
}
