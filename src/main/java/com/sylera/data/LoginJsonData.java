/*
 * Holds the customer id and category name returned by login, as plain strings with getters and
 * setters.
 */
package com.sylera.data;

/**
 * 描述：登录返回数据格式
 */
public class LoginJsonData {

    private String customerId;
    private String categoryName;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
