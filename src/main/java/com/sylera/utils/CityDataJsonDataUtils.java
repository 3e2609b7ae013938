/*
 * Parses a JSON array of objects into CityData items, keeping the array's order and taking each
 * object's "id" and "name" as strings.
 */
package com.sylera.utils;

import com.sylera.data.CityData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityDataJsonDataUtils {

    /**
     * 地区列表json解析
     */
    public static List<CityData> parseJson(String result) {
        List<CityData> list = new ArrayList<CityData>();
        // Malformed text or a missing key throws JSONException and ends the loop. The list then
        // keeps the items parsed before the error, or stays empty.
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                CityData cityData = new CityData();
                JSONObject object = (JSONObject) jsonArray.get(i);
                // getString converts non-string values, so an id of 5 becomes "5".
                cityData.setId(object.getString("id"));
                cityData.setName(object.getString("name"));
                list.add(cityData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
