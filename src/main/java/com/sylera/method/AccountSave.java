/*
 * Saves small key-value records as Properties files in the app's private file area and reads them
 * back, one file per record kind. Every save replaces the whole file with a fresh Properties
 * object, so a file holds only the keys written by its last save. Null inputs are stored as empty
 * strings, or "0" for the subject position, because Properties rejects null values.
 */
package com.sylera.method;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 本地保存账号等信息（应用私有目录下的Properties文件）
 * "info": userName/passWord, "WXInfo": openId,
 * "sId": subjectId, "sSequence": subjectSequence
 */
public class AccountSave {

	/**
	 * 保存账号密码
	 */
	public static void saveLoginInfo(Context context, String userName, String passWord) {
		Properties pro = new Properties();
		pro.setProperty("userName", userName == null ? "" : userName);
		pro.setProperty("passWord", passWord == null ? "" : passWord);
		saveProperties(context, "info", pro);
	}

	/**
	 * 保存微信登录的openId
	 */
	public static void saveWXLoginInfo(Context context, String openId) {
		saveProperty(context, "WXInfo", "openId", openId == null ? "" : openId);
	}

	/**
	 * 保存当前科目Id
	 */
	public static void saveSubjectId(Context context, String subjectId) {
		saveProperty(context, "sId", "subjectId", subjectId == null ? "" : subjectId);
	}

	/**
	 * 保存当前科目在列表中的位置
	 */
	public static void saveSubjectSequence(Context context, String subjectSequence) {
		saveProperty(context, "sSequence", "subjectSequence", subjectSequence == null ? "0" : subjectSequence);
	}

	/**
	 * 读取保存的信息，文件不存在时返回null
	 */
	public static Properties getLoginInfo(Context context, String fileName) {
		// A missing file returns null quietly, and other read errors are printed and also return
		// null. Callers therefore cannot tell the two cases apart and must null-check.
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			Properties pro = new Properties();
			pro.load(in);
			return pro;
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除保存的信息
	 */
	public static void removeProperties(Context context, String fileName) {
		context.deleteFile(fileName);
	}

	/**
	 * Package-private so GradeEncourage can reuse it. It passes value straight to setProperty, so
	 * callers must not pass null.
	 */
	static void saveProperty(Context context, String fileName, String key, String value) {
		Properties pro = new Properties();
		pro.setProperty(key, value);
		saveProperties(context, fileName, pro);
	}

	private static void saveProperties(Context context, String fileName, Properties pro) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE truncates any existing file, which is why each save overwrites rather
			// than merges; a write failure is printed and not rethrown.
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			pro.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
