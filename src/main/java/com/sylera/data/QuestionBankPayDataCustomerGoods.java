/*
 * Purchased-goods record holding a goods id plus start and end dates, all strings, exposed only
 * through getters.
 */
package com.sylera.data;

/**
 * 描述：用户已购买的商品数据格式（未购买时为空）
 */
public class QuestionBankPayDataCustomerGoods {

    private String goodsId;
    private String startDate;
    private String endDate;

    public String getGoodsId() {
        return goodsId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
