/*
 * Holds one member's target record as plain fields with getters and setters, and keeps one shared
 * instance in a static field. getInstance creates that instance on its first call and returns the
 * same object afterwards. setTarget replaces the shared instance, so later getInstance calls
 * return the replacement, and getTarget returns it from any instance.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class Target implements Serializable
{

	private static Target target;
	private int TAGET_ID;
	private int TITLE;
	private String CALORIES;
	private String CYCLING;
	private String WALKING;
	private String EFFECTIVE_DATE;
	private String MEMBER_NO;
	private String RUN;
	
	/**
	 * Creates the shared instance lazily on the first call. After setTarget(null), the next call
	 * creates a fresh empty one.
	 */
	public static Target getInstance()
	{
		if(target == null)
		{
			target = new Target();
		}
		return target;
	}

	public int getTAGET_ID() {
		return TAGET_ID;
	}

	public void setTAGET_ID(int tAGET_ID) {
		TAGET_ID = tAGET_ID;
	}

	public int getTITLE() {
		return TITLE;
	}

	public void setTITLE(int tITLE) {
		TITLE = tITLE;
	}

	public String getCALORIES() {
		return CALORIES;
	}

	public void setCALORIES(String cALORIES) {
		CALORIES = cALORIES;
	}

	public String getCYCLING() {
		return CYCLING;
	}

	public void setCYCLING(String cYCLING) {
		CYCLING = cYCLING;
	}

	public String getWALKING() {
		return WALKING;
	}

	public void setWALKING(String wALKING) {
		WALKING = wALKING;
	}

	public String getEFFECTIVE_DATE() {
		return EFFECTIVE_DATE;
	}

	public void setEFFECTIVE_DATE(String eFFECTIVE_DATE) {
		EFFECTIVE_DATE = eFFECTIVE_DATE;
	}

	public String getMEMBER_NO() {
		return MEMBER_NO;
	}

	public void setMEMBER_NO(String mEMBER_NO) {
		MEMBER_NO = mEMBER_NO;
	}

	public String getRUN() {
		return RUN;
	}

	public void setRUN(String rUN) {
		RUN = rUN;
	}

	public Target getTarget() {
		return target;
	}

	/**
	 * Writes the static field rather than this object's own fields, so it changes what getInstance
	 * returns for every caller.
	 */
	public void setTarget(Target target) {
		Target.target = target;
	}
	
}
