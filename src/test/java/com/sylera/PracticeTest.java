/*
 * Checks practice on the question bank for subjects 11 and 12: the chapter tree, past papers,
 * goods for sale, composed papers, answering and handing in, saving and continuing, screen
 * recreation, the report and analysis, and the tree adapter's icons. Each test clicks through real
 * activities and reads what they leave behind: intents the shadows record, fields set on the
 * static CustomerInfo, and QuestionsActivity's static answer map. Most tests start with a new
 * server customer, so counts and codes begin empty. The questions helper must run before choose or
 * menu, because it closes the question-type notes and lays out the pager those helpers read.
 */
package com.sylera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.sylera.activity.AnalysisActivity;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.CorrectionActivity;
import com.sylera.activity.ExerciseActivity;
import com.sylera.activity.FlagRecognitionActivity;
import com.sylera.activity.GradeActivity;
import com.sylera.activity.PayInfoActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.QuestionBankSectionDataList;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.tree.bean.Node;
import com.sylera.tree.bean.TreeListViewAdapter;
import com.xuea.categoryId_1.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import lecho.lib.hellocharts.view.PieChartView;

public class PracticeTest extends AppTest {

	/**
	 * The chapter tree shows, a chapter expands/collapses, a section starts chapter practice;
	 * back from the handed-in paper, the tree shows the new done counts.
	 */
	@Test
	public void chapterTreeStartsChapterPractice() throws Exception {
		newCustomer();
		ActivityController<CompositeActivity> screen = openMain("11", "行政职业能力测验");
		final CompositeActivity main = screen.get();
		// Only top-level chapters show at first, so the list has three rows until one is expanded.
		waitFor("chapters", () -> chapters(main).getCount() == 3);
		// The codes follow the rule checked in treeIconsFollowExpandAndCollapse: collapsed
		// chapters show 0, except the last, which shows 3.
		assertEquals("[0, 0, 3]", icons(chapters(main)));
		assertEquals("言语理解与表达", title(chapters(main), 0));
		// A null view is enough here, because the tree toggles on the position alone; the list is
		// read again afterwards.
		chapters(main).performItemClick(null, 0, 0);
		ListView tree = chapters(main);
		// Expanding chapter 0 inserts its two sections under it, giving five rows: the chapter,
		// two sections and the other two chapters.
		assertEquals("[5, 2, 2, 0, 3]", icons(tree));
		assertEquals("逻辑填空", title(tree, 1));
		// A new customer has done none of the section's two questions.
		assertEquals("0/2", ((TextView) tree.getChildAt(1).findViewById(R.id.textView_question_bank_number)).getText().toString());
		// The access area, not the row, starts practice and stores the chapter and leaf ids in
		// CustomerInfo.
		tree.getChildAt(1).findViewById(R.id.access_layout).performClick();
		Intent practice = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionsActivity.class.getName(), practice.getComponent().getClassName());
		assertEquals(1, CustomerInfo.getQuestionsType());
		assertEquals("c11", CustomerInfo.getChapterId());
		assertEquals("c111", CustomerInfo.getLeafId());
		// A second click on the same row collapses it back to the three chapters.
		chapters(main).performItemClick(null, 0, 0);
		assertEquals("[0, 0, 3]", icons(chapters(main)));
		assertEquals("0/5", text(chapters(main).getChildAt(0), R.id.textView_question_bank_number));

		QuestionsActivity q = questions(open(practice));
		choose(q, "A");
		menu(q, 1); // 交卷
		// The section has two questions and one is answered, so the dialog counts one left undone.
		waitForDialog("还有1题未做，确定要交卷吗？").getActionButton(DialogAction.POSITIVE).performClick();
		waitForStarted(q, GradeActivity.class);
		// Pausing and resuming makes the main screen fetch its counts again, which brings in the
		// hand-in.
		screen.pause().resume(); // back on the main screen
		// The one answered question counts as done in its chapter: 1 of 5.
		waitFor("done count", () -> text(chapters(main).getChildAt(0), R.id.textView_question_bank_number).equals("1/5"));
	}

	/** The past papers list starts paper practice. */
	@Test
	public void pastPaperStartsPaperPractice() throws Exception {
		newCustomer();
		final CompositeActivity main = openMain("11", "行政职业能力测验").get();
		waitFor("past papers", () -> findText(tab(main, 1), "2022年国家公务员考试行测真题（节选）") != null);
		View row = (View) findText(tab(main, 1), "2022年国家公务员考试行测真题（节选）").getParent();
		// Subject 11's past papers are free, so no pay tag is shown.
		assertEquals(View.GONE, row.findViewById(R.id.textView_question_bank_topic_pay_tag).getVisibility());
		row.performClick();
		assertEquals(QuestionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, CustomerInfo.getQuestionsType());
		assertEquals("102", CustomerInfo.getPaperId());
	}

	/** A subject for sale (申论) shows the pay header and tags; headers and items open the pay screen. */
	@Test
	public void goodsForSaleOpenPayScreen() throws Exception {
		newCustomer();
		ActivityController<CompositeActivity> left = openMain("12", "申论");
		// Holds the lock of the server state object while the first screen is built and destroyed,
		// so anything synchronizing on that object waits until the screen is gone.
		synchronized (serverState()) { // left before the tabs' lists arrive: nothing to show
			tab(left.get(), 0);
			left.pause().stop().destroy();
		}
		// Fifty rounds of idling with 20 ms sleeps, about one second, let late replies reach the
		// destroyed screen on the main looper; any exception they throw fails the test here.
		for (int i = 0; i < 50; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		final CompositeActivity main = openMain("12", "申论").get();
		// Subject 12 has two chapters, and the pay header shows only once the sale info has
		// arrived.
		waitFor("chapters for sale", () -> chapters(main).getCount() == 2
				&& tab(main, 0).findViewById(R.id.layout_payment).getVisibility() == View.VISIBLE);
		View header = tab(main, 0).findViewById(R.id.layout_payment);
		assertEquals("开通申论章节练习、历年真题和押题卷", ((TextView) header.findViewById(R.id.pay_name)).getText().toString());
		assertEquals("68.00", ((TextView) header.findViewById(R.id.pay_money)).getText().toString());
		header.performClick();
		// Each entry point gives its own acctype: 1 for chapters, 2 for past papers and 4 for paid
		// papers.
		assertPayScreen(main, 1);
		chapters(main).performItemClick(null, 0, 0);
		// In a chapter for sale the section row gets code 6, and its access area opens the pay
		// screen instead of practice.
		assertEquals("[5, 6, 3]", icons(chapters(main)));
		chapters(main).getChildAt(1).findViewById(R.id.access_layout).performClick();
		assertPayScreen(main, 1);

		waitFor("past papers for sale", () -> findText(tab(main, 1), "2023年国家公务员考试申论真题（节选）") != null);
		View row = (View) findText(tab(main, 1), "2023年国家公务员考试申论真题（节选）").getParent();
		assertEquals(View.VISIBLE, row.findViewById(R.id.textView_question_bank_topic_pay_tag).getVisibility());
		row.performClick();
		assertPayScreen(main, 2);
		waitFor("paid papers for sale", () -> findText(tab(main, 3), "2025年申论考前押题卷") != null);
		((View) findText(tab(main, 3), "2025年申论考前押题卷").getParent()).performClick();
		assertPayScreen(main, 4);
	}

	/**
	 * Takes the next started intent. Every sale path in subject 12 offers goods 2 at 68.00, so
	 * only acctype differs between them. A missing acctype reads as 0 and fails for the values
	 * used.
	 */
	private static void assertPayScreen(Activity main, int acctype) {
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(PayInfoActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2", pay.getStringExtra("goodsId"));
		assertEquals("68.00", pay.getStringExtra("payMoney"));
		assertEquals(acctype, pay.getIntExtra("acctype", 0));
	}

	/** Question types from the server as check boxes, difficulty and number make the terms string. */
	@Test
	public void composedPaperFromChosenTerms() throws Exception {
		newCustomer();
		// A no-op executor means no AsyncTask runs, so the question types never load on this first
		// screen.
		ShadowPausedAsyncTask.overrideExecutor(command -> { }); // the question types have not arrived yet
		CompositeActivity early = openMain("11", "行政职业能力测验").get();
		tab(early, 2);
		click(early, R.id.button_scroll_submit);
		// Terms are four fields joined by "__": the chosen types, the difficulty, a third field
		// and the number. With nothing loaded they are 0, 0, 0 and 30.
		assertEquals("0__0__0__30", CustomerInfo.getScrollTerms());
		// Restores the executor; without this the second screen below would never get its question
		// types either.
		ShadowPausedAsyncTask.reset();

		final CompositeActivity main = openMain("11", "行政职业能力测验").get();
		waitFor("question types", () -> findText(tab(main, 2), "问答题") != null);
		View scroll = tab(main, 2);
		// The server's five question types are split into two rows: four in the first layout and
		// one in the second.
		assertEquals(4, ((ViewGroup) scroll.findViewById(R.id.linearLayout_type)).getChildCount());
		assertEquals(1, ((ViewGroup) scroll.findViewById(R.id.linearLayout_type1)).getChildCount());
		main.findViewById(R.id.rb_scroll_difficulty2).performClick();
		click(main, R.id.button_scroll_submit); // no type chosen: the default terms, the difficulty is cleared
		assertEquals("0__0__0__30", CustomerInfo.getScrollTerms());
		assertEquals(-1, ((RadioGroup) scroll.findViewById(R.id.rg_scroll_difficultyGroup)).getCheckedRadioButtonId());
		// Takes the intent that this submit started, so the next getNextStartedActivity returns
		// the one from the submit below.
		shadowOf(main).getNextStartedActivity();

		// Clicking a label toggles its check box.
		findText(scroll, "单选题").performClick();
		findText(scroll, "多选题").performClick();
		main.findViewById(R.id.rb_scroll_difficulty1).performClick();
		main.findViewById(R.id.rb_scroll_number30).performClick();
		click(main, R.id.button_scroll_submit);
		Intent questions = shadowOf(main).getNextStartedActivity();
		assertEquals(3, CustomerInfo.getQuestionsType());
		// The two chosen types are joined by "_", difficulty 1 gives 1 and number 30 gives 30.
		assertEquals("SingleChoice_MultiChoice__1__0__30", CustomerInfo.getScrollTerms());
		ViewPager pager = (ViewPager) questions(open(questions)).findViewById(R.id.viewPager_questions);
		assertEquals(6, pager.getAdapter().getCount()); // the subject's single and multiple choice questions
	}

	/**
	 * Answering and the grading rule: answers move on, 纠错 takes the current question, 交卷 is graded by the
	 * server (one right; a wrong and two unanswered questions count wrong) and the report opens.
	 */
	@Test
	public void answeringAndHandingIn() throws Exception {
		newCustomer();
		final CompositeActivity main = openMain("11", "行政职业能力测验").get();
		waitFor("past papers", () -> findText(tab(main, 1), "2022年国家公务员考试行测真题（节选）") != null);
		((View) findText(tab(main, 1), "2022年国家公务员考试行测真题（节选）").getParent()).performClick();
		final QuestionsActivity q = questions(open(shadowOf(main).getNextStartedActivity()));
		final ViewPager pager = (ViewPager) q.findViewById(R.id.viewPager_questions);
		assertEquals(4, pager.getAdapter().getCount());
		choose(q, "B"); // q1102, right is A
		waitFor("page 2", () -> pager.getCurrentItem() == 1);
		choose(q, "B"); // q1203, right
		waitFor("page 3", () -> pager.getCurrentItem() == 2);
		// A TreeMap sorts the keys, so the string does not depend on the order of the static
		// answer map.
		assertEquals("{q1102=B, q1203=B}", new java.util.TreeMap<String, String>(QuestionsActivity.questionsAnswerMap).toString());

		menu(q, 0); // 纠错
		assertEquals(CorrectionActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		// The menu was opened on the third page, so correction takes the third question's id.
		assertEquals("q1104-1", CustomerInfo.getExamQuestionId());
		menu(q, 1); // 交卷
		// Two of the four questions are unanswered.
		waitForDialog("还有2题未做，确定要交卷吗？").getActionButton(DialogAction.POSITIVE).performClick();
		Intent grade = waitForStarted(q, GradeActivity.class);
		assertTrue(q.isFinishing());
		assertNotNull(CustomerInfo.getPaperResultId());

		final GradeActivity g = (GradeActivity) open(grade);
		final PieChartView chart = (PieChartView) g.findViewById(R.id.chart);
		waitFor("report", () -> chart.getPieChartData().getValues().size() == 2);
		// One right answer and three counted wrong (one wrong, two unanswered) give slices of 1
		// and 3; 1 of 4 shows as 25%.
		assertEquals(1f, chart.getPieChartData().getValues().get(0).getValue(), 0f);
		assertEquals(3f, chart.getPieChartData().getValues().get(1).getValue(), 0f);
		assertEquals("25%", new String(chart.getPieChartData().getCenterText1()));
	}

	/** Rule: a paper left unfinished is saved and continued from My exercises with its answers and page. */
	@Test
	public void unfinishedPaperIsSavedAndContinued() throws Exception {
		newCustomer();
		// Sets in CustomerInfo what a chapter click would, so QuestionsActivity can start directly
		// in chapter practice with no leaf.
		CustomerInfo.setSubjectId("11");
		CustomerInfo.setChapterId("c12"); // 数量关系, as a chapter click sets it
		CustomerInfo.setLeafId(null);
		CustomerInfo.setQuestionsType(1);
		final QuestionsActivity q = questions(start(QuestionsActivity.class));
		choose(q, "C"); // q1201
		waitFor("page 2", () -> ((ViewPager) q.findViewById(R.id.viewPager_questions)).getCurrentItem() == 1);
		q.onBackPressed();
		waitForDialog("保存试卷?").getActionButton(DialogAction.POSITIVE).performClick();
		waitForToast("试卷已保存");
		assertTrue(q.isFinishing());

		final ExerciseActivity history = start(ExerciseActivity.class);
		final ListView list = (ListView) history.findViewById(R.id.listView_exercise_parent);
		waitFor("history", () -> list.getAdapter().getCount() == 3); // header, the saved paper, footer
		// Lays out the list so getChildAt returns the rows behind the adapter positions.
		layout(list);
		assertEquals("继续练习", ((TextView) list.getChildAt(1).findViewById(R.id.button_exercise_item_state)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent again = shadowOf(history).getNextStartedActivity();
		// The continued paper starts as type 8, not the type 1 it was saved from.
		assertEquals(8, CustomerInfo.getQuestionsType());
		QuestionsActivity continued = questions(open(again));
		ViewPager pages = (ViewPager) continued.findViewById(R.id.viewPager_questions);
		// The paper reopens on the page it was left at, the second.
		assertEquals(1, pages.getCurrentItem());
		assertEquals("{q1201=C}", QuestionsActivity.questionsAnswerMap.toString());
		// instantiateItem returns the fragment that already exists for page 0, so its restored
		// check boxes can be read.
		View first = ((Fragment) pages.getAdapter().instantiateItem(pages, 0)).getView();
		assertTrue(((CompoundButton) findText(first, "C")).isChecked());
		assertFalse(((CompoundButton) findText(first, "A")).isChecked());

		// handed in elsewhere meanwhile: the server refuses to save, the screen and its answers stay
		post(GlobalProperty.submitExam, "customerId", CustomerInfo.getCustomerId(), "paperResultId", CustomerInfo.getPaperId());
		continued.onBackPressed();
		waitForDialog("保存试卷?").getActionButton(DialogAction.POSITIVE).performClick();
		waitForToast("试卷已交");
		// A refused save leaves the screen open.
		assertFalse(continued.isFinishing());
		assertEquals("{q1201=C}", QuestionsActivity.questionsAnswerMap.toString());
	}

	/** Question, notes and analysis pages come back when the system makes their screens again. */
	@Test
	public void pagesSurviveRecreation() throws Exception {
		newCustomer();
		CustomerInfo.setSubjectId("11");
		CustomerInfo.setPaperId("101");
		CustomerInfo.setQuestionsType(2);
		// Sets up the activity through a controller so it can be recreated.
		ActivityController<QuestionsActivity> paper = Robolectric.buildActivity(QuestionsActivity.class).setup();
		final QuestionsActivity notes = paper.get();
		waitFor("question types notes", () -> notes.findViewById(R.id.list_jieshao) != null);
		// Recreated while the question-type notes are shown; questions() below proves the notes
		// come back and closes them.
		paper.recreate(); // the notes come back
		questions(fetched(paper.get()));
		paper.recreate(); // the question pages come back
		// After the second recreation the pages must be fetched again before the pager can be
		// read.
		ViewPager pager = (ViewPager) questions(fetched(paper.get())).findViewById(R.id.viewPager_questions);
		View first = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
		assertEquals("1", text(first, R.id.textView_QuestionsMain_vPager_CompletedNumber));

		GradeActivity g = gradedPaper("{\"q1101\":\"B\"}", "30");
		click(g, R.id.button_grade_all_analysis);
		ActivityController<AnalysisActivity> analysis = Robolectric.buildActivity(AnalysisActivity.class,
				shadowOf(g).getNextStartedActivity()).setup();
		final ViewPager before = (ViewPager) analysis.get().findViewById(R.id.viewPager_analysis);
		waitFor("analysis", () -> before.getAdapter() != null);
		// Builds the first analysis page before recreation, so the page recreate has to restore
		// exists.
		analysisPage(before, 0);
		analysis.recreate();
		final ViewPager after = (ViewPager) analysis.get().findViewById(R.id.viewPager_analysis);
		waitFor("analysis again", () -> after.getAdapter() != null);
		assertEquals("您的答案：B", text(analysisPage(after, 0), R.id.textview_analysis_customer_answer));
	}

	/** The report shows the answer and hand-in times and opens all / wrong-only analysis. */
	@Test
	public void reportShowsTimesAndOpensAnalysis() throws Exception {
		GradeActivity g = gradedPaper("{\"q1101\":\"A\"}", "150");
		TextView answerTime = (TextView) g.findViewById(R.id.tv_grade_answerTime);
		// 150 seconds show as 2 minutes, so the remaining 30 seconds are dropped.
		assertEquals("答题用时：2分钟", answerTime.getText().toString());
		String handIn = ((TextView) g.findViewById(R.id.tv_grade_paperTime)).getText().toString();
		// The hand-in time is the current time, so only its format is checked; the text is the
		// failure message.
		assertTrue(handIn, handIn.matches("交卷时间：\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d"));
		click(g, R.id.button_grade_all_analysis);
		assertEquals(AnalysisActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		assertTrue(CustomerInfo.isAllErrorTopicAnalysisFlag());
		click(g, R.id.button_grade_analysis);
		assertEquals(AnalysisActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		assertTrue(CustomerInfo.isErrorTopicAnalysisFlag());
	}

	/** Analysis pages with the user's and the right answer; marking shows in My marks; wrong only. */
	@Test
	public void analysisMarksAndWrongOnly() throws Exception {
		// paper 101: q1101 (A), q1201 (C), q1301 (A, left unanswered), q1103 (ABD)
		GradeActivity g = gradedPaper("{\"q1101\":\"B\",\"q1201\":\"C\",\"q1103\":\"AB\"}", "30");
		click(g, R.id.button_grade_all_analysis);
		final AnalysisActivity all = (AnalysisActivity) open(shadowOf(g).getNextStartedActivity());
		final ViewPager pager = (ViewPager) all.findViewById(R.id.viewPager_analysis);
		waitFor("analysis", () -> pager.getAdapter() != null);
		// Every question of paper 101 gets an analysis page, the unanswered one included.
		assertEquals(4, pager.getAdapter().getCount());
		View page = analysisPage(pager, 0);
		assertEquals("您的答案：B", text(page, R.id.textview_analysis_customer_answer));
		assertEquals("正确答案：A", text(page, R.id.textview_analysis_answer));
		assertEquals("逻辑填空", text(page, R.id.textView_analysis_knowledge));
		// The analysis is loaded into the WebView as data, so the shadow's last loaded data is
		// searched.
		assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.WebView_analysis_analysis))
				.getLastLoadDataWithBaseURL().data.contains("故选A"));

		click(all, R.id.textView_analysis_mark);
		waitForToast("标记成功");
		// The mark view is found through the decor view, so the current page's copy is read.
		assertEquals("已标记", text(all.getWindow().getDecorView(), R.id.textView_analysis_mark));
		final FlagRecognitionActivity marks = start(FlagRecognitionActivity.class);
		final ListView tree = (ListView) marks.findViewById(R.id.listView_errorRecognition_parent);
		waitFor("my marks", () -> tree.getAdapter() != null && tree.getAdapter().getCount() == 1);
		// The marked question q1101 appears under its chapter.
		assertEquals("言语理解与表达", ((Node) tree.getAdapter().getItem(0)).getName());

		// Closes the analysis before the wrong-only one is opened from the same report.
		click(all, R.id.imageButton_analysis_back);
		click(g, R.id.button_grade_analysis);
		AnalysisActivity wrong = (AnalysisActivity) open(shadowOf(g).getNextStartedActivity());
		final ViewPager wrongPager = (ViewPager) wrong.findViewById(R.id.viewPager_analysis);
		waitFor("wrong only", () -> wrongPager.getAdapter() != null);
		assertEquals(3, wrongPager.getAdapter().getCount()); // q1201 was right
		// Page 1 is q1301, which was left unanswered and shows 无.
		assertEquals("您的答案：无", text(analysisPage(wrongPager, 1), R.id.textview_analysis_customer_answer));
		assertEquals("您的答案：AB", text(analysisPage(wrongPager, 2), R.id.textview_analysis_customer_answer));
		// A partial answer, AB against ABD, counts as wrong.
		assertEquals("正确答案：ABD", text(analysisPage(wrongPager, 2), R.id.textview_analysis_answer));
	}

	/** Rule: tree icons 0–6 (Node) as chapters expand and collapse, three levels deep. */
	@Test
	public void treeIconsFollowExpandAndCollapse() throws Exception {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// Rows are never drawn here, so getConvertView returns bare views; only the nodes and
		// their icons are checked.
		TreeListViewAdapter<QuestionBankSectionDataList> tree = new TreeListViewAdapter<QuestionBankSectionDataList>(list,
				RuntimeEnvironment.getApplication(), Arrays.asList(
						node(1, 0, "A"), node(11, 1, "B"), node(111, 11, "C"), node(12, 1, "D"), node(2, 0, "E")), 0) {
			@Override
			public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
				return new View(mContext);
			}
		};
		list.setAdapter(tree);
		assertEquals("[A0, E3]", icons(tree));
		list.performItemClick(null, 0, 0);
		// Expanding A shows only its direct children; B stays collapsed.
		assertEquals("[A5, B4, D2, E3]", icons(tree));
		list.performItemClick(null, 1, 1);
		assertEquals("[A5, B1, C6, D2, E3]", icons(tree));
		list.performItemClick(null, 2, 2); // a leaf stays as it is
		assertEquals("[A5, B1, C6, D2, E3]", icons(tree));
		list.performItemClick(null, 0, 0);
		// Collapsing A hides all its descendants.
		assertEquals("[A0, E3]", icons(tree));
		list.performItemClick(null, 0, 0);
		// Expanding A again brings back B expanded, so each node keeps its own expanded state.
		assertEquals("[A5, B1, C6, D2, E3]", icons(tree));
	}

	// ---- helpers

	private static QuestionBankSectionDataList node(int id, int pId, String name) {
		// Builds a section whose string ids are "c" plus the numbers; roots (pId 0) get "Yes" and
		// all others "No".
		return new QuestionBankSectionDataList(id, pId, "c" + id, "c" + pId, name, 1, 0, pId == 0 ? "Yes" : "No", "Yes");
	}

	/**
	 * Writes each visible node as its name followed by its icon, e.g. "[A0, E3]".
	 */
	private static String icons(TreeListViewAdapter<?> tree) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tree.getCount(); i++) {
			Node n = (Node) tree.getItem(i);
			s.append(i == 0 ? "[" : ", ").append(n.getName()).append(n.getIcon());
		}
		return s.append("]").toString();
	}

	private static ListView chapters(Activity main) {
		return (ListView) tab(main, 0).findViewById(R.id.lv_pay);
	}

	/**
	 * Reads icons by adapter position, so rows need not be laid out, e.g. "[0, 0, 3]".
	 */
	private static String icons(ListView tree) {
		int[] icons = new int[tree.getCount()];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = ((Node) tree.getItemAtPosition(i)).getIcon();
		}
		return Arrays.toString(icons);
	}

	/**
	 * Uses the child view at row, which matches the adapter position only while the list is not
	 * scrolled.
	 */
	private static String title(ListView tree, int row) {
		return text(tree.getChildAt(row), R.id.textView_question_bank_title);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for the questions and the question-type notes, then closes the notes as a tap does. */
	private static QuestionsActivity questions(Activity a) throws Exception {
		final QuestionsActivity q = (QuestionsActivity) a;
		waitFor("question types notes", () -> q.findViewById(R.id.list_jieshao) != null);
		((View) q.findViewById(R.id.list_jieshao).getParent()).performClick();
		waitFor("questions", () -> q.findViewById(R.id.viewPager_questions).getVisibility() == View.VISIBLE);
		// Lays out the screen so the pager's page fragments have views.
		layout(q.getWindow().getDecorView());
		return q;
	}

	/** Waits until the screen has its questions from the server. */
	private static QuestionsActivity fetched(final QuestionsActivity q) throws Exception {
		waitFor("questions fetched", () -> ((ViewPager) q.findViewById(R.id.viewPager_questions)).getAdapter() != null);
		return q;
	}

	/** Taps the option row of the current question. */
	private static void choose(QuestionsActivity q, String option) throws Exception {
		ViewPager pager = (ViewPager) q.findViewById(R.id.viewPager_questions);
		layout(q.getWindow().getDecorView());
		// instantiateItem returns the existing fragment of the current page.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		((View) findText(page.getView(), option).getParent().getParent()).performClick();
	}

	/** Opens the questions menu and taps its i-th item (0 纠错, 1 交卷). */
	private static void menu(QuestionsActivity q, int i) throws Exception {
		click(q, R.id.imageButton_questions_menu);
		final ViewGroup menu = (ViewGroup) q.findViewById(R.id.questions_menu);
		// The menu fills asynchronously, so its list exists only once the container has a child.
		waitFor("menu", () -> menu.getChildCount() > 0);
		layout(menu);
		ListView items = (ListView) menu.getChildAt(0);
		// Passing the row's view makes the click behave like a real tap on item i.
		items.performItemClick(items.getChildAt(i), i, i);
	}

	private static View analysisPage(ViewPager pager, int i) {
		// Jumps without animation, then lays out so the page's fragment has a view.
		pager.setCurrentItem(i, false);
		layout(pager);
		return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, i)).getView();
	}

	/** A new customer's graded past paper 101 (answers JSON, seconds spent), its report opened. */
	private static GradeActivity gradedPaper(String answers, String realTime) throws Exception {
		String customerId = newCustomer();
		// Opening the paper on the server creates the result id that the hand-in and the report
		// use.
		String resultId = data(post(GlobalProperty.examQuestions, "customerId", customerId, "subjectId", "11",
				"questionsType", "2", "paperId", "101")).getString("paperResultId");
		post(GlobalProperty.submitExam, "customerId", customerId, "paperResultId", resultId, "answers", answers,
				"realTime", realTime);
		// GradeActivity loads the report for this result id.
		CustomerInfo.setPaperResultId(resultId);
		final GradeActivity g = start(GradeActivity.class);
		// The answer time is filled only once the report has arrived.
		waitFor("report", () -> ((TextView) g.findViewById(R.id.tv_grade_answerTime)).getText().length() > 0);
		return g;
	}
}
