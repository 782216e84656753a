/*
 * Holds the names of two custom permissions as string constants for use in code.
 */
package com.elvomex.cyclingclub;

public final class Manifest {
	public static final class permission {
	public static final String SENSOR_ENABLE="android.permission.SENSOR_ENABLE";
	public static final String SENSOR_INFO="android.permission.SENSOR_INFO";
	}
}
