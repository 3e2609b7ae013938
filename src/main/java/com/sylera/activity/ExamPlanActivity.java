/*
 * Shows the current customer's exam plans for the current subject, fetched in the background, as
 * two lists that the user switches between in one container. onCreate binds the views, starts the
 * request behind a progress dialog and wires the clicks. ExamPlanAsyncTask posts the parsed lists
 * to examPlanHandler, which builds the two fragments and shows the first. Until that message
 * arrives examPlanFragments stays null, and the tab buttons check it before swapping fragments.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sylera.data.ExamPlanData;
import com.sylera.data.ReturnData;
import com.sylera.fragment.ExamPlanFragment;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ExamPlanJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamPlanActivity extends FragmentActivity {

	private Button bt_AppointExam;// 预约考试
	private Button bt_NationalExam;// 全国统一考试
	/**
	 * Index 0 holds the "AppointExam" list and index 1 the "NationalExam" list. It stays null when
	 * the request fails, so both tab buttons then do nothing.
	 */
	private List<ExamPlanFragment> examPlanFragments;
	private ImageButton ib_ExamPlan_back;
	private String customerId, subjectId;
	private Handler examPlanHandler;
	private ProgressDialogLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_plan_layout);
		CrashApplication.addActivity(this);
		initViews();
		initDatas();
		initOnClick();
	}

	public void initViews() {
		bt_AppointExam = (Button) findViewById(R.id.button_examPlan_subscribe);
		bt_NationalExam = (Button) findViewById(R.id.button_examPlan_unify);
		ib_ExamPlan_back = (ImageButton) findViewById(R.id.imageButton_examPlan_back);
	}

	public void initDatas() {
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		// The task starts before the handler is assigned. This still works because onPostExecute
		// runs on the main thread, which cannot reach it until onCreate has returned and
		// examPlanHandler is set.
		new ExamPlanAsyncTask().execute();
		
		examPlanHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle appointExamBundle=msg.getData();
				// These keys must match the ones onPostExecute writes. A missing key yields null,
				// which is passed straight to newInstance.
				List<ExamPlanData> listAppointExam=appointExamBundle.getParcelableArrayList("listAppointExam");
				List<ExamPlanData> listNationalExam=appointExamBundle.getParcelableArrayList("listNationalExam");
				
				// 切换Fragment的内容
				examPlanFragments = new ArrayList<ExamPlanFragment>();
				// This order fixes the indexes the click listener uses: 0 for appointment exams
				// and 1 for national exams. The first is shown by default.
				examPlanFragments.add(ExamPlanFragment.newInstance(listAppointExam));
				examPlanFragments.add(ExamPlanFragment.newInstance(listNationalExam));

				// 片段管理器
				FragmentManager manager = getSupportFragmentManager();
				// 启动事务
				FragmentTransaction transaction = manager.beginTransaction();
				// 默认显示fragment0
				transaction.replace(R.id.examPlan_layout, examPlanFragments.get(0), "examPlanFragment0");
				// 添加到退回栈
				transaction.addToBackStack("examPlanFragment0");
				// 提交事务
				transaction.commit();

			}

		};

	}

	public void initOnClick() {
		ClickListener listener = new ClickListener();
		bt_AppointExam.setOnClickListener(listener);
		bt_NationalExam.setOnClickListener(listener);
		ib_ExamPlan_back.setOnClickListener(listener);
	}

	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 片段管理器
			FragmentManager manager = getSupportFragmentManager();
			// 启动事务
			FragmentTransaction transaction = manager.beginTransaction();

			// The transaction is begun before the switch and committed after it for every button.
			// Before the fragments are loaded, or when the back button is hit, an empty
			// transaction is committed.
			switch (v.getId()) {
			case R.id.button_examPlan_subscribe:// 预约考试
				if (examPlanFragments == null) {// 考试计划还未获取到
					break;
				}
				transaction.replace(R.id.examPlan_layout, examPlanFragments.get(0), "examPlanFragment0");
				transaction.addToBackStack("examPlanFragment0");
				break;
			case R.id.button_examPlan_unify:// 全国统一考试
				if (examPlanFragments == null) {
					break;
				}
				transaction.replace(R.id.examPlan_layout, examPlanFragments.get(1), "examPlanFragment1");
				transaction.addToBackStack("examPlanFragment1");
				break;
			case R.id.imageButton_examPlan_back:// 返回按钮
				finish();
				break;
			}
			// 提交事务
			transaction.commit();
		}

	}

	@Override
	public void onBackPressed() {
		// finish() runs before the superclass call, so Back closes the whole screen even when tab
		// swaps sit on the fragment back stack.
		finish();
		super.onBackPressed();
	}

	class ExamPlanAsyncTask extends AsyncTask<Object, Object, ReturnData> {

		@Override
		protected ReturnData doInBackground(Object... params) {
			// The ids are read on the worker thread. If either is null the request is skipped and
			// null is returned, which onPostExecute reports as a network error.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);
			if (customerId != null && subjectId != null) {
				String result = RequestUrl.sendData(GlobalProperty.examPlan, data, ExamPlanActivity.this);
				if (result != null) {
					return ParseJsonUtils.parseJson(result);
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only code 200 parses the payload. Any other code, or a null result, marks
				// CustomerInfo finished and shows a toast, and the fragments are never built.
				if (result.getC() == 200) {// 请求成功
					List<ExamPlanData> listNationalExam = ExamPlanJsonDataUtils.parseJson(
							result.getData(), "NationalExam");
					List<ExamPlanData> listAppointExam = ExamPlanJsonDataUtils.parseJson(
							result.getData(), "AppointExam");
					
					// 把数据传回handler
					Message message = new Message();
					Bundle bundle = new Bundle();
					// The casts require the parser to return ArrayList instances, because the
					// Bundle stores Parcelable lists only as ArrayList.
					bundle.putParcelableArrayList("listNationalExam", (ArrayList<? extends Parcelable>) listNationalExam);
					bundle.putParcelableArrayList("listAppointExam", (ArrayList<? extends Parcelable>) listAppointExam);
					message.setData(bundle);
					examPlanHandler.sendMessage(message);
					
				} else {// 如果请求失败
					CustomerInfo.setFinish(true);
					Toast.makeText(ExamPlanActivity.this, "暂无考试计划", Toast.LENGTH_SHORT).show();
				}

			} else {
				CustomerInfo.setFinish(true);
				Toast.makeText(ExamPlanActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on every path: success, server error or no response.
			loader.dismissProgressDialog();
		}

	}

}
