/*
 * Reports whether the device has a connected active network. It returns false when the
 * connectivity service or the active network info is unavailable.
 */
package com.sylera.method;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkInfoUtils {

	/**
	 * 检查网络是否已连接
	 */
	public static boolean checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
