/*
 * Holder for three public string fields, with no behaviour.
 */
package com.elvomex.cyclingclub.bean;

public class Fbean {
	public String MEMBER_NAME;
	public String MEMBER_NO;
	public String u_IMAGE;
}
