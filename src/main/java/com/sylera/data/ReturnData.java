/*
 * Holds the three parts of the server's basic reply: an int return code, a message and the data
 * payload. The payload is kept as a raw string rather than a typed object, so a second parsing
 * step is needed to use it.
 */
package com.sylera.data;

/**
 * 描述：服务器返回的基本数据格式 {"c": 返回码, "m": 信息, "data": 数据}
 */
public class ReturnData {

    private int c;
    private String m;
    private String data;

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
