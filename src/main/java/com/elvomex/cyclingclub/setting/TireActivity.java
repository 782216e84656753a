package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.view.base.SmallDownPopupWindow;

/**
 * 轮胎设置: tire size, tire width (the widths offered depend on the size) and wheel perimeter in mm,
 * each picked from SmallDownPopupWindow's lists. Saving stores "tire" (size x width) and
 * "tire_perimeter", which PedometerService uses to turn wheel turns into distance.
 */
public class TireActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView sizeText, widthText, lengthText;
	private SmallDownPopupWindow popup;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tire_layout);
		sp = CyclingClubApplication.getInstance().sp;
		sizeText = (TextView) findViewById(R.id.tire_size_text);
		widthText = (TextView) findViewById(R.id.tire_width_text);
		lengthText = (TextView) findViewById(R.id.tire_length_text);
		String tire = sp.getString("tire", "12x1.75");
		int x = tire.indexOf('x');
		sizeText.setText(x < 0 ? tire : tire.substring(0, x));
		widthText.setText(x < 0 ? "" : tire.substring(x + 1));
		lengthText.setText(sp.getString("tire_perimeter", "2080"));
		popup = new SmallDownPopupWindow(this, this);
		sizeText.setOnClickListener(this);
		widthText.setOnClickListener(this);
		lengthText.setOnClickListener(this);
		findViewById(R.id.nav_back_btn).setOnClickListener(this);
		findViewById(R.id.tire_sure_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tire_size_text:
			popup.setType(1);
			popup.showAsDropDown(v);
			break;
		case R.id.tire_width_text:
			popup.setIndex(indexOfSize(sizeText.getText().toString()));
			popup.setType(2);
			popup.showAsDropDown(v);
			break;
		case R.id.tire_length_text:
			popup.setType(3);
			popup.showAsDropDown(v);
			break;
		case R.id.tire_sure_btn:
			sp.edit().putString("tire", sizeText.getText() + "x" + widthText.getText())
					.putString("tire_perimeter", lengthText.getText().toString()).commit();
			finish();
			break;
		case R.id.nav_back_btn:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (popup.getType()) {
		case 1:
			sizeText.setText(popup.getStr(position));
			// A new size offers other widths, so its first width is taken.
			popup.setIndex(position);
			popup.setType(2);
			widthText.setText(popup.getStr(0));
			break;
		case 2:
			widthText.setText(popup.getStr(position));
			break;
		case 3:
			lengthText.setText(popup.getStr(position));
			break;
		}
		popup.dismiss();
	}

	/** Position of size in the popup's size list, 0 when it is not there. */
	private int indexOfSize(String size) {
		popup.setType(1);
		for (int i = 0;; i++) {
			try {
				if (popup.getStr(i).equals(size)) {
					return i;
				}
			} catch (IndexOutOfBoundsException e) {
				return 0;
			}
		}
	}
}
