package com.teltetra.common.utils;

/**
 * 正则校验工具，校验方法在 GeneralUtils 中
 */
public class RegexUtils {
}
