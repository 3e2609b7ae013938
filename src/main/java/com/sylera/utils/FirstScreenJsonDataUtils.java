/*
 * Parses a top-level JSON array string into FirstScreenJsonData entries, copying each element's
 * id, subject name, exam and apply start and end times and sequence as strings, in array order.
 */
package com.sylera.utils;

import com.sylera.data.FirstScreenJsonData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstScreenJsonDataUtils {

    public static List<FirstScreenJsonData> parseJson(String result) {
        List<FirstScreenJsonData> list = new ArrayList<FirstScreenJsonData>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                FirstScreenJsonData fsjd = new FirstScreenJsonData();
                JSONObject object = (JSONObject) jsonArray.get(i);
                // The JSON key is id, stored as the subject id.
                fsjd.setSubjectId(object.getString("id"));
                fsjd.setSubjectName(object.getString("subjectName"));
                fsjd.setExamStartTime(object.getString("examStartTime"));
                fsjd.setExamEndTime(object.getString("examEndTime"));
                fsjd.setApplyStartTime(object.getString("applyStartTime"));
                fsjd.setApplyEndTime(object.getString("applyEndTime"));
                fsjd.setSequence(object.getString("sequence"));
                list.add(fsjd);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
