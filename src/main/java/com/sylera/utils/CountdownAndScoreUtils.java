/*
 * Turns a JSON object string into a CountdownAndScoreData with its examCountdown and courseScore
 * strings, and returns the object even when parsing fails rather than throwing.
 */
package com.sylera.utils;

import com.sylera.data.CountdownAndScoreData;

import org.json.JSONException;
import org.json.JSONObject;

public class CountdownAndScoreUtils {
    /**
     * 对考试倒计时的成绩解析
     */
    public static CountdownAndScoreData parseJson(String result) {
        CountdownAndScoreData cdsj = new CountdownAndScoreData();
        try {
            JSONObject jsonObject = new JSONObject(result);
            cdsj.setExamCountdown(jsonObject.getString("examCountdown"));
            // Runs only if examCountdown was read; a missing examCountdown leaves both fields
            // unset, while a missing courseScore keeps the countdown.
            cdsj.setCourseScore(jsonObject.getString("courseScore"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cdsj;
    }
}
