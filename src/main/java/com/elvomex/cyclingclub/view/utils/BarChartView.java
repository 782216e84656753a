/*
 * Draws a horizontally wide stacked bar chart of monthly calories, one bar per month with walk,
 * run and cycling segments. The constructor pads the supplied list in place to at least 12 months,
 * scales each month's values to pixel heights in datas, and sizes its own layout. onDraw then
 * reads both lists: the raw list gives month labels and kCal totals, and the scaled copy gives bar
 * heights. Both are filled by the same index loop, so entry i of datas always belongs to entry i
 * of dataList.
 */
package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.bean.BarChartData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BarChartView extends View {
	public String Title;
	// 按比例换算成像素高度的数据
	public ArrayList<BarChartData> datas;

	public String[] XLabel, YLabel;// 表格X轴Y轴坐标

	public int XPoint = 0, YScale, XScale;// x轴点坐标;y轴分割份数;X轴分割份数

	private Paint mPaint = new Paint();// 声明画笔对象

	private int screenH, screenW;
	private ArrayList<BarChartData> dataList;
	private ArrayList<BarChartData> dataList2;

	public BarChartView(Context context, int height, ArrayList<BarChartData> list) {
		super(context);

		mPaint.setAntiAlias(true);// 去掉锯齿

		WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        screenW = wm.getDefaultDisplay().getWidth();
		// 视图高度
		screenH = height;

		// Each month gets a slot four XScale wide, and its bar fills the last quarter; with a 1080
		// px screen XScale is 45, so bar i spans x = (4i+3)*45 to (4i+4)*45.
		XScale = screenW / 24;
		// The list is kept by reference, so the padding below inserts into the caller's list, and
		// the later list.size() sees the padded length.
		this.dataList = list;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		// 不足12个月时，在前面补上之前月份的空数据
		while (this.dataList.size() < 12) {
			// Requires a non-empty list: each pass reads the current earliest entry and prepends
			// an entry one month before it that only has its date set.
			String date = this.dataList.get(0).getDate();

			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
			// The stored month is 1-based and Calendar's is 0-based, so -1 converts, then add()
			// steps back a month, clamping the day to the shorter month. Month 01 steps back to
			// December of the previous year.
			calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6)));
			calendar.add(Calendar.MONTH, -1);

			BarChartData data = new BarChartData();
			data.setDate(dateFormat.format(calendar.getTime()));
			this.dataList.add(0, data);
		}

		ArrayList<Double> mList = new ArrayList<Double>();

		for (int i = 0; i < this.dataList.size(); i++) {
			// 获取总卡路里
			double walkCal = this.dataList.get(i).getWalk();
			double runCal = this.dataList.get(i).getRun();
			double cyclingCal = this.dataList.get(i).getCycling();

			double totalCal = walkCal + runCal + cyclingCal;

			mList.add(walkCal + runCal + cyclingCal);
		}

		double maxTotalCal = 0;
		for (int i = 0; i < mList.size(); i++) {
			// 遍历，获取一组数据中最大总卡路里
			if (maxTotalCal < mList.get(i)) {
				maxTotalCal = mList.get(i);
			}
		}

		// Scales so the largest monthly total fills 80% of the view height: with height 500 and a
		// 1000 kCal peak, calProportion is 0.4, so that month's bar is 400 px. When every total is
		// 0 the factor stays 0 and all bars are flat.
		double calProportion = 0;
		if (maxTotalCal != 0) {
			// 卡路里值转换为像素值的系统
			calProportion = (height - height * 0.2) / maxTotalCal;
		}
		datas = new ArrayList<BarChartData>();

		for (int i = 0; i < this.dataList.size(); i++) {
			BarChartData data = new BarChartData();
			data.setWalk(this.dataList.get(i).getWalk() * calProportion);// double
			data.setRun(this.dataList.get(i).getRun() * calProportion);// double
			data.setCycling(this.dataList.get(i).getCycling() * calProportion);// double
			datas.add(data);
		}
		// Width is one four-XScale slot per month plus one spare slot; 12 months at XScale 45
		// gives 52 * 45 = 2340 px.
		this.setLayoutParams(new ViewGroup.LayoutParams(XScale * 4 * list.size() + XScale * 4, screenH));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		mPaint.setStrokeWidth(5);
		// The bar baseline and the x axis sit at exY + 10, 55 px above the view's bottom, leaving
		// room for the month labels drawn on the baseline y = screenH.
		int exY = screenH - 65;

		mPaint.setTextSize(CyclingClubApplication.getInstance().SCREEN_WIDTH / 35);
		mPaint.setColor(Color.WHITE);

		// 画月份
		for (int j = 0; j < dataList.size(); j++) {
			// Characters 4-6 of the yyyyMMdd date are the two-digit month.
			String date = dataList.get(j).getDate().substring(4, 6);

			canvas.drawText(date + "月", ((j + 1) * 3 + j) * XScale, screenH, mPaint);
		}
		// 画统计数据
		for (int i = 0; i < datas.size(); i++) {
			// Segments stack upward from the baseline: walk at the bottom, run above it, cycling
			// on top, each rectangle starting where the previous one ended. Each scaled height is
			// truncated to int separately, so the stack top can sit a pixel or two below the
			// scaled total.
			mPaint.setColor(0xFF306C00);
			canvas.drawRect(((i + 1) * 3 + i) * XScale, exY - (int) datas.get(i).getWalk() + 10, ((i + 1) * 3 + i) * XScale + XScale, exY + 10, mPaint);

			mPaint.setColor(0xFF4FBB00);
			canvas.drawRect(((i + 1) * 3 + i) * XScale, exY - (int) datas.get(i).getWalk() - (int) datas.get(i).getRun() + 10, ((i + 1) * 3 + i) * XScale + XScale, exY
					- (int) datas.get(i).getWalk() + 10, mPaint);

			mPaint.setColor(0xFFA6EB00);
			canvas.drawRect(((i + 1) * 3 + i) * XScale, exY - (int) datas.get(i).getWalk() - (int) datas.get(i).getRun() - (int) datas.get(i).getCycling() + 10,
					((i + 1) * 3 + i) * XScale + XScale, exY - (int) datas.get(i).getWalk() - (int) datas.get(i).getRun() + 10, mPaint);

			mPaint.setColor(Color.WHITE);

			// The label uses the unscaled calories from dataList rather than pixel heights, is
			// skipped for zero months, and is drawn 20 px above the stack top and half an XScale
			// left of the bar.
			double number = dataList.get(i).getWalk() + dataList.get(i).getRun() + dataList.get(i).getCycling();

			if (number != 0) {
				number = MathUtils.reserved2Decimals1(number);
				canvas.drawText(String.valueOf(number) + "kCal", ((i + 1) * 3 + i) * XScale - XScale / 2, exY - (int) datas.get(i).getWalk() - (int) datas.get(i).getRun()
						- (int) datas.get(i).getCycling() - 20, mPaint);
			}

		}

		// 画X轴
		mPaint.setColor(Color.WHITE);

		// The axis spans the full layout width computed in the constructor.
		canvas.drawLine(0, exY + 10, dataList.size() * XScale * 4 + XScale * 4, exY + 10, mPaint);
	}

	public int getXScale() {
		return XScale;
	}

}
