package com.sylera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sylera.activity.AnalysisActivity;
import com.sylera.activity.ErrorRecognitionActivity;
import com.sylera.activity.ExerciseActivity;
import com.sylera.activity.FlagRecognitionActivity;
import com.sylera.activity.GradeActivity;
import com.sylera.activity.LearnAnalyzeActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.data.AnalysisDataInfo;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.HistogramView;
import com.xuea.categoryId_1.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My exercises, my errors, my marks, learning analysis. */
public class RecordsTest extends AppTest {

	/** Chapter c13 (常识判断): q1301 right, q1302 wrong, q1303 right. */
	private static final String C13 = "{\"q1301\":\"A\",\"q1302\":\"AB\",\"q1303\":\"1982\"}";

	/** Does a paper as QuestionsActivity does: examQuestions, then submitExam (or saveExam when left unfinished). */
	private static String paper(String type, String key, String id, String answers, boolean submit) throws Exception {
		String customerId = CustomerInfo.getCustomerId();
		String resultId = data(post(GlobalProperty.examQuestions, "customerId", customerId, "subjectId",
				CustomerInfo.getSubjectId(), "questionsType", type, key, id)).getString("paperResultId");
		post(submit ? GlobalProperty.submitExam : GlobalProperty.saveExam, "customerId", customerId,
				"paperResultId", resultId, "answers", answers, "realTime", "30", "recordLocation", "1");
		return resultId;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void waitForRows(final ListView list, final int count) throws Exception {
		// When a list has header or footer views, ListView's adapter counts them too, so callers
		// pass data rows plus those rows.
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** Clicks a tree row's access view and returns the ids of the questions the analysis screen gets. */
	private static List<String> openAnalysis(Activity a, ListView list, int position) throws Exception {
		// Cleared first so that data left by an earlier call cannot satisfy the read below.
		GradeActivity.setAnalysisData(null);
		// Clicks the access view inside the row, not the row itself, because a row click expands
		// the chapter instead.
		assertTrue(row(list, position).findViewById(R.id.error_item_layout).performClick());
		waitForStarted(a, AnalysisActivity.class);
		List<String> ids = new ArrayList<String>();
		for (AnalysisDataInfo info : GradeActivity.getAnalysisData().getData()) {
			ids.add(info.getExamQuestionId());
		}
		return ids;
	}

	/** Ten per page, refresh, load more, an unfinished paper continues, a finished one opens its report. */
	@Test
	public void myExercisesPagesContinuesAndOpensReports() throws Exception {
		newCustomer();
		// Created first, so it is the oldest paper and ends up on page 2.
		String unfinished = paper("1", "chapterId", "c13", "{\"q1301\":\"A\"}", false);
		for (int i = 0; i < 10; i++) {
			paper("1", "chapterId", "c13", C13, true);
		}
		final ExerciseActivity a = start(ExerciseActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.listView_exercise_parent);
		// The first page shows the 10 newest of the 11 papers.
		waitForRows(list, 12); // header + 10 + footer
		// This paper is added after the list has loaded, so it appears only after the refresh.
		String newest = paper("1", "chapterId", "c13", C13, true);
		final TextView header = (TextView) row(list, 0);
		assertTrue(header.performClick());
		// The header goes back to 下拉刷新 when the refresh completes.
		waitFor("refresh", () -> header.getText().toString().equals("下拉刷新"));
		View first = row(list, 1);
		assertEquals("常识判断", text(first, R.id.textview_exercise_item_title));
		assertEquals("3/3题", text(first, R.id.textview_exercise_item_number));
		assertEquals("查看报告", text(first, R.id.button_exercise_item_state));
		// Position 1, because the header row takes position 0.
		list.performItemClick(first, 1, 1);
		waitForStarted(a, GradeActivity.class);
		assertEquals(newest, CustomerInfo.getPaperResultId());

		// Row 11 is the footer, which is a container wrapping the 加载更多 text.
		TextView more = (TextView) ((ViewGroup) row(list, 11)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertTrue(more.performClick());
		// There are now 12 papers, so page 2 holds the two oldest. That gives header + 12 + footer
		// = 14 rows.
		waitForRows(list, 14); // page 2 holds the two oldest
		// Page 2 returned 2 items, fewer than PAGE_SIZE 10, so the footer text is hidden.
		assertEquals(View.GONE, more.getVisibility());
		View last = row(list, 12);
		// The unfinished paper was saved with one answer out of three.
		assertEquals("1/3题", text(last, R.id.textview_exercise_item_number));
		assertEquals("继续练习", text(last, R.id.button_exercise_item_state));
		list.performItemClick(last, 12, 12);
		waitForStarted(a, QuestionsActivity.class);
		assertEquals(unfinished, CustomerInfo.getPaperId());
		// A continued paper is reopened with questions type 8, not the type 1 it was created with.
		assertEquals(8, CustomerInfo.getQuestionsType());
	}

	/** No errors → its message; then chapters with wrong answers, a chapter's or a section's analysis (type 5). */
	@Test
	public void myErrorsTreeOpensTheirAnalysis() throws Exception {
		newCustomer();
		ErrorRecognitionActivity empty = start(ErrorRecognitionActivity.class);
		final View content = empty.findViewById(android.R.id.content);
		waitFor("empty text", () -> findText(content, "真棒，一个错题都没有") != null);

		// 数量关系: q1201 (数学运算) and q1203 (数字推理) wrong, q1202 right
		paper("1", "chapterId", "c12", "{\"q1201\":\"A\",\"q1202\":\"A\",\"q1203\":\"C\"}", true);
		ErrorRecognitionActivity a = start(ErrorRecognitionActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listView_errorRecognition_parent);
		// Only one chapter has wrong answers.
		waitForRows(list, 1);
		assertEquals("数量关系", text(row(list, 0), R.id.textView_error_flag_title));
		// Two wrong answers: q1201 and q1203.
		assertEquals("2题", text(row(list, 0), R.id.textView_error_flag_number));
		assertEquals(Arrays.asList("q1201", "q1203"), openAnalysis(a, list, 0));
		assertTrue(CustomerInfo.isDeleteError());

		list.performItemClick(row(list, 0), 0, 0); // expands the chapter
		// The chapter row plus its two sections, 数学运算 and 数字推理.
		waitForRows(list, 3);
		assertEquals("数学运算", text(row(list, 1), R.id.textView_error_flag_title));
		// A section's analysis gets only that section's wrong questions.
		assertEquals(Arrays.asList("q1201"), openAnalysis(a, list, 1));
	}

	/** No marks → its explain text; a marked question's chapter opens its analysis (type 6). */
	@Test
	public void myMarksTreeOpensTheirAnalysis() throws Exception {
		String customerId = newCustomer();
		FlagRecognitionActivity empty = start(FlagRecognitionActivity.class);
		final View content = empty.findViewById(android.R.id.content);
		waitFor("empty text", () -> findText(content, "你的标记将在这里展示哦，快去收藏吧~") != null);

		// The mark is made directly on the server, not through a screen.
		post(GlobalProperty.markQuestion, "customerId", customerId, "examQuestionId", "q1301");
		FlagRecognitionActivity a = start(FlagRecognitionActivity.class);
		ListView list = (ListView) a.findViewById(R.id.listView_errorRecognition_parent);
		waitForRows(list, 1);
		assertEquals("常识判断", text(row(list, 0), R.id.textView_error_flag_title));
		assertEquals("1题", text(row(list, 0), R.id.textView_error_flag_number));
		assertEquals(Arrays.asList("q1301"), openAnalysis(a, list, 0));
		assertNotEquals("", GradeActivity.getAnalysisData().getData().get(0).getMarkId());
		assertTrue(FlagRecognitionActivity.isFlag());
	}

	/** After a chapter, a past and a paid paper: questions done, accuracy, one bar per kind. */
	@Test
	public void learningAnalysisAfterGradedPapers() throws Exception {
		String customerId = newCustomer();
		// An order for goods 1 is paid before any paper is taken, ahead of the paid type 4 paper
		// below.
		String order = data(post(GlobalProperty.getProductOrder, "customerId", customerId, "goodsId", "1",
				"payType", "Alipay")).getString("orderNo");
		post(GlobalProperty.payOrderSucess, "customerId", customerId, "out_trade_no", order, "resultStatus", "9000");
		paper("1", "chapterId", "c13", C13, true); // 3 of the 11 chapter questions
		paper("1", "chapterId", "c13", C13, true); // again: each question counts once
		paper("2", "paperId", "102", "{\"q1102\":\"A\",\"q1203\":\"B\",\"q1104-1\":\"B\",\"q1104-2\":\"A\"}", true); // 4 of 8
		paper("4", "paperId", "202", "{\"q2021\":\"B\",\"q2022\":\"1000\"}", true); // 2 of 5

		LearnAnalyzeActivity a = start(LearnAnalyzeActivity.class);
		final TextView done = (TextView) a.findViewById(R.id.learn_do_problems);
		// 3 + 4 + 2 = 9 distinct questions. The repeated chapter paper adds none.
		waitFor("questions done", () -> done.getText().toString().equals("9"));
		// Per-kind share of questions done, truncated: 3/11 = 27.3 → 27, 4/8 = 50, 2/5 = 40.
		assertArrayEquals(new int[] {27, 50, 40}, ((HistogramView) a.findViewById(R.id.learn_degree)).progress);
		// 8 questions right (by their latest answer) of the subject's 24, in per cent
		assertEquals("33%", ((TextView) a.findViewById(R.id.learn_accuracy)).getText().toString());
	}
}
