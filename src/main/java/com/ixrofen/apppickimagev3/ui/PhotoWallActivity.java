/*
 * onCreate fills paths once from the media store, then both the grid adapter and the tap handler
 * read paths by position. checked holds the selection shared by the grid cells, the counter and
 * confirm. showCount refreshes the confirm button's label after each change, and confirm sends a
 * copy of checked and then finishes this screen.
 */
package com.ixrofen.apppickimagev3.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elvomex.cyclingclub.fit.FPostActivity;
import com.ixrofen.apppickimagev3.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片墙: the device's pictures, newest first, in a grid; tapping one checks or unchecks it. The
 * confirm button brings the screen that opened the picker (FPostActivity here,
 * {@link #returnTo()} in a subclass) back to the top and hands it the checked file paths
 * through onNewIntent: extra "code" 100 and the list "paths", in the order they were checked.
 */
public class PhotoWallActivity extends Activity {
	/**
	 * Paths in query order, filled only in loadPaths and never changed afterwards, so grid
	 * positions stay valid.
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Paths in tap order; a path appears at most once, since a tap removes a present path instead
	 * of adding it again.
	 */
	private final ArrayList<String> checked = new ArrayList<String>();
	private BaseAdapter adapter;
	private TextView confirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		((TextView) findViewById(R.id.topbar_title_tv)).setText("最近照片");
		TextView backBtn = (TextView) findViewById(R.id.topbar_left_btn);
		backBtn.setText("返回");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must be set before the showCount call at the end of onCreate, which writes this button's
		// text.
		confirmBtn = (TextView) findViewById(R.id.topbar_right_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		// Paths are loaded before the adapter exists, so the grid's first layout sees every
		// picture.
		loadPaths();
		adapter = new PhotoAdapter();
		GridView grid = (GridView) findViewById(R.id.photo_wall_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// remove returns true for a checked path, which unchecks it; otherwise the path is
				// appended, keeping tap order.
				if (!checked.remove(path)) {
					checked.add(path);
				}
				// Redraws the visible cells so each check box matches checked again.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		showCount();
	}

	/** The screen that gets the paths. */
	protected Class<? extends Activity> returnTo() {
		return FPostActivity.class;
	}

	private void loadPaths() {
		Cursor c = null;
		try {
			// Only the DATA column (the file path) is requested, so getString(0) below reads it;
			// rows come newest-modified first.
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			// A null cursor skips the loop and leaves paths empty.
			while (c != null && c.moveToNext()) {
				String path = c.getString(0);
				if (path != null) {
					paths.add(path);
				}
			}
		} catch (SecurityException e) {
			// no permission to read the pictures: the wall stays empty
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Shown both when permission was refused and when the device has no pictures.
		if (paths.isEmpty()) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
		}
	}

	private void showCount() {
		// Three checked pictures read 确定(3); none reads just 确定.
		confirmBtn.setText(checked.isEmpty() ? "确定" : "确定(" + checked.size() + ")");
	}

	private void confirm() {
		// Nothing is sent without a selection, so the receiving screen always gets at least one
		// path.
		if (checked.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent back = new Intent(this, returnTo());
		// With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task is kept,
		// the screens above it close, and it receives this intent instead of a new instance being
		// created.
		back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		back.putExtra("code", 100);
		back.putStringArrayListExtra("paths", new ArrayList<String>(checked));
		startActivity(back);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; it stays stable because paths never changes after
			// loading.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled cell is reused; both its photo and its check box are set again below, so
			// nothing carries over from its earlier row.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.photo_wall_item, parent, false);
			}
			String path = paths.get(position);
			ImageView photo = (ImageView) view.findViewById(R.id.photo_wall_item_photo);
			// Glide decodes and center-crops the file off the main thread, and a new request on a
			// recycled ImageView replaces that view's earlier one.
			Glide.with(PhotoWallActivity.this).load(new File(path)).centerCrop().into(photo);
			((CheckBox) view.findViewById(R.id.photo_wall_item_cb)).setChecked(checked.contains(path));
			return view;
		}
	}
}
