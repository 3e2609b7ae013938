/*
 * Parses a JSON object string of answer statistics into a LearnAnalyzeData, reading ten integer
 * counts and rates whose keys mix capitalisations, such as PayNum and noRealNoPayNum.
 */
package com.sylera.utils;

import com.sylera.data.LearnAnalyzeData;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnAnalyzeJsonDataUtils {

    public static LearnAnalyzeData parseJson(String result) {
        LearnAnalyzeData info = new LearnAnalyzeData();
        try {
            JSONObject jsonObject = new JSONObject(result);
            info.setTotal(jsonObject.getInt("total"));
            // Keys are case-sensitive, so a lowercase payNumRight would throw here and end the
            // reads.
            info.setPayNumRight(jsonObject.getInt("PayNumRight"));
            info.setRealNumRightRate(jsonObject.getInt("RealNumRightRate"));
            info.setNoRealNoPayNumRight(
                    jsonObject.getInt("noRealNoPayNumRight"));
            info.setNoRealNoPayNum(jsonObject.getInt("noRealNoPayNum"));
            info.setPayNum(jsonObject.getInt("PayNum"));
            info.setPayNumRightRate(jsonObject.getInt("PayNumRightRate"));
            info.setRealNumRight(jsonObject.getInt("RealNumRight"));
            info.setRealNum(jsonObject.getInt("RealNum"));
            info.setNoRealNoPayNumRightRate(
                    jsonObject.getInt("noRealNoPayNumRightRate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;

    }
}
