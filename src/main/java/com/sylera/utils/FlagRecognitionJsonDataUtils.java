/*
 * Parses JSON into an instance of clazz through JsonUtils, returning null if parsing throws.
 */
package com.sylera.utils;

public class FlagRecognitionJsonDataUtils {

    public static <T> T parseJson(String result, Class<T> clazz) {
        T t = null;
        try {
            t = JsonUtils.getObject(result, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
