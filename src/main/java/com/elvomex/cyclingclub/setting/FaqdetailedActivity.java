/*
 * Shows one FAQ entry, reading its title and content from the serializable "faq" extra that the
 * FAQ list screen passes in. The back image closes the screen.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.Faq;

public class FaqdetailedActivity extends Activity {

	private TextView title_text;
	private TextView content_text;
	private TextView title;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.faq_detailed_layout);

		title_text = (TextView) findViewById(R.id.title_text);
		content_text = (TextView) findViewById(R.id.content_text);

		// Expects the starting intent to carry extras. If the "faq" entry is absent, the two text
		// views keep their layout defaults.
		Bundle extras = this.getIntent().getExtras();
		Faq faq = (Faq) extras.getSerializable("faq");
		if (faq != null) {

			String FAQ_TITLE = faq.getFAQ_TITLE();
			String FAQ_CONTENT = faq.getFAQ_CONTENT();

			title_text.setText(FAQ_TITLE);
			content_text.setText(FAQ_CONTENT);
		}

		title = (TextView) findViewById(R.id.title);
		title.setText("FAQ");

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new mOnClickListener());
		

	}

	// 点击事件
	private class mOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}

	}
}
