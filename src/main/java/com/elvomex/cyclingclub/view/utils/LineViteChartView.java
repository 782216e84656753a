/*
 * Draws a stepped speed chart of ten equal-width slots and, while a finger is dragged across it,
 * shows the value of the slot under it. The data constructor folds a TrajectoryBean list into ten
 * slot averages. It keeps the raw averages in Data for the readout and scales speed*100 values
 * into pixel heights in YLabel; the label constructor scales given values instead. onTouchEvent
 * updates currentx and down. onDraw reads those two together with YLabel, XScale, start and Data.
 * Both scaling constructors fix the view size through setLayoutParams.
 */
package com.elvomex.cyclingclub.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.teltetra.common.utils.MathUtils;
import com.elvomex.cyclingclub.R;
import com.elvomex.cylingclub.model.TrajectoryBean;

import java.util.ArrayList;

public class LineViteChartView extends View {

    public int YLength;
    public int XLength;
    public int YScale,XScale;
    public String Title;
    /**
     * Pixel heights of each slot above the baseline, not label text; onDraw draws slot i at y =
     * YLength - YLabel[i].
     */
    public int [] YLabel;
    public int [] XLabel;
	public int YPoint,XPoint;
	private Context mContext;
	/**
	 * Unscaled per-slot average speeds, indexed like YLabel, read by onDraw for the readout text.
	 */
	public double [] Data;

	private int screenW;
	private int screenH;
	/**
	 * Left inset in pixels, read from a dimension resource by the scaling constructors; the chart
	 * spans start to start+10*XScale.
	 */
	private float start;
	/**
	 * Field initializers run before any constructor body, so the scaling constructors copy start
	 * into currentx again once start is known.
	 */
	public float currentx=start;
	private Paint mPaint = new Paint();

	public LineViteChartView(Context context) {
		super(context);
	}

	public LineViteChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineViteChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**不带数据
     * maxData：数据最大值,用来计算比例
     */
	public LineViteChartView(Context context, int w, int h, int[] YLabel, int maxData) {
		super(context);
        mContext = context;
        start = mContext.getResources().getDimension(R.dimen.layout_x_40);
        currentx = start;
		screenH = h;
		screenW = w;

        // Splits the width left after both insets into ten slots, truncated to int; e.g. w=1080
        // and start=80 give 920/10 = 92 px per slot.
        XScale = (int) ((screenW-2*start)/10F);
        XLength = screenW;
		YPoint = 0;
        XPoint = 0;
		YLength = h;
		this.YLabel = new int[YLabel.length];
        for (int i = 0; i < YLabel.length; i++) {
            if (maxData < YLabel[i]) {
                maxData = YLabel[i];
            }
        }
        // Guards the division below when maxData and every value are 0; all heights then scale to
        // 0.
        if (maxData == 0) {
           maxData = 1;
        }

        double multiple = ((double) YLength) / (maxData * 1.0D);

        for (int i = 0; i < YLabel.length; i++) {
            this.YLabel[i] = ((int) (YLabel[i] * multiple));
            System.err.println(this.YLabel[i]);

        }
        // Fixes the view at w by h pixels.
        setLayoutParams(new ViewGroup.LayoutParams(this.screenW, this.screenH));
    }

    /**带数据*/
	public LineViteChartView(Context context, int w, int h, ArrayList<TrajectoryBean> datas,int maxData) {
		super(context);
        mContext = context;
        start = mContext.getResources().getDimension(R.dimen.layout_x_80);
        currentx = start;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);

        screenH = h;
        screenW = w;

        XScale = (int) ((screenW-2*start)/10F);
        XLength = screenW;
        YPoint = 0;
        XPoint = 0;
        YLength = h;

        // 初始化数据,最多10个点共0-9
        int temp = 0;
        // arrData holds speed*100 as int for bar heights, and arrDataTemp holds average speeds for
        // the text. Slots without data stay 0.
        int [] arrData = new int[10];
        double[] arrDataTemp = new double[10];
        if(datas !=null){
            if (datas.size() < 10) {
                for (int i = 0; i < datas.size(); i++) {
                    // The cast truncates, so a speed of 12.345 is stored as 1234 for scaling while
                    // arrDataTemp keeps 12.345.
                    arrData[i] = (int) ((datas.get(i).getSpeed() * 100));
                    arrDataTemp[i] = datas.get(i).getSpeed();
                }
            } else {
                // Integer division: with exactly 10 points average is 1, nine slots take one point
                // each and the tenth lands in slot 9 through the remainder step.
                int average = datas.size() / 10;
                //有效数据个数
                temp = 0;
                int j = 0;
                int speedValues = 0;
                double speedSum = 0D;
                for (int i = 0; i < datas.size(); i++) {
                    // Each of the first nine groups spans average points, so j stays below 10.
                    // With 25 points, groups close at i=1,3,...,17.
                    speedValues = (int) (speedValues + datas.get(i).getSpeed() * 100);
                    temp++;
                    speedSum += datas.get(i).getSpeed();
                    // j < 9 reserves slot 9 for the tail, so once nine groups have closed every
                    // later point keeps accumulating instead of starting a new group.
                    if (temp == average && j < 9) {
                        temp = 0;
                        arrData[j] = speedValues / average;
                        arrDataTemp[j]=speedSum / average;
                        speedValues = 0;
                        speedSum = 0D;
                        j++;
                    }
                }
                // Points left after the ninth group go into slot 9.
                if (temp != 0) {
                    // With 20 points the last 2 (indexes 18 and 19) form slot 9, because at index
                    // 19 j is already 9 and the group did not close.
                    arrData[9] = speedValues / temp;
                    arrDataTemp[9]= speedSum / temp;
                }
            }
        }

        // Data keeps the unscaled averages so the readout shows the speed itself rather than a
        // pixel height.
        this.Data = new double[arrData.length ];
        for (int i = 0; i < arrData.length; i++) {
            this.Data[i] = arrDataTemp[i];
        }

        this.YLabel = new int[arrData.length];
        for (int i = 0; i < arrData.length; i++) {
            // A passed maxData above every slot lowers all bars; e.g. maxData 3000, a top slot of
            // 1500 and h=300 give that slot 150 px.
            if (maxData < arrData[i]) {
                maxData = arrData[i];
            }
        }
        if (maxData == 0) {
            maxData = 1;
        }

        double multiple = ((double) YLength) / (maxData * 1.0D);

        for (int i = 0; i < arrData.length; i++) {
            this.YLabel[i] = ((int) (arrData[i] * multiple));
        }
        setLayoutParams(new ViewGroup.LayoutParams(this.screenW, this.screenH));
	}




	/**onTouchEvent点击事件*/
    private  int down=0;
	/**
	 * Returns true for every event so the view keeps receiving the rest of a gesture. DOWN only
	 * arms the indicator, MOVE sets currentx clamped to the chart span, and UP or CANCEL clear
	 * down and redraw so the indicator disappears.
	 */
	public boolean onTouchEvent(MotionEvent event) {
        float       x    = event.getX();
		switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down=1;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                down=0;
                postInvalidate();
                break;
			case MotionEvent.ACTION_MOVE:
                //取得对应的X坐标
                if(x<start){
                    currentx = start ;
                }
                else if(x> (start+XScale*10)){
                    currentx = start+XScale*10 ;
                }
                else {
                    currentx = event.getX();
                }

				postInvalidate();
				break;
		}
		return true;
	}


	/**画*/
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // Style and colour are reset on every draw because the indicator branch below leaves the
        // paint white and in FILL style.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xff4fbb00);
        // Slot i spans start+i*XScale to start+(i+1)*XScale; each slot adds a riser from the
        // previous level and a horizontal run at its own level, giving a step line.
        for (int i = 0; i < YLabel.length; i++) {
            // x:label y:y-label
            if (i==0) {
                canvas.drawLine(start-20, screenH/2, start, screenH/2, mPaint);

                canvas.drawLine(start, screenH/2, start, screenH/2, mPaint);
                canvas.drawLine(start, screenH/2, start, YLength - YLabel[i], mPaint);
                canvas.drawLine(start, YLength - YLabel[i], start + XScale, YLength - YLabel[i], mPaint);
            }else if(i==(YLabel.length-1)){
                // The last slot also returns to half height at its right edge and ends with a 20
                // px tail, mirroring the lead-in.
                canvas.drawLine(start + (i * XScale), YLength - YLabel[i - 1],start + (i * XScale), YLength - YLabel[i], mPaint);
                canvas.drawLine(start + (i * XScale), YLength - YLabel[i],start + (i+1) * XScale, YLength - YLabel[i], mPaint);
                canvas.drawLine(start + (i+1) * XScale, YLength - YLabel[i], start + (i+1) * XScale, screenH/2, mPaint);
                canvas.drawLine(start + (i+1) * XScale, screenH/2, start + (i+1) * XScale + 20, screenH/2, mPaint);
            }else {
				//y:y-label label
				canvas.drawLine(start + (i * XScale), YLength - YLabel[i - 1],start + (i * XScale), YLength - YLabel[i], mPaint);
				canvas.drawLine(start + (i * XScale), YLength - YLabel[i],start + (i+1) * XScale, YLength - YLabel[i], mPaint);
			}
		}
		if (down!=0) {
            //画指示线
            mPaint.setColor(Color.WHITE);
            canvas.drawLine(currentx, 10, currentx, screenH, mPaint);

            //画气泡 及计算气泡
            mPaint.setStyle(Paint.Style.STROKE);
            Bitmap titleBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.vite_bg);
            int nw = titleBitmap.getWidth();
            int nh = titleBitmap.getHeight();
            // The bubble bitmap is centred on currentx, 5 px from the top; its height positions
            // the text below.
            canvas.drawBitmap(titleBitmap, currentx-nw/2, 5, mPaint);

            //写速度
            mPaint.setTextSize(25F);
            mPaint.setStyle(Paint.Style.FILL);

			// Maps the indicator x to a slot; at the right edge currentx is start+10*XScale,
			// giving index 10, which the clamp turns into 9.
			int index = (int) ((currentx-start)/XScale);
			if (index >= Data.length) {
				index = Data.length-1;
			}else if (index < 0) {
				index = 0;
			}
			// The text is measured first so it can be centred on currentx; its baseline sits at
			// half the bubble height plus 10.
			float textW = mPaint.measureText(MathUtils.reserved2Decimals1(Data[index]) + " km/h");
			canvas.drawText(MathUtils.reserved2Decimals1(Data[index]) + " km/h",
					currentx - textW / 2F, nh/2+10,mPaint);
		}
	}

}
