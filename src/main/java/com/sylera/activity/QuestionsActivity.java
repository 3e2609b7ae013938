/*
 * Runs one exam session. QuestionsAsyncTask fetches the questions, or a saved paper when the type
 * is 8, along with a section-introduction catalog. initQuestions then restores saved answers and
 * elapsed time and fills the pager with one QuestionsViewPagerFragment per question. Answers are
 * kept in the static questionsAnswerMap keyed by question id; it is cleared on start, submit and
 * save, and answersData serializes it. The static viewPager lets NextPage advance without an
 * activity reference. All exits go through exitQuestions, while SubmitMode asks for confirmation,
 * submits and then opens GradeActivity.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.sylera.data.ContinueDoExamData;
import com.sylera.data.QuestionsDataInfo;
import com.sylera.data.ReturnData;
import com.sylera.data.TiXingJieShao;
import com.sylera.fragment.MyJobDetailsAssertFragment;
import com.sylera.fragment.QuestionBankSection;
import com.sylera.fragment.QuestionsMenu;
import com.sylera.fragment.QuestionsViewPagerFragment;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.GradeEncourage;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.Notification;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.net.sunger.widget.DropDownLayout;
import org.net.sunger.widget.MenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题界面
 * 题目类型（CustomerInfo.getQuestionsType()）：1 章节练习，2 历年真题，3 智能组卷，4 考前押题，8 继续做题
 */
public class QuestionsActivity extends BaseActivity {

	// 用户的答案：试题id → 答案
	public static Map<String, String> questionsAnswerMap = new HashMap<String, String>();

	/**
	 * Static so the static NextPage can reach it. A newer instance overwrites it in loadData, and
	 * onDestroy nulls it only while it still belongs to the instance being destroyed.
	 */
	private static ViewPager viewPager;

	private ImageButton ib_back;
	private ImageButton ib_menu;
	private TextView tv_title;
	private LinearLayout layout_menu;

	//弹出式菜单
	private MenuLayout menuLayout;
	private DropDownLayout dropDownLayout;

	private ProgressDialogLoader loader;

	private List<QuestionsDataInfo> questionsList = new ArrayList<QuestionsDataInfo>();
	/**
	 * Stays null until questions load. SubmitMode and exitQuestions use a null value to mean there
	 * is no paper to submit or save.
	 */
	private String paperResultId;
	// 之前已用的时间（秒）
	private long usedTime = 0;
	// 本次开始做题的时间
	private long startTime;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.questions_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		initViews();
		initMenu();
		initClick();
		initDatas();
	}

	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_questions_back);
		ib_menu = (ImageButton) findViewById(R.id.imageButton_questions_menu);
		tv_title = (TextView) findViewById(R.id.textView_questions_title);
		layout_menu = (LinearLayout) findViewById(R.id.layout_questions_menu);
		menuLayout = (MenuLayout) findViewById(R.id.questions_menu);
		dropDownLayout = (DropDownLayout) findViewById(R.id.questions_dropdown);
		viewPager = (ViewPager) findViewById(R.id.viewPager_questions);
	}

	/**
	 * 初始化菜单（纠错、交卷）
	 */
	private void initMenu() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new QuestionsMenu());
		menuLayout.setFragmentManager(getSupportFragmentManager());
		menuLayout.bindFragments(fragments);
	}

	private void initClick() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitQuestions();
			}
		});
		ib_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button toggles the drop-down: it closes an open menu and otherwise
				// opens the first menu item.
				if (menuLayout.isShow()) {
					dropDownLayout.closeMenu();
				} else {
					dropDownLayout.showMenuAt(0);
				}
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 换页后单选题可再次自动翻页；纠错针对当前题
				QuestionsViewPagerFragment.setNextPage(true);
				// The current question's id is written to CustomerInfo on every page change, so a
				// correction report always targets the visible question.
				setCurrentQuestionId(position);
			}
		});
	}

	/**
	 * 获取试题数据
	 */
	private void initDatas() {
		// The map is static and outlives any single activity, so answers from an earlier session
		// are discarded before loading.
		questionsAnswerMap.clear();
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new QuestionsAsyncTask().execute();
	}

	/**
	 * 记下当前题的id（纠错用）
	 */
	private void setCurrentQuestionId(int position) {
		// Guards against an empty list, where the pager reports item 0 but there is no question to
		// record.
		if (position >= 0 && position < questionsList.size()) {
			CustomerInfo.setExamQuestionId(questionsList.get(position).getId());
		}
	}

	/**
	 * 下一题
	 */
	public static void NextPage() {
		if (viewPager == null) {
			return;
		}
		// The page change is posted to run after the current event has been handled. On the last
		// page nothing happens: with a count of 10 and current item 9, 9 < 9 is false.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				if (viewPager.getAdapter() != null
						&& viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
			}
		});
	}

	public static ViewPager getViewPager() {
		return viewPager;
	}

	public LinearLayout getLayout_menu() {
		return layout_menu;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	/**
	 * 关闭菜单
	 */
	public void onDownLayoutClose() {
		dropDownLayout.closeMenu();
	}

	/**
	 * 已用时间（秒）
	 */
	private long getRealTime() {
		// Example: usedTime 120 with the session started 45,500 ms ago gives 120 + 45 = 165
		// seconds. Integer division drops the part-second.
		return usedTime + (System.currentTimeMillis() - startTime) / 1000;
	}

	/**
	 * 交卷、保存试卷时上传的答案和已用时间
	 */
	private Map<String, Object> answersData() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("paperResultId", paperResultId);
		// Gson writes the map as a JSON object string mapping question id to answer.
		data.put("answers", new Gson().toJson(questionsAnswerMap));
		data.put("realTime", String.valueOf(getRealTime()));
		return data;
	}

	/**
	 * 交卷
	 */
	public void SubmitMode() {
		// Without a loaded paper there is nothing to submit, so no dialog appears.
		if (paperResultId == null) {
			return;
		}
		// Counts the listed questions that have a non-empty answer; map entries for other ids are
		// ignored. Example: 20 questions with 17 answered gives a prompt saying 3 are undone.
		int done = 0;
		for (QuestionsDataInfo info : questionsList) {
			if (!TextUtils.isEmpty(questionsAnswerMap.get(info.getId()))) {
				done++;
			}
		}
		String description = done < questionsList.size()
				? "还有" + (questionsList.size() - done) + "题未做，确定要交卷吗？"
				: "确定要交卷吗？";
		new Notification(this)
				.setIcon(MaterialDesignIconic.Icon.gmi_assignment_check)
				.setTitle("Warm Prompt!")
				.setDescription(description)
				.setPositive("交卷", new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						loader.showProgressDialog();
						new SubmitExamAsyncTask().execute();
					}
				})
				.setNegative("继续做题", new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
					}
				}).showDialog();
	}

	/**
	 * 退出做题：设置了自动保存试卷则直接保存，否则询问是否保存
	 */
	private void exitQuestions() {
		// Back first closes an open menu instead of leaving the screen.
		if (menuLayout.isShow()) {
			dropDownLayout.closeMenu();
			return;
		}
		// If no paper has loaded there is nothing to save, so the screen just closes.
		if (paperResultId == null) {
			finish();
			return;
		}
		// Any stored value other than "1", including none, falls through to the save prompt.
		if ("1".equals(CommonUtils.getStorage(this, "TestPaperSave"))) {
			saveExam();
			return;
		}
		new Notification(this)
				.setIcon(MaterialDesignIconic.Icon.gmi_notifications_active)
				.setTitle("Warm Prompt!")
				.setDescription("保存试卷?")
				.setPositive("保存", new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						saveExam();
					}
				})
				.setNegative("不保存", new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						dialog.dismiss();
						finish();
					}
				}).showDialog();
	}

	private void saveExam() {
		loader.showProgressDialog();
		// The current page index is saved as recordLocation. initQuestions reads it back through
		// getRecordLocation when the paper is continued.
		new SaveExamAsyncTask(viewPager.getCurrentItem()).execute();
	}

	@Override
	public void onBackPressed() {
		exitQuestions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loader != null) {
			loader.dismissProgressDialog();
		}
		// The pager is cleared only if it is this activity's own view, so destroying an old
		// instance does not null a newer instance's pager.
		if (viewPager == findViewById(R.id.viewPager_questions)) {
			viewPager = null;
		}
	}

	/**
	 * 显示试题
	 */
	private void initQuestions(ContinueDoExamData examData, List<TiXingJieShao> catalog) {
		paperResultId = examData.getPaperResultId();
		// A null paper result becomes an empty list, so the adapter and counting loops never see
		// null.
		questionsList = examData.getPaperResult() == null
				? new ArrayList<QuestionsDataInfo>() : examData.getPaperResult();
		// 继续做题：恢复已做的答案和用时
		for (QuestionsDataInfo info : questionsList) {
			if (!TextUtils.isEmpty(info.getCustomerAnswer())) {
				questionsAnswerMap.put(info.getId(), info.getCustomerAnswer());
			}
		}
		try {
			// A missing or non-numeric realTime makes Long.parseLong throw NumberFormatException,
			// and the count restarts from zero.
			usedTime = Long.parseLong(examData.getRealTime());
		} catch (NumberFormatException e) {
			usedTime = 0;
		}
		// The timer starts only once questions are shown, so loading time is not counted.
		startTime = System.currentTimeMillis();

		// Re-enables auto-advance for the first page shown.
		QuestionsViewPagerFragment.setNextPage(true);
		viewPager.setAdapter(new QuestionsPagerAdapter(getSupportFragmentManager()));
		// A location of 0 or one out of range leaves the pager on the first question. For example,
		// 5 with 30 questions opens the sixth.
		int location = examData.getRecordLocation();
		if (location > 0 && location < questionsList.size()) {
			viewPager.setCurrentItem(location, false);
		}
		// Recorded explicitly because no page-change event fires when the pager stays on page 0.
		setCurrentQuestionId(viewPager.getCurrentItem());

		// 题型介绍
		if (catalog != null && catalog.size() > 0) {
			viewPager.setVisibility(View.GONE);
			layout_menu.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			getFragmentManager().beginTransaction()
					.add(R.id.questions_assert_container,
							MyJobDetailsAssertFragment.newInstance(this, catalog))
					.commitAllowingStateLoss();
		}
	}

	class QuestionsPagerAdapter extends FragmentStatePagerAdapter {

		QuestionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Question numbers are 1-based, so position 0 shows as question 1 of the total.
			return QuestionsViewPagerFragment.newInstance(QuestionsActivity.this,
					questionsList.get(position), position + 1, questionsList.size());
		}

		@Override
		public int getCount() {
			return questionsList.size();
		}
	}

	/**
	 * 获取试题（继续做题时获取保存的试卷）和题型介绍
	 */
	class QuestionsAsyncTask extends AsyncTask<Void, Void, ContinueDoExamData> {
		private List<TiXingJieShao> catalog;
		private String message;

		@Override
		protected ContinueDoExamData doInBackground(Void... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			String url;
			int questionsType = CustomerInfo.getQuestionsType();
			// Type 8 continues a saved paper, sending the id from CustomerInfo.getPaperId as
			// paperResultId.
			if (questionsType == 8) {
				url = GlobalProperty.continueExam;
				data.put("paperResultId", CustomerInfo.getPaperId());
			} else {
				url = GlobalProperty.examQuestions;
				data.put("subjectId", CustomerInfo.getSubjectId());
				data.put("questionsType", String.valueOf(questionsType));
				// Type 1 sends chapter and leaf ids and type 3 sends scrollTerms. Every other
				// type, including 2 and 4, sends paperId.
				switch (questionsType) {
				case 1:
					data.put("chapterId", CustomerInfo.getChapterId());
					data.put("leafId", CustomerInfo.getLeafId());
					break;
				case 3:
					data.put("scrollTerms", CustomerInfo.getScrollTerms());
					break;
				default:
					data.put("paperId", CustomerInfo.getPaperId());
					break;
				}
			}
			String result = RequestUrl.sendData(url, data, QuestionsActivity.this);
			if (result == null) {
				return null;
			}
			ReturnData returnData = ParseJsonUtils.parseJson(result);
			// A non-200 code keeps the server's message so onPostExecute can show it instead of
			// the generic network error.
			if (returnData.getC() != 200) {
				message = returnData.getM();
				return null;
			}
			ContinueDoExamData examData = FlagRecognitionJsonDataUtils.parseJson(
					returnData.getData(), ContinueDoExamData.class);
			// The catalog is requested only when the paper parsed. If that request or its parsing
			// fails, catalog stays null and the questions are shown without an introduction.
			if (examData != null) {
				// 题型介绍
				Map<String, Object> catalogData = new HashMap<String, Object>();
				catalogData.put("paperResultId", examData.getPaperResultId());
				String catalogResult = RequestUrl.sendData(GlobalProperty.paperCatalog,
						catalogData, QuestionsActivity.this);
				if (catalogResult != null) {
					ReturnData catalogReturn = ParseJsonUtils.parseJson(catalogResult);
					if (catalogReturn.getC() == 200 && catalogReturn.getData() != null) {
						try {
							// The TypeToken keeps the generic element type so Gson builds
							// TiXingJieShao objects rather than maps.
							catalog = new Gson().fromJson(catalogReturn.getData(),
									new TypeToken<List<TiXingJieShao>>() {}.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return examData;
		}

		@Override
		protected void onPostExecute(ContinueDoExamData result) {
			loader.dismissProgressDialog();
			// If the user left while loading, the result is dropped instead of building views on a
			// closing activity.
			if (isFinishing()) {
				return;
			}
			if (result != null) {
				initQuestions(result, catalog);
			} else {
				Toast.makeText(QuestionsActivity.this,
						TextUtils.isEmpty(message) ? "网络异常" : message,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	/**
	 * 交卷
	 */
	class SubmitExamAsyncTask extends AsyncTask<Void, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(Void... params) {
			Map<String, Object> data = answersData();
			String result = RequestUrl.sendData(GlobalProperty.submitExam, data, QuestionsActivity.this);
			if (result != null) {
				return ParseJsonUtils.parseJson(result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(QuestionsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				// Falls back to the current paperResultId when the response has no readable
				// paperResultId.
				String resultId = paperResultId;
				try {
					resultId = new JSONObject(result.getData()).getString("paperResultId");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Stored before GradeActivity is started.
				CustomerInfo.setPaperResultId(resultId);
				// 交卷次数加1（评分提示）
				GradeEncourage.addGradeNumber(QuestionsActivity.this);
				// Cleared here because the static map would otherwise carry these answers into the
				// next session.
				questionsAnswerMap.clear();
				// 章节练习交卷后刷新章节的做题数
				if (CompositeActivity.isSection()) {
					QuestionBankSection.setIsLoadSection(true);
					CompositeActivity.setSection(false);
				}
				startActivity(new Intent(QuestionsActivity.this, GradeActivity.class));
				finish();
			} else {
				Toast.makeText(QuestionsActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 保存试卷
	 */
	class SaveExamAsyncTask extends AsyncTask<Void, Void, ReturnData> {
		/**
		 * Captured when saving starts, so later page changes do not alter the saved position.
		 */
		private int recordLocation;

		SaveExamAsyncTask(int recordLocation) {
			this.recordLocation = recordLocation;
		}

		@Override
		protected ReturnData doInBackground(Void... params) {
			Map<String, Object> data = answersData();
			data.put("recordLocation", String.valueOf(recordLocation));
			String result = RequestUrl.sendData(GlobalProperty.saveExam, data, QuestionsActivity.this);
			if (result != null) {
				return ParseJsonUtils.parseJson(result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(QuestionsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				Toast.makeText(QuestionsActivity.this, "试卷已保存", Toast.LENGTH_SHORT).show();
				questionsAnswerMap.clear();
				finish();
			} else {
				Toast.makeText(QuestionsActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
