/*
 * Checks that a fresh install, with no saved account, ends up on the welcome screen with the login
 * panel and the WeChat login option both visible.
 */
package com.sylera;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.sylera.activity.WelcomeActivity;
import com.xuea.categoryId_1.R;

import org.junit.Test;

import java.util.concurrent.Callable;

public class StartTest extends AppTest {

	/** With nothing saved the login panel shows after about two seconds. */
	@Test
	public void showsLoginPanelWhenNothingIsSaved() throws Exception {
		final WelcomeActivity a = start(WelcomeActivity.class);
		// waitFor polls this Callable until the panel appears, since it becomes visible only after
		// a delay.
		waitFor("login panel", new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.login_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, a.findViewById(R.id.wechat_login_layout).getVisibility());
	}
}
