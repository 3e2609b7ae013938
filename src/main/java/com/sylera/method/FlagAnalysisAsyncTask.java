/*
 * Posts the given form data to the exam analysis endpoint off the main thread and parses the reply
 * into AnalysisData. Then, on the main thread, it either hands the result to GradeActivity and
 * opens AnalysisActivity, or reports a network error. A null reply from either the request or the
 * parser falls through to the error branch.
 */
package com.sylera.method;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sylera.activity.AnalysisActivity;
import com.sylera.activity.GradeActivity;
import com.sylera.data.AnalysisData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.utils.FlagRecognitionJsonDataUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * 获取错题（type 5）、标记（type 6）的解析，成功后打开解析界面
 */
public class FlagAnalysisAsyncTask extends AsyncTask<Void, Void, AnalysisData> {

	private Activity activity;
	private Map<String, Object> data;

	public FlagAnalysisAsyncTask(Activity activity, Map<String, Object> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	protected AnalysisData doInBackground(Void... params) {
		String result = RequestUrl.sendData(GlobalProperty.examAnalysis, data, activity);
		if (result != null) {
			return FlagRecognitionJsonDataUtils.parseJson(result, AnalysisData.class);
		}
		return null;
	}

	@Override
	protected void onPostExecute(AnalysisData result) {
		if (result != null && "200".equals(result.getC())) {
			GradeActivity.setAnalysisData(result);
			// 调用界面的进度框在其onPause中关闭
			activity.startActivity(new Intent(activity, AnalysisActivity.class));
		} else {
			CustomerInfo.setDeleteError(false);
			dismissLoader();
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 关闭调用界面的进度框（错题、标记界面的私有成员loader）
	 */
	private void dismissLoader() {
		try {
			// getDeclaredField looks only at the calling activity's own class, not its
			// superclasses. If no loader field exists there, a stack trace is printed; if the
			// field holds something other than a ProgressDialogLoader, nothing is dismissed.
			Field field = activity.getClass().getDeclaredField("loader");
			field.setAccessible(true);
			Object loader = field.get(activity);
			if (loader instanceof ProgressDialogLoader) {
				((ProgressDialogLoader) loader).dismissProgressDialog();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
