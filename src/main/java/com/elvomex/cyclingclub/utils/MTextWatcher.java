/*
 * Shows the clear button while the EditText holds text and hides it when the field is empty.
 * Tapping the button empties the field. The button only follows later edits once this watcher is
 * added to the field with addTextChangedListener, which the constructor does not do itself.
 */
package com.elvomex.cyclingclub.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 输入框有内容时显示清除按钮，点击清除按钮清空输入框
 */
public class MTextWatcher implements TextWatcher {

	private ImageView clear;

	public MTextWatcher(ImageView clear, final EditText editText) {
		this.clear = clear;
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		// Sets the button's first visibility from the text already present, before any edit
		// arrives.
		afterTextChanged(editText.getText());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
