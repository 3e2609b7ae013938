/*
 * Converts a JSON string to the given class, using a new default Gson on each call.
 */
package com.sylera.utils;

import com.google.gson.Gson;

public class JsonUtils {

    /**
     * json字符串转换为对象
     */
    public static <T> T getObject(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
