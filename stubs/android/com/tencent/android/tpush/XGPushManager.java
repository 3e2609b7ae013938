// Plain stand-in for the XG push service SDK (com.tencent.android.tpush, not served by any registry; no network):
// only the members this app calls.
package com.tencent.android.tpush;

import android.content.Context;

/**
 * 信鸽推送：本替身不注册，不联网
 */
public class XGPushManager {

    public static void registerPush(Context context) {
    }
}
