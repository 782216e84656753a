/*
 * Static checks on user-typed strings. Each string check rejects whatever isNull counts as empty
 * before testing its pattern.
 */
package com.elvomex.cyclingclub.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvomex.cyclingclub.activity.record.BindEmailActivity;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用的输入校验工具
 */
public final class GeneralUtils {

	/**
	 * Eleven digits: 1, then a digit from 3 to 9, then nine more. 13812345678 matches and
	 * 12812345678 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private GeneralUtils() {
	}

	/**
	 * null、空串、空白或 "null" 都算空
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean listIsNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmail(String str) {
		return !isNull(str) && BindEmailActivity.isVaildEmail(str.trim());
	}

	/**
	 * 邮箱号：@ 前后各有内容，域名中带点
	 */
	public static boolean isEmailNO(String str) {
		return isEmail(str);
	}

	/**
	 * 宽松的邮箱格式：一个 @，其后有点
	 */
	public static boolean isEmailFormat(String str) {
		if (isNull(str)) {
			return false;
		}
		int at = str.indexOf('@');
		return at > 0 && at == str.lastIndexOf('@') && str.indexOf('.', at) > at + 1
				&& !str.endsWith(".");
	}

	public static boolean isMobileNO(String str) {
		return !isNull(str) && MOBILE.matcher(str.trim()).matches();
	}

	/**
	 * 整数或最多两位小数的正数
	 */
	public static boolean isNumber2(String str) {
		// 12, 12.5 and 12.50 pass, while 12., .5, -1 and 1.234 fail.
		return !isNull(str) && str.trim().matches("^\\d+(\\.\\d{1,2})?$");
	}

	public static void hideSoftInputFromWindow(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
