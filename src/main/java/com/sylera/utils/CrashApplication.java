/*
 * Registers itself at startup as the default handler for uncaught exceptions, after starting Bugly
 * crash reporting. On a crash it waits five seconds, opens WelcomeActivity in a new task, finishes
 * every activity recorded through addActivity, and then kills the process.
 */
package com.sylera.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.sylera.activity.WelcomeActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CrashApplication extends Application implements Thread.UncaughtExceptionHandler{
	public static final String TAG = "CrashHandler";

	private static Context mContext;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			Log.e(TAG, "error : ", e);
		}
		restartApp();// 发生崩溃异常时,重启应用
	}

	public void restartApp() {
		Intent intent = new Intent(getApplicationContext(),WelcomeActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
		// not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		exit();
		// 杀死该应用进程
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext=getApplicationContext();
		CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", false);

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private static List<Activity> activities = new LinkedList<Activity>();
	
	public static void addActivity(Activity a){
		// 去掉已关闭的Activity，不再持有它们
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(a);
	}
	
	public static void exit(){
		try {
			// Only activities passed to addActivity are finished here; any others stay open until
			// the process is killed.
			for (Activity a : activities) {
				if(a != null)
					a.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
