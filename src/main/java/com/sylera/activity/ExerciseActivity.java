/*
 * Lists the user's exercise history for the current subject in a pull-to-refresh, load-more list,
 * and opens either the unfinished paper or its report on tap. Each ExerciseAsyncTask fetches one
 * page. Its what flag (0 refresh, 1 load more) decides the page number and is passed on to
 * exerciseHandler, which replaces or extends doHistories. The adapter holds the same doHistories
 * list, so notifyDataSetChanged after the handler edits it is enough to redraw. getView also
 * rebuilds the parallel ls_* lists that the item click handler reads by position.
 */
package com.sylera.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.autolistview.widget.AutoListView;
import com.sylera.data.ExerciseData;
import com.sylera.data.ExerciseDoHistory;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.EmptyContent;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ExerciseActivity extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {

	private AutoListView lv_exercise;
	private ImageButton ib_back;
	private ExerciseAdapter exerciseAdapter;
	private String customerId;
	private String subjectId;
	/**
	 * These lists are indexed like doHistories. They are rebuilt only inside getView, so they are
	 * null until the first row is drawn.
	 */
	private List<String> ls_date;
	private List<String> ls_number;
	private List<String> ls_title;
	private List<String> ls_state;
	private List<String> ls_paperId;
	private List<String> ls_paperType;
	private Handler exerciseHandler;
	private List<ExerciseDoHistory> doHistories;
	/**
	 * The 1-based page of the latest request. A refresh resets it to 1 and a load-more advances
	 * it.
	 */
	private int page;
	private ProgressDialogLoader loader;
	/**
	 * Kept so that EmptyContent can be attached to the root view when the first page is empty.
	 */
	private View view;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		view = LayoutInflater.from(ExerciseActivity.this).inflate(R.layout.exercise_layout,null);
		setContentView(view);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(ExerciseActivity.this);
		initviews();
		initDatas();
		initClick();
	}

	private void initviews() {
		lv_exercise = (AutoListView) findViewById(R.id.listView_exercise_parent);
		ib_back = (ImageButton) findViewById(R.id.imageButton_exercise_back);
	}

	@SuppressLint("HandlerLeak")
	private void initDatas() {

		customerId = CustomerInfo.getCustomerId();
		subjectId = CustomerInfo.getSubjectId();

		page = 1;

		doHistories = new ArrayList<ExerciseDoHistory>();
		exerciseHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is the doHistory list from onPostExecute, which sends only non-empty
				// lists, so result.size() is at least 1 here.
				List<ExerciseDoHistory> result = (List<ExerciseDoHistory>) msg.obj;

				switch (msg.what) {
				case 0:
					lv_exercise.onRefreshComplete();
					doHistories.clear();
					doHistories.addAll(result);
					break;
				case 1:
					lv_exercise.onLoadComplete();
					doHistories.addAll(result);
					break;
				}

				lv_exercise.setResultSize(result.size());
				// 更新listView
				exerciseAdapter.notifyDataSetChanged();

			}

		};
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		// The adapter receives this very list, which is why the handler's clear/addAll followed by
		// notifyDataSetChanged updates the rows.
		exerciseAdapter = new ExerciseAdapter(doHistories);
		lv_exercise.setCacheColorHint(Color.TRANSPARENT);
		lv_exercise.setAdapter(exerciseAdapter);
		// 添加下拉监听
		lv_exercise.setOnRefreshListener(ExerciseActivity.this);
		// 添加上拉监听
		lv_exercise.setOnLoadListener(ExerciseActivity.this);
		new ExerciseAsyncTask(0).execute();

	}

	private void initClick() {
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lv_exercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// 由于使用了headerView,所以需要“--”
					position--;
					// "No" marks an unfinished paper. Its id and question type 8 are stored for
					// QuestionsActivity; any other state opens the report.
					if (ls_state.get(position).equals("No")) {
						// 继续练习
						CustomerInfo.setPaperId(ls_paperId.get(position));
						CustomerInfo.setQuestionsType(8);
						Intent intent = new Intent(ExerciseActivity.this, QuestionsActivity.class);
						startActivity(intent);
					} else {
						// 查看报告
						CustomerInfo.setPaperResultId(ls_paperId.get(position));
						// The stored type name is mapped to its enum tag, e.g. "RealPaper" gives
						// "TYPE_TOPIC". A name matching no constant makes valueOf throw
						// IllegalArgumentException, which this catch does not cover.
						CustomerInfo.setShowGradeType(PaperResultType.valueOf(ls_paperType.get(position))
								.getChangeName());
						Intent intent = new Intent(ExerciseActivity.this, GradeActivity.class);
						startActivity(intent);
					}
				} catch (IndexOutOfBoundsException e) {
				}

			}
		});
	}

	@Override
	public void onLoad() {
		// 上拉
		new ExerciseAsyncTask(1).execute();

	}

	@Override
	public void onRefresh() {
		// 下拉
		new ExerciseAsyncTask(0).execute();
	}

	/**
	 * Parses the string as epoch milliseconds and formats it in GMT+08:00 with two spaces before
	 * the time, e.g. "0" gives "1970/01/01  08:00". A non-numeric string throws
	 * NumberFormatException.
	 */
	private String DateFormat(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

		return sdf.format(Long.valueOf(date));

	}

	private class ExerciseAdapter extends BaseAdapter {

		private List<ExerciseDoHistory> doHistories;

		private ExerciseAdapter(List<ExerciseDoHistory> doHistories) {
			this.doHistories = doHistories;
		}

		@Override
		public int getCount() {
			return doHistories.size();
		}

		@Override
		public Object getItem(int position) {
			return doHistories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder mHolder;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(ExerciseActivity.this).inflate(
						R.layout.exercise_layout_item, null, true);
				mHolder.tv_date = (TextView) convertView.findViewById(R.id.textview_exercise_item_date);
				mHolder.tv_number = (TextView) convertView.findViewById(R.id.textview_exercise_item_number);
				mHolder.tv_title = (TextView) convertView.findViewById(R.id.textview_exercise_item_title);
				mHolder.bt_state = (Button) convertView.findViewById(R.id.button_exercise_item_state);

				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			// Every call rebuilds all six lists from the full history, keeping them aligned with
			// doHistories indexes, so the click handler sees the data as of the last drawn row.
			ls_date = new ArrayList<String>();
			ls_number = new ArrayList<String>();
			ls_title = new ArrayList<String>();
			ls_state = new ArrayList<String>();
			ls_paperId = new ArrayList<String>();
			ls_paperType = new ArrayList<String>();
			for (ExerciseDoHistory doHistory : doHistories) {
				ls_date.add(doHistory.getStartDate());

				// E.g. 3 finished of 10 in total gives "3/10题".
				ls_number.add(doHistory.getFinishExamTotal() + "/" + doHistory.getTotalNum() + "题");
				ls_title.add(doHistory.getPaperTitle());
				ls_state.add(doHistory.getIsFinish());
				ls_paperId.add(doHistory.getPaperId());
				ls_paperType.add(doHistory.getPaperResultType());


			}
			mHolder.tv_date.setText(DateFormat(ls_date.get(position)));
			mHolder.tv_number.setText(ls_number.get(position));
			mHolder.tv_title.setText(ls_title.get(position));
			if (ls_state.get(position).equals("No")) {
				mHolder.bt_state.setText("继续练习");
			} else {
				mHolder.bt_state.setText("查看报告");
			}

			return convertView;
		}

		class ViewHolder {
			private TextView tv_date;
			private TextView tv_number;
			private TextView tv_title;
			private Button bt_state;
		}

	}

	/**
	 * Maps the type names in the history records to the tags passed to
	 * CustomerInfo.setShowGradeType.
	 */
	public enum PaperResultType {
		ChapterPaper("TYPE_SECTION"), RealPaper("TYPE_TOPIC"), PayPaper("TYPE_PAY"), AutoPaper("TYPE_SCROLL");

		private String changeName;

		PaperResultType(String changeName) {
			this.changeName = changeName;
		}

		private String getChangeName() {
			return changeName;
		}
	}

	private class ExerciseAsyncTask extends AsyncTask<String, Void, ExerciseData> {
		private int what;

		private ExerciseAsyncTask(int what) {
			this.what = what;
		}

		@Override
		protected ExerciseData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);

			// what 1 requests the next page; any other value restarts at page 1.
			if (what == 1) {
				page += 1;
				data.put("page", page);
			} else {
				page = 1;
				data.put("page", page);
			}

			String result = RequestUrl.sendData(GlobalProperty.myDoExamHistory, data, ExerciseActivity.this);
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				return FlagRecognitionJsonDataUtils.parseJson(resultData, ExerciseData.class);
			}
			// Only a missing response rolls the page back. A response that parses to an empty
			// history keeps the advanced page.
			if (what == 1) {// 加载更多失败，页码退回
				page -= 1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ExerciseData result) {
			super.onPostExecute(result);
			// A null result or an empty history skips the handler, so
			// onRefreshComplete/onLoadComplete are not called. setResultSize(-1) is set instead,
			// and on page 1 the empty-state view is shown.
			if (result != null && result.getDoHistory().size() != 0) {
				Message msg = exerciseHandler.obtainMessage();
				msg.what = what;
				msg.obj = result.getDoHistory();
				exerciseHandler.sendMessage(msg);
			} else {
				lv_exercise.setResultSize(-1);
				exerciseAdapter.notifyDataSetChanged();
				if (page == 1) {
					new EmptyContent(ExerciseActivity.this, view).setExplain("还没有练习，赶紧去试试吧").setIco(R.drawable.ic_mood);
				}
			}
			// Dismissed after every request, including later refreshes and loads.
			loader.dismissProgressDialog();
		}
	}

}
