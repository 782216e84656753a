/*
 * Fragment that inflates discover_layout and turns its four rows into launchers for other
 * activities. In onCreate it gives its child FragmentManager to index 3 of MainActivity1's
 * fragment stack array. onCreateView then finds the rows and attaches click listeners. The
 * lifecycle order matters: onAttach stores the host, onCreate registers the manager, and
 * onCreateView must assign v and the three layouts before setLinteners runs.
 */
package com.elvomex.cyclingclub.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.fit.PostBarActivity;
import com.elvomex.cyclingclub.friend.FriendGroupActivity;

/**
 * Fragment with four entries: paihang, zixun and fujin each open FriendGroupActivity, and only
 * the "Type" extra tells them apart; postbar opens the club forum, PostBarActivity.
 */
public class DiscoverActivity extends BaseFragment {

	private FragmentTransaction ft;
	private FragmentManager fm;

	private View v;

	private MainActivity1 mainActivity1;

	private RelativeLayout paihang;

	private RelativeLayout zixun;

	private RelativeLayout fujin;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the hosting activity to be a MainActivity1; any other host throws
		// ClassCastException at attach time.
		mainActivity1 = (MainActivity1) activity;//主Activity
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getChildFragmentManager();
		// Index 3 is reached through the MainActivity1 singleton rather than the mainActivity1
		// field, so it only works once that singleton exists.
		MainActivity1.getInstance().fragmentStackArray.get(3)
				.setFragmentManager(fm);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Because the parent is null, layout params declared on the root of discover_layout are
		// not applied.
		v = inflater.inflate(R.layout.discover_layout, null);
		paihang = (RelativeLayout) v.findViewById(R.id.paihang_layout);
		zixun = (RelativeLayout) v.findViewById(R.id.zixun_layout);
		fujin = (RelativeLayout) v.findViewById(R.id.fujin_layout);
		// This must run after the assignments above, since setLinteners dereferences paihang,
		// zixun, fujin and v.
		setLinteners();
		return v;
	}

	private void setLinteners() {
		paihang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						FriendGroupActivity.class).putExtra("Type", "paihang"));
			}
		});

		zixun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						FriendGroupActivity.class).putExtra("Type", "zixun"));
			}
		});

		fujin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),
						FriendGroupActivity.class).putExtra("Type", "fujin"));
			}
		});

		// The postbar row is looked up on v directly and not kept in a field.
		v.findViewById(R.id.postbar_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), PostBarActivity.class));
			}
		});
	}
}
