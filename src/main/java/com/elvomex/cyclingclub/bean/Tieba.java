/*
 * A post record that is filled either field by field or from a fastjson object. getList turns a
 * JSON array into posts in the array's order. Neither constructor sets level, u_image, longitude,
 * latitude, type, address or source, so those stay null unless code assigns them directly.
 */
package com.elvomex.cyclingclub.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Tieba {
	public String title;// 帖子信息
	public String content;// 帖子内容
	public String level;// 帖子等级
	public String dtId;// 帖子id
	public String image;// 帖子图片
	public String isName;// 是否有名字 判断是否用匿名发帖
	public String memberNo;// 用户id
	public String relsaseTime;// 发布时间
	public String userName;// 用户名
	public String isTop;// 是否置顶
	public String isFine;// 是否精彩
	public String cCount;// 评论个数
	public String rCount;// 浏览量
	public String u_image;// 用户头像
	public String longitude;// 经度
	public String latitude;// 纬度
	public String type;
	public String address;// 地址
	public String source;// 来源

	/**
	 * Leaves every field null, for callers that assign the public fields themselves.
	 */
	public Tieba() {

	}

	public Tieba(String title, String content, String dtId, String image,
			String isName, String memberNo, String relsaseTime,
			String userName, String isTop, String isFine, String cCount,
			String rCount) {
		super();
		this.title = title;
		this.content = content;
		this.dtId = dtId;
		this.image = image;
		this.isName = isName;
		this.memberNo = memberNo;
		this.relsaseTime = relsaseTime;
		this.userName = userName;
		this.isTop = isTop;
		this.isFine = isFine;
		this.cCount = cCount;
		this.rCount = rCount;
	}

	/**
	 * Copies exactly the twelve keys that the field-by-field constructor takes. The JSON key
	 * spellings must match the server's, including relsaseTime.
	 */
	public Tieba(JSONObject js) {
		this.title = js.getString("title");
		this.content = js.getString("content");
		this.dtId = js.getString("dtId");
		this.image = js.getString("image");
		this.isName = js.getString("isName");
		this.memberNo = js.getString("memberNo");
		this.relsaseTime = js.getString("relsaseTime");
		this.userName = js.getString("userName");
		this.isTop = js.getString("isTop");
		this.isFine = js.getString("isFine");
		this.cCount = js.getString("cCount");
		this.rCount = js.getString("rCount");
	}

	/**
	 * Builds one Tieba per element, so an empty array gives an empty list. Each element must be a
	 * JSON object for getJSONObject to return it as one.
	 */
	public static List<Tieba> getList(JSONArray ja) {
		List<Tieba> list = new ArrayList<Tieba>();
		for (int i = 0; i < ja.size(); i++) {

			Tieba tb = new Tieba(ja.getJSONObject(i));
			list.add(tb);
		}

		return list;

	}
}
