/*
 * Drives the purchase flow for subject 12 with Robolectric. It opens the main screen, taps a
 * for-sale header or paper row, builds PayInfoActivity from the intent the main screen started,
 * and taps pay. It then checks the toast, whether the pay screen finishes, and the server's
 * chapter code. PayTask's paid answer and PayInfoActivity's pay info are static and outlive a
 * test, so the paid answer must be switched on before the pay click, and both are switched off
 * after every test.
 */
package com.sylera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sylera.activity.CompositeActivity;
import com.sylera.activity.PayInfoActivity;
import com.sylera.activity.QuestionsActivity;
import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;
import com.xuea.categoryId_1.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class PayTest extends AppTest {

	/**
	 * Runs after each test, failed ones included, so a paid answer switched on in one test cannot
	 * make a later test's payment succeed.
	 */
	@After
	public void answerUnpaidAgain() {
		PayTask.answerPaidForTest(false);
		PayInfoActivity.setPayInfo(false);
	}

	/** Unpaid: the order is made, Alipay answers unpaid → 支付失败, the goods stay for sale; WeChat is not installed. */
	@Test
	public void unpaidPaymentKeepsGoodsForSale() throws Exception {
		String customerId = newCustomer();
		final CompositeActivity main = openMain("12", "申论").get();
		// The header becomes visible only once the tab's data has arrived, so clicking earlier
		// would hit a hidden view.
		waitFor("pay header", () -> tab(main, 0).findViewById(R.id.layout_payment).getVisibility() == View.VISIBLE);
		tab(main, 0).findViewById(R.id.layout_payment).performClick();
		// getNextStartedActivity takes the intent the click recorded, and open builds the pay
		// screen from it.
		PayInfoActivity pay = (PayInfoActivity) open(shadowOf(main).getNextStartedActivity());
		assertEquals("申论全科题库", text(pay, R.id.pay_info_name));
		assertEquals("有效期至：", text(pay, R.id.pay_info_validityTitle));
		assertEquals("2030-12-31", text(pay, R.id.pay_info_validity));
		assertEquals("￥68.00", text(pay, R.id.pay_info_payMoney));

		click(pay, R.id.pay_info_pay);
		waitForToast("支付失败");
		assertFalse(pay.isFinishing());
		// The failed payment bought nothing, so the server still offers the chapters for sale.
		assertEquals("1", chapterCode(customerId));

		click(pay, R.id.pay_info_wechat_layout);
		shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
		click(pay, R.id.pay_info_pay);
		waitForToast("请安装微信APP");
		assertEquals("1", chapterCode(customerId));
	}

	/**
	 * A paid Alipay result is confirmed with the server, unlocks the goods, and the reloaded
	 * paid papers tab then starts the paper (type 4).
	 */
	@Test
	public void confirmedPaymentUnlocksGoods() throws Exception {
		String customerId = newCustomer();
		ActivityController<CompositeActivity> controller = openMain("12", "申论");
		final CompositeActivity main = controller.get();
		waitFor("paid papers for sale", () -> findText(tab(main, 3), "2025年申论考前押题卷") != null
				&& tab(main, 3).findViewById(R.id.layout_payment) != null);
		tab(main, 3).findViewById(R.id.layout_payment).performClick();
		// The main screen is paused while paying, so that resume() later reloads its tabs the way
		// returning from the pay screen does.
		controller.pause();
		PayInfoActivity pay = (PayInfoActivity) open(shadowOf(main).getNextStartedActivity());
		// Must be set before the click, because that click triggers the payment whose answer it
		// controls.
		PayTask.answerPaidForTest(true);
		click(pay, R.id.pay_info_pay);
		waitForToast("购买成功");
		assertTrue(pay.isFinishing());
		assertEquals("0", chapterCode(customerId));

		controller.resume();
		waitFor("paid papers unlocked", () -> {
			TextView title = findText(tab(main, 3), "2025年申论考前押题卷");
			// A bought paper keeps its row, but its pay tag is hidden.
			return title != null && ((View) title.getParent()).findViewById(R.id.textView_question_bank_topic_pay_tag)
					.getVisibility() == View.GONE;
		});
		((View) findText(tab(main, 3), "2025年申论考前押题卷").getParent()).performClick();
		assertEquals(QuestionsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, CustomerInfo.getQuestionsType());
		assertEquals("211", CustomerInfo.getPaperId());
	}

	/**
	 * The view under id must be a TextView or the cast fails.
	 */
	private static String text(PayInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** "1" while the subject's chapters are for sale to the customer, "0" once bought. */
	private static String chapterCode(String customerId) throws Exception {
		// Asks the server about subject 12 for this customer and returns the code field of the
		// reply's data.
		return data(post(GlobalProperty.getSubjectUnderChapterInfo, "customerId", customerId, "subjectId", "12"))
				.getString("code");
	}
}
