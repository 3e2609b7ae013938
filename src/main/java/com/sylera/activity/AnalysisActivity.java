/*
 * Shows the explanation of each exam question in a ViewPager, one page per entry in analysisList.
 * loadData sets up the views and click handlers, then initDatas picks the source of the data. When
 * either analysis flag in CustomerInfo is set, AnalysisAsyncTask fetches the paper's explanations;
 * otherwise the data comes from GradeActivity.getAnalysisData(). The mark and delete buttons act
 * on the page on screen: a background task sends that question, then the list, the adapter and the
 * mark label are updated. finish resets the shared CustomerInfo flags and the excluded result, so
 * a later visit to this screen does not inherit them.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.data.AnalysisData;
import com.sylera.data.AnalysisDataInfo;
import com.sylera.data.ReturnData;
import com.sylera.fragment.AnalysisViewPagerFragment;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试题解析界面
 * 从成绩界面进入：获取本次试卷的解析（全部或只看错题）；
 * 从错题、标记进入：显示FlagAnalysisAsyncTask获取的解析（GradeActivity.getAnalysisData()）
 */
public class AnalysisActivity extends BaseActivity {

	private ImageButton ib_back;
	private TextView tv_mark;
	private TextView tv_delete;
	private TextView tv_empty;
	private ViewPager viewPager;

	private ProgressDialogLoader loader;
	private AnalysisPagerAdapter adapter;
	/**
	 * Starts empty so that getCurrentInfo and the adapter see zero items before any data arrives.
	 * showAnalysis assigns a new list here rather than clearing this one.
	 */
	private List<AnalysisDataInfo> analysisList = new ArrayList<AnalysisDataInfo>();

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.analysis_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		initViews();
		initClick();
		initDatas();
	}

	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_analysis_back);
		tv_mark = (TextView) findViewById(R.id.textView_analysis_mark);
		tv_delete = (TextView) findViewById(R.id.textView_analysis_delete);
		tv_empty = (TextView) findViewById(R.id.textView_analysis_empty);
		viewPager = (ViewPager) findViewById(R.id.viewPager_analysis);
		// 错题中可移除当前题
		tv_delete.setVisibility(CustomerInfo.isDeleteError() ? View.VISIBLE : View.GONE);
	}

	private void initClick() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_mark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalysisDataInfo info = getCurrentInfo();
				if (info != null) {
					// The dialog stays up until MarkQuestionAsyncTask's onPostExecute dismisses
					// it, whatever the outcome.
					loader.showProgressDialog();
					new MarkQuestionAsyncTask(info).execute();
				}
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalysisDataInfo info = getCurrentInfo();
				if (info != null) {
					loader.showProgressDialog();
					new DeleteErrorAsyncTask(info).execute();
				}
			}
		});
		// Each page change refreshes the mark label so it matches the question now shown.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showMark();
			}
		});
	}

	private void initDatas() {
		// The loader must exist before any task or click handler uses it. initClick runs earlier,
		// but its handlers fire only after this point.
		loader = new ProgressDialogLoader(this);
		// With isErrorTopicAnalysisFlag set, showAnalysis also drops answers that match the
		// excluded result. This lets one fetch serve both the full view and the wrong-answers-only
		// view.
		if (CustomerInfo.isAllErrorTopicAnalysisFlag() || CustomerInfo.isErrorTopicAnalysisFlag()) {
			// 成绩界面：获取本次试卷的解析
			loader.showProgressDialog();
			new AnalysisAsyncTask().execute();
		} else {
			// 错题、标记
			showAnalysis(GradeActivity.getAnalysisData());
		}
	}

	/**
	 * 显示解析（只看错题时去掉答对的题）
	 */
	private void showAnalysis(AnalysisData analysisData) {
		// A fresh list is built on every call. Example: 5 entries, 3 of whose results equal
		// GradeActivity.getExcludedResult() with the error-only flag set, gives 2 pages. Entries
		// with a null result are always kept.
		analysisList = new ArrayList<AnalysisDataInfo>();
		if (analysisData != null && analysisData.getData() != null) {
			for (AnalysisDataInfo info : analysisData.getData()) {
				if (CustomerInfo.isErrorTopicAnalysisFlag()
						&& info.getResult() != null
						&& info.getResult().equals(GradeActivity.getExcludedResult())) {
					continue;
				}
				analysisList.add(info);
			}
		}
		// A new adapter rebuilds every page from the list just built.
		adapter = new AnalysisPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// showEmpty only hides the buttons and never shows them again, so once the list is empty
		// the mark and delete buttons stay hidden.
		showEmpty();
		showMark();
	}

	private void showEmpty() {
		if (analysisList.size() == 0) {
			tv_empty.setVisibility(View.VISIBLE);
			tv_mark.setVisibility(View.GONE);
			tv_delete.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when the pager has no items or its index is out of range, for example at item 0
	 * with an empty list after the last question is removed.
	 */
	private AnalysisDataInfo getCurrentInfo() {
		int position = viewPager.getCurrentItem();
		if (position >= 0 && position < analysisList.size()) {
			return analysisList.get(position);
		}
		return null;
	}

	/**
	 * 当前题的标记状态
	 */
	private void showMark() {
		AnalysisDataInfo info = getCurrentInfo();
		if (info != null) {
			// A null or empty markId counts as unmarked.
			tv_mark.setText(TextUtils.isEmpty(info.getMarkId()) ? "标记" : "已标记");
		}
	}

	private static String getQuestionId(AnalysisDataInfo info) {
		// Uses examQuestionId and falls back to id only when examQuestionId is null. An empty
		// string is still sent as it is.
		return info.getExamQuestionId() != null ? info.getExamQuestionId() : info.getId();
	}

	/**
	 * 发送当前题（标记、移除错题）
	 */
	private ReturnData sendQuestion(String url, AnalysisDataInfo info) {
		// Runs inside doInBackground on a worker thread. A null from RequestUrl.sendData gives
		// null, which both callers report as a network error.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("customerId", CustomerInfo.getCustomerId());
		data.put("examQuestionId", getQuestionId(info));
		String result = RequestUrl.sendData(url, data, this);
		if (result != null) {
			return ParseJsonUtils.parseJson(result);
		}
		return null;
	}

	@Override
	public void finish() {
		// 还原解析相关的标记
		CustomerInfo.setAllErrorTopicAnalysisFlag(false);
		CustomerInfo.setErrorTopicAnalysisFlag(false);
		CustomerInfo.setDeleteError(false);
		GradeActivity.setExcludedResult(null);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still open if the activity is destroyed while a task is
		// running.
		if (loader != null) {
			loader.dismissProgressDialog();
		}
	}

	class AnalysisPagerAdapter extends FragmentStatePagerAdapter {

		AnalysisPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Page numbers are 1-based. For example, position 0 of a 7-item list shows question 1
			// of 7.
			return AnalysisViewPagerFragment.newInstance(AnalysisActivity.this,
					analysisList.get(position), position + 1, analysisList.size());
		}

		@Override
		public int getCount() {
			return analysisList.size();
		}

		/**
		 * POSITION_NONE for every item makes notifyDataSetChanged recreate all fragments. Without
		 * it, pages left after a removal would keep their old index and total.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 移除题目后重建页面（序号、总数随之更新）
			return PagerAdapter.POSITION_NONE;
		}
	}

	/**
	 * 获取本次试卷的解析
	 */
	class AnalysisAsyncTask extends AsyncTask<Void, Void, AnalysisData> {

		@Override
		protected AnalysisData doInBackground(Void... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("type", "1");
			data.put("resultId", CustomerInfo.getPaperResultId());
			String result = RequestUrl.sendData(GlobalProperty.examAnalysis, data, AnalysisActivity.this);
			if (result != null) {
				return FlagRecognitionJsonDataUtils.parseJson(result, AnalysisData.class);
			}
			return null;
		}

		@Override
		protected void onPostExecute(AnalysisData result) {
			loader.dismissProgressDialog();
			// The response code is compared here as the string "200", whereas the ReturnData-based
			// tasks compare getC() as an int.
			if (result != null && "200".equals(result.getC())) {
				showAnalysis(result);
			} else {
				Toast.makeText(AnalysisActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 标记/取消标记当前题
	 */
	class MarkQuestionAsyncTask extends AsyncTask<Void, Void, ReturnData> {
		private AnalysisDataInfo info;

		MarkQuestionAsyncTask(AnalysisDataInfo info) {
			this.info = info;
		}

		@Override
		protected ReturnData doInBackground(Void... params) {
			return sendQuestion(GlobalProperty.markQuestion, info);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(AnalysisActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				// Defaults to "", so a missing data body or a missing markId key counts as
				// unmarked. The server's reply, not the old label, decides whether this was a mark
				// or an unmark.
				String markId = "";
				try {
					// optString yields "" for a missing key. A body that is not a JSON object
					// throws JSONException, and a null body throws NullPointerException from the
					// JSONObject constructor.
					markId = new JSONObject(result.getData()).optString("markId", "");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				info.setMarkId(markId);
				Toast.makeText(AnalysisActivity.this,
						TextUtils.isEmpty(markId) ? "已取消标记" : "标记成功",
						Toast.LENGTH_SHORT).show();
				showMark();
			} else {
				Toast.makeText(AnalysisActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 从错题中移除当前题
	 */
	class DeleteErrorAsyncTask extends AsyncTask<Void, Void, ReturnData> {
		private AnalysisDataInfo info;

		DeleteErrorAsyncTask(AnalysisDataInfo info) {
			this.info = info;
		}

		@Override
		protected ReturnData doInBackground(Void... params) {
			return sendQuestion(GlobalProperty.deleteError, info);
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			loader.dismissProgressDialog();
			if (result == null) {
				Toast.makeText(AnalysisActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (result.getC() == 200) {
				// Removes the entry captured when the button was pressed, so the right question
				// goes even if the user paged on while the request ran.
				analysisList.remove(info);
				// Together with getItemPosition returning POSITION_NONE, this rebuilds the pages
				// against the shortened list.
				adapter.notifyDataSetChanged();
				Toast.makeText(AnalysisActivity.this, "已从错题中移除", Toast.LENGTH_SHORT).show();
				showEmpty();
				showMark();
			} else {
				Toast.makeText(AnalysisActivity.this, result.getM(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
