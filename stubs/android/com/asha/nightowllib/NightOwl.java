// Stand-in for the NightOwl library (com.asha.nightowllib, not served by any registry): only the members this app calls.
package com.asha.nightowllib;

import android.app.Activity;

import com.asha.nightowllib.observer.IOwlObserver;

/**
 * 日间/夜间模式开关：记住当前模式，切换后通知界面（界面实现 IOwlObserver 时）。
 * 界面自己的颜色由界面按当前模式设置。
 */
public class NightOwl {

    // 当前模式：0 日间，1 夜间
    private static int sMode = 0;

    /**
     * 切换日间/夜间模式，并通知该界面
     */
    public static void owlNewDress(Activity activity) {
        sMode = (sMode + 1) % 2;
        if (activity instanceof IOwlObserver) {
            ((IOwlObserver) activity).onSkinChange(sMode, activity);
        }
    }
}
