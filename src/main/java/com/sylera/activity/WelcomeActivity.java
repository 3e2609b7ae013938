/*
 * Shows a splash screen and, after a two-second wait, either reveals a login panel or logs in on
 * its own with saved credentials, then loads the subject list and opens the main screen. onCreate
 * starts the Loading thread, which sleeps 2000 ms and posts arg1 2 to pauseHandler. That handler
 * picks login mode, a stored WeChat openId, or autoLogin. Results from the manual LoginRunnable
 * thread and from WelcomeLoginMainTask become Messages whose what field carries the server code,
 * and loadingHandler acts on them on the main thread. On 200 it goes to city selection or runs
 * SubjectsDataAsyncTask. The steps share the fields data, userName, passWord, message and
 * isShowLoginLayout, plus static CustomerInfo values.
 */
package com.sylera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sylera.data.FirstScreenJsonData;
import com.sylera.data.LoginJsonData;
import com.sylera.data.ReturnData;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.method.NetworkInfoUtils;
import com.sylera.method.ProgressDialogLoader;
import com.sylera.method.RequestUrl;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.CrashApplication;
import com.sylera.utils.FirstScreenJsonDataUtils;
import com.sylera.utils.LoginJsonDataUtils;
import com.sylera.utils.Notification;
import com.sylera.utils.ParseJsonUtils;
import com.xuea.categoryId_1.R;
import com.xuea.categoryId_1.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 欢迎界面
 * 
 * 
 */
public class WelcomeActivity extends Activity {

	/**
	 * Seconds left before the slogan appears. Each tick of countRunnable lowers it by one: 2
	 * becomes 1 and is posted again, then 1 becomes 0 and the slogan is shown, about two seconds
	 * after showLoginLayout. It is never reset, so a later showLoginLayout reaches zero or below
	 * on its first tick.
	 */
	private int time = 2;
	/**
	 * pauseHandler and loadingHandler are built in onCreate on the main thread, so their
	 * handleMessage bodies may touch views even when a worker thread sends the message.
	 */
	private Handler countHandler, pauseHandler, loadingHandler;

	/**
	 * Static, so it outlives this activity. It becomes true once SubjectsDataAsyncTask gets a
	 * non-empty subject list, and other classes read or reset it through the static accessors.
	 */
	private static boolean isUpdata;
	private Runnable countRunnable;

	/**
	 * Login parameters shared with the background login code. data must be filled before
	 * LoginRunnable or WelcomeLoginMainTask starts, because both send whatever map this field
	 * holds at that moment.
	 */
	private String userName, passWord;
	private Map<String, Object> data;
	/**
	 * Reused by several senders, each of which assigns a fresh Message before sending one.
	 */
	private Message message;
	/**
	 * Set only by WelcomeLoginMainTask on a failed auto-login, so that loadingHandler reveals the
	 * hidden login panel. Manual login leaves it unchanged.
	 */
	private boolean isShowLoginLayout;

	public ProgressDialogLoader loader;
	/**
	 * Set in onCreate and cleared in onDestroy, so outside code can reach the live instance
	 * through getWelcomeActivity.
	 */
	public static WelcomeActivity welcomeActivity;

	@InjectView(R.id.login_slogan)
	ImageView loginSlogan;
	@InjectView(R.id.login_account)
	TextView loginAccount;
	@InjectView(R.id.login_wechat)
	ImageView loginWechat;
	@InjectView(R.id.login_layout)
	LinearLayout loginLayout;
	@InjectView(R.id.login_userName)
	MaterialEditText loginUserName;
	@InjectView(R.id.login_passWord)
	MaterialEditText loginPassWord;
	@InjectView(R.id.wechat_login_layout)
	LinearLayout wechatLoginLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.inject, because injection looks up the
		// annotated views inside it.
		setContentView(R.layout.welcome_layout);
		ButterKnife.inject(this);

		welcomeActivity = this;
		//崩溃信息收集初始化
		startBugly();
		// 信鸽推送初始化
		startXG();
		// 获取包名截取项目ID
		setCategoryIdFromPackageName();

		CrashApplication.addActivity(this);

		Context context = getApplicationContext();
		XGPushManager.registerPush(context);

		loader = new ProgressDialogLoader(this);

		// 启动线程执行实现欢迎界面效果
		new Thread(Loading).start();

		// 等待2秒，自动登录
		pauseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (isFinishing()) {// 欢迎界面期间已按返回键退出
					return;
				}
				// arg1 2 is the only value sent here, posted by the Loading runnable once its
				// sleep ends.
				switch (msg.arg1) {
				case 2:
					// 如果为登录模式就显示登录界面
					if (CustomerInfo.isLoginMode()) {
						showLoginLayout();
						// In login mode the panel is shown at once, and the fields are prefilled
						// from the userName and passWord extras of the launching intent.
						Intent intent = getIntent();
						String username = intent.getStringExtra("userName");
						String password = intent.getStringExtra("passWord");
						loginUserName.setText(username);
						loginPassWord.setText(password);
					} else {
						// Outside login mode, a non-empty openId saved under "WXInfo" takes
						// priority and starts a WeChat login. Otherwise the saved account login in
						// autoLogin runs.
						Properties pro = AccountSave.getLoginInfo(
								WelcomeActivity.this, "WXInfo");
						if (pro != null) {
							String openId = pro.getProperty("openId");
							if (!TextUtils.isEmpty(openId)) {
								// The dialog opened here is handed to WXLoginTask together with
								// the loader.
								loader.showProgressDialog();
								new WXEntryActivity().new WXLoginTask(
										WelcomeActivity.this, openId, loader)
										.execute();
							} else {
								autoLogin();
							}
						} else {
							autoLogin();
						}
					}
					break;
				}
			}
		};

		loadingHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// what holds the server code: 200 means success, 201 to 203 carry the server's
				// message text in obj, and 400 means no response came back. Any other code, for
				// example 500, falls to default and only reveals the panel if isShowLoginLayout is
				// set.
				switch (msg.what) {
				case 200:
					// citySelection returns true after it has launched CityActivity. The subject
					// list is then not loaded here, but the dialog is dismissed either way.
					if (!citySelection()) {
						new SubjectsDataAsyncTask().execute();
					}
					loader.dismissProgressDialog();
					break;
				case 201:
					Toast.makeText(WelcomeActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					if (isShowLoginLayout) {
						showLoginLayout();
					}
					loader.dismissProgressDialog();
					break;
				case 202:
					Toast.makeText(WelcomeActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					if (isShowLoginLayout) {
						showLoginLayout();
					}
					loader.dismissProgressDialog();
					break;
				case 203:
					Toast.makeText(WelcomeActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					if (isShowLoginLayout) {
						showLoginLayout();
					}
					loader.dismissProgressDialog();
					break;
				case 400:
					Toast.makeText(WelcomeActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
					if (isShowLoginLayout) {
						showLoginLayout();
					}
					loader.dismissProgressDialog();
					break;

				default:
					if (isShowLoginLayout) {
						showLoginLayout();
					}
					loader.dismissProgressDialog();
					break;
				}
			}
		};
	}

	/**
	 * 登录界面控件点击事件
	 */

	@OnClick(R.id.login_find)
	public void find() {
		new Notification(this)
				.setIcon(MaterialDesignIconic.Icon.gmi_notifications_active)
				.setTitle("Warm Prompt!")
				.setDescription("找回密码请添加客服\nQQ：10000001")
				.setPositive("确定", new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog,
							DialogAction which) {
						dialog.dismiss();
					}
				}).showDialog();

	}

	@OnClick(R.id.login_register)
	public void register() {
		Intent in = new Intent(WelcomeActivity.this, RegisterActivity.class);
		startActivity(in);
	}

	/**
	 * 微信登录
	 */
	@OnClick(R.id.login_wechat)
	public void wechatLogin() {
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(WelcomeActivity.this, "");
		iwxapi.registerApp("");

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		iwxapi.sendReq(req);
	}

	@OnClick(R.id.login_account)
	public void accountLogin() {

		// Both values are trimmed, so input made only of spaces counts as empty.
		userName = loginUserName.getText().toString().trim();
		passWord = loginPassWord.getText().toString().trim();
		String categoryId = CustomerInfo.getCategoryId();

		// The map is built before validation because LoginRunnable reads this field from its
		// worker thread.
		data = new HashMap<String, Object>();
		data.put("userName", userName);
		data.put("passWord", passWord);
		data.put("categoryId", categoryId);

		if (userName.length() != 0 && passWord.length() != 0) {
			loader.showProgressDialog();
			new Thread(LoginRunnable).start();
		} else {
			// When both fields are empty, only the account prompt is shown.
			if (userName.length() == 0) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			} else if (passWord.length() == 0) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs on a worker thread because RequestUrl.sendData does network work. Each outcome is
	 * passed to loadingHandler as a Message so the UI changes happen on the main thread.
	 */
	Runnable LoginRunnable = new Runnable() {
		@Override
		public void run() {
			String result = RequestUrl.sendData(GlobalProperty.login, data,
					WelcomeActivity.this);
			message = new Message();
			if (result != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(result);
				// getC gives the status code used for routing, and getM gives the text shown in
				// the toast for codes 201 to 203.
				int code = returnData.getC();
				String returnMsg = returnData.getM();

				if (code == 200) {
					// 登录成功，将账号密码放入SP
					AccountSave.saveLoginInfo(WelcomeActivity.this, userName,
							passWord);

					String resultData = returnData.getData();
					LoginJsonData loginJsonData = LoginJsonDataUtils
							.parseJson(resultData);
					CustomerInfo.setCustomerId(loginJsonData.getCustomerId());
					CustomerInfo.setCategoryName(loginJsonData
							.getCategoryName());

					message.what = 200;
					loadingHandler.sendMessage(message);
				} else if (code == 201) {
					message.what = 201;
					message.obj = returnMsg;
					loadingHandler.sendMessage(message);
				} else if (code == 202) {
					message.what = 202;
					message.obj = returnMsg;
					loadingHandler.sendMessage(message);
				} else if (code == 203) {
					message.what = 203;
					message.obj = returnMsg;
					loadingHandler.sendMessage(message);
				} else {
					// Unlisted codes are forwarded unchanged with no obj, so loadingHandler
					// handles them in its default branch.
					message.what = code;
					loadingHandler.sendMessage(message);
				}
			} else {
				// A null result means the request failed, and it is reported as 400, which shows
				// the network error toast.
				message.what = 400;
				loadingHandler.sendMessage(message);
			}
		}
	};

	/**
	 * Fetches the subjects for the current customer and category, chooses one, stores it in
	 * CustomerInfo and opens CompositeActivity. Any failure shows the login panel instead.
	 */
	public class SubjectsDataAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("customerId", CustomerInfo.getCustomerId());
			data.put("categoryId", CustomerInfo.getCategoryId());

			// If either id is still null, no request is sent and null is returned. onPostExecute
			// treats that the same as a network failure.
			if (customerId != null && categoryId != null) {
				String result = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, data,
						WelcomeActivity.this);
				if (result != null) {
					ReturnData returnData = ParseJsonUtils.parseJson(result);
					String resultData = returnData.getData();
					return FirstScreenJsonDataUtils.parseJson(resultData);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> homeSubject) {
			super.onPostExecute(homeSubject);
			// An empty list counts as a failure, because an entry from the list is needed below.
			if (homeSubject != null && homeSubject.size() > 0) {
				isUpdata = true;
				Properties pro = AccountSave.getLoginInfo(
						WelcomeActivity.this, "sId");
				// Defaults to the first subject. The loop keeps the last index whose id equals the
				// subjectId saved under "sId": with a saved "7" and ids ["3","7"], item becomes 1,
				// and with no match it stays 0.
				int item = 0;
				if (pro != null) {
					String sId = pro.getProperty("subjectId");
					for (int i = 0; i < homeSubject.size(); i++) {
						if (sId != null && sId.equals(homeSubject.get(i).getSubjectId())) {
							item = i;
						}
					}
				}

				CustomerInfo.setSubjectId(homeSubject.get(item).getSubjectId());
				CustomerInfo.setSubjectName(homeSubject.get(item)
						.getSubjectName());

				Intent intent = new Intent(WelcomeActivity.this,
						CompositeActivity.class);
				intent.putExtra("onTabSelected", 0);
				// The static flags are set before startActivity so they are already in place when
				// CompositeActivity starts.
				CompositeActivity.setSection(true);
				CompositeActivity.setTopic(false);
				CompositeActivity.setScroll(false);
				CompositeActivity.setPay(false);
				startActivity(intent);
				// finish removes the welcome screen from the back stack, so Back does not return
				// to it.
				finish();
			} else {
				Toast.makeText(WelcomeActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				showLoginLayout();
			}
			loader.dismissProgressDialog();
		}
	}
	
	/**
	 * Sleeps on its own thread so the splash stays responsive, then signals pauseHandler. If the
	 * thread is interrupted, no message is sent and nothing further happens.
	 */
	Runnable Loading = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(2000);

				message = new Message();
				message.arg1 = 2;
				pauseHandler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both the stored userName and passWord must be non-empty, and a network connection must
	 * exist, before WelcomeLoginMainTask starts. Every other path shows the login panel instead.
	 */
	private void autoLogin() {
		Properties pro = AccountSave.getLoginInfo(this, "info");
		if (pro != null) {
			userName = pro.getProperty("userName");
			passWord = pro.getProperty("passWord");
			if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)) {
				// 组装登录参数
				data = new HashMap<String, Object>();
				data.put("userName", userName);
				data.put("passWord", passWord);
				data.put("categoryId", CustomerInfo.getCategoryId());
				if (NetworkInfoUtils.checkNetState(this)) {
					loader.showProgressDialog();
					new WelcomeLoginMainTask().execute();
				} else {
					Toast.makeText(this, "网络未连接,请检查您的网络",
							Toast.LENGTH_LONG).show();
					showLoginLayout();
				}
			} else {
				showLoginLayout();
			}
		} else {
			showLoginLayout();
		}
	}

	/**
	 * Returns true only when city selection is enabled and no "city" value is stored. In that case
	 * it has already launched CityActivity.
	 */
	private boolean citySelection() {
		boolean selected = false;
		if (CommonUtils.isCitySelection()) {
			if (CommonUtils.getStorage(WelcomeActivity.this, "city") == null) {
				CommonUtils.intent(WelcomeActivity.this, CityActivity.class);
				selected = true;
			}
		}
		return selected;
	}

	public static void setUpdata(boolean isUpdata) {
		WelcomeActivity.isUpdata = isUpdata;
	}

	public static boolean isUpdata() {
		return isUpdata;
	}

	/**
	 * 获取包名截取Id
	 */
	private void setCategoryIdFromPackageName() {
		// The category id is the second part of the package name split on "_": "a.b_12" gives "12"
		// and "a_b_c" gives "b". A name with no "_" throws ArrayIndexOutOfBoundsException.
		String packageName = getPackageName();
		String[] text = packageName.split("_");
		CustomerInfo.setCategoryId(text[1]);
	}

	/**
	 * 登录界面自下而上滑入动画
	 * 
	 * @return TranslateAnimation
	 */
	private TranslateAnimation moveToViewLocation() {
		// X stays fixed, while Y moves from one full parent height below down to its resting place
		// over 1000 ms.
		TranslateAnimation showAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_PARENT, 1.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F);
		showAction.setDuration(1000);
		return showAction;
	}

	/**
	 * 定时器
	 * 
	 * @return Handler
	 */
	private Handler count() {
		// Each call makes a new Handler and Runnable and stores them in fields. The caller must
		// post countRunnable on the returned handler to start the countdown.
		countHandler = new Handler();
		countRunnable = new Runnable() {
			@Override
			public void run() {
				time--;
				if (time > 0) {
					countHandler.postDelayed(this, 1000);
				} else {
					loginSlogan.setVisibility(View.VISIBLE);
				}
			}
		};
		return countHandler;
	}

	/**
	 * 显示登录界面
	 */
	public void showLoginLayout() {
		// The animation is attached before the view becomes visible, so it plays as the panel
		// appears.
		loginLayout.setAnimation(moveToViewLocation());
		loginLayout.setVisibility(View.VISIBLE);
		if(CommonUtils.isWechat()){
			wechatLoginLayout.setVisibility(View.VISIBLE);
		}
		
		// The first tick comes 1000 ms after the panel is shown.
		count().postDelayed(countRunnable, 1000);
	}

	/**
	 * 启动bugly
	 */
	private void startBugly(){
		Context context = getApplicationContext();
		// 获取当前包名
		String packageName = context.getPackageName();
		// 获取当前进程名
		String processName = CommonUtils.getProcessName(android.os.Process.myPid());
		// 设置是否为上报进程
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// Crash reports are uploaded only from the main process, taken as a process name that is
		// null or equal to the package name.
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		// 初始化Bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
	}
	
	/**
	 * 启动信鸽推送
	 */
	private void startXG() {
		Context context = getApplicationContext();
		// 腾讯信鸽推送
		XGPushManager.registerPush(context);
		XGPushConfig.enableDebug(this, true);
		String token = XGPushConfig.getToken(this);
		System.out.println(".......++........" + token);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open progress dialog so it is not left attached to a destroyed window.
		if (loader != null) {
			loader.dismissProgressDialog();
		}
		// Cleared only when it still points here, so a newer instance that set itself in its own
		// onCreate is kept.
		if (welcomeActivity == this) {
			welcomeActivity = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the user to the home screen and finishes this activity. Every key, Back
		// included, is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public static WelcomeActivity getWelcomeActivity() {
		return welcomeActivity;
	}

	/**
	 * Runs the same step as loadingHandler's success branch, for callers outside this class.
	 */
	public void SubjectsData() {
		if (!citySelection()) {
			new SubjectsDataAsyncTask().execute();

		}

	}

	/**
	 * Performs the automatic login with the data map filled by autoLogin. Unlike LoginRunnable it
	 * does not save credentials. Every non-200 outcome sets isShowLoginLayout so the hidden panel
	 * appears.
	 */
	private class WelcomeLoginMainTask extends
			AsyncTask<String, Void, ReturnData> {

		@Override
		protected ReturnData doInBackground(String... params) {
			String result = RequestUrl.sendData(GlobalProperty.login, data,
					WelcomeActivity.this);
			if (result != null) {
				return ParseJsonUtils.parseJson(result);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);

			// onPostExecute already runs on the main thread, yet results still go through
			// loadingHandler so both login paths share one handler.
			message = new Message();
			if (result != null) {
				int code = result.getC();
				String returnMsg = result.getM();
				if (code == 200) {
					String resultData = result.getData();
					LoginJsonData loginJsonData = LoginJsonDataUtils
							.parseJson(resultData);
					CustomerInfo.setCustomerId(loginJsonData.getCustomerId());
					CustomerInfo.setCategoryName(loginJsonData
							.getCategoryName());

					message.what = 200;
					loadingHandler.sendMessage(message);
				} else if (code == 201) {
					isShowLoginLayout = true;
					message.what = 201;
					message.obj = returnMsg;
					loadingHandler.sendMessage(message);
				} else if (code == 202) {
					isShowLoginLayout = true;
					message.what = 202;
					message.obj = returnMsg;
					loadingHandler.sendMessage(message);
				} else if (code == 203) {
					isShowLoginLayout = true;
					message.what = 203;
					message.obj = returnMsg;
					loadingHandler.sendMessage(message);
				} else {
					isShowLoginLayout = true;
					message.what = code;
					loadingHandler.sendMessage(message);
				}
			} else {
				isShowLoginLayout = true;
				message.what = 400;
				loadingHandler.sendMessage(message);
			}
		}
	}
}
