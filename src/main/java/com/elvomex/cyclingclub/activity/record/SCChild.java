/*
 * Plain data holder for one shop entry; SCAdapter reads shopId, shopName, shopLocation and images
 * from it.
 */
package com.elvomex.cyclingclub.activity.record;

public class SCChild {
    public String shopId;
	public String shopName;
    public String shopLocation;
    public String  images;  
    public String  shopIntroduce;
    public String shopPoint;
    public String reviewStatus;
    public String isCollect;
    public String distance;
    public String shopCreateTime;
    
    
    public String memberNo;
    public String phone;
    public String email;
    public String type;
}
