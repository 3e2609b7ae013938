/*
 * Lets a user report an error in an exam question by picking an error type from a slide-up picker,
 * writing a description, and sending both to the server. loadData sets the picker's items and
 * night-mode colors. The picker's listener records the chosen position and type code, which submit
 * then checks. submit validates the text and type, shows a progress dialog and starts the
 * background task. That task posts the customer id, question id, type and text, and its completion
 * step shows the outcome, dismisses the dialog and closes the screen.
 */
package com.sylera.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.BaseActivity;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 纠错
 */
public class CorrectionActivity extends BaseActivity {

	/**
	 * Filled by ButterKnife.inject in initContentView; any use before that point finds null.
	 */
	@InjectView(R.id.editText_correction_content)
	MaterialEditText editContent;

	private String customerId;
	private String examQuestionId;
	private String correctionType;
	private String mark;

	private TextView tv_type;
	private PickerUI mPickerUI;
	private List<String> options;

	/**
	 * Index of the last picked option; -1 means nothing has been picked yet, so type() opens the
	 * picker without a preselected row.
	 */
	private int currentPosition = -1;

	private InputMethodManager inputMethodManager;

	private ProgressDialogLoader loader;

	/**
	 * Codes sent to the server, indexed by picker position, so their order and count must match
	 * R.array.correction_item; for example, position 2 sends "WrongMater", and a position above 5
	 * would throw in the listener.
	 */
	private String type[] = { "WrongAnswer", "Layout", "WrongMater", "WrongAnaly","Typos","Other" };

	@Override
	protected void initContentView(Bundle savedInstanceState) {
		setContentView(R.layout.correction_layout);
		// Must follow setContentView, because the views are looked up in the layout it inflates.
		ButterKnife.inject(this);
	}

	@Override
	protected void loadData() {
		CrashApplication.addActivity(this);
		loader = new ProgressDialogLoader(this);
		mPickerUI = (PickerUI) findViewById(R.id.picker_ui_view);
		tv_type = (TextView) findViewById(R.id.tv_correction_type);
		// These are resource ids, not colors; the getColor calls below resolve them.
		Integer backgroundColor = CommonUtils.isNightMode() ? R.color.nightBackground
				: R.color.blue2;
		Integer colorTextNo = CommonUtils.isNightMode() ? R.color.nightText
				: R.color.gray3;
		Integer linesColor = CommonUtils.isNightMode() ? R.color.nightLine
				: R.color.gray3;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		options = Arrays.asList(getResources().getStringArray(
				R.array.correction_item));
		mPickerUI.setItems(this, options);
		mPickerUI.setBackgroundColorPanel(getResources().getColor(
				backgroundColor));
		mPickerUI.setColorTextCenter(getResources().getColor(R.color.white));
		mPickerUI.setColorTextNoCenter(getResources().getColor(colorTextNo));
		mPickerUI.setLinesColor(getResources().getColor(linesColor));
		mPickerUI.setUseBlur(true);
		mPickerUI.setAutoDismiss(true);
		mPickerUI.setItemsClickables(false);
		mPickerUI
				.setOnClickItemPickerUIListener(new PickerUI.PickerUIItemClickListener() {
					@Override
					public void onItemClickPickerUI(int which, int position,
							String valueResult) {
						// Until this runs, correctionType stays null and submit refuses to send.
						currentPosition = position;
						tv_type.setText(valueResult);
						correctionType = type[position];
					}
				});
	}

	@OnClick(R.id.correction_type_layout)
	public void type() {
		// Moves focus to the edit text so getCurrentFocus supplies its window token, and hides the
		// keyboard before the picker slides up.
		if (inputMethodManager.isActive(editContent)) {
			editContent.requestFocus();
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (currentPosition == -1) {
			mPickerUI.slide();
		} else {
			mPickerUI.slide(currentPosition);
		}
	}

	@OnClick(R.id.imageButton_correction_back)
	public void back() {
		finish();
	}

	@OnClick(R.id.imageButton_correction_submit)
	public void submit() {
		// Trims, then deletes line breaks: "  a\nb " becomes "ab". Input made only of spaces
		// becomes empty and gets the "content cannot be empty" toast.
		mark = editContent.getText().toString().trim().replace("\n", "");
		// Empty text is reported before a missing type; a toast asks the user to choose an error
		// type when none is selected.
		if (!mark.equals("")) {
			if (correctionType == null) {
				Toast.makeText(this, "请选择错误类型", Toast.LENGTH_SHORT).show();
			} else {
				loader.showProgressDialog();
				// The task reads mark and correctionType from the activity's fields rather than
				// from execute arguments.
				new CorrectionMainAsyncTask().execute();
			}
		} else {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	public class CorrectionMainAsyncTask extends
			AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... params) {
			// The ids are read from CustomerInfo at send time and kept in the activity's fields.
			customerId = CustomerInfo.getCustomerId();
			examQuestionId = CustomerInfo.getExamQuestionId();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", customerId);
			data.put("examQuestionId", examQuestionId);
			data.put("correctionType", correctionType);
			data.put("mark", mark);
			String result = RequestUrl.sendData(GlobalProperty.correct, data,
					CorrectionActivity.this);
			// A null response skips parsing, and onPostExecute reports it as a network error.
			return result != null ? ParseJsonUtils.parseJson(result) : null;

		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			if (result != null) {
				// Set whenever any reply was parsed, whether or not the send succeeded.
				CustomerInfo.setFinish(true);
				// Only code 200 counts as sent; any other code shows "send failed".
				if (result.getC() == 200) {
					Toast.makeText(CorrectionActivity.this, "发送成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CorrectionActivity.this, "发送失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CorrectionActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed and the screen closed in every branch, so a failed send also
			// ends the activity.
			loader.dismissProgressDialog();
			finish();
		}

	}
}
