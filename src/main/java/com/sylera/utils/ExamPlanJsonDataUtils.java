/*
 * Reads an array of exam plans from a JSON object string, with the caller naming the key that
 * holds the array, and maps each element to an ExamPlanData with its name, exam start and apply
 * start strings, in array order.
 */
package com.sylera.utils;

import com.sylera.data.ExamPlanData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamPlanJsonDataUtils {

    /**
     * json解析
     */
    public static List<ExamPlanData> parseJson(String result, String pageViewObj) {
        List<ExamPlanData> list = new ArrayList<ExamPlanData>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray(pageViewObj);
            for (int i = 0; i < jsonArray.length(); i++) {
                ExamPlanData examPlanData = new ExamPlanData();
                JSONObject object = (JSONObject) jsonArray.get(i);
                examPlanData.setExamName(object.getString("examName"));
                examPlanData.setExamStartTime(
                        object.getString("examStartTime"));
                examPlanData.setApplyStartTime(
                        object.getString("applyStartTime"));
                list.add(examPlanData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
