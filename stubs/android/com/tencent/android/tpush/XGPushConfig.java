// Plain stand-in for the XG push service SDK (com.tencent.android.tpush, not served by any registry; no network):
// only the members this app calls.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * 信鸽推送配置：本替身没有注册，故没有 token
 */
public class XGPushConfig {

    public static void enableDebug(Context context, boolean debug) {
    }

    /**
     * @return 未注册，恒为 null
     */
    public static String getToken(Context context) {
        return null;
    }
}
