// Plain stand-in for the Bugly crash reporting SDK (com.tencent.bugly.crashreport; the served SDK keeps calling its own
// servers, which is not allowed here): only the members this app calls, all without effect.
package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * 崩溃上报：本替身不收集、不上报
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
    }

    public static class UserStrategy {

        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            return this;
        }
    }
}
