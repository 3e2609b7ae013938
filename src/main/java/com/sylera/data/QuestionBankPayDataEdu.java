/*
 * Read-only description of a paid service item: id, name, mark, original and payable amounts,
 * service type codes, and service date and day length. Every field is a String, including the
 * money amounts, so callers must parse them before doing arithmetic and must handle values that
 * are not numbers.
 */
package com.sylera.data;

/**
 * 描述：真题、押题试卷的商品（收费服务）数据格式
 */
public class QuestionBankPayDataEdu {

    private String id;
    private String name;
    private String mark;
    private String originalMoney;
    private String payMoney;
    private String eduServiceType;
    private String serviceType;
    private String serviceDate;
    private String serviceDay;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getOriginalMoney() {
        return originalMoney;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getEduServiceType() {
        return eduServiceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getServiceDay() {
        return serviceDay;
    }
}
