/*
 * Shared constants for the fitness screens: handler message codes, string keys, server endpoint
 * URLs passed through Common.url, POST parameter names and flag values. FitDetailActivity
 * dispatches on the message codes, chooses its request handling by comparing against GINGLE, and
 * checks post flags against QTF.
 */
package com.elvomex.cyclingclub.fit;

import com.elvomex.cyclingclub.exchange.Common;

public class HTD {

	/**
	 * movementType is the only non-final field here, so other code can reassign it.
	 */
	public static String movementType = "movementType";

	// 消息类型
	public static final int INITT = 3;
	public static final int INITB = -3;
	public static final int REFRESHT = 1;
	public static final int REFRESHB = -1;
	public static final int LOAD = 2;

	/**
	 * Each key's value is its name plus a trailing "1", and code that reads or writes them must
	 * use these exact strings.
	 */
	public static final String MEMBER_NAME = "MEMBER_NAME1";
	public static final String u_IMAGE = "u_IMAGE1";
	public static final String BODY_WEIGHT = "BODY_WEIGHT1";
	public static final String HOBBY = "HOBBY1";
	public static final String EMAIL = "EMAIL1";
	public static final String BODY_LENGTH = "BODY_LENGTH1";
	public static final String SEX = "SEX1";
	public static final String PERSONAL_RESUME = "PERSONAL_RESUME1";

	// 请求链接
	public static final String SINGL = Common.url("http://203.0.113.1:8888/bike/getDongTai.action");
	public static final String GINGLE = Common.url("http://203.0.113.1:8888/bike/getDongTai.action");
	public static final String UP = Common.url("http://203.0.113.1:8888/bike/addDongTai.action");
	public static final String ALL = Common.url("http://203.0.113.1:8888/bike/getAllDongTai.action");
	public static final String TOP = Common.url("http://203.0.113.1:8888/bike/getAllTopDongTai.action");
	public static final String FINE = Common.url("http://203.0.113.1:8888/bike/getAllFineDongTai.action");
	public static final String DETAIL = Common.url("http://203.0.113.1:8888/bike/getAllFloor.action");
	public static final String ADDCLUB = Common.url("http://203.0.113.1:8888/bike/addFriend.action");
	public static final String USERINFOR = Common.url("http://203.0.113.1:8888/bike/getUserInfo.action");
	public static final String UPHEND = Common.url("http://203.0.113.1:8888/bike/upImage.action");
	public static final String REVISEINFO = Common.url("http://203.0.113.1:8888/bike/upInfo.action");
	public static final String BINDEMAIL = Common.url("http://203.0.113.1:8888/bike/upEmail.action");
	public static final String OPENSHOP = Common.url("http://203.0.113.1:8888/bike/addShop.action");
	public static final String SEARCH = Common.url("http://203.0.113.1:8888/bike/getShops.action");
	public static final String GETCOLLECTSHOP = Common.url("http://203.0.113.1:8888/bike/getCollectShop.action");
	public static final String GETCODE = Common.url("http://203.0.113.1:8888/bike/getCode.action");
	public static final String COLLECT = Common.url("http://203.0.113.1:8888/bike/collectShop.action");
	public static final String ADDFLOOR = Common.url("http://203.0.113.1:8888/bike/addFloor.action");
	public static final String ADDCOMMENT = Common.url("http://203.0.113.1:8888/bike/addComment.action");
	public static final String GETRANK = Common.url("http://203.0.113.1:8888/bike/getAllOrder.action");
	public static final String GETALLCOM = Common.url("http://203.0.113.1:8888/bike/getAllComment.action");
	public static final String FLOOR = Common.url("http://203.0.113.1:8888/bike/getAllFloor.action");
	public static final String GETSHOPCLUBDETAIL = Common.url("http://203.0.113.1:8888/bike/getShopInfo.action");
	public static final String GETSHOP = Common.url("http://203.0.113.1:8888/bike/getMyShop.action");
	public static final String DELOLLECT = Common.url("http://203.0.113.1:8888/bike/delCollectShop.action");
	// 请求参数
	public static final String memberNo = "memberNo";
	public static final String dtId = "dtId";
	public static final String title = "title";
	public static final String content = "content";
	public static final String cContent = "cContent";
	public static final String floorContent = "floorContent";
	public static final String shopId = "shopId";

	/************************************************/
	public static final String QTF = "1";
	public static final String NA = "1";
	public static final String UNA = "0";

	// 请求参数
	public static final String pageNow = "pageNow";
	public static final String isName = "isName";
	public static final String sportType = "sportType";
	/**
	 * The field name differs from the wire name: the parameter is sent as "userAddress".
	 */
	public static final String userSelAddress = "userAddress";
	public static final String phone = "phone";
	public static final String email = "email";
	public static final String shopName = "shopName";
	public static final String shopLocation = "shopLocation";
	public static final String shopPoint = "shopPoint";
	public static final String address = "address";
	public static final String floorId = "floorId";
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";
	public static final String name = "name";
	public static final String type = "type";
	public static final String code = "code";
	public static final String shopIntroduce = "shopIntroduce";
	// ////////////////////////////////////////

	public static final String APF = "2";
	public static final String GF = "2";
	public static final String PF = "1";
	public static final String source = "source";
	public static final String ANDROID = "android";
}
