/*
 * Holds step and calorie counts split into four intensity groups plus totals, along with targets,
 * progress values, a date, a sequence number, distance, start and end times and a sync flag.
 * addSum folds a list of other Movement objects into this object's ten counters, and clear zeroes
 * those same counters so a fresh sum can be built. clone gives a fully separate copy because every
 * field is a primitive or an immutable String. Getters and setters are spelled differently, so
 * under JavaBeans naming each pair describes two properties rather than one.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Movement implements Cloneable,Serializable {

	private  int total_step;
	private  int total_calories;
	private int step_target;
	private int calories_target;
	private int  walk_step;
	private int  brisk_step;
	private int trot_step;
	private int high_step;
	private int  walk_cal;
	private int  brisk_cal;
	private int trot_cal;
	private int high_cal;
	
	/**
	 * Progress values are plain stored ints that nothing here derives from counts and targets, so
	 * they keep their old values after addSum or clear until set again.
	 */
	private  int Total_step_pro;
	private  int Total_cal_pro;
	private int walkPro;
	private int briskPro;
	private int trotPro;
	private int highPro;
	
	private int walkStatus;
	
	private String sport_date;
	private String SEQ_NO;
	private int distance;
	private String starTime;
	private String endTime;
	/**
	 * target 类型
	 */
	private int targetPro;
	/**
	 * 上传服务器的值
	 */
	private String isSyn="0";
	/**
	 * 对应 LB_MOVEMENT_DATA  总步数
	 */
	public int getTOTAL_STEP() {
		return total_step;
	}
	public void setTotal_step(int total_step) {
		this.total_step = total_step;
	}
	/**
	 * 对应 LB_MOVEMENT_DATA  总卡路里
	 */
	public int getTOTAL_CALOR() {
		return total_calories;
	}
	public void setTotal_calories(int total_calories) {
		this.total_calories = total_calories;
	}
	
	/**
	 * Targets are stored as given; neither addSum nor clear touches them.
	 */
	public int getStep_target() {
		return step_target;
	}
	public void setStep_target(int step_target) {
		this.step_target = step_target;
	}
	public int getCalories_target() {
		return calories_target;
	}
	public void setCalories_target(int calories_target) {
		this.calories_target = calories_target;
	}
	/**
	 * 对应 LB_MOVEMENT_DATA  步数
	 */
	public int getSLOW_WALK() {
		return walk_step;
	}
	public void setWalk_step(int walk_step) {
		this.walk_step = walk_step;
	}
	public int getFAST_WALK() {
		return brisk_step;
	}
	public void setBrisk_step(int brisk_step) {
		this.brisk_step = brisk_step;
	}
	public int getRUN_WALK() {
		return trot_step;
	}
	public void setTrot_step(int trot_step) {
		this.trot_step = trot_step;
	}
	public int getCLIMB_WALK() {
		return high_step;
	}
	public void setHigh_step(int high_step) {
		this.high_step = high_step;
	}
	
	/**
	 * Every new instance starts at "0", and only setIsSyn changes it; clear leaves it alone.
	 */
	public String getIsSyn() {
		return isSyn;
	}
	public void setIsSyn(String isSyn) {
		this.isSyn = isSyn;
	}
	
	public int getWalkPro() {
		return walkPro;
	}
	public void setWalkPro(int walkPro) {
		this.walkPro = walkPro;
	}
	public int getBriskPro() {
		return briskPro;
	}
	public void setBriskPro(int briskPro) {
		this.briskPro = briskPro;
	}
	public int getTrotPro() {
		return trotPro;
	}
	public void setTrotPro(int trotPro) {
		this.trotPro = trotPro;
	}
	public int getHighPro() {
		return highPro;
	}
	public void setHighPro(int highPro) {
		this.highPro = highPro;
	}
	public int getWalkStatus() {
		return walkStatus;
	}
	public void setWalkStatus(int walkStatus) {
		this.walkStatus = walkStatus;
	}
	/**
	 * 对应 LB_MOVEMENT_DATA  卡路里
	 */
	public int getSLOW_CALOR() {
		return walk_cal;
	}
	public void setWalk_cal(int walk_cal) {
		this.walk_cal = walk_cal;
	}
	public int getFAST_CALOR() {
		return brisk_cal;
	}
	public void setBrisk_cal(int brisk_cal) {
		this.brisk_cal = brisk_cal;
	}
	public int getRUN_CALOR() {
		return trot_cal;
	}
	public void setTrot_cal(int trot_cal) {
		this.trot_cal = trot_cal;
	}
	public int getCLIMB_CALOR() {
		return high_cal;
	}
	public void setHigh_cal(int high_cal) {
		this.high_cal = high_cal;
	}
	/**
	 * yyyy-MM-dd
	 */
	public String getSport_date() {
		return sport_date;
	}
	public void setSport_date(String sport_date) {
		this.sport_date = sport_date;
	}
	/**
	 * 数据序列号
	 */
	public String getSEQ_NO() {
		return SEQ_NO;
	}
	public void setSEQ_NO(String sEQ_NO) {
		SEQ_NO = sEQ_NO;
	}
	/**
	 * 对应LB_DATA 公里数
	 */
	public int getDIST() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public String getStarTime() {
		return starTime;
	}
	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * Zeroes only the ten counters that addSum adds to, while targets, progress values,
	 * walkStatus, date, SEQ_NO, distance, times and isSyn keep their values. Call it before addSum
	 * when the result must be the sum of the list alone rather than added onto the current counts.
	 */
	public void clear() {
		total_step=0;
		total_calories=0;
		walk_step=0;
		brisk_step=0;
		trot_step=0;
		high_step=0;
		walk_cal=0;
		brisk_cal=0;
		trot_cal=0;
		high_cal=0;
	}
	/**
	 * ArrayList<Movement>
	 * 如果 lastSEQ_NO 为null 则累加全部条目，否则跳过流水号与本对象 SEQ_NO 相同的条目
	 * lastSEQ_NO 最后一条 流水号
	 */
	public void addSum(ArrayList<Movement> mu,String lastSEQ_NO) {
		// A null list adds nothing. Only whether lastSEQ_NO is null matters, and its text is never
		// compared. Example: with this SEQ_NO "5" and items with SEQ_NO "4" (10 steps) and "5" (7
		// steps), a null lastSEQ_NO adds 17 steps and any non-null value adds 10.
		if (mu!=null) {
			for (int i = 0; i < mu.size(); i++) {
				if (lastSEQ_NO==null) {
				// Plain int additions, so very large sums wrap around without any warning.
				total_step+=mu.get(i).getTOTAL_STEP();
				total_calories+=mu.get(i).getTOTAL_CALOR();
				walk_step+=mu.get(i).getSLOW_WALK();
				brisk_step+=mu.get(i).getFAST_WALK();
				trot_step+=mu.get(i).getRUN_WALK();
				high_step+=mu.get(i).getCLIMB_WALK();
				walk_cal+=mu.get(i).getSLOW_CALOR();
				brisk_cal+=mu.get(i).getFAST_CALOR();
				trot_cal+=mu.get(i).getRUN_CALOR();
				high_cal+=mu.get(i).getCLIMB_CALOR();
				}else if (lastSEQ_NO!=null&&!mu.get(i).getSEQ_NO().equals(SEQ_NO) ) {
					total_step+=mu.get(i).getTOTAL_STEP();
					total_calories+=mu.get(i).getTOTAL_CALOR();
					walk_step+=mu.get(i).getSLOW_WALK();
					brisk_step+=mu.get(i).getFAST_WALK();
					trot_step+=mu.get(i).getRUN_WALK();
					high_step+=mu.get(i).getCLIMB_WALK();
					walk_cal+=mu.get(i).getSLOW_CALOR();
					brisk_cal+=mu.get(i).getFAST_CALOR();
					trot_cal+=mu.get(i).getRUN_CALOR();
					high_cal+=mu.get(i).getCLIMB_CALOR();
				}

				 
			}
		}
		
	}
	
	
	
	
	
	
	
	public int getTotal_step_pro() {
		return Total_step_pro;
	}
	public void setTotal_step_pro(int total_step_pro) {
		Total_step_pro = total_step_pro;
	}
	public int getTotal_cal_pro() {
		return Total_cal_pro;
	}
	public void setTotal_cal_pro(int total_cal_pro) {
		Total_cal_pro = total_cal_pro;
	}
	public int getTargetPro() {
		return targetPro;
	}
	public void setTargetPro(int targetPro) {
		this.targetPro = targetPro;
	}
	@Override
	public Object clone() {
		// super.clone copies each field one for one, and with only primitives and Strings that
		// gives a fully separate object. The catch cannot run because the class implements
		// Cloneable, but if it did the method would return null.
		Movement m = null;
		try {
			m = (Movement) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return m;
	}
	@Override
	public String toString() {
		// Leaves out Total_step_pro, Total_cal_pro and targetPro, so those values never appear in
		// this text.
		return "Movement [total_step=" + total_step + ", total_calories="
				+ total_calories + ", step_target=" + step_target
				+ ", calories_target=" + calories_target + ", walk_step="
				+ walk_step + ", brisk_step=" + brisk_step + ", trot_step="
				+ trot_step + ", high_step=" + high_step + ", walk_cal="
				+ walk_cal + ", brisk_cal=" + brisk_cal + ", trot_cal="
				+ trot_cal + ", high_cal=" + high_cal + ", walkPro=" + walkPro
				+ ", briskPro=" + briskPro + ", trotPro=" + trotPro
				+ ", highPro=" + highPro + ", walkStatus=" + walkStatus
				+ ", sport_date=" + sport_date + ", SEQ_NO=" + SEQ_NO
				+ ", distance=" + distance + ", starTime=" + starTime
				+ ", endTime=" + endTime + ", isSyn=" + isSyn + "]";
	}
	
	
}
