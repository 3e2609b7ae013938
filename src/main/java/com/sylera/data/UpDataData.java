/*
 * Version-check reply holding an int code and a url string, read-only.
 */
package com.sylera.data;

/**
 * 描述：版本检查返回数据格式
 */
public class UpDataData {

    private int c;
    private String url;

    public int getC() {
        return c;
    }

    public String getUrl() {
        return url;
    }
}
