package com.pelrora.cyclingclub.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.activity.active.HistoryActivity;
import com.elvomex.cyclingclub.activity.note.NoteActvity;

/**
 * 历史与记事簿: hosts the statistics fragment (HistoryActivity, which casts its host to this
 * class) and opens the notebook (NoteActvity, an Activity of its own) from the bottom bar.
 */
public class HistoryandNoteActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_note_layout);
		// After a re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.history_note_content, new HistoryActivity()).commit();
		}
		findViewById(R.id.note_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HistoryandNoteActivity.this, NoteActvity.class));
			}
		});
	}
}
