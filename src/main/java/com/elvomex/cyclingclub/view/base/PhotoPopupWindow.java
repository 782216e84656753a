/*
 * A bottom-pushed popup that offers taking a photo with the camera or choosing an existing one.
 * BottomPushPopupWindow asks generateCustomView for the content view, and this class wires that
 * view's buttons. Camera and photo clicks go to the caller's listener, while cancel dismisses the
 * popup.
 */
package com.elvomex.cyclingclub.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.elvomex.cyclingclub.R;

/**
 * These buttons have no initializers, so values set by generateCustomView during the super
 * constructor are not reset afterwards.
 */
public class PhotoPopupWindow extends BottomPushPopupWindow<Void> {
	Button camera_btn, photo_btn, cancel_btn;

	private OnClickListener itemsOnClick;

	public PhotoPopupWindow(Context context, OnClickListener itemsOnClick) {
		super(context, null);
		this.itemsOnClick = itemsOnClick;
		this.camera_btn.setOnClickListener(itemsOnClick);
		this.photo_btn.setOnClickListener(itemsOnClick);
	}

	@Override
	protected View generateCustomView(Void data) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.editportrait, null);
		camera_btn = (Button) mMenuView.findViewById(R.id.scene_camera_btn);
		photo_btn = (Button) mMenuView.findViewById(R.id.scene_photo_btns);
		cancel_btn = (Button) mMenuView.findViewById(R.id.cancel_btns);
		this.cancel_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoPopupWindow.this.dismiss();
			}
		});

		return mMenuView;
	}

}
