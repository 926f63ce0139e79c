/*
 * Splits a payment result string into resultStatus, result and memo, each taken from between key={
 * and the last } of its part.
 */
package cn.melnotec.app.traindd2.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果。
 * 支付宝返回的字符串形如 resultStatus={9000};memo={...};result={...}，按 ";" 分成三段，各取花括号里的值。
 * 没有的段为 null；一个 null 或空的结果字符串得到三个 null。
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		// Splitting on ; means a value that itself contains ; is cut off at that point.
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
			if (resultParam.startsWith("result")) {
				// "resultStatus" 也以 "result" 开头，只取恰好是 result= 的那一段
				if (resultParam.startsWith("result=")) {
					result = gatValue(resultParam, "result");
				}
			}
			if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	/**
	 * Looks for key={ in the part and returns what follows, up to the last }; for memo={ok} that
	 * is ok. A missing prefix gives null, and no closing brace after the value gives the rest of
	 * the part.
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = content.lastIndexOf("}");
		if (end < start) {
			return content.substring(start);
		}
		return content.substring(start, end);
	}

	/**
	 * @return the resultStatus
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}
}
