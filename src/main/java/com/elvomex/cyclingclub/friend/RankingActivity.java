/*
 * Fragment that shows a ride ranking and a run ranking for the week, month or year picked with
 * three labels. Each pick sets type and sends two POSTs to getAllOrder.action, one per movement
 * type, along with the stored member number. Each reply refills its list in place, notifies that
 * list's adapter and writes the member's own place into a mark text. The type field is shared by
 * both requests and all their callbacks: a reply whose period no longer matches type is dropped,
 * so only the latest pick is shown.
 */
package com.elvomex.cyclingclub.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.teltetra.utils.ImageSpecialLoader;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.RankingRideAdapter;
import com.elvomex.cyclingclub.adapter.RankingRunAdapter;
import com.elvomex.cyclingclub.bean.RankBeen;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.fit.HTD;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.Ranking;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现-排行：本周、本月、本年的骑行和跑步排行榜（getAllOrder.action），各带我的名次
 */
public class RankingActivity extends BaseFragment implements View.OnClickListener {

	/**
	 * getRank reads this when it builds a request, and each reply callback compares it again.
	 */
	private String type = "1";// 1:周 2:月 3：年
	private ArrayList<Ranking> rideList = new ArrayList<Ranking>();
	private ArrayList<Ranking> runList = new ArrayList<Ranking>();
	private RankingRideAdapter rideAdapter;
	private RankingRunAdapter runAdapter;
	private TextView ride_mark, run_mark;
	/**
	 * The labels are in week, month, year order, and a label's index plus one becomes the type
	 * sent.
	 */
	private TextView[] label;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.friend_ranking_layout, null);
		ImageSpecialLoader loader = new ImageSpecialLoader(getActivity(),
				CyclingClubApplication.getImgPath(1));
		rideAdapter = new RankingRideAdapter(getActivity(), rideList, loader);
		runAdapter = new RankingRunAdapter(getActivity(), runList, loader);
		((ListView) v.findViewById(R.id.ride_list)).setAdapter(rideAdapter);
		((ListView) v.findViewById(R.id.run_list)).setAdapter(runAdapter);
		ride_mark = (TextView) v.findViewById(R.id.ride_mark);
		run_mark = (TextView) v.findViewById(R.id.run_mark);
		label = new TextView[] { (TextView) v.findViewById(R.id.weekrank),
				(TextView) v.findViewById(R.id.moonrank),
				(TextView) v.findViewById(R.id.yearrank) };
		for (int i = 0; i < label.length; i++) {
			label[i].setOnClickListener(this);
		}
		// Selects the week label and loads its two rankings as soon as the view is built; label
		// must be filled before this call because onClick loops over it.
		onClick(label[0]);
		return v;
	}

	/** 选择周、月、年，重新获取骑行和跑步排行 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < label.length; i++) {
			// Only the clicked label stays selected, and the others are cleared.
			label[i].setSelected(label[i] == v);
			if (label[i] == v) {
				// Indexes 0, 1 and 2 map to types "1", "2" and "3". A view that is none of the
				// labels leaves type unchanged, but both lists are still reloaded.
				type = String.valueOf(i + 1);
			}
		}
		// Movement type "3" is sent for the ride list and "2" for the run list, each paired with
		// its own adapter, mark text and chart title.
		getRank("3", rideList, rideAdapter, ride_mark, getString(R.string.ridingChart));
		getRank("2", runList, runAdapter, run_mark, getString(R.string.runningChart));
	}

	private void getRank(String movementType, final ArrayList<Ranking> list,
			final BaseAdapter adapter, final TextView mark, final String chart) {
		RequestParams params = new RequestParams();
		// When no memberNo is stored, an empty string is sent.
		params.addBodyParameter("memberNo", CyclingClubApplication.getInstance().sp.getString("memberNo", ""));
		params.addBodyParameter(HTD.movementType, movementType);
		// The period is captured at send time so that the callbacks can tell a stale reply from a
		// current one.
		final String reqType = type;
		params.addBodyParameter("type", reqType);
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				Common.url("http://203.0.113.10:8888/bike/getAllOrder.action"), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A reply for a period the user has already left is ignored. For example,
						// a week request answered after month was clicked has reqType "1" but type
						// "2", so nothing changes.
						if (!reqType.equals(type)) {
							return;
						}
						mark.setText(chart + ": " + getString(R.string.requestError));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!reqType.equals(type)) {
							return;
						}
						String result = responseInfo.result;
						// ROW:PARAMS holds the member's own entry. Its mileage is parsed as an
						// integer and divided by 1000.0, so "12500" shows as 12.5 in the
						// rankMyPlace text together with top.
						RankBeen myRank = new Gson().fromJson(JSON.parseObject(result).getString("ROW:PARAMS"), RankBeen.class);
						// When GeneralUtils.isNull reports the mileage as missing, the no-grades
						// text is shown instead of a place.
						if (GeneralUtils.isNull(myRank.mileage)) {
							mark.setText(chart + ": " + getString(R.string.noMyGrades));
						} else {
							mark.setText(getString(R.string.rankMyPlace, chart,
									Integer.parseInt(myRank.mileage) / 1000.0, myRank.top));
						}
						// DATASET:DS holds the ranking rows as a JSON array, which Gson reads into
						// RankBeen objects.
						ArrayList<RankBeen> d = new Gson().fromJson(JSON.parseObject(result).getString("DATASET:DS"),
								new TypeToken<List<RankBeen>>() {}.getType());
						// The list belongs to the adapter, so it is cleared and refilled in place
						// rather than replaced; the adapter is notified afterwards.
						list.clear();
						for (RankBeen rank : d) {
							Ranking ranking = new Ranking();
							ranking.setTop(rank.top);
							ranking.setMILEAGE(rank.mileage);
							ranking.setMEMBER_NAME(rank.memberName);
							ranking.setPHOTO_PATH(rank.image);
							list.add(ranking);
						}
						adapter.notifyDataSetChanged();
					}
				});
	}
}
