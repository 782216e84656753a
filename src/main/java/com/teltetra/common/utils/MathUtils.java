package com.teltetra.common.utils;

import java.math.BigDecimal;

public class MathUtils {

	/**
	 * 四舍五入保留两位小数，例如 3.14159 得 3.14
	 */
	public static double reserved2Decimals1(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
