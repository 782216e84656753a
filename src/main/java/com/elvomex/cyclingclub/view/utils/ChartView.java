/*
 * Draws a line chart with one column per value, then highlights the point nearest the last tap and
 * shows its value. After the three-int constructor sets the column width XScale to one eighth of
 * the width and the chart height YLength, setNumber scales raw values into pixel heights in Data
 * and keeps the raw values in number for labels. onTouchEvent records the tap in X and Y and
 * requests a redraw, and onDraw uses them to pick the point to label.
 */
package com.elvomex.cyclingclub.view.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.CyclingClubApplication;

@SuppressLint("NewApi")
public class ChartView extends View {
	public String Title;

	public int[] Data;

	public String[] XLabel, YLabel;

	public int XPoint = 0, YPoint = 0, YScale, XScale;
	private double[] number;

	private Paint paint;// 声明画笔对象

	private int screenH, screenW;

	public int XLength;

	public int YLength;

	private float X;

	private float Y;

	private Context mContext;

	private String unit = "KCAL";

	public ChartView(Context context, int screenW, int screenH) {

		super(context);

		mContext = context;

		this.screenW = screenW;

		this.screenH = screenH;

		XScale = this.screenW / 8;

		XLength = this.screenW;

		YLength = this.screenH;

		this.setLayoutParams(new ViewGroup.LayoutParams(2000, screenH));

		paint = new Paint();

		// 划线时的样式
		paint.setStyle(Paint.Style.STROKE);
		// 去掉锯齿
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		paint.setTextSize(CyclingClubApplication.getInstance().SCREEN_WIDTH / 30);
	};

	public ChartView(Context context, AttributeSet rl_heigth) {
		super(context, rl_heigth);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNumber(double[] number1) {
		this.number = number1;
		Data = new int[number1.length];
		int m = 0;
		double maxInt = 0;
		for (int i = 0; i < number1.length; i++) {
			if (maxInt < number1[i]) {
				maxInt = number1[i];
			}
		}
		double plusNum = 0;

		// The largest value maps to the full chart height: with YLength 400 and values {50, 100,
		// 25}, plusNum is 4 and Data becomes {200, 400, 100}.
		plusNum = YLength / maxInt;

		for (int j = 0; j < number1.length; j++) {
			Data[m] = (int) (number1[j] * plusNum);

			m++;
		}

		// Width grows to one XScale column per value.
		this.setLayoutParams(new ViewGroup.LayoutParams(XScale * number1.length, screenH));
	}

	/**
	 * Stores already-scaled pixel heights directly; number is left as it was, so labels still read
	 * whatever setNumber last stored.
	 */
	public void SetInfo(int[] AllData) {
		Data = AllData;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (Data != null) {

			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// 划线时的样式
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);

			paint.setTextSize(CyclingClubApplication.getInstance().SCREEN_WIDTH / 40);

			// 画竖线
			for (int i = 0; i < Data.length; i++) {
				canvas.drawLine((i + 1) * XScale, 0, (i + 1) * XScale, YLength, paint);
			}

			paint.setPathEffect(new DashPathEffect(new float[] { 0, 0 }, 1));
			paint.setStyle(Paint.Style.FILL);

			// The first segment starts at the bottom-left corner (0, YLength); later ones join
			// point i-1 to point i. Point i sits at x = (i+1)*XScale, y = YLength - Data[i].
			for (int i = 0; i < Data.length - 1; i++) {
				paint.setColor(0xFF4FB000);
				if (i == 0) {
					canvas.drawLine(0, YLength, (i + 1) * XScale, YLength - Data[i], paint);
				} else {
					canvas.drawLine((XScale * i), YLength - Data[i - 1], (i + 1) * XScale, YLength - Data[i], paint);
				}

				canvas.drawCircle((i + 1) * XScale, YLength - Data[i], 15, paint);
			}

			// 显示触摸点附近的数值
			for (int i = 0; i < Data.length; i++) {
				// A point is hit when the last tap lies strictly inside a 60 px square centred on
				// it; the break labels only the first hit, scanning left to right.
				if (X > (i + 1) * XScale - 30 && X < (i + 1) * XScale + 30 && Y > YLength - Data[i] - 30 && Y < YLength - Data[i] + 30) {
					paint.setColor(Color.WHITE);

					if (unit == null) {
						unit = "KCAL";
					}

					double num = MathUtils.reserved2Decimals1(number[i]);

					// With unit "km" the raw value is divided by 1000 before rounding, so 12345
					// becomes 12.345 before MathUtils rounds it.
					if (unit.equals("km")) {
						num = MathUtils.reserved2Decimals1(number[i] / 1000);
					}

					// Taps within 50 px of the bottom put the label 30 px above the point;
					// otherwise it goes 40 px below the point's y.
					if (Y > YLength - 50) {
						canvas.drawCircle((i + 1) * XScale, YLength - Data[i], 15, paint);
						canvas.drawText(num + unit, (i + 1) * XScale - 30, YLength - Data[i] - 30, paint);
					} else {
						canvas.drawCircle((i + 1) * XScale, YLength - Data[i], 15, paint);
						canvas.drawText(num + unit, (i + 1) * XScale - 30, (YLength + 40) - Data[i], paint);
					}
					break;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial touch is recorded; postInvalidate schedules onDraw, which reads X and
		// Y.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.X = event.getX();
			this.Y = event.getY();
			postInvalidate();
		}

		return super.onTouchEvent(event);
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
