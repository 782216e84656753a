/*
 * Loads the current user's circle members from the server once and keeps them in the static data
 * list. getSingle creates the singleton and that list on first use, checking twice with a lock.
 * getData posts CURRENT_NO, parses the JSON array into Fbean items, sets flag and calls the
 * listener. After one successful load, later getData calls do nothing until flag is set back to
 * false, and callers read GETFriend.data.
 */
package com.elvomex.cyclingclub.activity.active;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.bean.Fbean;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;
import java.util.List;

public class GETFriend {
	private GETFriend() {
	}
	private static GETFriend single = null;
	/**
	 * Set only after a non-empty response is parsed, so a failed or empty request leaves it false
	 * and the next getData call tries again.
	 */
	public boolean flag = false;
	/**
	 * Created only in getSingle. getData is an instance method, so the singleton and this list
	 * exist before it runs.
	 */
	public static List<Fbean> data;

	// 静态工厂方法
	public static GETFriend getSingle() {
		if (single == null) {
			synchronized (GETFriend.class) {
				if (single == null) {
					single = new GETFriend();
					data = new ArrayList<Fbean>();
				}
			}
		}
		return single;
	}

	/* 获取数据 */
	public void getData(final RefeshLister listener) {
		if (!flag) {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// The request uses the current user's member number.
			params.addBodyParameter("CURRENT_NO", User.getUser().getMember_no());
			http.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/getAllCircleMembers.action"),
					params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String result = response.result;
							// An empty body or the literal text "null" is ignored without calling
							// the listener.
							if (!GeneralUtils.isNull(result) && !result.equals("null")) {
								JSONArray objs = JSONArray.parseArray(result);
								// Cleared before refilling, so the list holds only this response.
								data.clear();
								for (int i = 0; i < objs.size(); i++) {
									Fbean item = new Fbean();
									JSONObject obj = objs.getJSONObject(i);
									item.MEMBER_NAME = obj
											.getString("MEMBER_NAME");
									item.MEMBER_NO = obj.getString("MEMBER_NO");
									item.u_IMAGE = obj.getString("u_IMAGE");
									data.add(item);
								}
								// Set before the listener runs, so a getData call made from inside
								// the listener does not send a second request.
								flag = true;
								listener.refeshDataLister();
							}
						}
					});
		}

	}

	/**
	 * Called once data holds the new members.
	 */
	public interface RefeshLister {
		public void refeshDataLister();
	}

}
