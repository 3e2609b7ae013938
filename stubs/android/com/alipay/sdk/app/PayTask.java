// Plain stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry; no network): only the members this app
// calls. Billing stand-in: it always answers unpaid, unless a test has called answerPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付：本替身不发起支付，回答“未支付”（resultStatus 4000）
 */
public class PayTask {

    // 仅测试可设置：回答已支付（resultStatus 9000）
    private static volatile boolean answerPaid;

    /**
     * Unused here; Alipay's SDK shows payment over it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * 支付（在子线程调用）
     *
     * @param orderInfo 订单信息
     * @return 结果串 resultStatus={..};result={..};memo={..}
     */
    public String pay(String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        return "resultStatus={4000};result={};memo={支付宝不可用，订单未支付}";
    }

    /**
     * 只供测试调用：true 时 pay 回答已支付（结果中带回订单信息），false 恢复回答未支付
     */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }
}
