/*
 * Shows the current student's study statistics. On load it shows a progress dialog and sends the
 * customer and subject ids to the analysis URL on a background thread. The JSON reply becomes a
 * LearnAnalyzeData that fills a problem count, an accuracy percentage and a three-bar histogram.
 * The dialog is dismissed once the task ends, with or without data.
 */
package com.sylera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sylera.data.LearnAnalyzeData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.HistogramView;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 学习情况分析
 */
public class LearnAnalyzeActivity extends BaseActivity {

	// 返回按钮
	private ImageButton ib_back;

	// 学习概况直方图类
	private HistogramView degree;

	// 顺序练习总共做题数，顺序练习正确率
	private TextView do_problems, accuracy;

	// 学生Id,专业Id
	private String customerId, subjectId;

	// 线性布局
	private LinearLayout layout;
	
	//弹出进度条
	private ProgressDialogLoader loader;

	/**
	 * 设置布局
	 * 
	 */
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.learn_analyze_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		// Views must be found before initDatas starts the task, because onPostExecute writes into
		// them.
		initViews();
		initDatas();
		initClick();

	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_AnalyzeMain_back);
		degree = (HistogramView) findViewById(R.id.learn_degree);

		do_problems = (TextView) findViewById(R.id.learn_do_problems);
		accuracy = (TextView) findViewById(R.id.learn_accuracy);

	}

	private void initDatas() {
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();

		new LearnAnalyzeMainTask().execute();
	}


	/**
	 * 点击事件
	 * 
	 */
	private void initClick() {
		ClickListener clickListener = new ClickListener();
		ib_back.setOnClickListener(clickListener);

	}

	// back键监听
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_AnalyzeMain_back:
				LearnAnalyzeActivity.this.finish();
				break;
			default:
				break;
			}

		}
	}

	// 网络请求
	private class LearnAnalyzeMainTask extends
			AsyncTask<String, Void, LearnAnalyzeData> {

		@Override
		protected LearnAnalyzeData doInBackground(String... arg0) {
			// These fields are assigned on the background thread, not the UI thread.
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("subjectId", subjectId);

			String result = RequestUrl
					.sendData(GlobalProperty.analysis, data, LearnAnalyzeActivity.this);

			// A null reply returns null, so onPostExecute shows the network error toast instead of
			// touching the views.
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				String resultData = returnData.getData();
				return new Gson().fromJson(resultData, LearnAnalyzeData.class);
			}
			return null;
		}

		@Override
		protected void onPostExecute(LearnAnalyzeData result) {
			super.onPostExecute(result);

			if (result != null) {
				// The total done is the sum of the three practised counts.
				int problems = result.getScrollP()
						+ result.getTopicP() + result.getPayP();

				do_problems.setText(String.valueOf(problems));

				//判断正确率是否大于0,大于0时至少显示为1%
				float accuracyRate = (float)(result.getNoRealNoPayNumRight()
						+ result.getRealNumRight() + result.getPayNumRight())
						/ (result.getScroll() + result.getTopic() + result
								.getPay());
				// The rate is the sum of the three right counts over the sum of the three totals.
				// For example, 3 right out of 400 gives 0.0075, which becomes 0.75 after scaling
				// and 0 after the int cast, so Math.max lifts it to 1%.
				int accuracy_result;
				if(accuracyRate > 0){
					accuracy_result = Math.max(1, (int) (accuracyRate * 100));
				}else{
					// This branch covers a rate of 0, and also 0/0 when every total is 0. That
					// float division yields NaN, NaN > 0 is false, and casting NaN to int gives 0.
					accuracy_result = (int) accuracyRate;
				}

				accuracy.setText(accuracy_result + "%");
				
				//如果顺序练习,专项练习,真题录播的总数都不为0,则走下面的分支.否则显示为0,
				if(result.getScroll() == 0|| result.getTopic() == 0|| result.getPay() ==0){
					degree.progress = new int[] { 0, 0, 0};
				}else{
					//做顺序练习做题数不为0,则除以顺序练习总数,再乘以100,得到顺序练习做题数百分比,来设置直方图百分比,下面同理
					int scrollResult = 0;
					int topicResult = 0;
					int payResult = 0;

					// Each bar is the practised count as a truncated percentage of its total. For
					// example, 30 of 120 gives 25.
					if(result.getScrollP() != 0){
						scrollResult = (int)(((float)result.getScrollP()/(float)result.getScroll())*100);
					}
					if(result.getTopicP() != 0){
						topicResult = (int)(((float)result.getTopicP()/(float)result.getTopic())*100);
					}
					if(result.getPayP() != 0){
						payResult = (int)(((float)result.getPayP()/(float)result.getPay())*100);
					}
					degree.progress = new int[] { scrollResult, topicResult, payResult};
				}

				degree.start(2);
			
			}else{
				Toast.makeText(LearnAnalyzeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			// This runs on both branches, so the dialog closes even after a failed request.
			loader.dismissProgressDialog();
		}

	}

}
