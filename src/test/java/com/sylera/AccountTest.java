/*
 * Drives the account screens under Robolectric as a user would, through AppTest's type, click and
 * wait helpers. The static helpers here register and log in by posting straight to the server, to
 * set up accounts or to check the result. Each test makes fresh user names with newPhone, so no
 * test meets an account another test made. Local form rules set their toast before click returns
 * and are read at once, while server answers arrive later and are awaited with waitForToast or
 * waitForStarted. CustomerInfo is static and outlives a test, so reset clears it after AppTest's
 * own setup has set category 1.
 */
package com.sylera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylera.activity.CityActivity;
import com.sylera.activity.ClauseActivity;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.RegisterActivity;
import com.sylera.activity.UserAlterActivity;
import com.sylera.activity.UserInfosActivity;
import com.sylera.activity.WelcomeActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.AccountSave;
import com.sylera.utils.CommonUtils;
import com.sylera.utils.CrashApplication;
import com.xuea.categoryId_1.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** Login, auto-login, register, WeChat, city, user info, password, crash restart. */
public class AccountTest extends AppTest {

	/**
	 * Also imported by FindPasswordTest; its seven characters pass the 6-16 length rule the forms
	 * check.
	 */
	static final String PASSWORD = "secret1";
	/**
	 * Counts newPhone calls so that two numbers made in the same millisecond still differ.
	 */
	private static final AtomicInteger serial = new AtomicInteger();
	private Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		// These values live in static state across tests: changePasswordLeadsToReLogin expects
		// login mode to turn true, and userInfoBindsMobileAndEmail relies on a null customer id
		// for its first, failing load.
		CustomerInfo.setLoginMode(false);
		CustomerInfo.setCustomerId(null);
		CustomerInfo.setSubjectId(null);
	}

	/** Registers an account on the server (password PASSWORD) and returns its customerId. */
	static String register(String userName) throws Exception {
		// Every registration here sends phoneCode -1; data() parses the reply's data string as a
		// second JSON object, so a reply without it throws instead of returning an id.
		return data(post(GlobalProperty.register, "userName", userName, "passWord", PASSWORD,
				"phoneCode", -1, "categoryId", "1")).getString("customerId");
	}

	/** An 11-digit phone number not used before in this run. */
	static String newPhone() {
		// Keeps the last eight digits of millis × 100 + serial: at millis 1700000000000 and serial
		// 1 the sum is 170000000000001, which leaves 1 mod 10^8, and %08d pads it to 13900000001,
		// always 3 + 8 = 11 digits.
		return String.format("139%08d", (System.currentTimeMillis() * 100 + serial.incrementAndGet()) % 100000000L);
	}

	/**
	 * Returns only the reply's c code, which the tests compare with 200 after a successful login
	 * and with other values when the server refuses.
	 */
	static int login(String userName, String passWord) throws Exception {
		return new JSONObject(post(GlobalProperty.login, "userName", userName, "passWord", passWord,
				"categoryId", "1")).getInt("c");
	}

	private static void waitForLoginPanel(final WelcomeActivity a) throws Exception {
		// Polls the main looper until the login layout is visible, which the welcome screen shows
		// once it is not logging in by itself.
		waitFor("login panel", () -> a.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE);
	}

	/** User name + password → subjects → main screen on the last chosen subject. */
	@Test
	public void accountLoginOpensMainScreen() throws Exception {
		String name = "acc" + newPhone();
		String id = register(name);
		// Saved before the screen starts, so after login the app picks subject 12 and the asserts
		// below can check its id and name.
		AccountSave.saveSubjectId(app, "12");
		WelcomeActivity a = start(WelcomeActivity.class);
		waitForLoginPanel(a);
		type(a, R.id.login_userName, name);
		type(a, R.id.login_passWord, PASSWORD);
		click(a, R.id.login_account);
		Intent main = waitForStarted(a, CompositeActivity.class);
		assertEquals(0, main.getIntExtra("onTabSelected", -1));
		assertEquals(id, CustomerInfo.getCustomerId());
		assertEquals("12", CustomerInfo.getSubjectId());
		assertEquals("申论", CustomerInfo.getSubjectName());
		assertEquals(name, AccountSave.getLoginInfo(app, "info").getProperty("userName"));
		// The welcome screen closes itself once the main screen is started.
		assertTrue(a.isFinishing());
	}

	/** A saved account logs in by itself, the login panel never shows. */
	@Test
	public void savedAccountLogsInByItself() throws Exception {
		String name = "auto" + newPhone();
		String id = register(name);
		// Stored credentials let the welcome screen log in without showing its panel.
		AccountSave.saveLoginInfo(app, name, PASSWORD);
		assertEquals(0, app.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP); // kept out of backups
		WelcomeActivity left = start(WelcomeActivity.class);
		// The first instance gets the back key while its splash is still running.
		left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Thread.sleep(2500); // the splash's time passes on a closed screen: no login there
		shadowOf(Looper.getMainLooper()).idle();
		// With the looper idled after the splash's time, no dialog may have shown, so the delayed
		// login did not run on the screen that was left.
		assertNull(ShadowDialog.getLatestDialog());
		WelcomeActivity a = start(WelcomeActivity.class);
		waitForStarted(a, CompositeActivity.class);
		assertEquals(id, CustomerInfo.getCustomerId());
		// The panel stays hidden on the second instance because login succeeded by itself.
		assertEquals(View.GONE, a.findViewById(R.id.login_layout).getVisibility());
	}

	/** Login error paths: auto-login with a stale password, empty fields, unknown user, wrong password. */
	@Test
	public void loginErrorsShowTheirMessages() throws Exception {
		String name = "err" + newPhone();
		register(name);
		// A saved password that differs from the registered one makes auto-login fail with the
		// server's message, after which the panel shows.
		AccountSave.saveLoginInfo(app, name, "stale12");
		WelcomeActivity a = start(WelcomeActivity.class);
		waitForToast("密码错误");
		waitForLoginPanel(a);
		type(a, R.id.login_userName, "");
		type(a, R.id.login_passWord, "");
		click(a, R.id.login_account);
		// With both fields empty only the account message shows, and it can be read right after
		// click because it is a local check.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_userName, name);
		click(a, R.id.login_account);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_userName, "nobody" + newPhone());
		type(a, R.id.login_passWord, PASSWORD);
		click(a, R.id.login_account);
		waitForToast("用户不存在");
		type(a, R.id.login_userName, name);
		type(a, R.id.login_passWord, "wrong12");
		click(a, R.id.login_account);
		waitForToast("密码错误");
		// None of these attempts may start a screen or set a customer id.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(CustomerInfo.getCustomerId());
	}

	/** Login panel → register (clause link, phone + password twice + terms) → main screen; 205 → city choice. */
	@Test
	public void registerLeadsToCityChoice() throws Exception {
		WelcomeActivity w = start(WelcomeActivity.class);
		waitForLoginPanel(w);
		click(w, R.id.login_register);
		// open() turns the captured intent into a running RegisterActivity.
		RegisterActivity r = (RegisterActivity) open(waitForStarted(w, RegisterActivity.class));
		click(r, R.id.tv_register_clause);
		assertEquals(ClauseActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		String phone = newPhone();
		type(r, R.id.et_register_userName, phone);
		type(r, R.id.et_register_passWord_news, PASSWORD);
		type(r, R.id.et_register_passWord_Repeat, PASSWORD);
		((CheckBox) r.findViewById(R.id.cb_register_consent)).setChecked(true);
		click(r, R.id.button_register);
		waitForToast("注册成功");
		waitForStarted(r, CompositeActivity.class);
		assertTrue(r.isFinishing());
		assertNotNull(CustomerInfo.getCustomerId());
		// The phone number alone serves as user name, and the server accepts it with the password
		// typed into the form.
		assertEquals(200, login(phone, PASSWORD));

		CustomerInfo.setCategoryId("45"); // a category whose subjects need a city: the server answers 205
		r = start(RegisterActivity.class);
		// Clears the first registration's toast, which is still the latest, so waitForToast below
		// waits for the second one instead of matching at once.
		ShadowToast.reset();
		submit(r, newPhone(), PASSWORD, PASSWORD, true);
		waitForToast("注册成功");
		// For category 45 the registration ends on the city screen, not the main screen.
		waitForStarted(r, CityActivity.class);
	}

	/** Register form rules: phone length, password length, passwords differ, terms, e-mail length, taken name. */
	@Test
	public void registerRulesShowTheirToasts() throws Exception {
		String taken = newPhone();
		register(taken);
		RegisterActivity r = start(RegisterActivity.class);
		String phone = newPhone();
		// Seven digits fail the phone rule before any request is made.
		assertEquals("请输入正确的手机号", submit(r, "1380013", PASSWORD, PASSWORD, true));
		assertEquals("密码长度为6-16位数", submit(r, phone, "12345", "12345", true));
		assertEquals("两次输入的密码不同", submit(r, phone, PASSWORD, "secret2", true));
		assertEquals("请先阅读使用條款并同意", submit(r, phone, PASSWORD, PASSWORD, false));
		assertEquals("邮箱长度为6-16位数", submit(r, "a@b.c", PASSWORD, PASSWORD, true));
		// The taken name passes every local rule; the server's refusal arrives later, hence
		// waitForToast.
		submit(r, taken, PASSWORD, PASSWORD, true);
		waitForToast("用户已存在");
		assertNull(shadowOf(r).getNextStartedActivity());
		// Logging in with phone gets 201, not 200: none of the refused submissions created the
		// account.
		assertEquals(201, login(phone, PASSWORD));
	}

	/**
	 * Fills the register form, sets the terms box and clicks, then returns the latest toast at
	 * once; that is reliable only for local rules, so callers wait for server answers separately.
	 */
	private static String submit(RegisterActivity r, String name, String pw, String repeat, boolean terms) {
		type(r, R.id.et_register_userName, name);
		type(r, R.id.et_register_passWord_news, pw);
		type(r, R.id.et_register_passWord_Repeat, repeat);
		((CheckBox) r.findViewById(R.id.cb_register_consent)).setChecked(terms);
		click(r, R.id.button_register);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The WeChat button sends nothing (not installed); a saved openId logs in by itself. */
	@Test
	public void weChatOpenIdLogsIn() throws Exception {
		WelcomeActivity a = start(WelcomeActivity.class);
		waitForLoginPanel(a);
		click(a, R.id.login_wechat);
		// Idling lets the click's work finish; afterwards no screen may have started and the panel
		// must still show.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_layout).getVisibility());

		String openId = "wx" + newPhone();
		// A saved openId makes the next welcome screen log in by itself.
		AccountSave.saveWXLoginInfo(app, openId);
		WelcomeActivity b = start(WelcomeActivity.class);
		waitForStarted(b, CompositeActivity.class);
		String id = CustomerInfo.getCustomerId();
		assertNotNull(id);
		// Posting the same openId returns the same customer id, so the app logged in as the
		// account that openId maps to.
		assertEquals(id, data(post(GlobalProperty.wxLogin, "openId", openId, "categoryId", "1")).getString("customerId"));
	}

	/** Cities listed (国家公务员 first); a choice is saved on the server and locally → main screen. */
	@Test
	public void cityChoiceOpensMainScreen() throws Exception {
		// A logged-in customer on category 1 is needed before the category is switched below.
		String id = newCustomer();
		CustomerInfo.setCategoryId("45"); // a category whose subjects need a city
		// Before a city is chosen the subjects request answers 205, the code that sends
		// registration to CityActivity in registerLeadsToCityChoice.
		assertEquals(205, new JSONObject(post(GlobalProperty.allSubjectInformation, "customerId", id, "categoryId", "45")).getInt("c"));
		CityActivity c = start(CityActivity.class);
		// The city screen shows this toast while it is created, so it is read without waiting.
		assertEquals("该项目需要先选择地区", ShadowToast.getTextOfLatestToast());
		final ListView list = (ListView) c.findViewById(R.id.lv_city);
		// The list fills after the cities arrive; more than two rows are needed to click position
		// 2.
		waitFor("cities", () -> list.getAdapter().getCount() > 2);
		assertEquals("国家公务员", list.getAdapter().getItem(0));
		assertEquals("上海", list.getAdapter().getItem(2));
		// The row view comes from the adapter itself, since a list that was never laid out has no
		// children to click.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		waitForStarted(c, CompositeActivity.class);
		// The chosen row is kept under the local key city as 310.
		assertEquals("310", CommonUtils.getStorage(app, "city"));
		JSONObject subjects = new JSONObject(post(GlobalProperty.allSubjectInformation, "customerId", id, "categoryId", "45"));
		// The same request that answered 205 now answers 200, so the choice reached the server.
		assertEquals(200, subjects.getInt("c"));
	}

	/** Binds mobile, e-mail and QQ (205/206 when another account has them), then shows them. */
	@Test
	public void userInfoBindsMobileAndEmail() throws Exception {
		// Two other accounts take a phone number and an e-mail address, so binding them later
		// draws the server's refusals.
		String takenPhone = newPhone();
		register(takenPhone);
		String takenMail = "m" + newPhone() + "@test.com";
		register(takenMail);
		UserInfosActivity unknown = start(UserInfosActivity.class); // no account: the info can't be had
		waitForToast("网络异常");
		click(unknown, R.id.button_personal_infos_submit);
		// Submitting when no info has loaded opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());

		// From here a customer is logged in, so the info can load.
		newCustomer();
		final UserInfosActivity u = start(UserInfosActivity.class);
		// Waits until the QQ row has its EditText, which is added only after the info loads.
		waitFor("info fields", () -> field(u, R.id.layout_personal_infos_qq) != null);
		EditText mobile = field(u, R.id.layout_personal_infos_mobile);
		EditText email = field(u, R.id.layout_personal_infos_email);
		// Seven digits fail the local mobile rule at once.
		mobile.setText("1380013");
		click(u, R.id.button_personal_infos_submit);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		mobile.setText(takenPhone);
		click(u, R.id.button_personal_infos_submit);
		waitForToast("手机号已存在");
		String phone = newPhone();
		mobile.setText(phone);
		email.setText(takenMail);
		click(u, R.id.button_personal_infos_submit);
		waitForToast("邮箱已存在");
		String mail = "n" + phone + "@test.com";
		email.setText(mail);
		field(u, R.id.layout_personal_infos_qq).setText("10001");
		click(u, R.id.button_personal_infos_submit);
		waitForToast("修改成功");
		final TextView shownMobile = (TextView) u.findViewById(R.id.textview_personal_infos_mobile);
		// After the save's reply the labels show the bound values, so the first of them is
		// awaited.
		waitFor("bound mobile shown", () -> shownMobile.getText().toString().equals("注册手机：" + phone));
		assertEquals("注册邮箱：" + mail, ((TextView) u.findViewById(R.id.textview_personal_infos_email)).getText().toString());
		assertEquals("10001", field(u, R.id.layout_personal_infos_qq).getText().toString());
		assertEquals(1, ((ViewGroup) u.findViewById(R.id.layout_personal_infos_qq)).getChildCount() - 1); // one QQ field
		// Once bound, the mobile and e-mail rows lose their fields, which field() reports as null.
		assertNull(field(u, R.id.layout_personal_infos_mobile));
		assertNull(field(u, R.id.layout_personal_infos_email));

		// the account has a mobile now: no mobile field, saving again binds the QQ
		final UserInfosActivity again = start(UserInfosActivity.class);
		waitFor("info fields", () -> field(again, R.id.layout_personal_infos_qq) != null);
		assertNull(field(again, R.id.layout_personal_infos_mobile));
		field(again, R.id.layout_personal_infos_qq).setText("10002");
		// Clears the earlier success toast; otherwise waitForToast would match it before this
		// save's reply.
		ShadowToast.reset();
		click(again, R.id.button_personal_infos_submit);
		waitForToast("修改成功");
	}

	/** The last EditText the screen put into the given row, or null. */
	private static EditText field(UserInfosActivity u, int rowId) {
		// Scans the row's children from the end, so it returns the last EditText, or null when the
		// row holds none.
		ViewGroup row = (ViewGroup) u.findViewById(rowId);
		for (int i = row.getChildCount() - 1; i >= 0; i--) {
			if (row.getChildAt(i) instanceof EditText) {
				return (EditText) row.getChildAt(i);
			}
		}
		return null;
	}

	/** Local rules, wrong old password → server's message; success → re-login screen. */
	@Test
	public void changePasswordLeadsToReLogin() throws Exception {
		String name = "pw" + newPhone();
		// UserAlterActivity changes the password of the current customer, so the new account's id
		// is set first.
		CustomerInfo.setCustomerId(register(name));
		// Saved login info lets the re-login screen below fill in the user name.
		AccountSave.saveLoginInfo(app, name, PASSWORD);
		UserAlterActivity u = start(UserAlterActivity.class);
		type(u, R.id.editText_UserMain_passWord_original, "wrong12");
		// The five-character new password is refused locally even though the old one is also
		// wrong, so the length rule is checked before the server is asked.
		type(u, R.id.et_register_passWord_news, "12345");
		click(u, R.id.button_personal_alter_submit);
		assertEquals("密码长度为6-16位数", ShadowToast.getTextOfLatestToast());
		type(u, R.id.et_register_passWord_news, "newpass1");
		type(u, R.id.et_register_passWord_Repeat, "newpass2");
		click(u, R.id.button_personal_alter_submit);
		assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
		type(u, R.id.et_register_passWord_Repeat, "newpass1");
		click(u, R.id.button_personal_alter_submit);
		// Only once the local rules pass does the server check the old password.
		waitForToast("原密码错误");
		type(u, R.id.editText_UserMain_passWord_original, PASSWORD);
		click(u, R.id.button_personal_alter_submit);
		waitForToast("修改成功");
		Intent relogin = waitForStarted(u, WelcomeActivity.class);
		// Success puts the app in login mode before it starts the welcome screen.
		assertTrue(CustomerInfo.isLoginMode());
		WelcomeActivity w = (WelcomeActivity) open(relogin);
		waitForLoginPanel(w);
		assertEquals(name, ((TextView) w.findViewById(R.id.login_userName)).getText().toString());
		// The re-login panel shows the saved name with an empty password.
		assertEquals("", ((TextView) w.findViewById(R.id.login_passWord)).getText().toString());
		assertEquals(200, login(name, "newpass1"));
		assertNotEquals(200, login(name, PASSWORD));
	}

	/** An uncaught exception closes the screens and restarts WelcomeActivity. */
	@Test
	public void crashRestartsWelcome() throws Exception {
		RegisterActivity r = start(RegisterActivity.class);
		// The test application is a CrashApplication, so its uncaught-exception handler can be
		// called directly.
		CrashApplication application = (CrashApplication) RuntimeEnvironment.getApplication();
		application.uncaughtException(Thread.currentThread(), new RuntimeException("test crash"));
		Intent restart = shadowOf(application).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
		// The restart is started from the application rather than an activity, and Android needs
		// FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(r.isFinishing());
		// The handler also kills its own process, which ShadowProcess records instead of ending
		// the test.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
