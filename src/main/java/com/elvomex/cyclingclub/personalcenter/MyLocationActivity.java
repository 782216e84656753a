package com.elvomex.cyclingclub.personalcenter;

import android.os.Bundle;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.activity.note.AddNoteLocationActivity;

/**
 * 我的位置: the note map's screen, which shows the current position with its address and returns
 * that "address" with RESULT_OK.
 */
public class MyLocationActivity extends AddNoteLocationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.register_text)).setText("我的位置");
	}
}
