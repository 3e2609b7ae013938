/*
 * Unpacks a JSON envelope string into ReturnData: the integer c, the string m and, when present,
 * the data value as a string.
 */
package com.sylera.utils;

import com.sylera.data.ReturnData;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUtils {

    public static ReturnData parseJson(String result) {
        ReturnData returnData = new ReturnData();
        try {
            JSONObject jsonObject = new JSONObject(result);
            returnData.setC(jsonObject.getInt("c"));
            returnData.setM(jsonObject.getString("m"));
            // isNull is true for a missing key or a JSON null, so data is left unset instead of
            // throwing.
            if(!jsonObject.isNull("data")){
                returnData.setData(jsonObject.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnData;
    }

}
