/*
 * Mutable holder for a phone number, a doing string and an int sex value; each setter stores its
 * value without any checks.
 */
package com.sylera.tree.bean;

public class YongHu {
    private String doing;
    private String phoneNumber;
    /**
     * Stays 0 until setSex is called.
     */
    private int sex;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDoing() {
        return doing;
    }

    public void setDoing(String doing) {
        this.doing = doing;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
