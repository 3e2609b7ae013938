/*
 * Drives CompositeActivity, the main screen, opened through AppTest.openMain for a new customer.
 * It covers the tab titles, the subject drop-down, the left menu, the back-key dialog, the
 * no-network message and QuestionBankFragment's page labels. Both menus are fragments inside the
 * subject_menu container, and menuList waits for a fragment's list to appear there before a test
 * clicks its rows. A ListView has child rows only after layout, so layout is called before
 * getChildAt.
 */
package com.sylera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.ErrorRecognitionActivity;
import com.sylera.activity.ExerciseActivity;
import com.sylera.activity.FlagRecognitionActivity;
import com.sylera.activity.LearnAnalyzeActivity;
import com.sylera.activity.SettingsActivity;
import com.sylera.fragment.QuestionBankFragment;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.xuea.categoryId_1.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

	/** Title, the four tabs, subject drop-down, left menu, settings button. */
	@Test
	public void mainScreenSwitchesSubjectAndOpensMenus() throws Exception {
		// openMain needs a logged-in customer, which newCustomer provides.
		newCustomer();
		final CompositeActivity main = openMain("11", "行政职业能力测验").get();
		assertEquals("行政职业能力测验", ((TextView) main.findViewById(R.id.textView_subject_name)).getText().toString());
		SmartTabLayout tabs = (SmartTabLayout) main.findViewById(R.id.stl_composite_tab);
		String[] titles = {"章节", "真题", "组卷", "押题"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getTabAt(i).findViewById(R.id.tabs_custom_text)).getText().toString());
		}
		// Subject 11 is expected to show three chapters and no pay header.
		waitFor("free chapters", () -> ((ListView) tab(main, 0).findViewById(R.id.lv_pay)).getCount() == 3);
		View pay = tab(main, 0).findViewById(R.id.layout_payment);
		assertTrue("no pay header", pay == null || pay.getVisibility() == View.GONE);

		// the drop-down lists the subjects; choosing 申论 switches and reloads the tabs
		click(main, R.id.tv_switchover);
		View menu = main.findViewById(R.id.subject_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		waitFor("subjects", () -> menuList(menu, 0).getAdapter() != null && menuList(menu, 0).getAdapter().getCount() == 2);
		// Position 1 of the drop-down is subject 12.
		assertEquals("12", main.getSubjectId(1));
		// the menu's view made again (as on a back-stack return) lists the subjects it has
		FragmentManager fm = main.getSupportFragmentManager();
		Fragment subjectMenu = fm.findFragmentById(menu.getId());
		// Detaching and attaching with commitNow rebuilds the menu fragment's view at once, so the
		// list is fetched again below.
		fm.beginTransaction().detach(subjectMenu).commitNow();
		fm.beginTransaction().attach(subjectMenu).commitNow();
		final ListView subjects = menuList(menu, 0);
		assertEquals(2, subjects.getAdapter().getCount());
		// Without layout the ListView has no child rows and getChildAt(1) would be null.
		layout(menu);
		subjects.performItemClick(subjects.getChildAt(1), 1, 1);
		// Choosing a subject hides the drop-down and makes 12 the current subject.
		assertEquals(View.GONE, menu.getVisibility());
		assertEquals("12", CustomerInfo.getSubjectId());
		assertEquals("申论", ((TextView) main.findViewById(R.id.textView_subject_name)).getText().toString());
		// Subject 12's first tab reloads with a visible pay header and two chapters.
		waitFor("chapters of 申论 for sale", () -> tab(main, 0).findViewById(R.id.layout_payment).getVisibility() == View.VISIBLE
				&& ((ListView) tab(main, 0).findViewById(R.id.lv_pay)).getCount() == 2);

		// the left menu opens the four personal screens
		Class<?>[] screens = {ExerciseActivity.class, ErrorRecognitionActivity.class, FlagRecognitionActivity.class,
				LearnAnalyzeActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// The navigation button shows the menu's second fragment, whose rows are laid out
			// before each click.
			click(main, R.id.imageButton_navigation);
			ListView items = menuList(menu, 1);
			layout(menu);
			items.performItemClick(items.getChildAt(i), i, i);
			// Row i starts the i-th screen of the array.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		click(main, R.id.imageButton_rightMenu);
		assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The back key asks before leaving; 继续 stays, 退出 goes to the home screen. */
	@Test
	public void backKeyAsksBeforeLeaving() throws Exception {
		newCustomer();
		CompositeActivity main = openMain("11", "行政职业能力测验").get();
		// pressBack sends both key events, as a real press does.
		pressBack(main);
		MaterialDialog dialog = waitForDialog("亲，不再学习一会儿吗？");
		assertFalse("still open while asking", main.isFinishing());
		// The positive button only closes the dialog.
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		pressBack(main);
		waitForDialog("亲，不再学习一会儿吗？").getActionButton(DialogAction.NEGATIVE).performClick();
		// The negative button finishes the screen and starts the home screen.
		assertTrue(main.isFinishing());
		Intent home = shadowOf(main).getNextStartedActivity();
		assertNotNull(home);
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/** Without a network the main screen says so instead of closing. */
	@Test
	public void mainScreenWithoutNetworkSaysSo() throws Exception {
		newCustomer();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the main screen shows its message when created and stays open.
		shadowOf(network).setActiveNetworkInfo(null);
		CompositeActivity main = openMain("11", "行政职业能力测验").get();
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	/** The question bank's four labels switch its pages (章节/真题/组卷/押题), and back to the first. */
	@Test
	public void questionBankLabelsSwitchPages() throws Exception {
		newCustomer();
		CompositeActivity main = openMain("11", "行政职业能力测验").get();
		QuestionBankFragment bank = QuestionBankFragment.newInstance();
		// The bank fragment is added over the content so its pager can be checked on its own.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, bank).commitNow();
		ViewPager pages = (ViewPager) bank.getView().findViewById(R.id.vPager);
		assertEquals(4, pages.getAdapter().getCount());
		bank.getView().findViewById(R.id.textView_pay).performClick();
		// The pay label selects page 3 and sets CompositeActivity's static pay flag.
		assertEquals(3, pages.getCurrentItem());
		assertTrue(CompositeActivity.isPay());
		bank.getView().findViewById(R.id.textView_section).performClick();
		assertEquals(0, pages.getCurrentItem());
		assertTrue(CompositeActivity.isSection());
	}

	/** The list of the menu's i-th fragment once it is shown. */
	private static ListView menuList(View menu, int i) throws Exception {
		// Polls until the container has more than i children; child i is then cast to a ListView.
		waitFor("menu " + i, () -> ((android.view.ViewGroup) menu).getChildCount() > i);
		return (ListView) ((android.view.ViewGroup) menu).getChildAt(i);
	}

	private static void pressBack(CompositeActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
