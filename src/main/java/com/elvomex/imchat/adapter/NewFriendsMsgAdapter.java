package com.elvomex.imchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.imchat.domain.InviteMessage;

import java.util.List;

/**
 * Friend requests: who sent it (member_no), the message that came with it, and where it stands.
 * The resource argument is passed on to ArrayAdapter but not used, since every row is this
 * adapter's own layout.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {
	private LayoutInflater inflater;

	public NewFriendsMsgAdapter(Context context, int res, List<InviteMessage> msgs) {
		super(context, res, msgs);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_invite_msg, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.invite_name);
			holder.reason = (TextView) convertView.findViewById(R.id.invite_reason);
			holder.status = (TextView) convertView.findViewById(R.id.invite_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InviteMessage msg = getItem(position);
		holder.name.setText(msg.getFrom());
		holder.reason.setText(msg.getReason());
		holder.status.setText(statusText(msg.getStatus()));
		return convertView;
	}

	private static String statusText(InviteMessage.InviteMesageStatus status) {
		switch (status) {
		case BEINVITEED:
			return "请求加你为好友";
		case BEAGREED:
			return "对方已同意";
		case BEREFUSED:
			return "对方已拒绝";
		case AGREED:
			return "已同意";
		case REFUSED:
			return "已拒绝";
		default:
			return "";
		}
	}

	class ViewHolder {
		TextView name;
		TextView reason;
		TextView status;
	}
}
