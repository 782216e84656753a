/*
 * List adapter for friend requests kept by InviteMessgeDao. getView binds each InviteMessage to a
 * recycled row, showing the sender, the reason and a status text from statusText, and shows the
 * accept and refuse buttons only while a request is unanswered. A click calls answer. answer runs
 * the chat call on a new thread, stores the new status through the dao, and redraws the list on
 * the UI thread. A failure shows the error message as a toast instead.
 */
package com.elvomex.imchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvomex.cyclingclub.R;
import com.elvomex.imchat.db.InviteMessgeDao;
import com.elvomex.imchat.domain.InviteMessage;
import com.hyphenate.chat.EMClient;

import java.util.List;

/**
 * Friend requests: who sent it (member_no), the message that came with it, and where it stands;
 * a request not yet answered has buttons to accept or refuse it. The resource argument is passed
 * on to ArrayAdapter but not used, since every row is this adapter's own layout.
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {
	private LayoutInflater inflater;
	private InviteMessgeDao dao;

	public NewFriendsMsgAdapter(Context context, int res, List<InviteMessage> msgs) {
		super(context, res, msgs);
		inflater = LayoutInflater.from(context);
		// Used only from answer's worker thread, to store the new status of the request.
		dao = new InviteMessgeDao(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is none to recycle; its views are kept in a
		// ViewHolder tag so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_invite_msg, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.invite_name);
			holder.reason = (TextView) convertView.findViewById(R.id.invite_reason);
			holder.status = (TextView) convertView.findViewById(R.id.invite_status);
			holder.agree = (Button) convertView.findViewById(R.id.invite_agree);
			holder.refuse = (Button) convertView.findViewById(R.id.invite_refuse);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InviteMessage msg = getItem(position);
		holder.name.setText(msg.getFrom());
		holder.reason.setText(msg.getReason());
		holder.status.setText(statusText(msg.getStatus()));
		// Only a request still in BEINVITEED gets the buttons; every answered status, mine or the
		// other user's, hides them.
		int answer = msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED ? View.VISIBLE : View.GONE;
		holder.agree.setVisibility(answer);
		holder.refuse.setVisibility(answer);
		// Listeners are set again on every bind, because a recycled row must act on the message
		// now at this position, not the one it showed before.
		holder.agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(msg, true);
			}
		});
		holder.refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(msg, false);
			}
		});
		return convertView;
	}

	/** Accepts or refuses the request on a worker thread (the chat call blocks), then keeps and
	 * shows the answer. */
	private void answer(final InviteMessage msg, final boolean accept) {
		// The adapter must have been built with an Activity as its context, since the result is
		// posted back with runOnUiThread.
		final Activity activity = (Activity) getContext();
		new Thread(new Runnable() {
			public void run() {
				try {
					if (accept) {
						EMClient.getInstance().contactManager().acceptInvitation(msg.getFrom());
					} else {
						EMClient.getInstance().contactManager().declineInvitation(msg.getFrom());
					}
					// The status changes only after the chat call returns without an exception, so
					// a failed answer leaves the request unanswered and its buttons visible.
					msg.setStatus(accept ? InviteMessage.InviteMesageStatus.AGREED
							: InviteMessage.InviteMesageStatus.REFUSED);
					// The row is found by the message's id, so the message must carry the id it
					// was stored under.
					dao.updateMessage(msg.getId(), msg.getStatus());
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Redrawing rebinds the row, which now shows the new status text and
							// hides both buttons.
							notifyDataSetChanged();
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Maps each of the five statuses to its row text.
	 */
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
		Button agree;
		Button refuse;
	}
}
