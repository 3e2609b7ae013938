/*
 * Splits a payment result string into its three braced values; each value stays null when its key
 * is missing or the input is empty.
 */
package com.sylera.method;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 resultStatus={...};result={...};memo={...}
 */
public class PayResult {

	public String resultStatus;
	public String result;
	public String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
		memo = getValue(rawResult, "memo");
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// 键须在开头或紧跟在";"之后
		while (start > 0 && content.charAt(start - 1) != ';') {
			start = content.indexOf(prefix, start + 1);
		}
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// Ending at the next "};" keeps braces inside a value. The last value has no trailing ';',
		// so it falls back to the final '}'.
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf('}');
		}
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}
}
