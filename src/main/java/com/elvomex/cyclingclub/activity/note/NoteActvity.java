/*
 * Lists the logged-in user's notes from the local SQLService database, attaching each note's photo
 * paths. It also keeps dataDate, the yyyyMMdd date of each note, which it hands to DateActivity so
 * the calendar can mark days that have notes. A date picked there (request 2) scrolls the list to
 * the first note on that day. A note returned by AddNoteActivity (request 3) is stored with its
 * photos and the list is reloaded. One listener class serves the header buttons and the share, map
 * and delete buttons in NotesAdapter rows, which carry their row position as the view tag.
 * noteList and dataDate must keep the same order, because row positions index both.
 */
package com.elvomex.cyclingclub.activity.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.pelrora.cyclingclub.myhome.DateActivity;
import com.pelrora.cyclingclub.myhome.HistoryandNoteActivity;
import com.welmedor.framework.exp.JException;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.adapter.NotesAdapter;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.view.base.SharePopupWindow;
import com.elvomex.cylingclub.model.MoodPhoto;
import com.elvomex.cylingclub.model.NotesBean;
import com.elvomex.cylingclub.model.User;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class NoteActvity extends Activity {
	private ListView cMyListView;
	private Button nav_set_btn, calendar_btn, add_btn;
	private TextView register_text;
	private SQLService sqlService;
	Calendar dateStart = Calendar.getInstance();
	private String DATE1;
	protected static final int SELECT_DATE_REQUEST = 111;
	private String DATE;
	/**
	 * The adapter's backing list; the position tags on row buttons index straight into it.
	 */
	private ArrayList<NotesBean> noteList;
	private NotesAdapter adapter1;
	private SharePopupWindow sharepopwindow;
	private HistoryandNoteActivity historyandNoteActivity;
	private MainActivity1 mainActivity1;
	private String path="";
	private File file ;
	int position2;
	/**
	 * dataDate[i] is the yyyyMMdd date of noteList[i]; it stays null if no notes were ever loaded.
	 */
	private String[] dataDate;
	private DateFormat format = new SimpleDateFormat("yyyyMMdd");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_note_layout);
		init();
	}

	private void init() {
		register_text = (TextView) findViewById(R.id.register_text);
		register_text.setText("记事簿");
		sqlService = SQLService.getInstance();
		nav_set_btn = (Button) findViewById(R.id.nav_set_btn);
		nav_set_btn.setOnClickListener(new mOnClickListener());
		calendar_btn = (Button) findViewById(R.id.calendar_btn);
		add_btn = (Button) findViewById(R.id.add_btn);
		cMyListView = (ListView) findViewById(R.id.note_record_list);
		calendar_btn.setOnClickListener(new mOnClickListener());
		add_btn.setOnClickListener(new mOnClickListener());
		Calendar cd = Calendar.getInstance();
		Date date = new Date();
		cd.setTime(date);
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM-dd");
		DATE1 = fomat.format(calendar.getTime());
		noteList = new ArrayList<NotesBean>();
		adapter1 = new NotesAdapter(NoteActvity.this, noteList, new mOnClickListener());
		cMyListView.setAdapter(adapter1);

		noteList.clear();
		// The stored user name and password select the user row, and its member number keys every
		// note and photo query below.
		String user_name = CyclingClubApplication.getInstance().sp.getString("USER_NAME", null);
		String password = CyclingClubApplication.getInstance().sp.getString("PASS_WORD", null);
		SQLService sql = SQLService.getInstance();
		User user = sql.queryUser(user_name, password);
		ArrayList<NotesBean> list = sql.queryMOOD(user.getMember_no(), 0);
		ArrayList<MoodPhoto> mpList = sql.queryMoodPhoto(user.getMember_no());
		if (list != null) {
			dataDate = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// Photos are joined to notes by MoodId with a nested scan: a note whose id matches
				// two photo rows gets both paths appended to its uriList.
				if (mpList != null) {
					for (int j = 0; j < mpList.size(); j++) {
						if (list.get(i).getMoodId().equals(mpList.get(j).getMoodId())) {
							list.get(i).getUriList().add(mpList.get(j).getMoodPhotoPath());
						}
					}
				}
				noteList.add(list.get(i));
					// getData holds epoch milliseconds as text; they are parsed and formatted as
					// yyyyMMdd for the calendar.
					Date d = new Date(Long.parseLong(list.get(i).getData()));
					Log.e("", "list.date=========" + format.format(d));
					dataDate[i] = format.format(d);

			}
			adapter1.notifyDataSetChanged();

		}


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onAactivity()1", "执行了");
		switch (requestCode) {
		case 2:
			Log.e("onAactivity()2", "执行了");
			if (data != null) {
				// "flag" carries a yyyyMMdd string; each note's millisecond time is formatted the
				// same way so the two strings can be compared.
				DATE = data.getStringExtra("flag");
				Log.e("", "日期=======================" + DATE);
				Calendar calendar = Calendar.getInstance();
				DateFormat format = new SimpleDateFormat("yyyyMMdd");
				for (int i = 0; i < noteList.size(); i++) {
					Log.e("", "noteDate======================" + noteList.get(i).getData());
					calendar.setTimeInMillis(Long.parseLong(noteList.get(i).getData()));
					String noteDate = format.format(calendar.getTime());
					if (noteDate.equals(DATE)) {
						Log.e("", "---------------------------------------------");
						cMyListView.setSelection(i);
						// Stops at the first match in list order; if no note has that date, the
						// scroll position is left as it was.
						break;
					}
				}
			}
			break;
		// The new note row is stored before its photos, because each photo row gets its MOOD_ID by
		// looking the note up through CREATE_TIME. AddNoteActivity answers 3 only for a saved note.
		case 3:
			Log.e("onAactivity()3", "执行了");
			if (resultCode != 3) {
				break;
			}
			noteList.clear();
			String user_name = CyclingClubApplication.getInstance().sp.getString("USER_NAME", null);
			String password = CyclingClubApplication.getInstance().sp.getString("PASS_WORD", null);
			SQLService sql = SQLService.getInstance();
			User user = sql.queryUser(user_name, password);
			ArrayList<String> uriList = new ArrayList<String>();
			HashMap<String, String> mapList = new HashMap<String, String>();
			HashMap<String, String> photomapList = new HashMap<String,String>();
			String CREATE_TIME = null;
			// When data is null the map stays empty, addMOOD still receives it, and uriList is
			// empty, so no photo rows are added.
			if (data != null) {
				uriList = data.getStringArrayListExtra("uriList");
				CREATE_TIME = data.getStringExtra("time");
				mapList.put("TRAJECTORY_POINT_ID", "1");
				mapList.put("MOOD_TEXT", data.getStringExtra("mood"));
				mapList.put("CREATE_TIME", data.getStringExtra("time"));
				mapList.put("MEMBER_NO", user.getMember_no());
				mapList.put("ADDRESS", data.getStringExtra("address"));
				mapList.put("POINT", data.getStringExtra("POINT"));

			}
			 sql.addMOOD(mapList);
			 // The same map is refilled for each photo, and all four keys are overwritten on every
			 // pass; MOOD_ID is looked up again through CREATE_TIME each time.
			 for (int i = 0; i < uriList.size(); i++) {
				photomapList.put("MOOD_PHOTO_NAME", "图片");
				photomapList.put("MOOD_PHOTO_PATH", uriList.get(i));
				photomapList.put("MOOD_ID", (String) sql.queryMOOD1(CREATE_TIME).get("MOOD_ID"));
				photomapList.put("MEMBER_NO", user.getMember_no());
				sql.addMOOD_PHOTO(photomapList);
			}

			// A fresh list and adapter replace the old ones before the reload, so the row listener
			// and popup belong to the new adapter.
			noteList = new ArrayList<NotesBean>();
			adapter1 = new NotesAdapter(NoteActvity.this, noteList, new mOnClickListener());
			cMyListView.setAdapter(adapter1);

			noteList.clear();
			ArrayList<NotesBean> list = sql.queryMOOD(user.getMember_no(), 0);
			ArrayList<MoodPhoto> mpList = sql.queryMoodPhoto(user.getMember_no());
			if (list != null) {
				// Rebuilt beside the list so that index i of dataDate still matches row i after
				// the new note is inserted.
				dataDate = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					if (mpList != null) {
						for (int j = 0; j < mpList.size(); j++) {
							if (list.get(i).getMoodId().equals(mpList.get(j).getMoodId())) {
								list.get(i).getUriList().add(mpList.get(j).getMoodPhotoPath());
							}
						}
					}
					noteList.add(list.get(i));
					Date d = new Date(Long.parseLong(list.get(i).getData()));
					Log.e("", "list.date=========" + format.format(d));
					dataDate[i] = format.format(d);
				}
				adapter1.notifyDataSetChanged();

			} else {
				// Shown when the query returns null, after the list has already been emptied.
				ToastUtils.showTextToast(this, "尚未添加心情笔记！");
			}



			break;

		}
	}

	private class mOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Header buttons are matched by id; row buttons from NotesAdapter use the same ids and
			// read their row position from the tag.
			switch (v.getId()) {
			// 返回
			case R.id.nav_set_btn:
				finish();
				break;
			// 日历
			case R.id.calendar_btn:
				Intent intent = new Intent();
				intent.setClass(NoteActvity.this, DateActivity.class);
				// Passes the marked dates to the calendar; the chosen date comes back through
				// onActivityResult request 2.
				intent.putExtra("date", dataDate);
				startActivityForResult(intent, 2);
				break;
				//心情笔记分享
			case R.id.share_btn:
				int position1= (Integer) v.getTag();
				Intent intent1 = new Intent(NoteActvity.this,ShareNoteActivity.class);
				intent1.putExtra("note", (Serializable)noteList.get(position1));
				startActivity(intent1);
				// The row's popup is closed after the share screen starts, so it is gone on
				// return.
				adapter1.getNotePopupWindow().dismiss();
				break;
				//添加心情笔记
			case R.id.add_btn:
				Intent intent2 = new Intent(NoteActvity.this, AddNoteActivity.class);
				startActivityForResult(intent2, 3);

				break;
				//笔记点地图
			case R.id.map_btn:
				int position= (Integer) v.getTag();
				String mood_id= noteList.get(position).getMoodId();
				// Point, address and creation time are read again from the stored row by mood id
				// and passed to NoteLocationActivity in edit mode.
				HashMap<String ,String> map = sqlService.queryMOOD2(mood_id);
				String point = map.get("POINT");
				String address = map.get("ADDRESS");
				String time_note = map.get("CREATE_TIME");
				Intent intent3 = new Intent(NoteActvity.this, NoteLocationActivity.class);
				intent3.putExtra("type", "edit");
				intent3.putExtra("point", point);
				intent3.putExtra("address", address);
				intent3.putExtra("time_note", time_note);
				startActivity(intent3);
				adapter1.getNotePopupWindow().dismiss();
				break;

			case R.id.delete_btn:
				 position2 = (Integer) v.getTag();
				String id = noteList.get(position2).getMoodId();
				String time = noteList.get(position2).getData();
				long t = Long.parseLong(time);
				Calendar calendar = Calendar.getInstance();
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				calendar.setTimeInMillis(t);
				// The row is deleted from the database first, and the entry is then removed at the
				// same index, so the list and the table keep the same rows.
				sqlService.deleteMOOD(id);
				noteList.remove(position2);
				adapter1.closePop();
				adapter1.notifyDataSetChanged();

				// 日历标记日期与其余处一致，使用 yyyyMMdd 格式
				dataDate = new String[noteList.size()];
				// After the removal every later note moves up one place, so the array is rebuilt
				// to keep dataDate[i] matching noteList[i].
				for (int i = 0; i < noteList.size(); i++) {
					Date d = new Date(Long.parseLong(noteList.get(i).getData()));
					dataDate[i] = NoteActvity.this.format.format(d);

				}
				break;

			}

		}
	};

	/**
	 * Builds a "deleteMood" request with the member number and the given id under "time", using
	 * exchange mode 1 and UTF-8. It is sent through ServicesBase.connectService, and the reply
	 * arrives in callbackByExchange.
	 */
	private void deleteMood(String id) throws JException {
		Uoi uoi = new Uoi("deleteMood");
		uoi.set("MEMBER_NO", User.getUser().getMember_no());
		uoi.set("time", id);
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		ServicesBase.connectService(this, uoi, true);
	}

	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		String MSG = "";
		// A positive iCode counts as a reply. For a deleteMood reply, MSG "1" shows a success
		// toast and any other MSG is shown as the toast text.
		if (uoi != null && uoo.iCode > 0) {
			if (uoi.sService.equals("deleteMood")) {
				try {
					MSG = uoo.getString("MSG");
					if (MSG.equals("1")) {
						ToastUtils.showTextToast(this, "删除成功");
					} else {
						ToastUtils.showTextToast(this, MSG);
					}
				} catch (JException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
