// Stand-in for the NightOwl library (com.asha.nightowllib, not served by any registry): only the members this app calls.
package com.asha.nightowllib.observer;

import android.app.Activity;

/**
 * 夜间模式切换的观察者：NightOwl.owlNewDress 切换模式后回调
 */
public interface IOwlObserver {

    /**
     * @param mode     切换后的模式：0 日间，1 夜间
     * @param activity 切换发生的界面
     */
    void onSkinChange(int mode, Activity activity);
}
