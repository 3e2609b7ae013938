/*
 * Drives FindActivity directly. A user asks for a phone code, types it with a new password twice
 * and taps 修改, and the tests check the local rules, the server's refusals and that only the new
 * password logs in afterwards. Account setup and login checks reuse AccountTest's static helpers.
 */
package com.sylera;

import static com.sylera.AccountTest.PASSWORD;
import static com.sylera.AccountTest.login;
import static com.sylera.AccountTest.newPhone;
import static com.sylera.AccountTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sylera.activity.FindActivity;
import com.sylera.activity.WelcomeActivity;
import com.xuea.categoryId_1.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Find password (FindActivity, started directly: nothing in the app opens it yet). */
public class FindPasswordTest extends AppTest {

	/** A code requested for the account's phone resets the password; the new one logs in. */
	@Test
	public void codeResetsPassword() throws Exception {
		String phone = newPhone();
		register(phone);
		FindActivity f = start(FindActivity.class);
		type(f, R.id.et_userName, phone);
		synchronized (serverState()) { // the server answers the code request only after 修改 is tapped
			click(f, R.id.verificationCode);
			fill(f, "", "newpass1", "newpass1");
		}
		// showedToast looks at every toast shown, because the empty-code message came before the
		// code request's answer.
		assertTrue(ShadowToast.showedToast("请输入手机验证码"));
		waitFor("code sent", () -> ShadowToast.showedToast("发送成功"));
		assertNull(shadowOf(f).getNextStartedActivity());
		// Reads the code the server sent to this phone; null would mean none was sent.
		String code = server.lastPhoneCode(phone);
		assertNotNull(code);
		fill(f, code, "newpass1", "newpass1");
		waitForToast("修改成功");
		waitForStarted(f, WelcomeActivity.class);
		assertEquals(200, login(phone, "newpass1"));
		// The old password is refused after the reset.
		assertEquals(202, login(phone, PASSWORD));
	}

	/** The form's rules and the server's refusals. */
	@Test
	public void findRulesShowTheirToasts() throws Exception {
		FindActivity f = start(FindActivity.class);
		type(f, R.id.et_userName, "1380013");
		click(f, R.id.verificationCode);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		EditText phoneField = (EditText) f.findViewById(R.id.et_userName);
		String unknown = newPhone();
		phoneField.setText(unknown);
		// With the cursor after the 11 digits a twelfth is appended; the field refuses it with a
		// toast and keeps its text unchanged.
		phoneField.setSelection(11);
		phoneField.getText().append("9");
		assertEquals("手机号输入不能超过11位", ShadowToast.getTextOfLatestToast());
		assertEquals(unknown, phoneField.getText().toString());

		assertEquals("请输入手机验证码", fill(f, "", "newpass1", "newpass1"));
		// A two-digit code fails the length rule.
		assertEquals("验证码长度不符合", fill(f, "12", "newpass1", "newpass1"));
		assertEquals("密码长度为6-16位数", fill(f, "1234", "12345", "12345"));
		assertEquals("两次输入的密码不同", fill(f, "1234", "newpass1", "newpass2"));
		// All local rules pass, so the unknown phone reaches the server.
		fill(f, "1234", "newpass1", "newpass1");
		waitForToast("用户不存在");
		click(f, R.id.verificationCode);
		waitForToast("该手机号未注册");

		String phone = newPhone();
		register(phone);
		type(f, R.id.et_userName, phone);
		// 0000 is a wrong code for this registered phone; the password stays unchanged, as the
		// login below shows.
		fill(f, "0000", "newpass1", "newpass1");
		waitForToast("手机验证码错误");
		assertNull(shadowOf(f).getNextStartedActivity());
		assertEquals(200, login(phone, PASSWORD));
	}

	/** Types code and the new password twice, clicks 修改, returns the latest toast. */
	private static String fill(FindActivity f, String code, String pw, String repeat) {
		// Returns the latest toast at once, which only local rules have set by then.
		type(f, R.id.et_verificationCode, code);
		type(f, R.id.find_passWord_news, pw);
		type(f, R.id.find_passWord_Repeat, repeat);
		click(f, R.id.find_modification);
		return ShadowToast.getTextOfLatestToast();
	}
}
