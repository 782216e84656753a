/*
 * Shows a title-less, blur-behind calendar where the user taps a single day. The tapped day goes
 * back to the caller as a yyyyMMdd string under "flag", with result code 2, and the activity
 * finishes. Highlighted dates come from the "date" string-array extra. The earliest date comes
 * from the "minData" preference, or from a database query when that preference is missing. The
 * arrow buttons page months and rebuild the header from the calendar's "year-month" string plus
 * two localized suffixes.
 */
package com.pelrora.cyclingclub.myhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.view.utils.CalendarView;
import com.elvomex.cylingclub.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateActivity extends Activity{

	private SimpleDateFormat format;
	private CalendarView calendar;
	private ImageButton calendarLeft, calendarRight;
	private TextView calendarCenter;
	private String dateCnOrEn,dateCnOrEn1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		setContentView(R.layout.date_layout);
		dateCnOrEn = getResources().getString(R.string.dateCnOrEn);
		dateCnOrEn1 = getResources().getString(R.string.dateCnOrEn1);
		// Stays null when no "date" extra was sent, and is handed to the calendar as is.
		String[] date=null;
		if(getIntent()!=null){
			date=getIntent().getStringArrayExtra("date");
		}
		format=new SimpleDateFormat("yyyyMMdd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		calendar.setSelectMore(false);
		// When "minData" is absent, the value is queried from SQLService for the current member
		// with argument 2.
		String minDate=CyclingClubApplication.getInstance().sp.getString("minData", null);
		if(minDate==null){
			minDate=SQLService.getInstance().queryAllData(User.getUser().getMember_no(), 2);	
		}
		calendar.setDateData(date);
		calendar.setMinDate(minDate);
		calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) findViewById(R.id.calendarRight);
		// The string is split on "-", so ya[0] is the year part and ya[1] the month part; each is
		// followed by its own localized suffix.
		String[] ya = calendar.getYearAndmonth().split("-");
		calendarCenter.setText(new StringBuilder().append(ya[0]).append(dateCnOrEn)
				.append(ya[1]).append(dateCnOrEn1));
		calendarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] ya = leftYearAndmonth.split("-");
				calendarCenter.setText(new StringBuilder().append(ya[0])
						.append(dateCnOrEn).append(ya[1]).append(dateCnOrEn1));
			}
		});
		calendarRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();
				String[] ya = rightYearAndmonth.split("-");
				calendarCenter.setText(new StringBuilder().append(ya[0])
						.append(dateCnOrEn).append(ya[1]).append(dateCnOrEn1));
			}
		});
		calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {

			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				// Produces an eight-digit string with zero-padded month and day.
				String dateString = format.format(downDate);

				Intent homeintent = new Intent();
				homeintent.putExtra("flag", dateString);
				// The caller must test for result code 2, not RESULT_OK, to read the "flag" extra.
				setResult(2, homeintent);
				finish();
			}
		});
	}

}
