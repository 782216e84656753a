/*
 * Draws three white dashed vertical lines splitting the view width into quarters, running from the
 * top down to half the screen height. Both sizes come from the default display in the one-argument
 * constructor; the attribute-based constructors leave them at 0.
 */
package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class lineChartView extends View {
	public int YLength;
	public int XLabel;
	public int YPoint,XPoint;
	private int screenW;
	private int screenH;

	public lineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public lineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public lineChartView(Context context) {
		super(context);
		WindowManager winW = (WindowManager) this.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		screenW = winW.getDefaultDisplay().getWidth();
		screenH = winW.getDefaultDisplay().getHeight();

 		// e.g. a 1080 px wide display gives XLabel 270, so the lines sit at x = 270, 540 and 810.
 		XLabel = this.screenW/4;
		YLength = this.screenH / 2;
 	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setStrokeWidth(1.0F);;
		p.setTextSize(20F);
		Path path = new Path();
		// The path keeps earlier segments, so the last drawPath covers all three lines.
		for (int j = 0; j < 3; j++) {
			path.moveTo((j + 1) * XLabel, 0);
			path.lineTo((j + 1) * XLabel, YLength);
			// 创建一个DashPathEffect对象
			PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 },
					1);
			// Dashes of 5 px drawn and 5 px skipped, offset by 1 px.
			p.setPathEffect(effects);

			canvas.drawPath(path, p);

		}
	}

}
