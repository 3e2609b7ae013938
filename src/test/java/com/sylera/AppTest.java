package com.sylera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.sylera.method.RequestUrl;
import com.sylera.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs the app under Robolectric against the server stand-in; helpers to act as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Static, so one server on one port serves every test in the JVM. The port comes from
	 * GlobalProperty.SERVER, so the app's own requests reach it.
	 */
	protected static StubServer server;
	private static final AtomicInteger users = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(new java.net.URL(GlobalProperty.SERVER).getPort());
		}
		// Reset before every test because some tests switch to category "45".
		CustomerInfo.setCategoryId("1");
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// The limit is 10000 ms of wall time. idle runs posted main-thread tasks, and the sleep
		// gives request threads time to answer.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** The server stand-in's state: while a test holds its lock, the server answers nothing. */
	protected static Object serverState() throws Exception {
		// The field is private and read by name, so renaming it in StubServer only fails when the
		// tests run.
		java.lang.reflect.Field api = StubServer.class.getDeclaredField("api");
		api.setAccessible(true);
		return api.get(server);
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// setup drives the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent waitForStarted(final Activity a, Class<?> cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns. Intents for other classes
				// are dropped while waiting.
				Intent i = shadowOf(a).getNextStartedActivity();
				if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Starts the activity an intent names, as Android would. */
	protected static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The activity is built with the intent, so it sees the extras its starter put there.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared. An earlier toast with the same text would end
				// the wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// performClick returns false when the view has no click listener.
		assertTrue("clickable " + v, v.performClick());
		// ButterKnife's DebouncingOnClickListener blocks every click (a static flag) until the runnable
		// it posts has run: run it now, or later clicks (in this or the next test) do nothing
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a new account on the server and logs it in, choosing the first subject. */
	protected static String newCustomer() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		// For example, nanoTime ending in 12345678 with counter 3 gives "user123456783". The
		// counter separates names made in the same tick.
		data.put("userName", "user" + System.nanoTime() % 100000000 + users.incrementAndGet());
		data.put("passWord", "secret1");
		data.put("phoneCode", -1);
		data.put("categoryId", "1");
		String customerId = data(RequestUrl.sendData(GlobalProperty.register, data, null)).getString("customerId");
		CustomerInfo.setCustomerId(customerId);
		data.clear();
		data.put("customerId", customerId);
		data.put("categoryId", "1");
		// The account is given the first subject the server lists.
		JSONObject subject = new org.json.JSONArray(new JSONObject(RequestUrl.sendData(
				GlobalProperty.allSubjectInformation, data, null)).getString("data")).getJSONObject(0);
		CustomerInfo.setSubjectId(subject.getString("id"));
		CustomerInfo.setSubjectName(subject.getString("subjectName"));
		return customerId;
	}

	protected static JSONObject data(String reply) throws Exception {
		// The "data" field holds JSON as a string, so it is parsed a second time.
		return new JSONObject(new JSONObject(reply).getString("data"));
	}

	protected static String post(String url, Object... fields) {
		Map<String, Object> data = new HashMap<String, Object>();
		// Arguments are key/value pairs. An odd count throws on the last key.
		for (int i = 0; i < fields.length; i += 2) {
			data.put((String) fields[i], fields[i + 1]);
		}
		return RequestUrl.sendData(url, data, RuntimeEnvironment.getApplication());
	}

	// ---- Screens, lists and dialogs ----

	/** Opens the main screen on the given subject (the customer is logged in; no update check). */
	protected static org.robolectric.android.controller.ActivityController<com.sylera.activity.CompositeActivity> openMain(
			String subjectId, String subjectName) {
		com.sylera.activity.WelcomeActivity.setUpdata(false);
		CustomerInfo.setSubjectId(subjectId);
		CustomerInfo.setSubjectName(subjectName);
		return Robolectric.buildActivity(com.sylera.activity.CompositeActivity.class).setup();
	}

	/** The view of the main screen's tab (0 章节, 1 真题, 2 组卷, 3 押题), laid out as on a phone screen. */
	protected static View tab(Activity main, int position) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(
				com.xuea.categoryId_1.R.id.vp_composite_content);
		View v = ((com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter) pager.getAdapter())
				.getPage(position).getView();
		layout(v);
		return v;
	}

	protected static void layout(View v) {
		// Measured and laid out at exactly 1080x1920, so rows exist as children and getChildAt
		// finds them.
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1080, 1920);
	}

	/** The first view (depth first) under root that shows exactly this text, or null. */
	protected static TextView findText(View root, String text) {
		// Only an exact, whole-text match counts.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView found = findText(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view a list shows at this position (headers and footers included), as its adapter makes it. */
	protected static View row(android.widget.ListView list, int position) {
		// Passes no view to reuse, so a new row is built on every call.
		return list.getAdapter().getView(position, null, list);
	}

	/** Waits for a showing material dialog that holds this text. */
	protected static com.afollestad.materialdialogs.MaterialDialog waitForDialog(final String text) throws Exception {
		final com.afollestad.materialdialogs.MaterialDialog[] found = new com.afollestad.materialdialogs.MaterialDialog[1];
		waitFor("dialog " + text, new Callable<Boolean>() {
			public Boolean call() {
				for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
					if (d instanceof com.afollestad.materialdialogs.MaterialDialog && d.isShowing()
							&& findText(d.getWindow().getDecorView(), text) != null) {
						found[0] = (com.afollestad.materialdialogs.MaterialDialog) d;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}
}
