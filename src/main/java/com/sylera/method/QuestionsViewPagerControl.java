/*
 * Creates a horizontal row layout with vertically centered children and LinearLayout params, so it
 * must be added to a LinearLayout parent. Width and height may be pixel sizes or MATCH_PARENT or
 * WRAP_CONTENT.
 */
package com.sylera.method;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 试题页面中动态创建的控件
 */
public class QuestionsViewPagerControl {

	/**
	 * 新建一个水平方向、内容垂直居中的LinearLayout
	 */
	public static LinearLayout initLinearLayout(Context context, int width, int height) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		return layout;
	}
}
