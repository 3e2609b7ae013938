/*
 * Lazily creates one ProgressDialog per loader on first show and reuses it afterwards. Both show
 * and dismiss check isShowing, so repeated calls do nothing extra.
 */
package com.sylera.method;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框
 */
public class ProgressDialogLoader {

	private Context context;
	private ProgressDialog dialog;

	public ProgressDialogLoader(Context context) {
		this.context = context;
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("加载中...");
			// Only outside touches are blocked; the back key can still cancel the dialog.
			dialog.setCanceledOnTouchOutside(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 关闭进度框
	 */
	public void dismissProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
