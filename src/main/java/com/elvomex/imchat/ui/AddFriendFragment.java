/*
 * Fragment version of the add-friend screen. It inflates the same main layout and search popup
 * layout, and a tap on the search row opens the popup through SearchBar.
 */
package com.elvomex.imchat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.R;
import com.elvomex.imchat.widget.SearchBar;

public class AddFriendFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout search_textViewLayout;
	private SearchBar searchBar;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载搜索布局
		View add_friend = inflater.inflate(R.layout.circle_addfriend, null);
		search_textViewLayout = (LinearLayout) add_friend
				.findViewById(R.id.search_textViewLayout);
		search_textViewLayout.setOnClickListener(this);
		// 加载搜索框布局(PopupWindow)
		View search_popWindow = inflater.inflate(R.layout.search_popupwindow,
				null);
		// Unlike the activity, this class handles only the tap that opens the popup. The popup's
		// own views get no listeners here.
		searchBar = new SearchBar(getActivity(), add_friend, search_popWindow,70);
		return add_friend;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_textViewLayout:
			searchBar.showSearchLayout();
			break;
		default:
			break;
		}
	}

}
