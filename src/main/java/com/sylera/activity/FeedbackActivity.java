/*
 * Collects a free-text feedback message and posts it to the correction endpoint in the background.
 * loadData binds the views, prepares the progress dialog and wires the clicks. A non-empty
 * submission shows the dialog and starts FeedbackMainAsyncTask, whose onPostExecute hides it,
 * reports the outcome in a toast and closes the screen on success.
 */
package com.sylera.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;

/** 
 * 报错反馈界面
 * 
*/
public class  FeedbackActivity extends BaseActivity{
	private ImageButton ib_back,bt_submit;
	private EditText et_content;
	private LayoutInflater inflater;
	private RelativeLayout layout;
	private Dialog submitDialog;
	/**
	 * The click handler sets mark before the task starts, and the task reads it on the worker
	 * thread. The other three are filled inside the task.
	 */
	private String customerId,examQuestionId,correctionType,mark;
	private ProgressDialogLoader loader;
	private boolean isNull=true;
	
	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.feedback_layout);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		initViews();
		initParams();
		initOnClick();
	}

	
	  public void initViews(){
		  ib_back = (ImageButton) findViewById(R.id.imageButton_FeedbackMain_back);
          et_content = (EditText) findViewById(R.id.editText_FeedbackMain_content);
		  bt_submit= (ImageButton) findViewById(R.id.button_FeedbackMain_submit);
	  }
	  
	  public void initOnClick(){
		  ClickListener clickListener = new ClickListener();
		  ib_back.setOnClickListener(clickListener);
		  bt_submit.setOnClickListener(clickListener);
	  }
	  
	  public void initParams(){
		  inflater = LayoutInflater.from(this);
		  layout = (RelativeLayout)inflater.inflate(R.layout.feedback_dialog, null);
		  loader=new ProgressDialogLoader(this);
	  }

	
	class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButton_FeedbackMain_back:// 返回按钮				
				finish();
				break;
			case R.id.button_FeedbackMain_submit:// 提交按钮
				// 去除提交内容的首尾空格和回车符
				mark=et_content.getText().toString().trim().replace("\n","");
				if (!mark.equals("")) {
					isNull=false;
					loader.showProgressDialog();
					new FeedbackMainAsyncTask().execute();							}								
				else {
					Toast.makeText(FeedbackActivity.this, "请填写反馈内容", Toast.LENGTH_SHORT).show();
			}
				break;
			}
		}

	}
	@Override
    public void onBackPressed() {
    	// finish() runs first so that Back closes the screen directly.
    	finish();
    	super.onBackPressed();
	}
	
	public class FeedbackMainAsyncTask extends AsyncTask<String, Void, ReturnData>{

		@Override
		protected ReturnData doInBackground(String... params) {
			customerId = CustomerInfo.getCustomerId();
			// 此处反馈类型-1、Other
			examQuestionId = "-1";
		    correctionType = "Other";			
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("examQuestionId", examQuestionId);
			data.put("correctionType", correctionType);
			data.put("mark", mark);
			String result = RequestUrl.sendData(GlobalProperty.correct, data, FeedbackActivity.this);
			if (result != null) {
				return ParseJsonUtils.parseJson(result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			// Dismissed first so that every outcome hides the dialog.
			loader.dismissProgressDialog();
			if (result != null) {
				// Any parsed reply, success or not, marks CustomerInfo finished, and only code 200
				// also closes the screen. A null result means the request returned nothing.
				CustomerInfo.setFinish(true);
				if (result.getC()==200) {// 请求成功
					Toast.makeText(FeedbackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {// 如果请求失败
					Toast.makeText(FeedbackActivity.this, "发送失败", Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(FeedbackActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}		
	}

}
