/*
 * Shows the result of a submitted paper: a pie chart of right against wrong answers with the
 * truncated percentage in its centre, plus the time spent and the submission time. loadData
 * registers the instance in static fields, clears the shared analysis data and starts
 * GradeMainAsyncTask. That task's onPostExecute builds the chart and the text from the parsed
 * GradeData. The two analysis buttons set flags in CustomerInfo before opening AnalysisActivity,
 * and one of them also sets excludedResult. The static analysisData, instance, isInstance and
 * excludedResult fields are shared state that other screens can read through the static accessors.
 */
package com.sylera.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylera.data.AnalysisData;
import com.sylera.data.GradeData;
import com.sylera.data.GradeDataPaper;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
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

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 成绩界面
 * 
 */
public class GradeActivity extends BaseActivity {

	private PieChartView 			chart;	//控件
	private PieChartData 			data;	//图表数据
	private TextView	 			answerTime;
	private TextView	 			paperTime;
	private ImageButton 			ib_back;
	private ImageButton 			ib_user;
	private Button					bt_all_analysis;
	private Button					bt_analysis;
	private LinearLayout 			layoutGrade;
	
	private ProgressDialogLoader 	loader;
	private Intent 					intent;
	
	/**
	 * Cleared when the screen loads and again when the back button is tapped.
	 */
	public  static AnalysisData	 	analysisData = null;
	public  static GradeActivity 	instance= null;
	/**
	 * True from loadData until onDestroy.
	 */
	public  static boolean 		 	isInstance = false;
	public  static String 		 	excludedResult;
	
	/**
	 * Chart display flags, all false at start; toggleCenterText2 and toggleLabelForSelected give
	 * them their final state once the result arrives.
	 */
	private boolean hasLabels = false;
	private boolean hasLabelsOutside = false;
	private boolean hasCenterCircle = false;
	private boolean hasCenterText1 = false;
	private boolean hasCenterText2 = false;
	private boolean isExploded = false;
	private boolean hasLabelForSelected = false;

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.grade_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		instance= this;
		setInstance(true);
		initViews();
		initDatas();
		initClick();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		setInstance(false);
	}

	/**
	 * 初始化控件对象
	 */
	private void initViews() {
		ib_back = (ImageButton) findViewById(R.id.imageButton_grade_back);
		chart = (PieChartView) findViewById(R.id.chart);
		answerTime = (TextView) findViewById(R.id.tv_grade_answerTime);
		paperTime = (TextView) findViewById(R.id.tv_grade_paperTime);
		ib_user = (ImageButton)	findViewById(R.id.imageButton_grade_user);
		bt_all_analysis = (Button) findViewById(R.id.button_grade_all_analysis);
		bt_analysis		= (Button) findViewById(R.id.button_grade_analysis);
		layoutGrade = (LinearLayout) findViewById(R.id.grade_layout);
	}
	
	/**
	 * 发送请求数据
	 */
	private void initDatas() {
		// Clears any analysis data left from a previous result before the new one is requested.
		setAnalysisData(null);
		loader = new ProgressDialogLoader(this);
		loader.showProgressDialog();
		new GradeMainAsyncTask().execute(GlobalProperty.getExamResultData);
	}

	private void initClick() {
		ClickListener cl = new ClickListener();
		ib_back.setOnClickListener(cl);
		ib_user.setOnClickListener(cl);
		bt_all_analysis.setOnClickListener(cl);
		bt_analysis.setOnClickListener(cl);
	}
	
	/**
	 * 处理数据库日期字段类型
	 * 
	 * @param date
	 *            数据库日期类型
	 * @return 年月日时分秒类型
	 */
	private String DateFormat(String date) {
		// The epoch-millisecond string is formatted in GMT+08:00 whatever the device zone is, so
		// "0" gives 1970年01月01日 08:00:00; a non-numeric string makes Long.valueOf throw
		// NumberFormatException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return sdf.format(Long.valueOf(date));

	}

	/**
	 * 数据访问准备
	 * @return
	 */
	public static AnalysisData getAnalysisData() {
		return analysisData;
	}

	/**
	 * 设置错题分析对象
	 * @param analysisData
	 */
	public static void setAnalysisData(AnalysisData analysisData) {
		GradeActivity.analysisData = analysisData;
	}

	public static String getExcludedResult() {
		return excludedResult;
	}

	public static void setExcludedResult(String excludedResult) {
		GradeActivity.excludedResult = excludedResult;
	}

	public static boolean isInstance() {
		return isInstance;
	}

	public static void setInstance(boolean isInstance) {
		GradeActivity.isInstance = isInstance;
	}
	private void toggleCenterText2() {
        // Starting from false, this turns on both centre texts and the centre circle, since text 1
        // and the circle are forced on whenever text 2 is.
        hasCenterText2 = !hasCenterText2;

        if (hasCenterText2) {
            hasCenterText1 = true;
            hasCenterCircle = true;
        }
    }

	private void toggleLabelForSelected() {
        // Starting from false, this enables value selection and turns off the always-shown labels,
        // so a label appears only for the selected slice.
        hasLabelForSelected = !hasLabelForSelected;
        
        chart.setValueSelectionEnabled(hasLabelForSelected);

        if (hasLabelForSelected) {
            hasLabels = false;
            hasLabelsOutside = false;
            
            // hasLabelsOutside was set to false just above, so this branch always takes the 1.0
            // fill ratio.
            if (hasLabelsOutside) {
                chart.setCircleFillRatio(0.7f);
            } else {
                chart.setCircleFillRatio(1.0f);
            }
        }

    }
	/**
	 * 点击事件
	 * 
	 * 
	 */
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			
			case R.id.imageButton_grade_back:
				
				GradeActivity.this.finish();
				// Calling finish() does not end this method, so the shared analysis data is still
				// cleared after it.
				setAnalysisData(null);
				break;

			case R.id.button_grade_all_analysis:
				
				CustomerInfo.setAllErrorTopicAnalysisFlag(true);

				intent = new Intent(GradeActivity.this, AnalysisActivity.class);
				startActivity(intent);
				break;

			case R.id.button_grade_analysis:
				
				CustomerInfo.setErrorTopicAnalysisFlag(true);
				
				// Stored in the static field for the next screen to read; the all-analysis branch
				// leaves it unchanged.
				GradeActivity.setExcludedResult("Right");
				
				intent = new Intent(GradeActivity.this, AnalysisActivity.class);
				startActivity(intent);
				
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 获取成绩数据
	 * 
	 * 
	 */
	class GradeMainAsyncTask extends AsyncTask<String, Void, GradeData> {
		/**
		 * Field initialisers run when the task is constructed on the UI thread, so these are the
		 * ids current when initDatas starts the task.
		 */
		private String resultId = CustomerInfo.getPaperResultId();
		private String customerId = CustomerInfo.getCustomerId();
		@Override
		protected GradeData doInBackground(String... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("resultId", resultId);
			data.put("customerId", customerId);
			String result = RequestUrl.sendData(params[0], data, GradeActivity.this);
			if (result != null) {
				// 返回的json基本数据
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				// 获取json基本数据中的data值
				String resultData = returnData.getData();
				// 将返回的data解析成GradeData的数据结构
				return FlagRecognitionJsonDataUtils.parseJson(resultData, GradeData.class);
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(GradeData result) {
			if(result != null){
				loader.dismissProgressDialog();
				GradeDataPaper paper = result.getPaper();
				layoutGrade.setVisibility(View.VISIBLE);
				List<SliceValue> values = new ArrayList<SliceValue>();
				// Counts arrive as strings; wrong equals total minus right, and the percentage is
				// truncated, so 7 right out of 9 gives 77.77 and shows 77%.
				float rightNum = Float.parseFloat(paper.getRightNum());
				float errorNum = Float.parseFloat(paper.getTotalNum()) - rightNum;
				//分别添加正确率图表，和错误率图表，把正确率变成百分比转化int型输出
				int probability = (int)((rightNum/Float.parseFloat(paper.getTotalNum()))*100);

				values.add(new SliceValue(rightNum, getResources().getColor(R.color.blue2)));
				values.add(new SliceValue(errorNum, getResources().getColor(R.color.red)));
				data = new PieChartData(values);
				
				//初始化界面效果
				for (int i = 0; i < data.getValues().size(); ++i) {
					values.get(i).setTarget(data.getValues().get(i).getValue());
				}

				// Each toggle runs once per task from the initial false flags, which gives a
				// centre circle with both texts and labels only for the selected slice.
				toggleCenterText2();
				toggleLabelForSelected();

				data.setHasLabels(hasLabels);
		        data.setHasLabelsOutside(hasLabelsOutside);
		        data.setHasCenterCircle(hasCenterCircle);
		        data.setHasLabelsOnlyForSelected(hasLabelForSelected);

				
				//当正确率为0 防止图标显示不完整
				if (probability == 0) {
					data.setSlicesSpacing(0);
				}
				
		        if (hasCenterText1) {
		        	data.setCenterText1(probability + "%");
		        	data.setCenterText1Color(getResources().getColor(CommonUtils.isNightMode() ? R.color.nightText : R.color.black));
		            // The dimension is read in pixels and converted to sp with the screen's scaled
		            // density before it is passed to the chart.
		            data.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.pie_chart_text1_size)));
		        }

		        if (hasCenterText2) {
		        	data.setCenterText2("正确率");

		        	data.setCenterText2Color(getResources().getColor(R.color.gray2));
		            data.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity, (int) getResources().getDimension(R.dimen.pie_chart_text2_size)));
		        }
		        
				chart.setPieChartData(data);
		        chart.startDataAnimation();

				//答题用时和交卷时间文本显示
				int time = Integer.parseInt(paper.getRealTime())/60;
				String realTime;
				if(time < 1){
					realTime = "答题用时：1分钟";
				}else{
					realTime = "答题用时："+time+"分钟";
				}
				answerTime.setText(realTime);
				paperTime.setText("交卷时间："+DateFormat(paper.getEndDate()));
			}else{
				// On failure the dialog is still dismissed, but the grade layout is never made
				// visible and only a toast is shown.
				loader.dismissProgressDialog();
				Toast.makeText(GradeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	
	@Override
	public void onBackPressed() {
		
		GradeActivity.this.finish();
		super.onBackPressed();
	}
	
}
