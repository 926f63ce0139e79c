/*
 * Defines the text tokens that stand for emoji images and maps each token to an Android drawable
 * resource id. The tokens are split over two public arrays of twenty entries each. getmap builds a
 * map whose forty keys are exactly these tokens, and getMinLength and getMaxLength scan both
 * arrays for the shortest and longest token length. Each method recomputes its result on every
 * call, so the arrays and the map share no cached state.
 */
package cn.melnotec.app.entiy;

import cn.melnotec.app.traindd2.R;

import java.util.HashMap;
import java.util.Map;

public class Expressions {
	
	/**
	 * The arrays are public and not final, so any caller can replace or edit entries, and the
	 * length methods reflect that on their next call.
	 */
	public static String[] expressionImgNames = {"[emoji_1f60a]", "[emoji_1f60b]", "[emoji_1f60d]", "[emoji_1f60e]", "[emoji_1f60f]", "[emoji_1f61a]", "[emoji_1f61c]", "[emoji_1f61d]", "[emoji_1f61f]", "[emoji_1f62d]",
                                                 "[emoji_1f62e]", "[emoji_1f607]", "[emoji_1f621]", "[emoji_1f630]", "[emoji_1f631]", "[emoji_1f634]", "[emoji_1f635]", "[emoji_1f63a]", "[emoji_1f63b]", "[emoji_1f63c]"};

    public static String[] expressionImgNames1 = {"[emoji_1f63d]","[emoji_1f63e]", "[emoji_1f63f]", "[emoji_1f639]", "[emoji_1f640]", "[emoji_270a]",
            "[emoji_270b]", "[emoji_270c]", "[emoji_1f4aa]", "[emoji_1f44d]", "[emoji_1f44e]", "[emoji_1f44f]", "[emoji_1f64f]", "[emoji_1f4a9]",
            "[emoji_1f4b0]", "[emoji_1f47b]","[emoji_1f47c]", "[emoji_1f47d]", "[emoji_1f3ae]", "[emoji_1f608]"};

	/**
	 * Returns the shortest token length over both arrays, starting from a ceiling of 100. With the
	 * current tokens the result is 12, for example "[emoji_270a]" at 12 characters against 13 for
	 * "[emoji_1f60a]". If both arrays were empty the result would stay 100.
	 */
	public static final int getMinLength() {
		int min = 100;
		int length = 0;
		for (int i = 0; i < expressionImgNames.length; i++) {
			length = expressionImgNames[i].length();
			// With the current tokens min stays above 0, so this guard skips no comparison; once
			// min reached 0, later entries would be ignored.
			if (min > 0) {
				if (min > length) {
					min = length;
				}
			}
		}
        // The second array is scanned into the same running min, so the result covers both token
        // sets.
        for (int i = 0; i < expressionImgNames1.length; i++) {
            length = expressionImgNames1[i].length();
            if (min > 0) {
                if (min > length) {
                    min = length;
                }
            }
        }
		return min;
	}

	/**
	 * Returns the longest token length over both arrays, starting from 0. With the current tokens
	 * this is 13, as for "[emoji_1f60a]"; with both arrays empty it would be 0.
	 */
	public static final int getMaxLength() {
		int max = 0;
		int length = 0;
		for (int i = 0; i < expressionImgNames.length; i++) {
			length = expressionImgNames[i].length();
			if (max < length) {
				max = length;
			}
		}
        for (int i = 0; i < expressionImgNames1.length; i++) {
            length = expressionImgNames1[i].length();
            if (max < length) {
                max = length;
            }
        }
		return max;
	}

	/**
	 * Builds a fresh HashMap on each call, so a caller may change the returned map without
	 * affecting other callers. Each key is one of the forty array tokens, and its value is the
	 * matching R.drawable id.
	 */
	public static final Map<String, Integer> getmap() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("[emoji_1f60a]", R.drawable.emoji_1f60a);
		map.put("[emoji_1f60b]", R.drawable.emoji_1f60b);
		map.put("[emoji_1f60d]", R.drawable.emoji_1f60d);
		map.put("[emoji_1f60e]", R.drawable.emoji_1f60e);
		map.put("[emoji_1f60f]", R.drawable.emoji_1f60f);
		map.put("[emoji_1f61a]", R.drawable.emoji_1f61a);
		map.put("[emoji_1f61c]", R.drawable.emoji_1f61c);
		map.put("[emoji_1f61d]", R.drawable.emoji_1f61d);
		map.put("[emoji_1f61f]", R.drawable.emoji_1f61f);
		map.put("[emoji_1f62d]", R.drawable.emoji_1f62d);
		map.put("[emoji_1f62e]", R.drawable.emoji_1f62e);
		map.put("[emoji_1f607]", R.drawable.emoji_1f607);
		map.put("[emoji_1f621]", R.drawable.emoji_1f621);
		map.put("[emoji_1f630]", R.drawable.emoji_1f630);
		map.put("[emoji_1f631]", R.drawable.emoji_1f631);
		map.put("[emoji_1f634]", R.drawable.emoji_1f634);
		map.put("[emoji_1f635]", R.drawable.emoji_1f635);
		map.put("[emoji_1f63a]", R.drawable.emoji_1f63a);
		map.put("[emoji_1f63b]", R.drawable.emoji_1f63b);
		map.put("[emoji_1f63c]", R.drawable.emoji_1f63c);
		map.put("[emoji_1f63d]", R.drawable.emoji_1f63d);
		map.put("[emoji_1f63e]", R.drawable.emoji_1f63e);
		map.put("[emoji_1f63f]", R.drawable.emoji_1f63f);
		map.put("[emoji_1f639]", R.drawable.emoji_1f639);
		map.put("[emoji_1f640]", R.drawable.emoji_1f640);
		map.put("[emoji_270a]", R.drawable.emoji_270a);
		map.put("[emoji_270b]", R.drawable.emoji_270b);
		map.put("[emoji_270c]", R.drawable.emoji_270c);
		map.put("[emoji_1f4aa]", R.drawable.emoji_1f4aa);
		map.put("[emoji_1f44d]", R.drawable.emoji_1f44d);
        map.put("[emoji_1f44e]", R.drawable.emoji_1f44e);
        map.put("[emoji_1f44f]", R.drawable.emoji_1f44f);
		// Insertion order here differs from the arrays, which does not matter because HashMap
		// lookups go by key.
		map.put("[emoji_1f3ae]", R.drawable.emoji_1f3ae);
		map.put("[emoji_1f4a9]", R.drawable.emoji_1f4a9);
        map.put("[emoji_1f4b0]", R.drawable.emoji_1f4b0);
        map.put("[emoji_1f47b]", R.drawable.emoji_1f47b);
        map.put("[emoji_1f47c]", R.drawable.emoji_1f47c);
        map.put("[emoji_1f47d]", R.drawable.emoji_1f47d);
        map.put("[emoji_1f64f]", R.drawable.emoji_1f64f);
        map.put("[emoji_1f608]", R.drawable.emoji_1f608);

		return map;
	}
}
