/*
 * Shows a member's profile summary and hobby. onCreateView reads memberNo from the arguments, and
 * initView caches the two text views and the hobby labels. getData then posts memberNo, and the
 * response body is passed to handler, whose handleMessage parses it as JSON and fills the views.
 * initView must run before getData, because handleMessage uses the views and labels it sets.
 */
package com.elvomex.cyclingclub.fit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.exchange.Common;

public class UserInforFragment extends BaseFragment {
	private TextView fond_sport, user_sum;
	private String memberNo;
	private String run1;
	private String ride1;
	private String runAndRide;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fuinfor, null);
		memberNo = getArguments().getString("memberNo");
		initView(v);
		getData();
		return v;
	}

	private void initView(View v) {
		user_sum = (TextView) v.findViewById(R.id.user_sum);
		fond_sport = (TextView) v.findViewById(R.id.fond_sport);
		run1 = getResources().getString(R.string.run1);
		ride1 = getResources().getString(R.string.ride1);
		runAndRide = getResources().getString(R.string.runAndRide);
	}

	/**
	 * handleMessage ignores msg.what and expects a JSON object with PERSONAL_RESUME and HOBBY;
	 * HOBBY "0", "1" and "2" map to runAndRide, run1 and ride1, and any other value leaves the
	 * hobby text empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject obj = JSON.parseObject((String) msg.obj);
			user_sum.setText(obj.getString("PERSONAL_RESUME"));
			String hobbyi = obj.getString("HOBBY");
			String hobby = "";
			if ("0".equals(hobbyi)) {
				hobby = runAndRide;
			} else if ("1".equals(hobbyi)) {
				hobby = run1;
			} else if ("2".equals(hobbyi)) {
				hobby = ride1;
			}
			fond_sport.setText(hobby);
		}
	};


	protected void getData() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("memberNo", memberNo);
		HttpUtils httpUtil = new HttpUtils();
		httpUtil.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/getUserInfo.action"), params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// onStart shows a loading dialog that both onFailure and onSuccess
						// dismiss; after a failure the views keep their layout text.
						showLoadDiagle("加载中");
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						dismissLoadDiagle();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadDiagle();
						String s = responseInfo.result;
						// The raw body is handed to handler, and only handleMessage touches the
						// views.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = s;
						handler.sendMessage(msg);
					}
				}
		);
	}

}
