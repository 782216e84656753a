package com.elvomex.cyclingclub.bean;

/**
 * 骑友排行榜实体类
 */
public class RankBeen {

	public String memberNo;//会员号
	public String memberName;//会员姓名
	public String mileage;//里程数
	public String image;//头像url
	public String top;//排名
	public String type;//行类型
}
