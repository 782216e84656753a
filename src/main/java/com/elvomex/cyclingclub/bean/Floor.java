package com.elvomex.cyclingclub.bean;

import java.util.ArrayList;

/**
 * 帖子里面的楼层数据
 */
public class Floor {
	public String dtId;// 帖子id
	public String floorId;// 楼层id
	public String floorCount;// 楼层几楼
	public String memberNo;// 会员号
	public String memberName;// 用户名
	public String floorContent;// 楼层内容
	public String floorTime;// 发布时间
	public String u_image;// 头像
	public String floorImage;// 楼层图片
	public String isFloorHost; // 是否是楼主 0 不是 1是楼主
	public String cCount;// 评论内容个数
	public String level;// 用户等级
	public String cTime;// 最近评论事件
	public ArrayList<commentContent> commentContent; // 评论楼层

}
