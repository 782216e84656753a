package com.elvomex.smartdeviceble.util;

/**
 * 蓝牙特征值的转换
 */
public class ConnectionUtils {

	/**
	 * 按字节转为十六进制文本，例如 {0x0A, 0xFF} 得 "0A FF"
	 */
	public static String bytesToString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 特征值的文本形式（按 UTF-8 解码）
	 */
	public static String toStringValue(byte[] bytes) {
		return bytes == null ? "" : new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
	}
}
