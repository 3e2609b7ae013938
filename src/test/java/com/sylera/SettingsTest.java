/*
 * Drives the exam plan, correction, feedback, settings and log-out screens under Robolectric and
 * checks what they show and what the server stored. Each test first calls newCustomer, then starts
 * a screen, clicks or types into it, and checks the toasts, dialogs, started screens and server
 * records that follow. State shared across tests is global: CustomerInfo, the JVM default time
 * zone and the shadow external storage state, so a test that changes one of them either sets it
 * back or sets it before each use. Between two clicks on the same screen, idle() must run or the
 * second click is dropped.
 */
package com.sylera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sylera.activity.AboutUsActivity;
import com.sylera.activity.CityActivity;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.CorrectionActivity;
import com.sylera.activity.ExamPlanActivity;
import com.sylera.activity.FeedbackActivity;
import com.sylera.activity.SettingsActivity;
import com.sylera.activity.UserAlterActivity;
import com.sylera.activity.UserInfosActivity;
import com.sylera.activity.WelcomeActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.method.AccountSave;
import com.sylera.utils.CommonUtils;
import com.xuea.categoryId_1.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.TimeZone;

/** Exam plan, correction, feedback, settings, update check. */
public class SettingsTest extends AppTest {

	/** Runs what the screens posted (ButterKnife lets the next click through only then). */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the fragment with this tag is attached and visible, since the two plan lists
	 * swap in the same activity and a hidden one would give stale rows. The list is then searched
	 * inside that fragment's own view: both fragments use listView_examPlan, and a search from the
	 * activity could return the other fragment's list.
	 */
	private static ListView planList(final ExamPlanActivity a, final String tag) throws Exception {
		waitFor(tag, () -> {
			Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isVisible();
		});
		return (ListView) a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView_examPlan);
	}

	/** Exam plan (started directly: nothing in the app starts it yet): appointment list, national list; none → toast. */
	@Test
	public void examPlanSwitchesBetweenItsLists() throws Exception {
		newCustomer();
		// The old default is kept so the finally block can restore it even when an assertion
		// fails, leaving other tests on the JVM's own zone.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // a phone in China, as the server's dates are
		try {
			ActivityController<ExamPlanActivity> screen = Robolectric.buildActivity(ExamPlanActivity.class).setup();
			planList(screen.get(), "examPlanFragment0");
			screen.recreate(); // the system makes the screen again: the shown list comes back
			// After recreate the controller holds a new activity instance, so the reference is
			// fetched again rather than reusing the destroyed one.
			ExamPlanActivity a = screen.get();
			ListView list = planList(a, "examPlanFragment0");
			assertEquals(1, list.getAdapter().getCount());
			View row = row(list, 0);
			assertEquals("2025年北京市公务员考试笔试", text(row, R.id.textView_examPlan_number));
			assertEquals("考试时间：2025年03月22日", text(row, R.id.textView_examPlan_examStartTime));
			assertEquals("报名时间：2025年01月05日", text(row, R.id.textView_examPlan_applyStartTime));

			// The unify button shows the national list (examPlanFragment1, two plans); the
			// subscribe button brings the appointment list back with its single plan.
			click(a, R.id.button_examPlan_unify);
			list = planList(a, "examPlanFragment1");
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("2026年度国家公务员考试笔试", text(row(list, 1), R.id.textView_examPlan_number));
			click(a, R.id.button_examPlan_subscribe);
			assertEquals(1, planList(a, "examPlanFragment0").getAdapter().getCount());
		} finally {
			TimeZone.setDefault(zone);
		}
		// This is set after the finally block, so the subject change happens with the time zone
		// already restored.
		CustomerInfo.setSubjectId("13"); // a subject without plans
		ExamPlanActivity none = start(ExamPlanActivity.class);
		waitForToast("暂无考试计划");
		click(none, R.id.button_examPlan_unify);
		click(none, R.id.button_examPlan_subscribe);
		// With no plans, neither button adds a fragment, so the tag lookup finds nothing.
		assertNull(none.getSupportFragmentManager().findFragmentByTag("examPlanFragment0"));
	}

	/** An error type picked from the PickerUI and a text are sent; the server stores them. */
	@Test
	public void correctionSendsTypeAndText() throws Exception {
		String customerId = newCustomer();
		// CorrectionActivity reads the question id from CustomerInfo, so it must be set before the
		// screen starts; the stored record begins with it.
		CustomerInfo.setExamQuestionId("q1101");
		CorrectionActivity a = start(CorrectionActivity.class);
		click(a, R.id.correction_type_layout);
		View picker = a.findViewById(R.id.picker_ui_view);
		assertEquals(View.VISIBLE, picker.getVisibility());
		// The picker's first child is its list of error types. Row 2 shows 材料错误, but the server
		// stores WrongMater, so the app sends a code rather than the label.
		ListView types = (ListView) ((android.view.ViewGroup) picker).getChildAt(0);
		types.performItemClick(row(types, 2), 2, 2);
		assertEquals("材料错误", ((TextView) a.findViewById(R.id.tv_correction_type)).getText().toString());
		// The typed newline is missing from the stored text, so the app removes line breaks before
		// sending.
		type(a, R.id.editText_correction_content, "材料里的年份\n写错了");
		idle();
		click(a, R.id.imageButton_correction_submit);
		waitForToast("发送成功");
		assertTrue(a.isFinishing());
		// Stored records have the form question id|type code|text.
		assertEquals("q1101|WrongMater|材料里的年份写错了", server.lastCorrection(customerId));
	}

	/** Feedback text is sent (question "-1", type Other). */
	@Test
	public void feedbackIsSent() throws Exception {
		String customerId = newCustomer();
		FeedbackActivity a = start(FeedbackActivity.class);
		// Leading and trailing spaces do not reach the server: the stored text is trimmed.
		type(a, R.id.editText_FeedbackMain_content, "  希望增加错题导出  ");
		click(a, R.id.button_FeedbackMain_submit);
		waitForToast("发送成功");
		assertTrue(a.isFinishing());
		assertEquals("-1|Other|希望增加错题导出", server.lastCorrection(customerId));
	}

	/** Correction and feedback rules: empty (or blank) text, no error type chosen → toasts, nothing sent. */
	@Test
	public void correctionAndFeedbackInputRules() throws Exception {
		String customerId = newCustomer();
		CustomerInfo.setExamQuestionId("q1101");
		CorrectionActivity c = start(CorrectionActivity.class);
		// Text made only of spaces and newlines counts as empty. The text check runs before the
		// type check, which is why 请选择错误类型 appears only once text is present.
		type(c, R.id.editText_correction_content, " \n ");
		click(c, R.id.imageButton_correction_submit);
		waitForToast("内容不能为空");
		type(c, R.id.editText_correction_content, "答案不对");
		idle();
		click(c, R.id.imageButton_correction_submit);
		waitForToast("请选择错误类型");
		assertFalse(c.isFinishing());

		FeedbackActivity f = start(FeedbackActivity.class);
		type(f, R.id.editText_FeedbackMain_content, "\n  \n");
		click(f, R.id.button_FeedbackMain_submit);
		waitForToast("请填写反馈内容");
		assertFalse(f.isFinishing());
		// Neither screen sent anything for this customer, so both rejected inputs stopped before
		// the request.
		assertNull(server.lastCorrection(customerId));
	}

	/** Night mode, save-paper switch, city, user info, password, cache, rate, feedback, about. */
	@Test
	public void settingsItemsDoTheirWork() throws Exception {
		newCustomer();
		CustomerInfo.setMode(0);
		// The city row's visibility is decided when the screen starts. The first screen keeps it
		// VISIBLE after the category goes back to 1, and only a freshly started screen shows it
		// GONE.
		CustomerInfo.setCategoryId("45"); // a category whose users choose a city
		SettingsActivity s = start(SettingsActivity.class);
		CustomerInfo.setCategoryId("1");
		assertEquals(View.VISIBLE, s.findViewById(R.id.settings_city).getVisibility());
		assertEquals(View.GONE, start(SettingsActivity.class).findViewById(R.id.settings_city).getVisibility());

		s.findViewById(R.id.settings_dayNightToggle).performClick(); // a switch: no click listener
		// Each click flips the mode: 0 becomes 1, then 1 becomes 0.
		assertEquals(1, CustomerInfo.getMode());
		s.findViewById(R.id.settings_dayNightToggle).performClick();
		assertEquals(0, CustomerInfo.getMode());
		s.findViewById(R.id.settings_save).performClick();
		// The save-paper switch stores "1" when on and "-1" when off under TestPaperSave.
		assertEquals("1", CommonUtils.getStorage(s, "TestPaperSave"));
		s.findViewById(R.id.settings_save).performClick();
		assertEquals("-1", CommonUtils.getStorage(s, "TestPaperSave"));

		// items and screens are parallel arrays: clicking items[i] must start screens[i].
		int[] items = {R.id.settings_city, R.id.settings_info, R.id.settings_password, R.id.settings_feedback,
				R.id.settings_about};
		Class<?>[] screens = {CityActivity.class, UserInfosActivity.class, UserAlterActivity.class,
				FeedbackActivity.class, AboutUsActivity.class};
		for (int i = 0; i < items.length; i++) {
			idle();
			click(s, items[i]);
			// getNextStartedActivity removes the intent it returns, so each loop step sees only
			// the start caused by its own click.
			assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with an SD card
		File cache = new File(Environment.getExternalStorageDirectory(), "QMEducation");
		// mkdirs returns false for an existing directory, so the QMEducation folder must not exist
		// yet for this to pass. The clear-cache item deletes the whole folder, not only its files.
		assertTrue(cache.mkdirs() && new File(cache, "xuea.apk").createNewFile());
		idle();
		click(s, R.id.settings_cache);
		waitForToast("缓存清理完成！");
		assertFalse(cache.exists());
		idle();
		click(s, R.id.settings_grade);
		// The Robolectric package manager has no app market installed, so the rate item shows this
		// toast instead of opening a store.
		waitForToast("没有找到应用市场");
	}

	/** Log out: cancel keeps the account; confirm removes the saved accounts and goes back to the start. */
	@Test
	public void logOutRemovesSavedAccount() throws Exception {
		newCustomer();
		Context app = RuntimeEnvironment.getApplication();
		AccountSave.saveLoginInfo(app, "someone", "secret1");
		// Both the password login and the WeChat login are saved, so the test can show that
		// confirming removes both.
		AccountSave.saveWXLoginInfo(app, "wx-open-id");
		CompositeActivity main = start(CompositeActivity.class);
		click(main, R.id.imageButton_rightMenu);
		SettingsActivity s = (SettingsActivity) open(waitForStarted(main, SettingsActivity.class));

		click(s, R.id.settings_exit);
		waitForDialog("亲,确定要退出登录吗？").getActionButton(DialogAction.NEGATIVE).performClick();
		// Cancel leaves the saved login in place and keeps the settings screen open.
		assertNotNull(AccountSave.getLoginInfo(s, "info"));
		assertFalse(s.isFinishing());
		idle();
		click(s, R.id.settings_exit);
		waitForDialog("亲,确定要退出登录吗？").getActionButton(DialogAction.POSITIVE).performClick();
		waitForStarted(s, WelcomeActivity.class);
		assertNull(AccountSave.getLoginInfo(s, "info"));
		assertNull(AccountSave.getLoginInfo(s, "WXInfo"));
		assertTrue(s.isFinishing());
		// Log-out closes the main screen as well as settings, not just the top screen.
		assertTrue(main.isFinishing());
	}

	/** The server compares the app's version: latest, optional update (cancel), forced update (no cancel). */
	@Test
	public void updateCheckAnswersByVersion() throws Exception {
		newCustomer();
		SettingsActivity s = start(SettingsActivity.class);
		// This is the package info the app reads, so changing versionName changes the version the
		// next update check sends.
		PackageInfo info = shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName());
		assertEquals("1.0", info.versionName); // the manifest's: older than 1.1.0, not older than 1.0.0

		click(s, R.id.settings_update);
		MaterialDialog d = waitForDialog("发现新版本是否更新？");
		assertEquals("更新", d.getActionButton(DialogAction.POSITIVE).getText().toString());
		assertEquals("取消", d.getActionButton(DialogAction.NEGATIVE).getText().toString());
		// For an optional update the cancel button is shown; the forced and latest cases below
		// hide it.
		assertEquals(View.VISIBLE, d.getActionButton(DialogAction.NEGATIVE).getVisibility());
		d.getActionButton(DialogAction.NEGATIVE).performClick();
		assertFalse(d.isShowing());

		// 1.1.0 is the latest version itself, so the server answers that no update is needed.
		info.versionName = "1.1.0";
		idle();
		click(s, R.id.settings_update);
		d = waitForDialog("当前为最新版本！");
		assertEquals("确定", d.getActionButton(DialogAction.POSITIVE).getText().toString());
		assertEquals(View.GONE, d.getActionButton(DialogAction.NEGATIVE).getVisibility());
		d.getActionButton(DialogAction.POSITIVE).performClick();

		// 0.9.8 is older than 1.0.0, so the update is forced and cannot be cancelled.
		info.versionName = "0.9.8";
		idle();
		click(s, R.id.settings_update);
		d = waitForDialog("亲，有重大更改必须更新哟！");
		assertEquals("更新", d.getActionButton(DialogAction.POSITIVE).getText().toString());
		assertEquals(View.GONE, d.getActionButton(DialogAction.NEGATIVE).getVisibility());

		// With storage unmounted, confirming the update fails the download. Both the
		// download-failed toast and the SD card toast must have been shown.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // no SD card for the download
		d.getActionButton(DialogAction.POSITIVE).performClick();
		waitForToast("下载失败！");
		assertTrue(ShadowToast.showedToast("请检查你的SdDcard！"));
	}
}
