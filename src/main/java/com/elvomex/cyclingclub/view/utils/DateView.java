/*
 * Draws a row of MM/dd date labels, one per column of width/8, and sizes its layout to one column
 * per date. Given the same width as a ChartView, its columns match that chart's spacing.
 */
package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DateView extends View {
	private ArrayList<Calendar> date;

	private Context mContext;

	private Paint mPaint;

	private DateFormat format;

	private int width;
	private int height;

	private int XScale;

	public DateView(Context context, ArrayList<Calendar> date, int width, int height) {
		super(context);
		// 日期集合
		this.date = date;

		mContext = context;// 上下文对象

		mPaint = new Paint();// 声明Paint对象

		mPaint.setAntiAlias(true);// 去掉锯齿
		mPaint.setColor(Color.BLACK);// 设置画笔颜色
		mPaint.setStrokeWidth(1);// 设置画笔宽度为1像素
		mPaint.setTextSize(CyclingClubApplication.getInstance().SCREEN_WIDTH / 30);

		// 设置TEXT文字居中
		mPaint.setTextAlign(Paint.Align.CENTER);

		this.width = width;
		this.height = height;

		XScale = width / 8;

		Log.e("", "======XScale==========>>" + XScale);

		format = new SimpleDateFormat("MM/dd");

		this.setLayoutParams(new ViewGroup.LayoutParams(XScale * date.size(), height));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (date != null) {
			// Labels are centred at x = (i+1)*XScale, shifted left by the layout_y_5 dimension,
			// and placed at half the layout_y_30 dimension vertically; the loop stops before the
			// last date.
			for (int i = 0; i < date.size() - 1; i++) {
				canvas.drawText(format.format(date.get(i).getTime()), (i + 1) * XScale - (int) getResources().getDimension(R.dimen.layout_y_5), (mContext.getResources()
						.getDimension(R.dimen.layout_y_30) / 2), mPaint);
			}
		}
	}
}
