package com.elvomex.cyclingclub.bean;

public class commentContent {
	public String memberNo;// 会员号
	public String cId; // 评论id
	public String memberName;// 会员名
	public String isFloorHost;// 判断是不是楼主
	public String floorId;// 楼层id
	public String cContent;// 评论内容
	public String cTime;// 回复时间
}
