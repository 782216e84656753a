/*
 * Lists the stored invite messages read from `InviteMessgeDao` and sets the stored unread count to
 * zero as soon as the screen opens. The back image and `back(View)` both close the screen.
 */
package com.elvomex.imchat.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.imchat.adapter.NewFriendsMsgAdapter;
import com.elvomex.imchat.db.InviteMessgeDao;
import com.elvomex.imchat.domain.InviteMessage;

import java.util.List;

public class NewFriendMsgActivity extends BaseActivity {
	private ListView listView;
	private ImageView msgBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfriend_msg);
		msgBack = (ImageView) findViewById(R.id.msgback);
		listView = (ListView) findViewById(R.id.newfriend_list);
		InviteMessgeDao dao = new InviteMessgeDao(this);
		List<InviteMessage> list = dao.getMessagesList();
		NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, list);
		listView.setAdapter(adapter);
		
		// The count is reset on opening, so all messages count as read whether or not they were
		// scrolled into view.
		dao.saveUnreadMessageCount(0);
		msgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	public void back(View view){
		finish();
	}
	
	
	
	
}
