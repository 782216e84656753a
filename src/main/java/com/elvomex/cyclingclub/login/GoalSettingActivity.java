/*
 * Shows a goal-setting screen that turns the user's stored height, weight and sex into three daily
 * calorie levels (mild, normal, intense) and converts each level into a step count, a running
 * distance, a cycling distance and a fat amount. onCreate reads the saved target's TITLE as the
 * starting choice. getMovement fills the per-level fields from the BMI band, and setCalories
 * highlights one of three segments and writes that level's numbers into the text views. Touches on
 * the segments, including drags across them, call setCalories, which also records the choice in
 * target_title. Saving sends the displayed texts with setTarget, and callbackByExchange stores the
 * returned target locally and closes the screen.
 */
package com.elvomex.cyclingclub.login;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.teltetra.common.utils.MathUtils;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.utils.MathClass;
import com.elvomex.cylingclub.model.Target;
import com.elvomex.cylingclub.model.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GoalSettingActivity extends BaseActivity {
	private ImageView back;
	private TextView title;
	private TextView kcal__num_text;
	
	private TextView fat_text;
	private TextView walk_text;
	private TextView run_text;
	private TextView ride_text;
	private TextView left_layout;
	private TextView center_layout;
	private TextView right_layout;
	private Button save_btn;
	private Target target = new Target();
	private double height;
	private double weight;
	private String sex;
	/**
	 * Chosen level: 0 is the left segment (mild), 1 the center (normal), 2 the right (intense).
	 * setCalories writes it and setTarget sends it as TITLE.
	 */
	int target_title;
	/**
	 * Unit suffixes appended to the fat and step numbers shown.
	 */
	private String gfat;
	private String steps;
	private String goalSetting;
	private String goalSettingSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goal_setting_layout);
		gfat = (String)getResources().getString(R.string.fat);
		steps = (String)getResources().getString(R.string.steps);
		goalSetting= getResources().getString(R.string.goalSetting);
		goalSettingSuccess = getResources().getString(R.string.goalSettingSuccess);
		title = (TextView) findViewById(R.id.title);
		title.setText(goalSetting);
	    
		kcal__num_text = (TextView) findViewById(R.id.kcal__num_text);
		
		fat_text = (TextView) findViewById(R.id.fat_text);
		walk_text = (TextView) findViewById(R.id.walk_text);
		run_text = (TextView) findViewById(R.id.run_text);
		ride_text = (TextView) findViewById(R.id.ride_text);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new mOnClickListener());
		
		right_layout = (TextView)findViewById(R.id.right_layout);
		right_layout.setOnTouchListener(mOnTouchListener);
		center_layout = (TextView)findViewById(R.id.center_layout);
		center_layout.setOnTouchListener(mOnTouchListener);
		left_layout = (TextView)findViewById(R.id.left_layout);
		left_layout.setOnTouchListener(mOnTouchListener);
		
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(new mOnClickListener());
		
		CyclingClubApplication.getInstance().sp.getString("USER_NAME",null);
		CyclingClubApplication.getInstance().sp.getString("PASS_WORD",null);
	
		SQLService sql = SQLService.getInstance();
		// Replaces the Target created at field initialisation with the one stored for the current
		// member.
		target=sql.queryTarget(User.getUser().getMember_no());
		
		Log.e("target=", target+"123456");
		
		// Starting segment. A value other than 0, 1 or 2 makes setCalories change nothing, so the
		// views keep their layout text.
		target_title= target.getTITLE();
		// Height is read in metres with default "1.75", and weight from the key "width" with
		// default "60.0". parseDouble throws NumberFormatException if the stored text is not
		// numeric.
		height = Double.parseDouble(CyclingClubApplication.getInstance().sp.getString("height", "1.75"));
		weight = Double.parseDouble(CyclingClubApplication.getInstance().sp.getString("width", "60.0"));
		sex = User.getUser().getSex();
		
		// getMovement must run before setCalories, because setCalories only displays the fields
		// getMovement computes. Both need the views found above.
		getMovement();
		setCalories(target_title);
	
	}
	
	
	 //卡路里摄入量
    double mildCalories=0.0, normalCalories=0.0, loseCalories=0.0;
    
    double BMI;
    private void getMovement(){
    	// Worked example with the defaults: 60 / (1.75 * 1.75) = 60 / 3.0625 ≈ 19.59, which falls
    	// in the 18.5 to 24 band.
    	BMI = weight / (height * height);
        if (BMI < 18.5) {
            // Only the exact string "男" selects the first set of values. Null or any other value
            // uses the second set, where each value is 0.9 times the first (150 to 135, 230 to
            // 207, 300 to 270).
            if(sex!=null&&sex.equals("男")){
                //轻度
                mildCalories = 150.0;
                //中度
                normalCalories = 230.0;
                //激烈
                loseCalories = 300.0;
            }else{
                //轻度
                mildCalories = 135.0;
                //中度
                normalCalories = 207.0;
                //激烈
                loseCalories = 270.0;
            }
        } else if (BMI >= 18.5 && BMI < 24.0) {
            if(sex!=null&&sex.equals("男")){
                //轻度
                mildCalories = 240.0;
                //中度摄入
                normalCalories = 340.0;
                //激烈
                loseCalories = 430.0;
            }else{
                //轻度摄入量
                mildCalories = 216.0;
                //中度摄入
                normalCalories = 306.0;
                //激烈
                loseCalories = 387.0;
            }
        } else if (BMI < 27.0 && BMI >= 24.0) {
            if(sex!=null&&sex.equals("男")){
                //轻度
                mildCalories = 240.0;
                //中度摄入
                normalCalories = 340.0;
                //激烈
                loseCalories = 450.0;
            }else{
                //轻度摄入量
                mildCalories = 216.0;
                //中度摄入
                normalCalories = 306.0;
                //激烈
                loseCalories = 405.0;
            }
        }else if (BMI < 30.0 && BMI >= 27.0) {
            // From 27 upward, the three remaining branches assign the same values (300/400/480 or
            // 270/360/432). The next branch is reached only for 30 to 35, because this one already
            // takes 27 to 30.
            if(sex!=null&&sex.equals("男")){
                //轻度
                mildCalories = 300.0;
                //中度摄入
                normalCalories = 400.0;
                //激烈
                loseCalories = 480.0;
            }else{
                //轻度摄入量
                mildCalories = 270.0;
                //中度摄入
                normalCalories = 360.0;
                //激烈
                loseCalories = 432.0;
            }
        } else if (BMI < 35.0 && BMI >= 27.0) {
            if(sex!=null&&sex.equals("男")){
                //轻度
                mildCalories = 300.0;
                //中度摄入
                normalCalories = 400.0;
                //激烈
                loseCalories = 480.0;
            }else{
                //轻度摄入量
                mildCalories = 270.0;
                //中度摄入
                normalCalories = 360.0;
                //激烈
                loseCalories = 432.0;
            }
        }else if (BMI >= 35.0) {
            if(sex!=null&&sex.equals("男")){
                //轻度
                mildCalories = 300.0;
                //中度摄入
                normalCalories = 400.0;
                //激烈
                loseCalories = 480.0;
            }else{
                //轻度摄入量
                mildCalories = 270.0;
                //中度摄入
                normalCalories = 360.0;
                //激烈
                loseCalories = 432.0;
            }
        }
        
        // Each level is converted with the same three helpers. For a male with the default 1.75 m
        // and 60 kg, mild 240 kcal gives 3938 steps, 3.2 km running and about 4.12 km cycling.
        mildStep = getStep(mildCalories);
        mildRunDistance = getRunDistance(mildCalories);
        mildCycDistance = getCycDistance(mildCalories);
        normalStep = getStep(normalCalories);
        normalRunDistance = getRunDistance(normalCalories);
        normalCycDistance = getCycDistance(normalCalories);
        loseStep = getStep(loseCalories);
        loseRunDistance = getRunDistance(loseCalories);
        loseCycDistance = getCycDistance(loseCalories);
    }
    
    
    /**
     * The int cast truncates: 240 / 60 / 1.25 / 13 / 1.75 * 28 * 1000 ≈ 3938.46, which becomes
     * 3938. A zero weight or height gives infinity, which the cast turns into Integer.MAX_VALUE.
     */
    private int getStep(double cal){
        //(摄入卡路里/体重/能量消耗指数1.25/13)/身高*步长常数28*1000
        return (int) (cal / weight / 1.25 / 13 / height * 28 * 1000);
    }
    
    /**
     * 240 / 60 / 1.25 = 3.2 before the rounding helper is applied.
     */
    private double getRunDistance(double cal){
        //摄入卡路里/体重/能量消耗指数
        return MathUtils.reserved2Decimals1(cal / weight /1.25);
    }
    
    /**
     * 240 / (60 * 0.97) = 240 / 58.2 ≈ 4.124 before rounding.
     */
    private double getCycDistance(double cal){
        //摄入卡路里/(体重*能量系数)
        return MathUtils.reserved2Decimals1(cal / (weight * 0.97));
    }	
	
	/**
	 * Step and distance results for each level, written by getMovement and read by setCalories.
	 */
	int mildStep = 0;
	double mildRunDistance=0.0,mildCycDistance=0.0;
	int normalStep = 0;
	double normalRunDistance=0.0,normalCycDistance=0.0;
	int loseStep = 0;
	double loseRunDistance=0.0,loseCycDistance=0.0;
	/**
	 * Parses a weight such as "70kg" into whole kilograms and a height such as "175cm" into metres
	 * (1.75). Text without the unit falls back to 70 kg or 1.7 m. It then shows fixed values from
	 * a table keyed by sex and BMI, using its own weigh and hight fields rather than height and
	 * weight.
	 */
	private void BMI(User user) {
		
		String w=user.getWeight();
		String h= user.getHeight();
		if(w.contains("kg")){
			String [] strlist = w.split("kg");
			// Splitting "70kg" on "kg" gives ["70"] because trailing empty strings are dropped. If
			// text follows the unit, the length is 2 and weigh keeps its previous value. parseInt
			// throws on text such as "70.5".
			if(strlist.length ==1 ){
				weigh = Integer.parseInt(strlist[0]);
			}
		}else{
			weigh =70;
		}
		if(h.contains("cm")){
			String [] strlist = h.split("cm");
			if(strlist.length ==1 ){
				int hei = Integer.parseInt(strlist[0]);
				hight = hei/100.00;
			}
			
		}else{
			 hight = 1.7;
		}
		
		double BMI = weigh / (hight*hight);
		// getSex() must be non-null here; getMovement, by contrast, checks for null.
		if(user.getSex().equals("男")){
			if(BMI<18.5){
				kcal=150;kcal1=230;kcal2=300;
				fat=19;fat1=29;fat2=38;
				walk=2109;walk1=3235;walk2=4219;
				run=1.6875;run1=2.638235294117647;run2=3.4186046511627906;
				ride=4.3125;ride1=6.629411764705883;ride2=8.651162790697674;
			}else if(BMI<24.0&&BMI>18.5){
				kcal=240;kcal1=340;kcal2=430;
				fat=31;fat1=44;fat2=55;
				walk=3375;walk1=4782;walk2=6048;
				run=2.7;run1=3.9;run2=4.9;
				ride=6.9;ride1=9.8;ride2=12.4;
			}else if(BMI<27.0&&BMI>24.0){
				kcal=240;kcal1=340;kcal2=450;
				fat=31;fat1=44;fat2=58;
				walk=3375;walk1=4782;walk2=6329;
				run=2.7;run1=3.9;run2=5.127906976744186;
				ride=6.9;ride1=9.8;ride2=12.976744186046512;
			}else if(BMI>27.0){
				kcal=300;kcal1=400;kcal2=480;
				fat=38;fat1=51;fat2=62;
				walk=4219;walk1=5626;walk2=6751;
				run=3.375;run1=4.588235294117647;run2=5.469767441860465;
				ride=8.625;ride1=11.529411764705884;ride2=13.841860465116278;
			}
		}else{
			if(BMI<18.5){
				kcal=135;kcal1=207;kcal2=270;
				fat=17;fat1=26;fat2=35;
				walk=1898;walk1=2911;walk2=3797;
				run=1.51875;run1=2.374411764705882;run2=3.0767441860465117;
				ride=3.8812500000000005;ride1=5.966470588235294;ride2=7.786046511627907;
			}else if(BMI<24.0&&BMI>18.5){
				kcal=216;kcal1=306;kcal2=387;
				fat=28;fat1=39;fat2=50;
				walk=3038;walk1=4304;walk2=5443;
				run=2.43;run1=3.51;run2=4.41;
				ride=6.21;ride1=8.82;ride2=11.16;
			}else if(BMI<27.0&&BMI>24.0){
				kcal=216;kcal1=306;kcal2=405;
				fat=28;fat1=39;fat2=52;
				walk=3038;walk1=4304;walk2=5696;
				run=2.43;run1=3.51;run2=4.615116279069768;
				ride=6.21;ride1=8.82;ride2=11.679069767441861;
			}else if(BMI>27.0){
				kcal=270;kcal1=360;kcal2=432;
				fat=35;fat1=46;fat2=56;
				walk=3797;walk1=5063;walk2=6076;
				run=3.0375;run1=4.129411764705883;run2=4.922790697674419;
				ride=7.762500000000001;ride1=10.376470588235295;ride2=12.457674418604652;
			}
		}
		// Displays only the level that matches target_title and highlights its segment.
		if(target_title==0){
			setTarget1();
			kcal__num_text.setText(kcal+"");
			fat_text.setText("≈ "+fat+gfat);
			walk_text.setText(walk+steps);
			run_text.setText(MathClass.keepDecimal(run, 2)+"km");
			ride_text.setText(MathClass.keepDecimal(ride, 2)+"km");
		}else if(target_title==1){
			setTarget2();
			kcal__num_text.setText(kcal1+"");
			fat_text.setText("≈ "+fat1+gfat);
			walk_text.setText(walk1+steps);
			run_text.setText(MathClass.keepDecimal(run1, 2)+"km");
			ride_text.setText(MathClass.keepDecimal(ride1, 2)+"km");
		}else if(target_title==2){
			setTarget3();
			kcal__num_text.setText(kcal2+"");
			fat_text.setText("≈ "+fat2+gfat);
			walk_text.setText(walk2+steps);
			run_text.setText(MathClass.keepDecimal(run2, 2)+"km");
			ride_text.setText(MathClass.keepDecimal(ride2, 2)+"km");
		}
		
	}
	/**
	 * Working fields filled only by BMI(User).
	 */
	private int weigh;
	private double hight;
	private int kcal;private int kcal1;private int kcal2;
	private int fat;private int fat1;private int fat2;
	private int walk;private int walk1;private int walk2;
	private double run;private double run1;private double run2;
	private double ride;private double ride1;private double ride2;
	
	
	/**
	 * setTarget1, setTarget2 and setTarget3 each give one segment (left, center or right) the
	 * n_main background with n_white text, and reset the other two to the reverse colours.
	 */
	private void setTarget1(){
		left_layout.setTextColor(this.getResources().getColor(R.color.n_white));
		left_layout.setBackgroundColor(this.getResources().getColor(R.color.n_main));
		center_layout.setTextColor(this.getResources().getColor(R.color.n_main));
		center_layout.setBackgroundColor(this.getResources().getColor(R.color.n_white));
		right_layout.setTextColor(this.getResources().getColor(R.color.n_main));
		right_layout.setBackgroundColor(this.getResources().getColor(R.color.n_white));
	}
	private void setTarget2(){
		left_layout.setTextColor(this.getResources().getColor(R.color.n_main));
		left_layout.setBackgroundColor(this.getResources().getColor(R.color.n_white));
		center_layout.setTextColor(this.getResources().getColor(R.color.n_white));
		center_layout.setBackgroundColor(this.getResources().getColor(R.color.n_main));
		right_layout.setTextColor(this.getResources().getColor(R.color.n_main));
		right_layout.setBackgroundColor(this.getResources().getColor(R.color.n_white));
	}
	private void setTarget3(){
		left_layout.setTextColor(this.getResources().getColor(R.color.n_main));
		left_layout.setBackgroundColor(this.getResources().getColor(R.color.n_white));
		center_layout.setTextColor(this.getResources().getColor(R.color.n_main));
		center_layout.setBackgroundColor(this.getResources().getColor(R.color.n_white));
		right_layout.setTextColor(this.getResources().getColor(R.color.n_white));
		right_layout.setBackgroundColor(this.getResources().getColor(R.color.n_main));
	}
	
	/**
	 * The back button finishes the screen. The save button sends the goal, and a JException from
	 * building the request shows a failure toast. The segment ids map left, center and right to 0,
	 * 1 and 2, the same mapping the touch listener uses.
	 */
	private class mOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.left_layout:
				setCalories(0);
					break;
			case R.id.right_layout:
				setCalories(2);
					break;
			case R.id.center_layout:
				setCalories(1);
					break;
				case R.id.save_btn:
					try {
						setTarget();
					} catch (JException e) {
						e.printStackTrace();
						ToastUtils.showTextToast(GoalSettingActivity.this, "目标设置失败");
					}
					break;

			default:
					break;
			}
		}
	}
	
	/**
	 * A type outside 0 to 2 changes nothing. The fat figure is calories / 7.7 rounded, so 240
	 * becomes about 31.17.
	 */
	private void setCalories(int type){
		if(type==0){
			setTarget1();
			target_title = 0;
			kcal__num_text.setText(String.valueOf((int) mildCalories));
			walk_text.setText(String.valueOf(mildStep)+steps);
			run_text.setText(String.valueOf(mildRunDistance)+"km");
			ride_text.setText(String.valueOf(mildCycDistance)+"km");
			fat_text.setText("≈ "+MathUtils.reserved2Decimals1((mildCalories/7.7))+gfat);
		}else if(type==1){
			setTarget2();
			target_title = 1;
			kcal__num_text.setText(String.valueOf((int) normalCalories));
			walk_text.setText(String.valueOf(normalStep)+steps);
			run_text.setText(String.valueOf(normalRunDistance)+"km");
			ride_text.setText(String.valueOf(normalCycDistance)+"km");
			fat_text.setText("≈ "+MathUtils.reserved2Decimals1((normalCalories/7.7))+gfat);
		}else if(type==2){
			setTarget3();
			kcal__num_text.setText(String.valueOf((int) loseCalories));
			walk_text.setText(String.valueOf(loseStep)+steps);
			run_text.setText(String.valueOf(loseRunDistance)+"km");
			ride_text.setText(String.valueOf(loseCycDistance)+"km");
			fat_text.setText("≈ "+MathUtils.reserved2Decimals1((loseCalories/7.7))+gfat);
			target_title = 2;
		}
	}
	
	/**
	 * Sends the view texts exactly as shown, so CYCLING and run carry the "km" suffix (e.g.
	 * "3.2km") and WALKING carries the steps suffix. Local state is left unchanged; the reply is
	 * handled in callbackByExchange.
	 */
	private void setTarget () throws JException{
		Uoi uoi = new Uoi("setTarget");
		CyclingClubApplication.getInstance().sp.getString("USER_NAME",null);
		CyclingClubApplication.getInstance().sp.getString("PASS_WORD",null);
		SQLService.getInstance();
		uoi.set("MEMBER_NO",User.getUser().getMember_no());
		// The level the user selected last, through touch or the initial stored value.
		uoi.set("TITLE", target_title);
		uoi.set("CALORIES", kcal__num_text.getText().toString());
		uoi.set("CYCLING", ride_text.getText().toString());
		uoi.set("WALKING", walk_text.getText().toString());
		uoi.set("run", run_text.getText().toString());
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.1:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		// callbackByExchange acts only on a request whose sService is "setTarget", the name given
		// to this Uoi.
		ServicesBase.connectService(this, uoi, true);
	
	}
	
	/**
	 * Acts only when uoi is non-null, uoo.iCode is positive and the service is setTarget. Success
	 * requires MSG to equal the exact success text. Any other message is shown as a toast and the
	 * screen stays open.
	 */
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			if(uoi != null && uoo.iCode > 0){
				if(uoi.sService.equals("setTarget")){
					String MSG = uoo.getString("MSG");
					if(MSG.equals("目标设置成功")){
						ToastUtils.showTextToast(this, goalSettingSuccess);
						Target target = new Target();
						// Integer.parseInt throws NumberFormatException if the returned TITLE is
						// not integer text.
						target.setTITLE(Integer.parseInt(uoo.getString("TITLE")));
						target.setCYCLING(uoo.getString("CYCLING"));
						target.setCALORIES(uoo.getString("CALORIES"));
						target.setCYCLING(uoo.getString("CYCLING"));
						target.setRUN(uoo.getString("RUN"));
						target.setWALKING(uoo.getString("WALKING"));
						target.setMEMBER_NO(uoo.getString("MEMBER_NO"));
						// The effective date is the device's current time when the reply arrives,
						// formatted with the yyyy-MM-dd HH:mm:ss pattern in the default time zone.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
						Date curDate = new  Date(System.currentTimeMillis());
						String str = formatter.format(curDate);
						target.setEFFECTIVE_DATE(str);
						SQLService sql = SQLService.getInstance();
						// Stored under the MEMBER_NO from the reply. The screen closes only after
						// the target has been saved.
						sql.addTarget(target,uoo.getString("MEMBER_NO"));
						finish();
					}else{
						ToastUtils.showTextToast(this, MSG);
					}
				}
			}
		} catch (JException e) {
			e.printStackTrace();
			ToastUtils.showTextToast(this, "目标设置失败");
		}
		
	}
	/**
	 * x is measured from the left edge of the view first touched, so a drag that starts on one
	 * segment can land on another. Returning true consumes every event, and each down, move and up
	 * event calls setCalories again, so the selection follows the finger.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.e("","x===>>"+event.getX());
			float x=event.getX();
			switch (v.getId()) {
				case R.id.left_layout:
					// From the left segment, x past its own width but within its width plus the
					// center width selects the center. Anything further right selects the right
					// segment.
					if(x>v.getWidth()&&x<v.getWidth()+center_layout.getWidth()){
						setCalories(1);
					}else if(x>v.getWidth()+center_layout.getWidth()){
						setCalories(2);
					}else{
						setCalories(0);
					}

							break;
				case R.id.right_layout:
					// Negative x is left of the right segment. For example, with a center width of
					// 200, x = -150 selects the center and x = -250 selects the left segment.
					if(x<0&&x>-center_layout.getWidth()){
						setCalories(1);
					}else if(x<-center_layout.getWidth()){
						setCalories(0);
					}else{
						setCalories(2);
					}
						break;
				case R.id.center_layout:
					// From the center, x left of its edge selects the left segment and x past its
					// width selects the right one.
					if(x<0){
						setCalories(0);
					}else if(x>v.getWidth()){
						setCalories(2);
					}else{
						setCalories(1);
					}
						break;
	
				default:
						break;
			}
			return true;
		}
	};
}
