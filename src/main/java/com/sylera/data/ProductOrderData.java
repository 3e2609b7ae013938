/*
 * Order number and payment info string for a payment order; getters only.
 */
package com.sylera.data;

/**
 * 描述：支付订单数据格式
 */
public class ProductOrderData {

    private String orderNo;
    private String payInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
