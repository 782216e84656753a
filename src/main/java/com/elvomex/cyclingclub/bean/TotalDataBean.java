/*
 * Plain container for one day's activity statistics: a date string plus distance, calorie, speed,
 * heart-rate and step figures kept separately for walking, running and cycling. No value is
 * computed here, and no setter checks its input, so callers must keep related fields consistent.
 */
package com.elvomex.cyclingclub.bean;

public class TotalDataBean {
	/**
	 * Null until set. Every numeric field starts at zero, so a figure that was never filled reads
	 * as 0.
	 */
	private String date;
	/**
	 * Per-activity distances. Nothing adds them into totalDistance.
	 */
	private double walkDis;
	private double runDis;
	private double cyclingDis;
	/**
	 * Per-activity calories are int, while the overall calories field is double. A fractional
	 * value must be rounded or cut by the caller before it reaches these setters.
	 */
	private int walkCal;
	private int runCal;
	private int cyclingCal;
	/**
	 * totalDistance and calories are stored as given, not summed from the per-activity fields.
	 * Setting only the walk, run and cycling parts leaves these two at 0.
	 */
	private double totalDistance;
	private double calories;
	private double frequency;
	private double walkAvgSpeed;
	private double runAvgSpeed;
	private double cyclingAvgSpeed;
	private double walkMaxHeart;
	private double runMaxHeart;
	private double cyclingMaxHeart;
	private double walkAvgHeart;
	private double runAvgHeart;
	private double cyclingAvgHeart;
	/**
	 * An int target, held apart from the double calories total. Comparing the two is left to the
	 * caller.
	 */
	private int targetCalories;
	private int walkStep;
	private int runStep;
	/**
	 * Separate from cyclingDis, with its own accessors. Writing one never changes the other.
	 */
	private double cyclingDistance;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public double getCalories() {
		return calories;
	}
	public void setCalories(double calories) {
		this.calories = calories;
	}
	public int getWalkStep() {
		return walkStep;
	}
	public void setWalkStep(int walkStep) {
		this.walkStep = walkStep;
	}
	public int getRunStep() {
		return runStep;
	}
	public void setRunStep(int runStep) {
		this.runStep = runStep;
	}
	public double getCyclingDistance() {
		return cyclingDistance;
	}
	public void setCyclingDistance(double cyclingDistance) {
		this.cyclingDistance = cyclingDistance;
	}
	public double getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}
	public int getTargetCalories() {
		return targetCalories;
	}
	public void setTargetCalories(int targetCalories) {
		this.targetCalories = targetCalories;
	}
	
	public int getWalkCal() {
		return walkCal;
	}
	public void setWalkCal(int walkCal) {
		this.walkCal = walkCal;
	}
	public int getRunCal() {
		return runCal;
	}
	public void setRunCal(int runCal) {
		this.runCal = runCal;
	}
	public int getCyclingCal() {
		return cyclingCal;
	}
	public void setCyclingCal(int cyclingCal) {
		this.cyclingCal = cyclingCal;
	}
	public double getWalkDis() {
		return walkDis;
	}
	public void setWalkDis(double walkDis) {
		this.walkDis = walkDis;
	}
	public double getRunDis() {
		return runDis;
	}
	public void setRunDis(double runDis) {
		this.runDis = runDis;
	}
	public double getCyclingDis() {
		return cyclingDis;
	}
	public void setCyclingDis(double cyclingDis) {
		this.cyclingDis = cyclingDis;
	}
	public double getFrequency() {
		return frequency;
	}
	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}
	

	public double getWalkAvgSpeed() {
		return walkAvgSpeed;
	}
	public void setWalkAvgSpeed(double walkAvgSpeed) {
		this.walkAvgSpeed = walkAvgSpeed;
	}
	public double getRunAvgSpeed() {
		return runAvgSpeed;
	}
	public void setRunAvgSpeed(double runAvgSpeed) {
		this.runAvgSpeed = runAvgSpeed;
	}
	public double getCyclingAvgSpeed() {
		return cyclingAvgSpeed;
	}
	public void setCyclingAvgSpeed(double cyclingAvgSpeed) {
		this.cyclingAvgSpeed = cyclingAvgSpeed;
	}
	public double getWalkAvgHeart() {
		return walkAvgHeart;
	}
	public void setWalkAvgHeart(double walkAvgHeart) {
		this.walkAvgHeart = walkAvgHeart;
	}
	public double getRunAvgHeart() {
		return runAvgHeart;
	}
	public void setRunAvgHeart(double runAvgHeart) {
		this.runAvgHeart = runAvgHeart;
	}
	public double getCyclingAvgHeart() {
		return cyclingAvgHeart;
	}
	public void setCyclingAvgHeart(double cyclingAvgHeart) {
		this.cyclingAvgHeart = cyclingAvgHeart;
	}
	
	
	public double getWalkMaxHeart() {
		return walkMaxHeart;
	}
	public void setWalkMaxHeart(double walkMaxHeart) {
		this.walkMaxHeart = walkMaxHeart;
	}
	public double getRunMaxHeart() {
		return runMaxHeart;
	}
	public void setRunMaxHeart(double runMaxHeart) {
		this.runMaxHeart = runMaxHeart;
	}
	public double getCyclingMaxHeart() {
		return cyclingMaxHeart;
	}
	public void setCyclingMaxHeart(double cyclingMaxHeart) {
		this.cyclingMaxHeart = cyclingMaxHeart;
	}
	
	
}
