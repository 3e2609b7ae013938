/*
 * Wraps a list of string maps; getData returns null when nothing filled it.
 */
package com.sylera.data;

import java.util.List;
import java.util.Map;

/**
 * 描述：智能组卷题型数据格式（每项为 题型代码 → 题型名称）
 */
public class QuestionBankScrollData {

    private List<Map<String, String>> data;

    public List<Map<String, String>> getData() {
        return data;
    }
}
