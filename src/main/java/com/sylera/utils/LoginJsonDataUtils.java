/*
 * Extracts the customerId string from a login response JSON object; if the string cannot be parsed
 * or lacks that key, the returned LoginJsonData has no customer id set.
 */
package com.sylera.utils;

import com.sylera.data.LoginJsonData;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonDataUtils {
    public static LoginJsonData parseJson(String result) {
        LoginJsonData ljd = new LoginJsonData();
        try {
            JSONObject jsonObject = new JSONObject(result);
            ljd.setCustomerId(jsonObject.getString("customerId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ljd;
    }
}
