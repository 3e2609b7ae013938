/*
 * Receives WeChat SDK callbacks and closes itself: every intent goes to handleIntent, and the
 * activity finishes if it is not handled, while onReq and onResp only finish. WXLoginTask posts an
 * openId and the category id to the login URL on a background thread. On code 200 it saves the
 * openId and customer fields. Back on the main thread it dismisses the loader, then either has the
 * welcome screen load subjects or shows a toast and the login layout.
 */
package com.xuea.categoryId_1.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylera.activity.WelcomeActivity;
import com.sylera.data.LoginJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.LoginJsonDataUtils;
import com.sylera.utils.ParseJsonUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xuea.categoryId_1.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调界面；WXLoginTask：用微信的openId登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_entry_layout);
		api = WXAPIFactory.createWXAPI(this, "");
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent instead of the one that
		// started the activity.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	/**
	 * 微信授权的返回：没有微信可换取openId，直接关闭
	 */
	@Override
	public void onResp(BaseResp resp) {
		finish();
	}

	/**
	 * 微信登录：用openId向服务器登录，成功后保存openId并进入科目
	 */
	public class WXLoginTask extends AsyncTask<Void, Void, ReturnData> {
		private Activity activity;
		private String openId;
		private ProgressDialogLoader loader;

		public WXLoginTask(Activity activity, String openId, ProgressDialogLoader loader) {
			this.activity = activity;
			this.openId = openId;
			this.loader = loader;
		}

		@Override
		protected ReturnData doInBackground(Void... params) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("openId", openId);
			data.put("categoryId", CustomerInfo.getCategoryId());
			String result = RequestUrl.sendData(GlobalProperty.wxLogin, data, activity);
			// A null response skips parsing. onPostExecute then shows the default network error
			// message.
			if (result == null) {
				return null;
			}
			ReturnData returnData = ParseJsonUtils.parseJson(result);
			if (returnData.getC() == 200) {
				// 登录成功，保存openId
				AccountSave.saveWXLoginInfo(activity, openId);
				LoginJsonData loginJsonData = LoginJsonDataUtils.parseJson(returnData.getData());
				// These fields are set on the background thread, so they are in place before
				// onPostExecute asks the welcome screen to load subjects.
				CustomerInfo.setCustomerId(loginJsonData.getCustomerId());
				CustomerInfo.setCategoryName(loginJsonData.getCategoryName());
			}
			return returnData;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			if (loader != null) {
				loader.dismissProgressDialog();
			}
			// The welcome screen may be gone, so both branches check for null and then just skip
			// that step.
			WelcomeActivity welcomeActivity = WelcomeActivity.getWelcomeActivity();
			if (result != null && result.getC() == 200) {
				if (welcomeActivity != null) {
					welcomeActivity.SubjectsData();
				}
			} else {
				// Uses the server message when there is one. A null result or an empty message
				// gives "网络异常".
				String message = result == null || TextUtils.isEmpty(result.getM())
						? "网络异常" : result.getM();
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				if (welcomeActivity != null) {
					welcomeActivity.showLoginLayout();
				}
			}
		}
	}
}
