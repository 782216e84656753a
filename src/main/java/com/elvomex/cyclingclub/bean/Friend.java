/*
 * Two package-private string fields, visible only within this package.
 */
package com.elvomex.cyclingclub.bean;

public class Friend {
	String hend;
	String nick;
}
