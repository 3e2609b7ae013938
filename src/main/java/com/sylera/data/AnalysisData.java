/*
 * Holds one analysis response as three strings and a list of AnalysisDataInfo entries. Each field
 * is read and written only through its own getter and setter, with no checks, so any field never
 * set reads back as null.
 */
package com.sylera.data;

import java.util.List;

public class AnalysisData {

    private String privateEdu;
    private String c;
    private List<AnalysisDataInfo> data;
    private String m;

    public String getPrivateEdu() {
        return privateEdu;
    }

    public void setPrivateEdu(String privateEdu) {
        this.privateEdu = privateEdu;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public List<AnalysisDataInfo> getData() {
        return data;
    }

    public void setData(List<AnalysisDataInfo> data) {
        this.data = data;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }
}
