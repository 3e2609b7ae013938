/*
 * Builds an empty-state panel in code and appends it to a given container: a vertical, centered
 * LinearLayout with an image on top and gray text below. The icon starts hidden and shows only
 * after setIco, and both setters return this so calls can be chained.
 */
package com.sylera.method;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylera.utils.CommonUtils;

/**
 * 空状态：在给定的布局中加入一个图标加说明文字的视图
 * （给定的View须是ViewGroup；加在其最后，宽高MATCH_PARENT、内容居中）
 */
public class EmptyContent {

	private ImageView iv_ico;
	private TextView tv_explain;

	public EmptyContent(Context context, View view) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		iv_ico = new ImageView(context);
		iv_ico.setVisibility(View.GONE);
		// The icon box is a fixed 80dp square, converted to pixels for the screen density, so
		// larger images are scaled to fit inside it.
		layout.addView(iv_ico, new LinearLayout.LayoutParams(
				CommonUtils.dip2px(context, 80), CommonUtils.dip2px(context, 80)));

		tv_explain = new TextView(context);
		tv_explain.setTextSize(16);
		tv_explain.setTextColor(Color.GRAY);
		tv_explain.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = CommonUtils.dip2px(context, 10);
		layout.addView(tv_explain, params);

		((ViewGroup) view).addView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置说明文字
	 */
	public EmptyContent setExplain(String explain) {
		tv_explain.setText(explain);
		return this;
	}

	/**
	 * 设置图标
	 */
	public EmptyContent setIco(int resId) {
		iv_ico.setImageResource(resId);
		iv_ico.setVisibility(View.VISIBLE);
		return this;
	}
}
