package com.welmedor.framework.vo;

/**
 * Framework constants: database type names compared with DBConf._DATABASE_TYPE.
 */
public final class Final {

	public static final String _TYPE_ORACLE = "ORACLE";
	public static final String _TYPE_SQLSERVER = "SQLSERVER";

	private Final() {
	}
}
