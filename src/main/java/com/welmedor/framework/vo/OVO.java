package com.welmedor.framework.vo;

/**
 * An output VO: the form plus a result code and message. iCode > 0 means the call succeeded.
 */
public class OVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	public int iCode;
	public String sMsg;
}
