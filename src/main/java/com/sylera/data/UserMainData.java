/*
 * Read-only user profile fields: mobile, email and qq values, all strings.
 */
package com.sylera.data;

/**
 * 描述：用户基本信息数据格式
 */
public class UserMainData {

    private String mobile;
    private String email;
    private String qq;

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }
}
