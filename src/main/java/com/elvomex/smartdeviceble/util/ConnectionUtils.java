package com.elvomex.smartdeviceble.util;

import com.elvomex.cyclingclub.utils.MathUtils;

/**
 * 蓝牙特征值的转换
 */
public class ConnectionUtils {

	/**
	 * 按字节转为十六进制文本，例如 {0x0A, 0xFF} 得 "0AFF"
	 */
	public static String bytesToString(byte[] bytes) {
		return bytes == null ? "" : MathUtils.byte2hex(bytes);
	}

	/**
	 * 特征值的文本形式（按 UTF-8 解码）
	 */
	public static String toStringValue(byte[] bytes) {
		return bytes == null ? "" : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
	}
}
