/*
 * Delegates two-decimal rounding to the app's MathUtils.keepDecimal with a scale of 2.
 */
package com.teltetra.common.utils;

public class MathUtils {

	/**
	 * 四舍五入保留两位小数，例如 3.14159 得 3.14
	 */
	public static double reserved2Decimals1(double value) {
		return com.elvomex.cyclingclub.utils.MathUtils.keepDecimal(value, 2);
	}
}
