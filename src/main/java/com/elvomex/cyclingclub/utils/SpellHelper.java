/*
 * Turns Chinese characters into upper-case pinyin without tones, one character at a time, with
 * pinyin4j.
 */
package com.elvomex.cyclingclub.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class SpellHelper {

	/** A name in upper-case pinyin for English text: "张三" gives "ZHANGSAN", other characters stay (upper-cased). */
	public static String getUpEname(String name) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V, the ü sound is written as V, so the pinyin has no umlaut.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			// pinyin4j returns null for characters that are not Chinese, such as letters and
			// digits. Those fall back to the character itself, upper-cased, so "a1" gives "A1".
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A character with several readings always takes its first reading, whatever the word
			// around it.
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c).toUpperCase());
		}
		return sb.toString();
	}
}
