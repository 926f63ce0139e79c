/*
 * Maps chat emoticon codes to drawables. Two static arrays expose the codes and the drawable names
 * in one shared order. getSmiledText scans text for bracketed tokens and puts an ImageSpan on each
 * token that is a key in Expressions.getmap().
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import cn.melnotec.app.entiy.Expressions;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：文字里的表情代码（如 "[emoji_1f60a]"）显示为同名图片。代码与图片沿用 entiy.Expressions
 * 的 40 个表情（两组依次排列）：expressionImgNames 是代码，expressionIndex 是同一顺序的图片名
 * （drawable 名，即代码去掉方括号）。
 */
public class SmileUtils {

	/** 表情代码，顺序为 Expressions.expressionImgNames 接 Expressions.expressionImgNames1。 */
	public static final String[] expressionImgNames = concat(Expressions.expressionImgNames, Expressions.expressionImgNames1);

	/** 与 expressionImgNames 同序的图片名（drawable 名）。 */
	public static final String[] expressionIndex = drawableNames(expressionImgNames);

	private static final Map<String, Integer> EMOTICONS = Expressions.getmap();

	/**
	 * Matches a bracketed run with no inner brackets, so in "[[x]" only "[x]" is tried. A token
	 * missing from EMOTICONS stays plain text.
	 */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	/** key 是一个表情代码。 */
	public static boolean containsKey(String key) {
		return EMOTICONS.containsKey(key);
	}

	/** 把文字里的表情代码换成图片（文字本身不变，只加 ImageSpan）。 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// Null text becomes an empty spannable, so callers always get a non-null result.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		Matcher matcher = CODE.matcher(spannable);
		while (matcher.find()) {
			Integer resId = EMOTICONS.get(matcher.group());
			if (resId != null) {
				spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	private static String[] concat(String[] a, String[] b) {
		String[] all = new String[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	/**
	 * Runs during class initialisation on expressionImgNames. Static fields initialise in textual
	 * order, so that array must be declared above expressionIndex.
	 */
	private static String[] drawableNames(String[] codes) {
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// Drops the first and last character, so each code needs at least two characters.
			names[i] = codes[i].substring(1, codes[i].length() - 1);
		}
		return names;
	}
}
