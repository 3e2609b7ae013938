/*
 * Builds a small HTML page from question text and an optional image, and loads it into a WebView.
 * Both factory methods create a WebView and pass it to setUp, which sets full-width, wrap-content
 * layout, a transparent background and no scroll bars, then loads the page through initDatas.
 * toHtml picks the text colour from night mode.
 */
package com.sylera.method;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sylera.utils.CommonUtils;
import com.xuea.categoryId_1.R;

/**
 * 用WebView显示试题的HTML文本（可带一张图片）
 */
public class WebViewUtils {

	/**
	 * 把文本和图片加载到给定的WebView
	 */
	public static void initDatas(WebView webView, String text, String imgUrl) {
		// The page is passed inline as UTF-8 HTML with a null base URL and a null history URL.
		webView.loadDataWithBaseURL(null, toHtml(webView.getContext(), text, imgUrl),
				"text/html", "UTF-8", null);
	}

	/**
	 * 新建一个显示文本和图片的WebView（材料题的小题题干）
	 */
	public static WebView initwebWebViewOther(Context context, String text, String imgUrl) {
		WebView webView = new WebView(context);
		setUp(webView, text, imgUrl);
		return webView;
	}

	/**
	 * 新建一个显示选项的WebView
	 *
	 * @param showName 是否在选项内容前显示选项名
	 */
	public static WebView initWebView(Context context, String optionName, String optionTitle,
			String imgUrl, boolean showName) {
		// 选项的点击交给外层布局处理
		WebView webView = new WebView(context) {
			// Returning false without calling super means this WebView neither scrolls nor handles
			// the touch itself.
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return false;
			}
		};
		// A null title becomes empty. With name "A" and title "x" the text is "A. x"; with an
		// empty name or showName false it is just "x".
		String text = optionTitle == null ? "" : optionTitle;
		if (showName && !TextUtils.isEmpty(optionName)) {
			text = optionName + ". " + text;
		}
		setUp(webView, text, imgUrl);
		return webView;
	}

	private static void setUp(WebView webView, String text, String imgUrl) {
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		initDatas(webView, text, imgUrl);
	}

	private static String toHtml(Context context, String text, String imgUrl) {
		// The colour comes from night mode at the moment the page is built; a page already loaded
		// keeps its colour until it is loaded again.
		int color = context.getResources().getColor(
				CommonUtils.isNightMode() ? R.color.nightText : R.color.black);
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"/>")
				.append("<style>body{margin:0;padding:4px;font-size:16px;color:")
				.append(String.format("#%06X", 0xFFFFFF & color))
				.append(";word-wrap:break-word;}img{max-width:100%;height:auto;}</style></head><body>");
		if (text != null) {
			// The text is appended without escaping, so any HTML tags in it are rendered as
			// markup.
			html.append(text);
		}
		if (!TextUtils.isEmpty(imgUrl)) {
			html.append("<br/><img src=\"").append(imgUrl).append("\"/>");
		}
		html.append("</body></html>");
		return html.toString();
	}
}
