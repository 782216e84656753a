/*
 * Serializable record of one exercise session: display values as strings and coordinates as
 * doubles. A few getters substitute a fallback when their field is null, while the rest return
 * exactly what was stored. Coordinates are written as pairs and read back as new two-element
 * arrays. isSyn starts as "0" and changes only through setIsSyn.
 */
package com.elvomex.cylingclub.model;

import java.io.Serializable;

public class ExerciseDataBean implements Serializable {

    private String date;
    private String startTime;
    private String endTime;

    private String exerciseType;
    private String mileage;
    private String avgSpeend;
    private String avgStamp;
    private String aslUp;
    private String aslDown;
    private String avgHeartRate;
    private String maxHeartRate;
    private String upCumulative;
    private String calorie;
    private String steps;
    private String isSyn="0"; // 0 未同步

    private String address;
    private int latLngNum;
    private int moodNum;
    private double stamp;
    private double heartRate;
    private String maxSpeed;
    private String speed;


    /**
     * Current position pair, written together by setLatLng and read by getLatLng; unset values
     * read as 0.0.
     */
    private double la;
    private double lo;
    //起点
    private double startLa;
    private double startLo;
    //终点
    private double endLa;
    private double endLo;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(String exerciseType) {
        this.exerciseType = exerciseType;
    }

    /**
     * Only mileage, avgSpeend, calorie, avgHeartRate and address get a null fallback; the other
     * String getters can return null.
     */
    public String getMileage() {
        return mileage==null?"0":mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getAvgSpeend() {
        return avgSpeend==null?"0":avgSpeend;
    }

    public void setAvgSpeend(String avgSpeend) {
        this.avgSpeend = avgSpeend;
    }

    public String getAvgStamp() {
        return avgStamp;
    }

    public void setAvgStamp(String avgStamp) {
        this.avgStamp = avgStamp;
    }

    public String getAslUp() {
        return aslUp;
    }

    public void setAslUp(String aslUp) {
        this.aslUp = aslUp;
    }

    public String getAslDown() {
        return aslDown;
    }

    public void setAslDown(String aslDown) {
        this.aslDown = aslDown;
    }

    /**
     * Falls back to "--" rather than "0", unlike the numeric-looking fallbacks; the accessor names
     * use Heartrate while the field is avgHeartRate.
     */
    public String getAvgHeartrate() {
        return avgHeartRate==null?"--":avgHeartRate;
    }

    public void setAvgHeartrate(String avgHeartrate) {
        this.avgHeartRate = avgHeartrate;
    }

    public String getMaxHeartrate() {
        return maxHeartRate;
    }

    public void setMaxHeartrate(String maxHeartrate) {
        this.maxHeartRate = maxHeartrate;
    }

    public String getUpCumulative() {
        return upCumulative;
    }

    public void setUpCumulative(String upCumulative) {
        this.upCumulative = upCumulative;
    }

    public String getCalorie() {
        return calorie==null?"0":calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getIsSyn() {
        return isSyn;
    }

    public void setIsSyn(String isSyn) {
        this.isSyn = isSyn;
    }

    /**
     * Returns a fixed Chinese placeholder when no address was set, so callers never receive null
     * here.
     */
    public String getAddress() {
        return address==null?"未知地址":address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLatLngNum() {
        return latLngNum;
    }

    public void setLatLngNum(int latLngNum) {
        this.latLngNum = latLngNum;
    }

    public int getMoodNum() {
        return moodNum;
    }

    public void setMoodNum(int moodNum) {
        this.moodNum = moodNum;
    }

    public double getStamp() {
        return stamp;
    }

    public void setStamp(double stamp) {
        this.stamp = stamp;
    }

    public double getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(double heartRate) {
        this.heartRate = heartRate;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Builds a new array on each call as {la, lo}, so changing the returned array leaves the bean
     * unchanged.
     */
    public double[] getLatLng(){
        double [] latlng = new double[2];
        latlng[0]=la;
        latlng[1]=lo;
        return latlng;
    }

    public void setLatLng(double la ,double lo){
        this.la=la;
        this.lo=lo;
    }

    /**
     * The second argument is the longitude; the pair is stored as is, with no range check.
     */
    public void setStartLatLng(double startLa ,double startlo){
        this.startLa=startLa;
        this.startLo=startlo;
    }

    public double[] getStartLatLng(){
        double [] latlng = new double[2];
        latlng[0]=startLa;
        latlng[1]=startLo;
        return latlng;
    }

    public void setEndLatLng(double endla ,double endlo){
        this.endLa=endla;
        this.endLo=endlo;
    }

    /**
     * Same layout as getLatLng: index 0 holds the latitude, index 1 the longitude, in a fresh
     * array.
     */
    public double[] getEndLatLng(){
        double [] latlng = new double[2];
        latlng[0]=endLa;
        latlng[1]=endLo;
        return latlng;
    }

}
