/*
 * Group chat screen. onCreate reads the group id, sets the title from the stored group, and
 * registers a message listener. The listener runs its filter on the thread that delivers it, then
 * appends matching lines to the list on the UI thread. send builds a group text message and
 * appends the sender's own line at once. onDestroy removes the listener, so it lives exactly as
 * long as the screen.
 */
package com.elvomex.imchat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.imchat.model.Group;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.teltetra.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊: the conversation of the group whose id is the extra "userId" (GroupsActivity opens it
 * with "chatType" 2). It lists the text messages sent here and those that arrive for the group
 * while the screen is open, and sends what is typed as a text message (the text is the message's
 * "txt" attribute).
 */
public class ChatActivity extends BaseActivity {
	/**
	 * The text travels as a string attribute under this key, not as a message body; receiving
	 * reads the same key and shows "" when it is missing.
	 */
	private static final String TEXT = "txt";
	/**
	 * Backing list of the adapter; it is changed only on the UI thread, by send and by the
	 * Runnable the listener posts.
	 */
	private final ArrayList<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText input;
	private String toChatId;

	private final EMMessageListener listener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Matches are collected first and handed to the UI thread in one batch, so the shared
			// list is never touched from the delivering thread.
			final List<String> mine = new ArrayList<String>();
			for (EMMessage m : messages) {
				// Only text messages addressed to this group pass; calling equals on toChatId also
				// lets a message with a null recipient through to false instead of an exception.
				if (m.getType() == EMMessage.Type.TXT && toChatId.equals(m.getTo())) {
					mine.add(m.getFrom() + ": " + m.getStringAttribute(TEXT, ""));
				}
			}
			// Nothing is posted when no message matched.
			if (!mine.isEmpty()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lines.addAll(mine);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_layout);
		toChatId = getIntent().getStringExtra("userId");
		// The title falls back to the raw id when the group is not stored or has no name.
		Group group = SQLService.getInstance().queryGroup(toChatId);
		((TextView) findViewById(R.id.register_text)).setText(
				group != null && group.getGroupName() != null ? group.getGroupName() : toChatId);
		input = (EditText) findViewById(R.id.chat_input);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		// Must be paired with the removal in onDestroy, or the chat manager would keep calling
		// into a finished screen.
		EMClient.getInstance().chatManager().addMessageListener(listener);
	}

	private void send() {
		String text = input.getText().toString().trim();
		// Input that is empty after trimming sends nothing and keeps the field as it is.
		if (text.length() == 0) {
			return;
		}
		// Without a logged-in chat user, nothing is sent and the typed text stays in the field.
		if (EMClient.getInstance().getCurrentUser() == null) {
			ToastUtils.showTextToast(this, "聊天服务未登录");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setTo(toChatId);
		message.setAttribute(TEXT, text);
		EMClient.getInstance().chatManager().sendMessage(message);
		// The sender's own line is added here because the listener only reports incoming messages.
		lines.add("我: " + text);
		adapter.notifyDataSetChanged();
		input.setText("");
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before the activity is torn down.
		EMClient.getInstance().chatManager().removeMessageListener(listener);
		super.onDestroy();
	}
}
