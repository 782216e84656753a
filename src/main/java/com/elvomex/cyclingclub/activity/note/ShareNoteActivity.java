/*
 * Reads the NotesBean passed as the serializable "note" extra and feeds its picture URI list to a
 * GridAdapter built with the argument "2". When the share text is tapped, it captures the window's
 * decor view to a file and hands that file's path to a SharePopupWindow shown centred on the
 * screen.
 */
package com.elvomex.cyclingclub.activity.note;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.GridAdapter;
import com.elvomex.cyclingclub.utils.TakeScreenShotUtils;
import com.elvomex.cyclingclub.view.base.SharePopupWindow;
import com.elvomex.cylingclub.model.NotesBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a note's mood as the title and its pictures in a grid. One listener class handles both the
 * back button and the share text, which shares a screenshot of this screen.
 */
public class ShareNoteActivity extends BaseActivity {
	private View view1;
	private TextView share_title_text;// 标题
	private TextView share_text;// 分享内容
	private GridView pic_gridview;
	private Button nav_set_btn;
	private GridAdapter gridAdapter;
	private ArrayList<String> picList;
	private NotesBean notesBean;
	private String path;
	private File file = null;
	private SharePopupWindow sharePopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_note_layout);
		share_title_text = (TextView) findViewById(R.id.share_title_text);
		share_text = (TextView) findViewById(R.id.share_text);
		pic_gridview = (GridView) findViewById(R.id.pic_gridview);
		nav_set_btn = (Button) findViewById(R.id.nav_set_btn);
		view1=findViewById(R.id.share_ll);
		// These placeholders are replaced by the intent's note and its URI list below. The "note"
		// extra is required, since a missing one leaves notesBean null and getUriList throws.
		notesBean=new NotesBean();
		picList = new ArrayList<String>();
		gridAdapter = new GridAdapter(this, "2");
		pic_gridview.setAdapter(gridAdapter);
		notesBean = (NotesBean) getIntent().getSerializableExtra("note");
		picList = notesBean.getUriList();
		gridAdapter.setmList(picList);
		gridAdapter.notifyDataSetChanged();
		share_title_text.setText(notesBean.getMood());
		share_text.setOnClickListener(new mOnClickListener());
		nav_set_btn.setOnClickListener(new mOnClickListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nav_set_btn://返回
				finish();
				break;
			case R.id.share_text:
				try {
					// Captures the whole window; on any failure the stack trace is printed and no
					// popup appears.
					file = TakeScreenShotUtils.takeScreenShot(getWindow().getDecorView(), ShareNoteActivity.this);
					path = file.getPath();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// A fresh popup is built on each successful capture from the share_ll view and the
				// screenshot path.
				sharePopupWindow = new SharePopupWindow(ShareNoteActivity.this, view1, path);
				sharePopupWindow.showAtLocation(share_text, Gravity.CENTER , 0, 0); // 设置layout在PopupWindow中显示的位置
				break;
			}
		}
	}
}
