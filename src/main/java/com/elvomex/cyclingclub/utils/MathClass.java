/*
 * Passes straight to MathUtils.keepDecimal, which rounds half up and returns NaN unchanged.
 */
package com.elvomex.cyclingclub.utils;

public class MathClass {

	public static double keepDecimal(double value, int decimals) {
		return MathUtils.keepDecimal(value, decimals);
	}
}
