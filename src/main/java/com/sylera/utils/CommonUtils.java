/*
 * Static helpers for unit conversion, switching activities, reading a process name from /proc,
 * flags derived from the stored customer mode and category id, screen size capture, and string
 * storage. Only setStorage and getStorage share state: the preferences file named "lock".
 */
package com.sylera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.sylera.global.CustomerInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CommonUtils {

	/**
	 * 根据手机的分辨率从dp的单位转成为px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: at density 2.0, 1.3 dp gives 2.6 + 0.5 = 3.1, which
		// truncates to 3.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 跳转到指定Activity并关闭当前Activity
	 */
	static public void intent(Context pContext,
				   Class<?> pCls){
		// pContext must be an Activity, since it is cast and finished after the new one is
		// started.
		Intent i = new Intent(pContext, pCls);
		pContext.startActivity(i);
		((Activity)pContext).finish();
	}

	/**
	 * 获得进程名字
	 */
	public static String getProcessName(int pid) {
		BufferedReader reader = null;
		String processName = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String line = reader.readLine();
			if (!TextUtils.isEmpty(line)) {
				// String.trim also strips NUL characters at the ends, because it removes every
				// char up to U+0020.
				line = line.trim();
			}
			processName = line;

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return processName;
	}

	/**
	 * 是否是夜间模式
	 */
	public static boolean isNightMode(){
		return CustomerInfo.getMode() == 1;
	}

	/**
	 * 是否是需要微信加入群
	 */
	public static boolean isWechat(){
		// Matches the category id as a string against a fixed set; a null id makes the switch
		// throw NullPointerException.
		switch (CustomerInfo.getCategoryId()){
			case "1":
			case "4":
			case "6":
			case "10":
			case "13":
			case "15":
			case "17":
			case "30":
			case "44":
			case "48":
				return true;
			default:
				return false;
		}
	}

	/**
	 * 是否需要城市选择
	 */
	public static boolean isCitySelection(){
		switch (CustomerInfo.getCategoryId()){
			case "45":
			case "61":
				return true;
			default:
				return false;
		}
	}

	public static class DisplayPixels {

		public int screenWidth;
		public int screenHeight;

		public DisplayPixels(Activity activity) {
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The sizes are read once here, and later display changes don't update these fields.
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}
	}

	/**
	 * 设置储存数据
	 * @param context                   context
	 * @param key                       key
	 * @param value                     value
	 */
	public static void setStorage(Context context,String key,String value){
		SharedPreferences sp = context.getSharedPreferences("lock", Context.MODE_APPEND);
		SharedPreferences.Editor spe=sp.edit();
		spe.putString(key, value);
		spe.apply();
	}

	/**
	 * 获取储存数据
	 * @param context                   context
	 * @param key                       key
	 */
	public static String getStorage(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences("lock", Context.MODE_APPEND);
		// Returns null when the key was never stored; a value written with apply in setStorage is
		// visible here at once, even before it reaches disk.
		return sp.getString(key,null);
	}
}
