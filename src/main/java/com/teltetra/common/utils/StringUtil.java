/*
 * Thin string helpers: isNull defers to GeneralUtils, and getSpells builds initials one character
 * at a time through SpellHelper.
 */
package com.teltetra.common.utils;

import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cyclingclub.utils.SpellHelper;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class StringUtil {

	public static boolean isNull(String str) {
		return GeneralUtils.isNull(str);
	}

	/**
	 * 汉字转为拼音首字母（大写），其它字符原样保留（大写），例如 "深圳" 得 "SZ"
	 */
	public static String getSpells(String str) {
		StringBuilder sb = new StringBuilder();
		// A pinyin format error ends the loop, so only the letters gathered before the failing
		// character are returned; str must not be null.
		try {
			for (char c : str.toCharArray()) {
				sb.append(SpellHelper.getUpEname(String.valueOf(c)).charAt(0));
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
