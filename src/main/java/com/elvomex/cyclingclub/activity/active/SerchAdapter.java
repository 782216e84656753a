package com.elvomex.cyclingclub.activity.active;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend suggestions for the search box of SerchFriendActivity: the friends whose name contains
 * the typed text (case ignored), each with avatar and name. Picking one puts the name in the box
 * and shows the friend in the screen's selection row: R.id.nick gets the name, with the
 * member_no as its tag (the add button sends that tag), R.id.hend the avatar, and R.id.select
 * becomes visible.
 */
public class SerchAdapter extends AddFriendAdapter implements Filterable {
	private List<User> allUsers;
	private Filter filter;

	public SerchAdapter(List<User> allUsers, Context mContext) {
		super(new ArrayList<User>(), mContext);
		this.allUsers = allUsers;
		// The screen sets no item listener of its own on its search box, so the pick is shown
		// from here.
		final Activity activity = (Activity) mContext;
		((AutoCompleteTextView) activity.findViewById(R.id.atv_content))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						showPicked(activity, (User) parent.getItemAtPosition(position));
					}
				});
	}

	private void showPicked(Activity activity, User user) {
		TextView nick = (TextView) activity.findViewById(R.id.nick);
		nick.setText(user.getMember_name());
		nick.setTag(user.getMember_no());
		hLoder.display((ImageView) activity.findViewById(R.id.hend), user.getHead_pic());
		activity.findViewById(R.id.select).setVisibility(View.VISIBLE);
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<User> found = new ArrayList<User>();
					if (constraint != null) {
						String typed = constraint.toString().trim().toLowerCase();
						for (User user : new ArrayList<User>(allUsers)) {
							String name = user.getMember_name();
							if (typed.length() > 0 && name != null && name.toLowerCase().contains(typed)) {
								found.add(user);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					setFriend((List<User>) results.values);
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					return ((User) resultValue).getMember_name();
				}
			};
		}
		return filter;
	}
}
