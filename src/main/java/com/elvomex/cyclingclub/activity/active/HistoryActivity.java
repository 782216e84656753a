/*
 * Shows a member's exercise history as two switchable panels: three per-day line charts with
 * matching date rows, and a per-month bar chart. Once layout gives myView and horizontal_scroll_ll
 * a nonzero height, global-layout listeners start the first build of each panel. Day data is
 * queried on a worker thread, which posts the finished ChartView array to mHandler; the handler
 * swaps the charts into their containers and adds date rows from the shared calendarList. The
 * month chart is queried and built on the calling thread. One scroll listener keeps six scroll
 * views in step, and the kcal and cadence buttons rerun the day build with another unit.
 */
package com.elvomex.cyclingclub.activity.active;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrora.cyclingclub.myhome.HistoryandNoteActivity;
import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.bean.BarChartData;
import com.elvomex.cyclingclub.view.base.HistorytypePopupWindow;
import com.elvomex.cyclingclub.view.base.MyHorizontalScrollView;
import com.elvomex.cyclingclub.view.base.MyHorizontalScrollView.onScrollViewChangeListener;
import com.elvomex.cyclingclub.view.utils.BarChartView;
import com.elvomex.cyclingclub.view.utils.ChartView;
import com.elvomex.cyclingclub.view.utils.DateView;
import com.elvomex.cylingclub.model.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment whose root view is inflated once and kept in v, so later onCreateView calls return the
 * same tree with its charts and scroll positions.
 */
public class HistoryActivity extends BaseFragment {
	/**
	 * Measured sizes in pixels. horizontal_height and rl_heigth stay 0 until their layout
	 * listeners read a nonzero height, and that 0 is what lets each listener build its panel just
	 * once.
	 */
	private int horizontal_height = 0,rl_heigth, ll_heigth, rl_width, ll_width;
	private HorizontalScrollView horizontal_scroll;
	private LinearLayout  myView,  myView1, myView2;
	private LinearLayout horizontal_scroll_ll;
	private HistoryandNoteActivity historyandNoteActvity;
	private TextView register_text;
	private ImageView anim_img, anim1_img;
	private Button nav_set_btn, sport_history_text, switchover_btn,
			rate_btn, speed_btn, range_btn, cadence_btn,
			kcal_btn, highest_btn;
	private TextView down_text;
	/**
	 * Metric for the day charts: "KCAL", "km", "rmp", "km/h" and "bmp" each pick a column and an
	 * aggregate in initDayUI; any other string falls to the maximum HEARD_RATE branch.
	 */
	private String unit = "KCAL";
	public final static int WIDTH = 280, HEIGHT = 250;
	private  CheckBox month_check, day_check;
	private LinearLayout day_ll;
	private RelativeLayout switchover_rl, month_rl;
	private View v;

	private FragmentManager fm;
	private FragmentTransaction ft;
	private RelativeLayout history_rl;
	private MainActivity1 mainActivity1;

	private HistorytypePopupWindow btnPopupWindow;
	private SQLService sqlService;
	/**
	 * Days shown on the day charts, oldest first; replaced by each initDayUI worker and read
	 * afterwards by mHandler and by the hsv1 scroll step.
	 */
	ArrayList<Calendar> calendarList;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.historyandNoteActvity = (HistoryandNoteActivity) activity;
	}

	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and wires the layout; later calls reuse the same view tree.
		if (v == null) {
			v=	inflater.inflate(R.layout.main_history_layout, null);
			init(v);
			// sqlService is assigned after init, which only registers listeners; the queries in
			// initDayUI and initMonthUi run later from layout callbacks.
			sqlService = SQLService.getInstance();
		}else {
			// A view that still has a parent cannot be attached to a new container (adding it
			// throws IllegalStateException), so it is detached from the old one first.
			ViewGroup p = (ViewGroup) v.getParent();
			if (p != null) {
				p.removeView(v);
			}
		}
		return v;
	}

	private void init(View v) {
		history_rl = (RelativeLayout) v.findViewById(R.id.history_rl);
		this.history_rl.setOnClickListener(new mOnClickListener());
		this.register_text = (TextView) v.findViewById(R.id.register_text);
		this.register_text.setText("历史记录");
		this.anim_img = (ImageView) v.findViewById(R.id.anim_img);
		this.anim1_img = (ImageView) v.findViewById(R.id.anim1_img);
		this.nav_set_btn = (Button) v.findViewById(R.id.nav_set_btn);
		this.nav_set_btn.setOnClickListener(new mOnClickListener());
		this.down_text = (TextView) v.findViewById(R.id.down_text);
		this.day_ll = (LinearLayout) v.findViewById(R.id.day_ll);
		this.switchover_rl = (RelativeLayout) v
				.findViewById(R.id.switchover_rl);
		this.month_rl = (RelativeLayout) v.findViewById(R.id.month_rl);
		this.switchover_btn = (Button) v.findViewById(R.id.switchover_btn);
		this.sport_history_text = (Button) v.findViewById(R.id.sport_history_text);
		this.sport_history_text.setOnClickListener(new mOnClickListener());
		this.switchover_btn.setOnClickListener(new mOnClickListener());
		this.horizontal_scroll = (HorizontalScrollView) v
				.findViewById(R.id.horizontal_scroll);
		this.horizontal_scroll_ll = (LinearLayout) v
				.findViewById(R.id.horizontal_scroll_ll);
		this.myView = (LinearLayout) v.findViewById(R.id.myView);
		this.myView1 = (LinearLayout) v.findViewById(R.id.myView1);
		this.myView2 = (LinearLayout) v.findViewById(R.id.myView2);
		this.month_check = (CheckBox) v.findViewById(R.id.month_check);
		this.day_check = (CheckBox) v.findViewById(R.id.day_check);
		this.date_ll = (LinearLayout) v.findViewById(R.id.date_ll);
		this.month_check.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		this.day_check.setOnCheckedChangeListener(new mOnCheckedChangeListener());
		this.date_ll = (LinearLayout) v.findViewById(R.id.date_ll);
		this.date1_ll = (LinearLayout) v.findViewById(R.id.date1_ll);
		this.date2_ll = (LinearLayout) v.findViewById(R.id.date2_ll);
		
		// myView has no height until the first layout pass, and the day charts are sized from it,
		// so the build waits for a global-layout callback.
		ViewTreeObserver vto2 = myView.getViewTreeObserver(); 
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
                if(HistoryActivity.this.rl_heigth==0){
                	// Removed on its first call, even when the height is still 0, so this listener
                	// starts initDayUI at most once.
                	myView.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
    				rl_width = CyclingClubApplication.getInstance().SCREEN_WIDTH;
    				rl_heigth =myView.getHeight();
    				if (rl_heigth!=0) {
    						initDayUI(unit);
    					
					} 
        			
               }
			         }
		});
		
		// This listener stays registered, but once horizontal_height is nonzero the guard skips
		// it, so initMonthUi runs once, on the first layout that gives horizontal_scroll_ll a
		// height; BarChartView is built with that height.
		horizontal_scroll_ll.getViewTreeObserver().addOnGlobalLayoutListener(

				new OnGlobalLayoutListener() {

					public void onGlobalLayout() {
						if (horizontal_height == 0) {
								
							horizontal_height = horizontal_scroll_ll.getHeight();
							if (horizontal_height!=0) {
									initMonthUi();
								
							}
						}
					}
				});
		// The popup gets the same click handler, so clicks on its views reach mOnClickListener,
		// which dismisses it after a choice.
		this.btnPopupWindow = new HistorytypePopupWindow(getActivity(), new mOnClickListener());

		this.hsv1 = (MyHorizontalScrollView) v.findViewById(R.id.hsv1);
		this.hsv2 = (MyHorizontalScrollView) v.findViewById(R.id.hsv2);
		this.hsv3 = (MyHorizontalScrollView) v.findViewById(R.id.hsv3);
		// Every chart scroller and date scroller reports to a listener that copies its offset to
		// the other five.
		hsv1.setOnScrollViewChangeListener(new MyOnScrollViewChangeListener());
		hsv2.setOnScrollViewChangeListener(new MyOnScrollViewChangeListener());
		hsv3.setOnScrollViewChangeListener(new MyOnScrollViewChangeListener());
		this.date_hsv = (MyHorizontalScrollView) v.findViewById(R.id.date_rl);
		this.date2_hsv = (MyHorizontalScrollView) v.findViewById(R.id.date1_rl);
		this.date1_hsv = (MyHorizontalScrollView) v.findViewById(R.id.date2_rl);
		date_hsv.setOnScrollViewChangeListener(new MyOnScrollViewChangeListener());
		date2_hsv.setOnScrollViewChangeListener(new MyOnScrollViewChangeListener());
		date1_hsv.setOnScrollViewChangeListener(new MyOnScrollViewChangeListener());
	}
	
	private LinearLayout date_ll,date1_ll,date2_ll; //日历
	 private MyHorizontalScrollView date_hsv, date1_hsv, date2_hsv;
	 private MyHorizontalScrollView hsv1, hsv2, hsv3;
	 /**
	 * Puts the day charts built on the worker thread into the layout and adds the date rows.
	 */
	 Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// what 1 is the only message; obj carries the three ChartViews from initDayUI in
			// container order myView, myView1, myView2.
			case 1:
				// The worker may finish after the fragment leaves its activity; getActivity() is
				// then null and no view is touched.
				if (getActivity() == null) {
					break;
				}
				ChartView[] chartViews= (ChartView[]) msg.obj;
				
				// Old charts are removed before the new ones are added, so a rerun for another
				// unit replaces the charts instead of stacking them.
				myView.removeAllViews();
				myView1.removeAllViews();
				myView2.removeAllViews();
				myView.addView(chartViews[0]);
				myView1.addView(chartViews[1]);
				myView2.addView(chartViews[2]);
				ll_width = CyclingClubApplication.getInstance().SCREEN_WIDTH;
				// Date-row height comes from a dimension resource; the width is the full screen
				// width, the same width the charts use.
				ll_heigth = (int) getActivity().getResources()
						.getDimension(R.dimen.layout_y_30);
				Log.e("ll_heigth", Integer.toString(horizontal_scroll_ll.getHeight()));
				Log.e("ll_width", Integer.toString(horizontal_scroll_ll.getWidth()));
				// calendarList was filled by the same worker that built these charts, so the date
				// rows cover the same days.
				addDateView(calendarList);
				// Closes the loading dialog opened at the start of initDayUI.
				dismissLoadDiagle();
			}
		}

	};
	
	/**
	 * Builds the three day charts for unit. The day list and every database query run on a new
	 * thread, and the result comes back through mHandler so views are attached on the main thread.
	 * Each call starts its own thread.
	 */
	private void  initDayUI(final String unit){
		showLoadDiagle("正在统计...");
		// Taken on the main thread: the worker may run on after the fragment is detached.
		final Activity activity = getActivity();
		new Thread(){
			public void  run() {
				
				try {
					// Days are compared as yyyyMMdd strings, so only the date part counts.
					SimpleDateFormat df=new SimpleDateFormat("yyyyMMdd");
					Calendar calendar = Calendar.getInstance();
					String todayString=df.format(calendar.getTime());
					
  					String   startTime=null;
  					// queryAllData with 2 gives the day the chart range starts from; null falls
  					// back to today.
  					startTime=sqlService.queryAllData(User.getUser().getMember_no(),2);
   					Date d= null;
  					if (startTime==null) {
  						
  						startTime=df.format(Calendar.getInstance().getTime());
					}
  				
  					d = df.parse(startTime);
					calendar.setTime(d);
					Calendar calendar2 = Calendar.getInstance();
					calendar2.setTime(d);
				calendarList=new ArrayList<Calendar>();
					// Start on today: a fixed window of eight days. The offset -8+i+2 runs from -6
					// at i=0 to +1 at i=7, so six days back through tomorrow; a lenient Calendar
					// carries out-of-range DAY_OF_YEAR values into the previous or next year.
					if (startTime.equals(todayString)) {
						for (int i = 0; i < 8; i++) {
							Calendar calendar1 = Calendar.getInstance();
							calendar1.set(Calendar.DAY_OF_YEAR, calendar1.get(Calendar.DAY_OF_YEAR)-8+i+2);
							calendarList.add(calendar1);
						}
						
					}else {
						
						// Otherwise every day from the start is added until the next day is today,
						// then today and tomorrow. Example: a start two days back gives day-2,
						// day-1, today, tomorrow, and the inner loop prepends day-3 to day-6 to
						// reach eight. A longer history keeps all its days.
						while (true) {
							calendarList.add((Calendar) calendar2.clone());
							calendar2.set(Calendar.DAY_OF_YEAR, calendar2.get(Calendar.DAY_OF_YEAR) + 1);
							if (df.format(calendar2.getTime()).equals(todayString)) {
								calendarList.add((Calendar) calendar2.clone());
								calendar2.set(Calendar.DAY_OF_YEAR, calendar2.get(Calendar.DAY_OF_YEAR) + 1);
								calendarList.add((Calendar) calendar2.clone());
								// Pads only at the front, one earlier day at a time, so tomorrow
								// stays the last entry.
								while (true) {
									if (calendarList.size()<8) {
										calendar2.setTime(calendarList.get(0).getTime());
										calendar2.add(Calendar.DATE, -1);
										calendarList.add(0,(Calendar) calendar2.clone());
									}else {
										break;
									}
								}
								break;
							} 
						}
					}
					// All three charts take the width and height measured from myView.
					ChartView lineview = new ChartView(activity, rl_width, rl_heigth);
					ChartView lineview1 = new ChartView(activity, rl_width, rl_heigth);
					final ChartView lineview2= new ChartView(activity, rl_width, rl_heigth);
					lineview.setUnit(unit);
					lineview1.setUnit(unit);
					lineview2.setUnit(unit);
					double number, number2;
					SimpleDateFormat df2=new SimpleDateFormat("yyyyMMdd");
					 // Ds1 merges types "1" and "0": sums are added, the two averages are averaged
					 // with equal weight (20 and 10 give 15), and for the maximum the larger is
					 // kept.
					 double []Ds1 = new double[calendarList.size()];
						for (int i = 0; i < Ds1.length; i++) {
							
							if (unit.equals("KCAL")) {
								
								number =sqlService.querySumData("CALORIES", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"1");
								number2=sqlService.querySumData("CALORIES", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"0");
								Ds1[i]=number+number2;
							}else if (unit.equals("km")) {
								
								number =sqlService.querySumData("DIATANCE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"1");
								number2=sqlService.querySumData("DIATANCE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"0");
								Ds1[i]=number+number2;
							}else if (unit.equals("rmp")) {
								number =sqlService.querySumData("STAMP", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"1");
								number2=sqlService.querySumData("STAMP", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"0");
								Ds1[i]=number+number2;
								
							}else if (unit.equals("km/h")) {
								number =sqlService.queryAvgData("SPEEN", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"1");
								number2=sqlService.queryAvgData("SPEEN", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"0");
								Ds1[i]=(number+number2)/2;
								
							}else if (unit.equals("bmp")) {
								number =sqlService.queryAvgData("HEARD_RATE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"1");
								number2=sqlService.queryAvgData("HEARD_RATE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"0");
								Ds1[i]=(number+number2)/2;
								
							}else {
								number =sqlService.queryMaxData("HEARD_RATE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"1");
								number2=sqlService.queryMaxData("HEARD_RATE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"0");
								if (number>number2) {
									Ds1[i]=number;
								}else {
									Ds1[i]=number2;
								}
							}
						}
						// Ds2 and Ds3 use the same column and aggregate per unit as Ds1, for type
						// "2" and type "3" alone.
						double []Ds2 = new double[calendarList.size()];
						for (int i = 0; i < Ds2.length; i++) {
							
							if (unit.equals("KCAL")) {
								Ds2[i]=sqlService.querySumData("CALORIES", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"2");
							}else if (unit.equals("km")) {
								Ds2[i] =sqlService.querySumData("DIATANCE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"2");
							}else if (unit.equals("rmp")) {
								Ds2[i] =sqlService.querySumData("STAMP", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"2");
							}else if (unit.equals("km/h")) {
								Ds2[i] =sqlService.queryAvgData("SPEEN", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"2");
							}else if (unit.equals("bmp")) {
								Ds2[i] =sqlService.queryAvgData("HEARD_RATE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"2");
							}else {
								Ds2[i] =sqlService.queryMaxData("HEARD_RATE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"2");
							}
			           }
						double []Ds3 = new double[calendarList.size()];
						for (int i = 0; i < Ds3.length; i++) {
							
							if (unit.equals("KCAL")) {
								Ds3[i]=sqlService.querySumData("CALORIES", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"3");
							}else if (unit.equals("km")) {
								Ds3[i] =sqlService.querySumData("DIATANCE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"3");
							}else if (unit.equals("rmp")) {
								Ds3[i] =sqlService.querySumData("STAMP", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"3");
							}else if (unit.equals("km/h")) {
								Ds3[i] =sqlService.queryAvgData("SPEEN", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"3");
							}else if (unit.equals("bmp")) {
								Ds3[i] =sqlService.queryAvgData("HEARD_RATE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"3");
							}else {
								Ds3[i] =sqlService.queryMaxData("HEARD_RATE", User.getUser().getMember_no(), df2.format(calendarList.get(i).getTime()),"3");
							}
			           }
						
						// Arrays go in reverse order: type 3 to lineview (myView), type 2 to
						// lineview1 (myView1), the merged 1 and 0 data to lineview2 (myView2).
						lineview.setNumber( Ds3);
					lineview1.setNumber(Ds2);
					 lineview2.setNumber(Ds1);
					// After lineview2 is laid out, hsv1 is scrolled right by one eighth of the
					// screen width per day; eight days on a 1080-pixel screen give 135 × 8 = 1080
					// pixels. MyOnScrollViewChangeListener passes that offset on to the other
					// scrollers.
					lineview2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							lineview2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hsv1.scrollBy((CyclingClubApplication.getInstance().SCREEN_WIDTH / 8)
									* calendarList.size(), 0);
							
						}
					});
					ChartView[]chartviews={lineview,lineview1,lineview2};
					// Sent rather than applied here, because the handler runs on the thread that
					// created it and the views are changed there.
					Message message=new Message();
					message.what=1;
					message.obj=chartviews;
					mHandler.sendMessage(message);
				
				} catch (ParseException e) {
					
					e.printStackTrace();
				}
			};
		}.start();
		
}
	/**
	 * 月bar
	 */
	private int monthIndex;
	/**
	 * Earliest record day as a yyyyMMdd number; the month walk stops once it goes below this.
	 */
	int endTime=0;
	/**
	 * Builds the month bar chart on the calling thread: picks the months, orders them oldest
	 * first, fills walk, run and cycling totals for each, then adds one BarChartView to
	 * horizontal_scroll_ll.
	 */
	private void initMonthUi(){
		showLoadDiagle("正在统计...");
		horizontal_scroll_ll.removeAllViews();
		// queryAllData with 1 and 2 give the bounding days as yyyyMMdd strings; if either is null
		// the chart shows the last twelve months instead.
		String maxDate=sqlService.queryAllData(User.getUser().getMember_no(),1);
		String minDate=sqlService.queryAllData(User.getUser().getMember_no(),2);
		
		final SimpleDateFormat format=new SimpleDateFormat("yyyyMMdd");
		int position=0;
		final ArrayList<BarChartData> list=new ArrayList<BarChartData>();
		if (maxDate!=null&&minDate!=null) {
			
			endTime=Integer.parseInt(minDate);
			BarChartData barChartData = null;
			Calendar calendar=Calendar.getInstance();
			// Only the year and month of maxDate are used; its day part is parsed and discarded.
			int syear=Integer.parseInt(maxDate.substring(0, 4));
			int smonth=Integer.parseInt(maxDate.substring(4, 6));
			Integer.parseInt(maxDate.substring(6));
			// times starts at today so that the first check passes whenever today is not before
			// minDate.
			int times= Integer.parseInt(format.format(calendar.getTime()));
			while(true){
				// The check runs before times is recomputed, so the month whose 15th falls below
				// endTime is still added, and the loop stops on the next pass.
				if (times < endTime) {
					break;
				}
				barChartData = new BarChartData();
				calendar.set(Calendar.YEAR,syear);
				// Calendar.MONTH is zero-based, so smonth - 0 lands on the month after maxDate's
				// month; each pass goes one month back, and negative values roll into earlier
				// years. Every entry uses day 15, so its date string stands for its month.
				calendar.set(Calendar.MONTH,smonth-position);
				calendar.set(Calendar.DATE,15);
				times= Integer.parseInt(format.format(calendar.getTime()));
				barChartData.setDate(format.format(calendar.getTime()));
				Log.e("2222222222222", "月==============="+format.format(calendar.getTime()));
				list.add(barChartData);
				position++;
			}
			// The walk yields newest first; these swaps turn the list oldest first.
			for(int i=0;i<list.size()-1;i++){
				int time=Integer.parseInt(list.get(i).getDate());
				for(int j=i+1;j<list.size();j++){
					int time2=Integer.parseInt(list.get(j).getDate());
					if(time>time2){
						BarChartData tempData=list.get(i);
						list.set(i, list.get(j));
						list.set(j, tempData);
					}
				}
			}
			for (int i = 0; i < list.size(); i++) {
				// Bounds yyyyMM00 and yyyyMM31 enclose every yyyyMMdd day of the month, whatever
				// its length.
				String startTime=list.get(i).getDate().substring(0, 6)+"00";
				String endTimeMonth=list.get(i).getDate().substring(0, 6)+"31";
				// Types "1", "2" and "3" become the walk, run and cycling values of each bar.
				double walk=sqlService.queryMonthSumData(startTime, endTimeMonth, "1", User.getUser().getMember_no());
				double run=sqlService.queryMonthSumData(startTime, endTimeMonth,"2", User.getUser().getMember_no());
				double cycling=sqlService.queryMonthSumData(startTime, endTimeMonth,"3", User.getUser().getMember_no());
				list.get(i).setWalk(walk);
				list.get(i).setRun(run);
				list.get(i).setCycling(cycling);
				Log.e("", "walk=="+walk+"  run=="+run+"  cycling=="+cycling);
			}
		}else {
			// With no records: twelve months ending with the current one, each on day 1; i==0
			// leaves the month unchanged and each later pass steps one back.
			BarChartData barChartData = null;
			Calendar calendar=Calendar.getInstance();
			calendar.set(Calendar.DATE,1);
			for(int i=0;i<12;i++){
				if(i==0){
					calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH));
				}else{
					calendar.set(Calendar.MONTH,calendar.get(Calendar.MONTH)-1);
				}
				barChartData=new BarChartData();
				barChartData.setDate(format.format(calendar.getTime()));
				Log.e("111111111111", "月==============="+format.format(calendar.getTime()));
				list.add(barChartData);
				
			}
			// Same reordering as above, oldest first.
			for(int i=0;i<list.size()-1;i++){
				int time=Integer.parseInt(list.get(i).getDate());
				for(int j=i+1;j<list.size();j++){
					int time2=Integer.parseInt(list.get(j).getDate());
					if(time>time2){
						BarChartData tempData=list.get(i);
						list.set(i, list.get(j));
						list.set(j, tempData);
					}
				}
			}
			for (int i = 0; i < list.size(); i++) {
				String startTime=list.get(i).getDate().substring(0, 6)+"00";
				// This local endTime shadows the field and holds a day string, not a number.
				String endTime=list.get(i).getDate().substring(0, 6)+"31";
				double walk=sqlService.queryMonthSumData(startTime, endTime, "1", User.getUser().getMember_no());
				double run=sqlService.queryMonthSumData(startTime, endTime,"2", User.getUser().getMember_no());
				double cycling=sqlService.queryMonthSumData(startTime, endTime,"3", User.getUser().getMember_no());
				list.get(i).setWalk(walk);
				list.get(i).setRun(run);
				list.get(i).setCycling(cycling);
				Log.e("", "walk=="+walk+"  run=="+run+"  cycling=="+cycling);
			}
			
		}
		// BarChartView is given the measured horizontal_height and the ordered month list.
		final BarChartView chartview = new BarChartView(getActivity(), horizontal_height, list);
		chartview.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {

				chartview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// After layout, scroll toward the newest months by size plus three times (size+1)
				// units of getXScale(); twelve months give 12 + 39 = 51 units.
				horizontal_scroll.scrollTo((list.size()+3*(list.size()+1))*chartview.getXScale(), 0);
				
				
			}
		});
		horizontal_scroll_ll.addView(chartview);
		dismissLoadDiagle();
	}
	
	
	
	
	/**
	 * Each date row gets its own DateView over the same day list, sized by ll_width and ll_heigth,
	 * which mHandler sets just before calling this.
	 */
	private void addDateView(ArrayList<Calendar> list) {
		date_ll.removeAllViews();
		date1_ll.removeAllViews();
		date2_ll.removeAllViews();
		DateView dateView = new DateView(getActivity(),list, ll_width, ll_heigth);
		date_ll.addView(dateView);
		DateView dateView1 = new DateView(getActivity(),list, ll_width, ll_heigth);
		date1_ll.addView(dateView1);
		DateView dateView2 = new DateView(getActivity(),list, ll_width, ll_heigth);
		date2_ll.addView(dateView2);
	}
	/**
	 * Switches between the day and month panels. For each box, checked and unchecked give the same
	 * layout, so any change to month_check shows the month panel and any change to day_check shows
	 * the day panel.
	 */
	private class mOnCheckedChangeListener implements OnCheckedChangeListener {

		@SuppressLint("NewApi")
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.month_check:
				if (isChecked) {
					day_ll.setVisibility(View.GONE);
					switchover_rl.setVisibility(View.GONE);
					month_rl.setVisibility(View.VISIBLE);
					anim1_img.setVisibility(View.VISIBLE);
					anim_img.setVisibility(View.GONE);
					
				} else {
					day_ll.setVisibility(View.GONE);
					switchover_rl.setVisibility(View.GONE);
					month_rl.setVisibility(View.VISIBLE);
					anim1_img.setVisibility(View.VISIBLE);
					anim_img.setVisibility(View.GONE);
				}
				break;
			case R.id.day_check:
				if (isChecked) {
					day_ll.setVisibility(View.VISIBLE);
					switchover_rl.setVisibility(View.VISIBLE);
					month_rl.setVisibility(View.GONE);
					anim1_img.setVisibility(View.GONE);
					anim_img.setVisibility(View.VISIBLE);
				} else {
					day_ll.setVisibility(View.VISIBLE);
					switchover_rl.setVisibility(View.VISIBLE);
					month_rl.setVisibility(View.GONE);
					anim1_img.setVisibility(View.GONE);
					anim_img.setVisibility(View.VISIBLE);
				}
				break;

			}

		}
	}

	/**
	 * Handles the header buttons and the metric buttons; any exception thrown while handling a
	 * click is printed and swallowed.
	 */
	private class mOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			 
			try {
				switch (v.getId()) {
				case R.id.nav_set_btn:
					// nav_set_btn closes the host activity, not just this fragment.
					getActivity().finish();
					break;
				case R.id.switchover_btn:
					
					btnPopupWindow.showAsDropDown(v);
					break;
						
					case R.id.sport_history_text:
						startActivity(new Intent(getActivity(), SportRecordActivity.class));
						break;
				case R.id.kcal_btn:
					// Picking a metric stores it in unit, rebuilds the day charts on a new worker,
					// relabels down_text and closes the popup.
					unit = "KCAL";
					initDayUI(unit);
					down_text.setText("卡路里");
					btnPopupWindow.dismiss();
					break;
				case R.id.cadence_btn:
					unit = "rmp";
					initDayUI(unit);
					down_text.setText("踏频");
					btnPopupWindow.dismiss();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Keeps the chart rows and the date rows scrolled to the same position.
	 */
	private class MyOnScrollViewChangeListener implements onScrollViewChangeListener {

		@Override
		public void onScrollChanged(MyHorizontalScrollView v, int x, int y,
				int oldx, int oldy) {
			// Each branch moves the other five scrollers to the source's x and y; the source is
			// skipped, since it is already there.
			if (v == hsv1) {
				hsv2.scrollTo(x, y);
				hsv3.scrollTo(x, y);
				date_hsv.scrollTo(x, y);
				date1_hsv.scrollTo(x, y);
				date2_hsv.scrollTo(x, y);
			} else if (v == hsv2) {
				hsv1.scrollTo(x, y);
				hsv3.scrollTo(x, y);
				date_hsv.scrollTo(x, y);
				date1_hsv.scrollTo(x, y);
				date2_hsv.scrollTo(x, y);
			} else if (v == hsv3) {
				hsv1.scrollTo(x, y);
				hsv2.scrollTo(x, y);
				date_hsv.scrollTo(x, y);
				date1_hsv.scrollTo(x, y);
				date2_hsv.scrollTo(x, y);
			} else if (v == date_hsv) {
				hsv1.scrollTo(x, y);
				hsv2.scrollTo(x, y);
				hsv3.scrollTo(x, y);
				date1_hsv.scrollTo(x, y);
				date2_hsv.scrollTo(x, y);
			} else if (v == date1_hsv) {
				hsv1.scrollTo(x, y);
				hsv2.scrollTo(x, y);
				hsv3.scrollTo(x, y);
				date_hsv.scrollTo(x, y);
				date2_hsv.scrollTo(x, y);
			} else if (v == date2_hsv) {
				hsv1.scrollTo(x, y);
				hsv2.scrollTo(x, y);
				hsv3.scrollTo(x, y);
				date_hsv.scrollTo(x, y);
				date1_hsv.scrollTo(x, y);
			}
		}

	}
	@Override
	public void onPause() {
		
		super.onPause();
		// Clears isFirst on every pause; it starts true.
		isFirst = false;
	}
	private boolean isFirst = true;
	private int flag=0;
	
}
