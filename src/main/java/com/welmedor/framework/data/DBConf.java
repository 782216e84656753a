package com.welmedor.framework.data;

/**
 * Database settings. The app keeps its data in SQLite, so values are read back unconverted
 * (only Oracle and SQL Server need the ISO/GBK conversion in BaseVO).
 */
public final class DBConf {

	public static String _DATABASE_TYPE = "SQLITE";

	private DBConf() {
	}
}
