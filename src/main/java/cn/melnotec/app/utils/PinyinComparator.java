/*
 * Orders cities by lowercased spell. Spells that begin with a letter come first, in alphabetical
 * order; empty, digit and symbol spells follow and are compared among themselves as plain strings.
 */
package cn.melnotec.app.utils;

import cn.melnotec.app.entiy.City;

import java.util.Comparator;
import java.util.Locale;

/**
 * 城市按拼音排序：比较 City.getSpell()（不区分大小写）；拼音不是以字母开头的排在最后（归入"#"）。
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City o1, City o2) {
		String s1 = StringUtils.toString(o1.getSpell()).toLowerCase(Locale.US);
		String s2 = StringUtils.toString(o2.getSpell()).toLowerCase(Locale.US);
		boolean letter1 = s1.length() > 0 && s1.charAt(0) >= 'a' && s1.charAt(0) <= 'z';
		boolean letter2 = s2.length() > 0 && s2.charAt(0) >= 'a' && s2.charAt(0) <= 'z';
		// Example: "beijing" against "#x" gives letter1 true and letter2 false, so -1 puts beijing
		// first.
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		return s1.compareTo(s2);
	}
}
