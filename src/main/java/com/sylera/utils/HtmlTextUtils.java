/*
 * Turns HTML into a Spanned for a TextView, with null taken as an empty string. Every image tag
 * gets a transparent square of 16dp, converted to pixels once per call, so images leave blank
 * space and nothing is loaded.
 */
package com.sylera.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

/**
 * 把带图片标签的HTML文本转成TextView可显示的文本
 */
public class HtmlTextUtils {

	/**
	 * 解析HTML文本，图片以空白占位
	 */
	public static Spanned getHtmlImg(Context context, String html) {
		final int size = CommonUtils.dip2px(context, 16);
		return Html.fromHtml(html == null ? "" : html, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
				drawable.setBounds(0, 0, size, size);
				return drawable;
			}
		}, null);
	}
}
