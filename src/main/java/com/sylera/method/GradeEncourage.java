/*
 * Counts submitted papers in a one-key Properties file through AccountSave, and opens the app's
 * details page in a store app. addGradeNumber reads the stored count, adds one and saves it back
 * as a string.
 */
package com.sylera.method;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Properties;

/**
 * 评分鼓励：记录交卷次数（"GradeNumber"），打开应用市场评分页
 */
public class GradeEncourage {

	private static final String FILE_NAME = "GradeNumber";

	/**
	 * 读取交卷次数，没有记录时返回null
	 */
	public static Properties getGradeNumber(Context context) {
		return AccountSave.getLoginInfo(context, FILE_NAME);
	}

	/**
	 * 保存交卷次数
	 */
	public static void saveGradeNumber(Context context, String gradeNumber) {
		AccountSave.saveProperty(context, FILE_NAME, "GradeNumber", gradeNumber);
	}

	/**
	 * 交卷一次，次数加1
	 */
	public static void addGradeNumber(Context context) {
		// A missing file, an empty value or a non-numeric value all restart the count from 0, so
		// the first save writes 1; a stored 4 becomes 5.
		int number = 0;
		Properties pro = getGradeNumber(context);
		if (pro != null) {
			String gradeNumber = pro.getProperty("GradeNumber");
			if (!TextUtils.isEmpty(gradeNumber)) {
				try {
					number = Integer.parseInt(gradeNumber);
				} catch (NumberFormatException e) {
					number = 0;
				}
			}
		}
		saveGradeNumber(context, String.valueOf(number + 1));
	}

	/**
	 * 打开应用市场的评分页
	 */
	public static void GradeDialog(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		// Checks that some app can handle the intent before starting it, since startActivity would
		// otherwise throw ActivityNotFoundException.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
			return;
		}
		context.startActivity(intent);
	}
}
