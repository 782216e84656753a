/*
 * Central constants: the server base address and the request URL built on it, plus fixed
 * identifier strings for download results, cycling and running start, stop and pause, step changes
 * and forced logout.
 */
package com.elvomex.cyclingclub.exchange;

public class Common {

	// 服务器地址
	public static final String BASE_IP = url("http://203.0.113.10:8080/qiba");

	/**
	 * The address with its host and port replaced by the Java system property cyclingclub.server
	 * (e.g. "http://127.0.0.1:8765"), path kept; unchanged when the property is unset.
	 */
	public static String url(String address) {
		// Read on every call. For BASE_IP, though, it is read only once, when the class is first
		// loaded, so the property must be set before that.
		String server = System.getProperty("cyclingclub.server");
		// The regex is anchored and matches only an http prefix with the fixed host pattern and a
		// port. A differently formed address comes back unchanged even when the property is set.
		return server == null ? address : address.replaceFirst("^http://203\\.0\\.113\\.\\d+:\\d+", server);
	}

	/**
	 * Static fields initialise in textual order, so BASE_IP already holds its final value here.
	 */
	public static final String BASE_URL = Common.BASE_IP + "/JsonRequest";


	/**
	 * Senders and receivers match these identifiers only by exact text, so edit the value and
	 * every user together.
	 */
	public static final String CYCLINGCLUB_DOWNLOAD_DATA = "com.pelrora.cyclingclub.dowmload.data";
	public static final String CYCLINGCLUB_DOWNLOAD_OK = "com.pelrora.cyclingclub.dowmload.ok";
	public static final String CYCLINGCLUB_DOWNLOAD_OK1 = "com.pelrora.cyclingclub.dowmload.ok1";
	public static final String CYCLINGCLUB_DOWNLOAD_OK2 = "com.pelrora.cyclingclub.dowmload.ok2";
	public static final String CYCLINGCLUB_DOWNLOAD_DATA_ONE_DAY = "CYCLINGCLUB_DOWNLOAD_DATA_ONE_DAY";
	
	public static final String CYCLINGCLUB_IN_CYCLING = "com.pelrora.cyclingclub.come.cycling";//骑行开始
	public static final String CYCLINGCLUB_OUT_CYCLING= "com.pelrora.cyclingclub.out.cycling";//骑行结束
	public static final String CYCLINGCLUB_PASUE_CYCLING = "com.pelrora.cyclingclub.pasue.cycling";//骑行暂停
	
	public static final String CYCLINGCLUB_IN_RUN = "com.pelrora.cyclingclub.come.run";//跑步开始
	public static final String CYCLINGCLUB_OUT_RUN= "com.pelrora.cyclingclub.out.run";//跑步结束
	public static final String CYCLINGCLUB_PASUE_RUN = "com.pelrora.cyclingclub.pasue.run";//跑步暂停
	
	
	public static final String CYCLINGCLUB_STEP_CHANGE = "com.pelrora.cyclingclub.step.change";//步数变化
	public static final String CYCLINGCLUB_OUTLOGIN = "com.elvomex.cyclingclub.outlogin";//登陆被挤下去
}
