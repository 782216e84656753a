/*
 * Holds one chart point: a date label and three activity values. The walk, run and cycling values
 * start at 0, so any unset activity shows as zero.
 */
package com.elvomex.cyclingclub.bean;

public class BarChartData {
	
	private String date;
	private double walk=0;
	private double run=0;
	private double cycling=0;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public double getWalk() {
		return walk;
	}
	public void setWalk(double walk) {
		this.walk = walk;
	}
	public double getRun() {
		return run;
	}
	public void setRun(double run) {
		this.run = run;
	}
	public double getCycling() {
		return cycling;
	}
	public void setCycling(double cycling) {
		this.cycling = cycling;
	}
	
}
