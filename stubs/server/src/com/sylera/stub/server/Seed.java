/*
 * Stand-in for the app's back-end (the real server can't be had): the seed data it starts from,
 * read from stubs/server/seed.json (path relative to the project root) or, failing that, from the
 * classpath resource "seed.json".
 */
package com.sylera.stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 种子数据：考试类别、地区、科目、商品、章节、试卷、试题、考试计划、版本
 */
class Seed {

	static final String SEED_FILE = "stubs/server/seed.json";
	static final String SEED_RESOURCE = "seed.json";

	/** 试卷内容的种类：章节、真题、押题（商品按它们开通） */
	static final String CHAPTER = "chapter";
	static final String REAL = "real";
	static final String PAY = "pay";

	List<Category> categories;
	List<City> cities;
	List<Subject> subjects;
	Map<String, String> questionTypeNames;
	int secondsPerQuestion;
	List<Goods> goods;
	List<Chapter> chapters;
	List<Paper> papers;
	List<Question> questions;
	List<ExamPlan> examPlans;
	Version version;

	static class Category {
		String id;
		String name;
		/** 该类别需要先选择地区 */
		boolean needCity;
	}

	static class City {
		String id;
		String name;
	}

	static class Subject {
		String id;
		String subjectName;
		String sequence;
		String categoryId;
		String examStartTime;
		String examEndTime;
		String applyStartTime;
		String applyEndTime;
	}

	static class Goods {
		String id;
		String name;
		String mark;
		String originalMoney;
		String payMoney;
		String eduServiceType;
		String serviceType;
		String serviceDay;
		String serviceDate;
		String subjectId;
		List<String> covers;
	}

	static class Chapter {
		String id;
		String subjectId;
		String chapterName;
		List<String> questions;
		List<Chapter> sections;
	}

	static class Paper {
		int id;
		String subjectId;
		String kind;
		String paperTitle;
		int paperTime;
		List<String> questions;
	}

	static class Option {
		String name;
		String title;
	}

	static class Question {
		String id;
		String examQuestionType;
		String examQuestionTitle;
		String material;
		List<Option> options;
		String answer;
		String analysis;
		String knowledge;
		int difficulty;
		int score;
		List<Question> subQuestions;
	}

	static class ExamPlan {
		String subjectId;
		String kind;
		String examName;
		String examStartTime;
		String applyStartTime;
	}

	static class Version {
		String latest;
		String minimum;
		String apk;
		int apkSize;
	}

	/** 可作答的一题（材料题的每个小题各算一题），及其所属的材料题 */
	static class Item {
		Question question;
		Question parent;
	}

	/** 一题在章节中的位置 */
	static class Place {
		Chapter chapter;
		Chapter section;
		Paper paper;
	}

	// 索引
	final Map<String, Question> topById = new LinkedHashMap<String, Question>();
	final Map<String, Item> itemById = new LinkedHashMap<String, Item>();
	final Map<String, Place> placeById = new LinkedHashMap<String, Place>();

	static Seed load() {
		try {
			Reader reader;
			File file = new File(SEED_FILE);
			if (file.isFile()) {
				reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			} else {
				InputStream in = Seed.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
				if (in == null) {
					throw new IllegalStateException("找不到种子数据: " + file.getAbsolutePath() + " 或 classpath:" + SEED_RESOURCE);
				}
				reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			}
			try {
				Seed seed = new Gson().fromJson(reader, Seed.class);
				seed.index();
				return seed;
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("种子数据读取失败", e);
		}
	}

	private void index() {
		for (Question q : questions) {
			topById.put(q.id, q);
			if (q.subQuestions != null && !q.subQuestions.isEmpty()) {
				for (Question sub : q.subQuestions) {
					Item item = new Item();
					item.question = sub;
					item.parent = q;
					itemById.put(sub.id, item);
				}
			} else {
				Item item = new Item();
				item.question = q;
				itemById.put(q.id, item);
			}
		}
		// 每题的位置：先章节（第一次出现处），章节中没有的题归到它所在的试卷
		for (Chapter chapter : chapters) {
			placeAll(chapter.questions, chapter, null, null);
			if (chapter.sections != null) {
				for (Chapter section : chapter.sections) {
					placeAll(section.questions, chapter, section, null);
				}
			}
		}
		for (Paper paper : papers) {
			placeAll(paper.questions, null, null, paper);
		}
	}

	private void placeAll(List<String> topIds, Chapter chapter, Chapter section, Paper paper) {
		for (Item item : expand(topIds)) {
			if (!placeById.containsKey(item.question.id)) {
				Place place = new Place();
				place.chapter = chapter;
				place.section = section;
				place.paper = paper;
				placeById.put(item.question.id, place);
			}
		}
	}

	/** 把题目（材料题展开为各小题）列为可作答的题 */
	List<Item> expand(List<String> topIds) {
		List<Item> items = new ArrayList<Item>();
		if (topIds == null) {
			return items;
		}
		for (String id : topIds) {
			Question q = topById.get(id);
			if (q == null) {
				throw new IllegalStateException("种子数据中没有试题 " + id);
			}
			if (q.subQuestions != null && !q.subQuestions.isEmpty()) {
				for (Question sub : q.subQuestions) {
					items.add(itemById.get(sub.id));
				}
			} else {
				items.add(itemById.get(q.id));
			}
		}
		return items;
	}

	/** 章节（含各节）的全部题目 id（顶层题） */
	List<String> chapterQuestionIds(Chapter chapter) {
		List<String> ids = new ArrayList<String>();
		if (chapter.questions != null) {
			ids.addAll(chapter.questions);
		}
		if (chapter.sections != null) {
			for (Chapter section : chapter.sections) {
				if (section.questions != null) {
					ids.addAll(section.questions);
				}
			}
		}
		return ids;
	}

	Category category(String id) {
		for (Category c : categories) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Subject subject(String id) {
		for (Subject s : subjects) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	City city(String id) {
		for (City c : cities) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Chapter chapter(String id) {
		for (Chapter c : chapters) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Paper paper(String id) {
		for (Paper p : papers) {
			if (String.valueOf(p.id).equals(id)) {
				return p;
			}
		}
		return null;
	}

	Goods goods(String id) {
		for (Goods g : goods) {
			if (g.id.equals(id)) {
				return g;
			}
		}
		return null;
	}

	List<Chapter> chaptersOf(String subjectId) {
		List<Chapter> list = new ArrayList<Chapter>();
		for (Chapter c : chapters) {
			if (c.subjectId.equals(subjectId)) {
				list.add(c);
			}
		}
		return list;
	}

	List<Paper> papersOf(String subjectId, String kind) {
		List<Paper> list = new ArrayList<Paper>();
		for (Paper p : papers) {
			if (p.subjectId.equals(subjectId) && p.kind.equals(kind)) {
				list.add(p);
			}
		}
		return list;
	}

	/** 开通某科目某种内容的商品（没有则该内容免费） */
	List<Goods> goodsCovering(String subjectId, String content) {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : goods) {
			if (g.subjectId.equals(subjectId) && g.covers.contains(content)) {
				list.add(g);
			}
		}
		return list;
	}

	/** 题型名称 */
	String typeName(String type) {
		String name = questionTypeNames.get(type);
		return name == null ? type : name;
	}

	/** "yyyy-MM-dd" 日期（北京时间零点）的毫秒数 */
	static long millis(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		try {
			return sdf.parse(date).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException("种子数据日期格式应为 yyyy-MM-dd: " + date, e);
		}
	}
}
