/*
 * A full-screen, transparent action popup for one note entry, with share, map and delete buttons.
 * The caller's listener handles all three buttons. setPosition tags each button with the entry's
 * position so the listener can tell which entry was acted on. A touch anywhere except the buttons
 * dismisses the popup.
 */
package com.elvomex.cyclingclub.view.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvomex.cyclingclub.R;

public class NotePopupWindow extends PopupWindow {
	private View mMenuView;

	private Button delete_btn, map_btn, share_btn;
	/**
	 * The entry position last given to setPosition, kept alongside the button tags.
	 */
	private int position;

	public NotePopupWindow(Context context, OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_note_layout, null);
		share_btn = (Button) mMenuView.findViewById(R.id.share_btn);
		map_btn = (Button) mMenuView.findViewById(R.id.map_btn);
		delete_btn = (Button) mMenuView.findViewById(R.id.delete_btn);

		// One listener serves all three buttons, so it must use the view id to pick the action and
		// the tag to find the entry.
		share_btn.setOnClickListener(itemsOnClick);
		map_btn.setOnClickListener(itemsOnClick);
		delete_btn.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Transparent white (alpha 0), so nothing behind the popup is dimmed.
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		this.setBackgroundDrawable(dw); 

		// Any touch not taken by a button closes the popup immediately, on press rather than on
		// release.
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}

	/**
	 * Every position falls through to the default branch, so this call has no effect.
	 */
	public void setViewGone(int position) {
		switch (position) {
		default:
			break;
		}
	}

	/**
	 * Call this before showing the popup for each entry, so the tags read in the click listener
	 * match the chosen row. The tags are boxed Integer values.
	 */
	public void setPosition(int position) {
		this.position = position;
		share_btn.setTag(position);
		map_btn.setTag(position);
		delete_btn.setTag(position);
	}

}
