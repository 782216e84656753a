package com.elvomex.imchat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvomex.cyclingclub.SQLService.SQLiteDataHelper;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请表: the friend requests of the logged-in member (CYCLING_INVITE_MESSAGE) and how many of
 * them are unread (CYCLING_INVITE_UNREAD), in the app's database CyclingClub.db.
 */
public class InviteMessgeDao {
	private final SQLiteDatabase db;

	public InviteMessgeDao(Context context) {
		db = new SQLiteDataHelper(context).getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS CYCLING_INVITE_MESSAGE ("
				+ "ID integer primary key autoincrement," + "MEMBER_NO varchar,"
				+ "USERNAME varchar," + "TIME integer," + "REASON varchar,"
				+ "STATUS varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS CYCLING_INVITE_UNREAD ("
				+ "MEMBER_NO varchar primary key," + "UNREAD_COUNT int)");
	}

	/** Newest first. */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> list = new ArrayList<InviteMessage>();
		Cursor c = null;
		try {
			c = db.rawQuery("select * from CYCLING_INVITE_MESSAGE where MEMBER_NO=?"
					+ " order by TIME desc", new String[] { memberNo() });
			while (c.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setId(c.getInt(c.getColumnIndex("ID")));
				msg.setFrom(c.getString(c.getColumnIndex("USERNAME")));
				msg.setTime(c.getLong(c.getColumnIndex("TIME")));
				msg.setReason(c.getString(c.getColumnIndex("REASON")));
				String status = c.getString(c.getColumnIndex("STATUS"));
				if (status != null) {
					msg.setStatus(InviteMessage.InviteMesageStatus.valueOf(status));
				}
				list.add(msg);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public void saveMessage(InviteMessage message) {
		db.execSQL("INSERT INTO CYCLING_INVITE_MESSAGE (MEMBER_NO,USERNAME,TIME,REASON,STATUS)"
				+ " VALUES(?,?,?,?,?)", new Object[] { memberNo(), message.getFrom(),
				message.getTime(), message.getReason(), message.getStatus().name() });
	}

	public void updateMessage(int id, InviteMessage.InviteMesageStatus status) {
		db.execSQL("UPDATE CYCLING_INVITE_MESSAGE SET STATUS=? WHERE ID=?",
				new Object[] { status.name(), id });
	}

	public int getUnreadMessagesCount() {
		Cursor c = db.rawQuery("select UNREAD_COUNT from CYCLING_INVITE_UNREAD where MEMBER_NO=?",
				new String[] { memberNo() });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void saveUnreadMessageCount(int count) {
		db.execSQL("INSERT OR REPLACE INTO CYCLING_INVITE_UNREAD VALUES(?,?)",
				new Object[] { memberNo(), count });
	}

	private static String memberNo() {
		String memberNo = User.getUser().getMember_no();
		return memberNo == null ? "" : memberNo;
	}
}
