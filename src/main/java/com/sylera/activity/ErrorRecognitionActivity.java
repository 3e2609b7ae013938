/*
 * Shows the user's wrong answers as a collapsible chapter and section tree. Each time the screen
 * resumes, ErrorRecognitionAsyncTask posts the current customer and subject ids off the main
 * thread and parses the JSON reply; the nested chapters are then flattened into id/pId rows and
 * bound to ErrorRecognitionAdapter. An empty chapter list shows an empty-state view, and a missing
 * reply shows a toast. Tapping a row starts FlagAnalysisAsyncTask with type "5" and the row's
 * chapter or section ids. The loader field is shared: it is shown before each request and
 * dismissed in onPostExecute and onPause.
 */
package com.sylera.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.data.ErrorRecognitionData;
import com.sylera.data.ErrorRecognitionDataChapterList;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.EmptyContent;
import com.sylera.method.FlagAnalysisAsyncTask;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.tree.bean.Node;
import com.sylera.tree.bean.TreeListViewAdapter;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FlagRecognitionJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 错误识别
 */
public class ErrorRecognitionActivity extends BaseActivity {

	private ImageButton im_errorRecognition_back;
	private ListView lv_error;
	private View view;

	private TextView tv_title;

	private ProgressDialogLoader loader;

	/**
	 * Filled in by ErrorRecognitionAsyncTask.doInBackground from CustomerInfo, before any rows
	 * exist; the row click handlers read these fields when they build their request.
	 */
	private String customerId;
	private String subjectId;

	// 错题数据的集合
	private List<ErrorRecognitionDataChapterList> mErrorDatas;
	// 树形列表数据绑定器
	public static ErrorRecognitionAdapter<ErrorRecognitionDataChapterList> mAdapter;

	/**
	 * The inflated root is kept in view so that EmptyContent can later be given it to show the
	 * empty state.
	 */
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		view = LayoutInflater.from(this).inflate(
				R.layout.error_flag_recognition_layout, null);
		setContentView(view);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		initviews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is rebuilt from a fresh request each time the user
		// comes back to this screen, and the back listener is set again.
		initDatas();
		initClick();
	}

	private void initviews() {
		tv_title = (TextView) findViewById(R.id.textView_exercise_title);
		lv_error = (ListView) findViewById(R.id.listView_errorRecognition_parent);
		im_errorRecognition_back = (ImageButton) findViewById(R.id.imageButton_errorRecognition_back);
	}

	private void initDatas() {
		tv_title.setText("我的错题");
		// A new loader is made on each resume; onPause dismisses whichever one is current.
		loader = new ProgressDialogLoader(this);
		// A fresh list is needed because recursiveErrorData only appends, so reusing the old one
		// would repeat every row on each resume.
		mErrorDatas = new ArrayList<ErrorRecognitionDataChapterList>();
		loader.showProgressDialog();
		new ErrorRecognitionAsyncTask().execute(GlobalProperty.errorExam);
	}

	private void initClick() {
		im_errorRecognition_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 错题列表分配数据
	 */
	public void initErrorAssignment(ErrorRecognitionData errorRecognitionData) {
		try {
			// Top-level chapters start at id 1 under parent 0. The adapter below is built with
			// expand level 0.
			recursiveErrorData(mErrorDatas, 1, 0,
					errorRecognitionData.getChapterList());
			mAdapter = new ErrorRecognitionAdapter<ErrorRecognitionDataChapterList>(
					lv_error, this, mErrorDatas, 0);
			// Leaf taps do nothing here; the real row action is the click listener on the access
			// layout in getConvertView.
			mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				@Override
				public void onClick(Node node, int position) {
					if (node.isLeaf()) {
					}
				}
			});
			lv_error.setCacheColorHint(Color.TRANSPARENT);
			lv_error.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 遍历所有的错题数据源
	 */
	public void recursiveErrorData(
			List<ErrorRecognitionDataChapterList> mDatas,
			int _id,
			int _pId,
			List<ErrorRecognitionDataChapterList> list) {
		// Adds rows depth-first, so each parent row is added before its children. _id is a local
		// copy: increments made inside a recursive call do not change the caller's counter.
		for (ErrorRecognitionDataChapterList data : list) {
			mDatas.add(new ErrorRecognitionDataChapterList(_id, _pId, data
					.getChapterId(), data.getPid(), data.getChapterName(), data
					.getSize(), data.getBool(), data.getIsLeaf()));
			if (data.getSubExamQuestions() != null
					&& data.getSubExamQuestions().size() > 0) {
				// Children start at _id*1000+_id with parent _id. For example, the children of top
				// chapter 2 get ids 2002, 2003 and so on, and the children of 2002 start at
				// 2002*1000+2002 = 2004002.
				recursiveErrorData(mDatas, _id * 1000 + _id, _id,
						data.getSubExamQuestions());
			}
			// The increment comes after the children are added, so the next sibling gets the next
			// id.
			_id++;
		}
	}

	/**
	 * Renders the tree nodes built by TreeListViewAdapter, with one inflated item layout per
	 * visible node.
	 */
	public class ErrorRecognitionAdapter<T> extends
			TreeListViewAdapter<ErrorRecognitionDataChapterList> {

		public ErrorRecognitionAdapter(
				ListView mTree,
				Context context,
				List<ErrorRecognitionDataChapterList> datas,
				int defaultExpandLevel) throws IllegalArgumentException,
				IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);
		}

		@Override
		public View getConvertView(final Node node,
				int position,
				View convertView,
				ViewGroup parent) {
			// A new view is inflated on every call and the holder is never stored as a tag, so
			// convertView is never reused.
			ViewHolder mHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.error_flag_recognition_listview_item, parent,
					false);
			mHolder.icon = (ImageView) convertView
					.findViewById(R.id.imageView_error_flag_ico);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.textView_error_flag_title);
			mHolder.number = (TextView) convertView
					.findViewById(R.id.textView_error_flag_number);
			mHolder.access = (LinearLayout) convertView
					.findViewById(R.id.error_item_layout);
			mHolder.section_layout_line = (LinearLayout) convertView
					.findViewById(R.id.layout_error_bank_line);

			// The node's icon code selects the drawable and whether the connecting-line layout
			// shows. Codes 5 and 6 also hide the upper or lower line segment. Any other code
			// leaves the layout's default drawable and visibility.
			if (node.getIcon() == 0) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_unfold);
				mHolder.section_layout_line.setVisibility(View.GONE);
			} else if (node.getIcon() == 1) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_shrink);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 2) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 3) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.GONE);
			} else if (node.getIcon() == 4) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_unfold);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
			} else if (node.getIcon() == 5) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_shrink);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
				mHolder.section_line_up = convertView
						.findViewById(R.id.view_error_bank_line_up);
				mHolder.section_line_up.setVisibility(View.INVISIBLE);
			} else if (node.getIcon() == 6) {
				mHolder.icon.setImageResource(R.drawable.question_bank_section_spot);
				mHolder.section_layout_line.setVisibility(View.VISIBLE);
				mHolder.section_line_down = convertView
						.findViewById(R.id.view_error_bank_line_down);
				mHolder.section_line_down.setVisibility(View.INVISIBLE);
			}

			mHolder.title.setText(node.getName());
			mHolder.number.setText(node.getSize() + "题");
			mHolder.access.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("type", "5");
					data.put("customerId", customerId);
					data.put("subjectId", subjectId);
					// When bool is "Yes", the node's own id is sent as chapterId. Otherwise the
					// parent's id becomes chapterId and the node's id becomes sectionId.
					if (node.getBool().equals("Yes")) {
						data.put("chapterId", node.getId());
					} else {
						data.put("chapterId", node.getpId());
						data.put("sectionId", node.getId());
					}
					// This dialog is dismissed by onPause at the latest.
					loader.showProgressDialog();
					CustomerInfo.setDeleteError(true);
					new FlagAnalysisAsyncTask(ErrorRecognitionActivity.this,
							data).execute();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView icon;
			private View section_line_up;
			private View section_line_down;
			private TextView title;
			private TextView number;
			private LinearLayout access;
			private LinearLayout section_layout_line;
		}
	}

	public class ErrorRecognitionAsyncTask extends
			AsyncTask<String, Void, ErrorRecognitionData> {
		@Override
		protected ErrorRecognitionData doInBackground(String... params) {
			// These run on the worker thread and set the activity fields that the row click
			// listeners later read.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			// params[0] is the URL passed from initDatas. A null reply takes the network-error
			// branch in onPostExecute.
			String result = RequestUrl.sendData(params[0], data,
					ErrorRecognitionActivity.this);
			ErrorRecognitionData errorRecognitionData = null;
			if (result != null) {
				// The reply is unwrapped in two steps: first the envelope is parsed, then its data
				// string is parsed into ErrorRecognitionData.
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				errorRecognitionData = FlagRecognitionJsonDataUtils
						.parseJson(resultData, ErrorRecognitionData.class);
			}
			return errorRecognitionData;
		}

		@Override
		protected void onPostExecute(ErrorRecognitionData result) {
			if (result != null) {
				// An empty chapter list shows the empty-state message and icon instead of a tree.
				// Both this branch and the failure branch set the finish flag on CustomerInfo.
				if (result.getChapterList().size() == 0) {
					CustomerInfo.setFinish(true);
					new EmptyContent(ErrorRecognitionActivity.this, view)
							.setExplain("真棒，一个错题都没有").setIco(
									R.drawable.ic_mood);
				} else {
					initErrorAssignment(result);
				}
			} else {
				CustomerInfo.setFinish(true);
				Toast.makeText(ErrorRecognitionActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
			// Reached on every branch, so the dialog shown in initDatas always closes once the
			// task finishes.
			loader.dismissProgressDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is finished before the default back handling runs.
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loader is never null here, because onResume always creates it before any pause;
		// dismissing it keeps the dialog from staying open after the activity leaves the
		// foreground.
		loader.dismissProgressDialog();
	}

}
