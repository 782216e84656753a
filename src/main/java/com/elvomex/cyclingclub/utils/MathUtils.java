package com.elvomex.cyclingclub.utils;

import java.math.BigDecimal;

/**
 * 蓝牙数据的字节换算和小数保留
 */
public class MathUtils {

	/** Two bytes, most significant first, as an unsigned number: {0x01, 0x02} gives 258. */
	public static int byte2ToInt(byte[] b) {
		return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
	}

	/** Four bytes, most significant first, as an unsigned number. */
	public static long byte4ToInt(byte[] b) {
		return ((long) (b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	/** Upper-case hex digits, two per byte: {0x0a, (byte) 0xff} gives "0AFF". */
	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte x : b) {
			sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xf, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(x & 0xf, 16)));
		}
		return sb.toString();
	}

	/**
	 * Rounds half up to the given number of decimals: keepDecimal(0.27456, 3) gives 0.275. NaN and
	 * the infinities (an average of no readings yet) have no decimals and come back as they are.
	 */
	public static double keepDecimal(double value, int decimals) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Double.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
