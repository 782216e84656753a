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
 * 聊天: the conversation with one user (extra "chatType" 1) or one group ("chatType" 2), whose id
 * is the extra "userId". It lists the text messages sent here and those that arrive for this
 * conversation while the screen is open, and sends what is typed as a text message (the text is
 * the message's "txt" attribute).
 */
public class ChatActivity extends BaseActivity {
	private static final String TEXT = "txt";
	private final ArrayList<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText input;
	private String toChatId;
	private int chatType;
	private volatile boolean open;

	private final EMMessageListener listener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			final List<String> mine = new ArrayList<String>();
			for (EMMessage m : messages) {
				boolean here = chatType == 2 ? toChatId.equals(m.getTo())
						: toChatId.equals(m.getFrom());
				if (m.getType() == EMMessage.Type.TXT && here) {
					mine.add(m.getFrom() + ": " + m.getStringAttribute(TEXT, ""));
				}
			}
			if (!mine.isEmpty()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (open) {
							lines.addAll(mine);
							adapter.notifyDataSetChanged();
						}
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
		chatType = getIntent().getIntExtra("chatType", 1);
		toChatId = getIntent().getStringExtra("userId");
		String title = toChatId;
		if (chatType == 2) {
			Group group = SQLService.getInstance().queryGroup(toChatId);
			if (group != null && group.getGroupName() != null) {
				title = group.getGroupName();
			}
		}
		((TextView) findViewById(R.id.register_text)).setText(title);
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
		open = true;
		EMClient.getInstance().chatManager().addMessageListener(listener);
	}

	private void send() {
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		if (EMClient.getInstance().getCurrentUser() == null) {
			ToastUtils.showTextToast(this, "聊天服务未登录");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setTo(toChatId);
		message.setAttribute(TEXT, text);
		EMClient.getInstance().chatManager().sendMessage(message);
		lines.add("我: " + text);
		adapter.notifyDataSetChanged();
		input.setText("");
	}

	@Override
	protected void onDestroy() {
		// The chat service offers no way to take a listener off, so it goes quiet instead.
		open = false;
		super.onDestroy();
	}
}
