/*
 * Keeps the server in step with locally recorded ride trajectories and pulls stored trajectories
 * back down. A repeating alarm, connectivity changes and app broadcasts all lead to a "sys"
 * handshake. Its reply, delivered to callbackByExchange, starts a batched upload of the locally
 * queried points, up to 1000 per request; each confirmed batch is marked uploaded before the next
 * is sent. Day or month downloads are started from the receiver, replace local rows through
 * parseJson inside one transaction, and announce completion by broadcast. Upload progress lives in
 * the fields tblist, position and isUp, which worker threads and callbacks both read and write.
 */
package com.elvomex.cyclingclub.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.exchange.android.engine.Uoi;
import com.exchange.android.engine.Uoo;
import com.exchange.android.engine.entity.ExchangeProxyEty;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.vo.DataSet;
import com.welmedor.framework.vo.Row;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.elvomex.cyclingclub.utils.NetWorkUtils;
import com.teltetra.utils.LogUtil;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.SQLService.SQLiteDataHelper;
import com.elvomex.cyclingclub.ServiceBase;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.ServicesBase;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.Constants;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络状态变化 service
 */
public class UpLoadService extends ServiceBase {

	/**
	 * Created and registered by initReceiver during onCreate, and unregistered in onDestroy.
	 */
	private NetBroadcastReceiver netBroadcastReceiver;
	private static String TAG = UpLoadService.class.getName();
	/**
	 * Read only by UpData; while it is true, UpData skips its page counting.
	 */
	private static boolean isDownFirst =true;
	/**
	 * Page counter shared by the receiver and UpData: the receiver resets it to 1 before each
	 * download, and UpData increments it and compares it with the page total.
	 */
	private static int index=0;
	/**
	 * Static so the static download methods and UpData can reach the database; it is assigned in
	 * onCreate, so those paths need the service to have been created first.
	 */
	static SQLService sqlService;
	private static boolean isDownOver = false;
	private String userID;
	private UpData mThread;
	/**
	 * True while a batched upload is running, and the "sys" reply only starts a new upload when it
	 * is false. It is cleared when the last batch is confirmed, when a batch is rejected or fails,
	 * or when the network drops.
	 */
	private boolean isUp=false;
	/**
	 * Points queried by sysUp(); both the batch sender and the "sysUp" reply index into this list
	 * using position.
	 */
	private ArrayList<TrajectoryBean> tblist;
	private String TOKEN;
	/**
	 * Start index of the batch in flight; it is advanced by 1000 only after the server confirms
	 * that batch.
	 */
	private int position=0;
	/**
	 * Movement type sent by upLoadData; at 3 the step count sent is 0, otherwise it is 100.
	 */
	private int TYPE=3;
	private LatLng latLng;
	private AlarmManager mAlarmManager;
	/**
	 * Restarts this service each time the repeating alarm fires.
	 */
	private PendingIntent pi=null;
    private Intent alarmIntent=null;
	/**
	 * Set from the month-download broadcast and echoed back as the "id" extra of the completion
	 * broadcast unless loadType is "1".
	 */
	static int position1;
    /**
     * Read by the month download reply; the receiver assigns it just before starting that
     * download.
     */
    static String loadType;
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d(TAG,"----------------启动网络服务---------------",true);
		sqlService = SQLService.getInstance();
		if(netBroadcastReceiver==null||"".equals(netBroadcastReceiver)){
			initReceiver();
		}
		// The alarm fires at once and then every 1000*60*60*12 = 43,200,000 ms; each firing
		// restarts this service, which lands in onStart and so calls up().
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(this,UpLoadService.class);
		pi = PendingIntent.getService(this, 0, alarmIntent, 0);
		// 每12小时启动一次服务
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(),1000 * 60 * 60 * 12, pi);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start, including each alarm firing, triggers a sync attempt.
		up();
	}

   /**
    * Begins the "sys" handshake only when a network is connected; a JException while building the
    * request is logged and that attempt is dropped.
    */
   private void up(){
	if(NetWorkUtils.isNetworkConnected(getApplicationContext())){
	    try{
    	sys();
	    }catch(JException e){
	    	e.printStackTrace();
	    }
	}
   }
 
	@Override
	public void onDestroy() {
		// Removes the receiver before the service goes away, undoing the registration made in
		// onCreate.
		unReceiver(); //取消广播监听

		super.onDestroy();
	}
    
	/**
	 * 上传实时同步
	 */
	private void sys() throws JException{	
		// Handshake request; callbackByExchange checks its reply for a "1" status and a matching
		// token before any upload starts.
		Uoi uoi = new Uoi("sys");
		uoi.set("memberno", User.getUser()
				.getMember_no());
		// moveType defaults to 0 and is sent as a string.
		int moveType = CyclingClubApplication.getInstance().sp
				.getInt("moveType", 0);
		uoi.set("movesatus", moveType + "");
		String la = CyclingClubApplication.getInstance().sp
				.getString("latitude", "0");
		String lo = CyclingClubApplication.getInstance().sp
				.getString("longitude", "0");
		// Sent as "latitude,longitude"; with no stored position the value becomes "0,0".
		uoi.set("point", la + "," + lo);
		// 请求Service(异步请求)
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		// Asynchronous: the reply comes back through callbackByExchange with this Uoi passed as
		// uoi.
		ServicesBase.connectService(this, uoi, true);
	}
  /**
	 * 上传所有轨迹
	 * @throws JException
	 */
	private void sysUp() throws JException{
		// With no stored USER_ID nothing is uploaded and isUp is left unchanged.
		userID = CyclingClubApplication.getInstance().sp
				.getString("USER_ID", null);
		Log.d("", "--------------------上传数据----------------");
		if(userID!=null){	
		TOKEN =CyclingClubApplication.getInstance().sp
		.getString("token", null);
		// A fresh query replaces any earlier list, so an upload started here always begins at
		// index 0.
		tblist = sqlService.queryOneDateTrajectory(userID, null, 0);
		if(tblist!=null){
		LogUtil.e(TAG, "--------------上传数据长度-------------"+tblist.size(),true);
		// Set before the first batch is sent so that later "sys" replies do not start a second
		// upload.
		isUp=true;
	
	    position=0;
		 
		sysUp(userID, TOKEN,position);
		}
		}	
	}
	/**
   * 从position开始上传最多1000条轨迹
   * @param userID
   * @param TOKEN
   * @param position
   */
  private void sysUp(final String userID,final String TOKEN,final int position){
	  // Rows are built and the request is sent on a new thread.
	  new Thread(){
		  public void run() {
			  try{
			  DataSet ds = new DataSet();
				  // When position has reached the end of the list, the thread sends nothing; the
				  // "sysUp" reply path relies on this to end the chain.
				  if(position<tblist.size()){
					  int index;
					  // The end bound is min(position+1000, size). With 2500 points, position 0
					  // gives 1000, 1000 gives 2000 and 2000 gives 2500, so three requests cover
					  // the list.
					  if(position+1000<tblist.size())
						  index=position+1000;
					  else
						  index=tblist.size();
					  
					  LogUtil.e(TAG, "position===" + position+"   index==="+index,true);
				  Calendar calendar = Calendar.getInstance();
				  // Times are stored as epoch milliseconds and sent in this text form; parseJson
				  // and UpData read the same pattern back.
				  DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				  for(int i=position;i<index;i++){
					  Row row = new Row();
					  calendar.setTimeInMillis(tblist.get(i).getTime());
					  row.put("MOVEMENT_TIME", format.format(calendar.getTime()));
					  row.put("MOVEMENT_TYPE", tblist.get(i).getMovementType());
					  row.put("LATITUDE", tblist.get(i).getLatitude());
					  row.put("LONGITUDE", tblist.get(i).getLongitude());
					  row.put("ALTITUDE", tblist.get(i).getAltitude());
					  row.put("STEP", tblist.get(i).getStep());
					  row.put("CALORIES", tblist.get(i).getCalories());
					  row.put("DIATANCE", tblist.get(i).getDistance());
					  row.put("SPEEN", tblist.get(i).getSpeed());
					  row.put("HEARD_RATE", tblist.get(i).getHeardRate());
					  row.put("STAMP", tblist.get(i).getStamp());
					  row.put("ADDRESS", tblist.get(i).getAddress());
					  // Points whose isNullData is true are left out of the request, but the reply
					  // path still marks them uploaded when the batch is confirmed.
					  if(!tblist.get(i).isNullData()){
						  ds.add(row);
					  }
				  }
				 // 请求Service(异步请求)
					Uoi uoi = new Uoi("sysUp");
					uoi.set("points", ds);
					uoi.set("MEMBER_NO", userID);
					uoi.set("TOKEN",TOKEN);
					ExchangeProxyEty e = new ExchangeProxyEty();
					e.iExchangeMode = 1;
					e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
					e.sExchangeEncoding = "UTF-8";
					uoi.exchangeProxyEty = e;
					ServicesBase.connectService(UpLoadService.this,uoi,true);	  
					return;
				  } 
			  }catch(JException e){
				  e.printStackTrace();
			  }
	  }}.start();
  }
 /**
  * 连接接口---下载
  * @param page
  * @param pagesize
  * @param isFirst
  * @throws JException
  */

  private static void sysDown(final Context mContext,int page,int pagesize,final boolean isFirst, final String date,final String member_no)throws JException{
		// Downloads one day of points for the given member number. The date must be "yyyy-MM-dd",
		// since its three dash-separated parts are joined into the "yyyyMMdd" key used to delete
		// that day's local rows.
		try {
			String uri=Common.url("http://203.0.113.10:8888/bike/getData.action");
			RequestParams params=new RequestParams();
			params.addBodyParameter("member_no", member_no);
			params.addBodyParameter("movement_time", date);
			HttpUtils http=new HttpUtils();
			// The start and failure callbacks only log, so a failed request leaves local data
			// untouched and sends no completion broadcast.
			http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					Log.e("------------------", "开始下载");
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.e("-------------------", "下载失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("--------------", "下载完毕");
					final String json1=arg0.result;
					Log.e("日数据下载返回", "json1="+json1);
		                // Deleting, parsing and inserting run on a new thread; the old day's rows
		                // are removed before parseJson inserts the downloaded ones.
		                new Thread(){
		                	public void run() {
		                		String[] d = date.split("-");
		                		sqlService.deleteOneData(member_no, d[0]+d[1]+d[2]);
		                		SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
		                		ArrayList<TrajectoryBean> list1 = parseJson(json1,mContext,member_no);
		            			Log.e("TAG", "list1="+list1);
		                		// The "ok1" broadcast goes out even when parseJson returned null
		                		// or rolled back its inserts.
		                		mContext.sendBroadcast(new Intent("com.pelrora.cyclingclub.dowmload.ok1"));
		                	};
		                }.start();
					
				}
			});
		} catch (Exception communicationException) {
		}
  }
  
  /**
   * 连接接口---下载
   * @param page
   * @param pagesize
   * @param isFirst
   * @throws JException
   */
  private static void sysDown(final Context mContext,int page,int pagesize,final boolean isFirst, final String month)throws JException{
	  // Month download: the same request as the day variant, but the member number comes from the
	  // current User and the month value is passed through as movement_time.
	  Log.e("", "-----------------下载数据-------------------------");
	  try {
				String member_no=User.getUser().getMember_no();
				String uri = Common.url("http://203.0.113.10:8888/bike/getData.action");
				RequestParams params=new RequestParams();
				params.addBodyParameter("member_no", member_no);
				params.addBodyParameter("movement_time", month);
				HttpUtils http=new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, uri, params, new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						Log.e("------------------", "开始下载");
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("-------------------", "下载失败");
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("--------------", "下载完毕");
	                    final String json1=arg0.result;
	    				Log.e("月数据下载返回", "json1="+json1);
	           
                    new Thread(){
                    	public void run() {
                    		// Clears this USER_ID's rows for the month before inserting the
                    		// downloaded ones; both calls read USER_ID from preferences rather
                    		// than from the User object.
                    		sqlService.deleteUploadedMonth(CyclingClubApplication.getInstance().sp.getString("USER_ID", null), month);
                    		ArrayList<TrajectoryBean> list1 = parseJson(json1, mContext,CyclingClubApplication.getInstance().sp
                    				.getString("USER_ID", null));
                    		
                    			Log.e("TAG", "list1="+list1);

                    			 // A loadType of "1" sends id -1; any other value echoes position1
                    			 // from the triggering broadcast.
                    			 if(loadType.equals("1")){
                   				  mContext.sendBroadcast(new Intent("com.pelrora.cyclingclub.dowmload.ok").putExtra("id", -1)); 
                   				 }else{
                   					mContext.sendBroadcast(new Intent("com.pelrora.cyclingclub.dowmload.ok").putExtra("id", position1));
                   				 }
                    	};
                    }.start();		
					}
				});			} catch (Exception e) {
				}
  }
  //解析json数据并导入数据库
	static ArrayList<TrajectoryBean> parseJson(String json,Context context,String userID) {
		// Reads the "DATASET:POINTS" array and inserts one CYCLING_MEMBER_TRAJECTORY row per
		// element inside a single transaction, returning the beans built. Any exception is
		// swallowed, and the finally block then ends the open transaction without it being marked
		// successful, so every insert of the call is rolled back. The returned list keeps the
		// beans added before the failure, and if the JSON itself fails to parse, null is returned.
		ArrayList<TrajectoryBean> list=null;
		SQLiteDatabase db = null;
		try{
			TrajectoryBean bean;				
        	bean = new TrajectoryBean();
        	JSONObject objson = new JSONObject(json);	 
        	JSONArray ary  = objson.getJSONArray("DATASET:POINTS");
        	list = new ArrayList<TrajectoryBean>();
        	SQLiteDataHelper sqLiteDataHelper = new SQLiteDataHelper(
					CyclingClubApplication.getInstance()
							.getApplicationContext());
			db = sqLiteDataHelper.getWritableDatabase();
			db.beginTransaction();
			// Each element must carry every key read below; a missing key throws JSONException and
			// rolls back the whole call.
			for (int i=0;i<ary.length();i++) {
				JSONObject obj = ary.getJSONObject(i);
				bean = new TrajectoryBean();
				Log.e("i的值", "i="+i);
				bean.setAddress(obj.getString("ADDRESS"));
				bean.setAltitude(obj.getDouble("ALTITUDE"));
				bean.setCalories(obj.getDouble("CALORIES"));
				bean.setDistance(obj.getDouble("DIATANCE"));
				bean.setHeardRate(obj.getInt("HEARD_RATE"));
				bean.setLatitude(obj.getDouble("LATITUDE"));
				bean.setLongitude(obj.getDouble("LONGITUDE"));
				bean.setMovementType(obj.getInt("MOVEMENT_TYPE"));
				bean.setSpeed(obj.getDouble("SPEEN"));
				bean.setStamp(obj.getDouble("STAMP"));
				bean.setStep(obj.getInt("STEP"));
				Calendar calendar = Calendar.getInstance();
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = format.parse(obj.getString("MOVEMENT_TIME"));  
				calendar.setTime(date);
				bean.setTime(calendar.getTimeInMillis());
				SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
				// The date key is the "yyyyMMdd" form of the parsed time, the same form the day
				// download deletes by.
				bean.setDate(dft.format(calendar.getTime()));
				// Downloaded points are stored marked as already uploaded.
				bean.setIsUp(1);
				// The sixteen placeholders are positional, so the argument order must match the
				// table's column order exactly.
				db.execSQL("INSERT INTO CYCLING_MEMBER_TRAJECTORY VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { userID,
								bean.getDate(),
								bean.getTime(),
								bean.getMovementType(),
								bean.getLatitude(),
								bean.getLongitude(),
								bean.getAltitude(),
								bean.getStep(),
								bean.getCalories(),
								bean.getDistance(),
								bean.getSpeed(),
								bean.getHeardRate(),
								bean.getStamp(),
								bean.getAddress(),
								bean.getIsSyn(),
								bean.getIsUp() });
				list.add(bean);
			}
			// The commit happens here; closing follows, so the finally block finds the database
			// closed and skips its cleanup.
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}catch(Exception e){
		}finally{
			// The database is only still open here after a failure, where ending the transaction
			// rolls it back.
			if(db!=null&&db.isOpen()){
				if(db.inTransaction()){
					db.endTransaction();
				}
				db.close();
			}
		}
			return list;
	  
	}

  /**
   * 连接接口---下载
   * @param mContext
   * @throws JException
   */
  private void sysDownMonth(final Context mContext)throws JException{
	  // Sends the "sysDownMoth" request with MEMBER_NO and today's date as "yyyy-MM-dd".
	  // callbackByExchange handles the reply and passes its points to UpData when CONT is
	  // non-null.
	  Log.e("", "-----------------下载数据--------指定天数-----------------");
	  
	  String userID = CyclingClubApplication.getInstance().sp
				.getString("USER_ID", null);
	if(userID!=null) {
		Uoi uoi = new Uoi("sysDownMoth");
		uoi.set("MEMBER_NO", userID);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		uoi.set("CURRENT_DATE",format.format(Calendar.getInstance().getTime()));
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		ServicesBase.connectService(mContext, uoi, true);
	}
  }

	@SuppressLint("SimpleDateFormat")
	private void upLoadData() throws JException, IOException{
		Log.w("", "-----------------------------------调用上传接口-----------------------------");
		sqlService.queryOneDateTrajectory(User.getUser().getMember_no());
		// Sends a fixed sample request under the "sysUp" service name, so its reply enters the
		// same callback branch as the batched upload.
		Uoi uoi = new Uoi("sysUp");
		uoi.set("MEMBER_NO", User.getUser().getMember_no());
		uoi.set("MOVEMENT_TYPE", TYPE);
		if(TYPE==3){
			uoi.set("STEPS", 0);
		}else{
			uoi.set("STEPS", 100);
		}
		uoi.set("MILEAGE", 5);
		uoi.set("AVG_SPEED", 10);
		uoi.set("AVG_STAMP", 20);
		uoi.set("ASL_UP", 22);
		uoi.set("ASL_DOWN", 25);
		uoi.set("AVG_HEARTRATE", 2);
		uoi.set("MAX_HEARTRATE", 2);
		uoi.set("UP_CUMULATIVE", 2);
		uoi.set("SUM_CALORIES", 2);
		uoi.set("SPEED", 5);
		DataSet ds = new DataSet();
		Calendar c = Calendar.getInstance();
		DateFormat d = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss");
		// Adds two rows, each timestamped one second after the previous one, with points "0,1" and
		// "1,2".
		for(int i=0;i<2;i++){
			c.set(Calendar.SECOND, c.get(Calendar.SECOND)+1);
			String date = d.format(c.getTime());
			Row row = new Row();
			row.put("MOVEMENT_TIME", date);
			row.put("POINT", i + "," + (i+1));
			ds.add(row);
		}
		uoi.set("points", ds);
		ExchangeProxyEty e = new ExchangeProxyEty();
		e.iExchangeMode = 1;
		e.sExchangeUrl = Common.url("http://203.0.113.10:8080/qiba/JsonRequest");
		e.sExchangeEncoding = "UTF-8";
		uoi.exchangeProxyEty = e;
		ServicesBase.connectService(this, uoi, true);
	}

	/**
	 * Single entry point for replies to every Uoi sent through ServicesBase, dispatched on
	 * uoi.sService.
	 */
	@Override
	public void callbackByExchange(Uoi uoi, Uoo uoo) {
		try {
			// A null reply or a non-positive iCode counts as a network error; for "sysUp" this
			// clears isUp so the next "sys" round restarts the upload from the first point.
			if ( uoo == null || uoo.iCode <= 0 ) {// 网络连接异常
				if("sysUp".equals(uoi.sService)){
					isUp=false;
				}
				return;
			}
			if(uoi.sService.equals("sys")){
				String MSG = uoo.getString("MSG");//0表其他 1表正常
				      
				String TOKEN = uoo.getString("TOKEN");//获取token
				Log.i(TAG, "User.getToken");
				// Any status other than "1" ends the handshake with no further action.
				if(MSG.equals("1")){ //服务器返回正常
					// A token that differs from the logged-in user's is treated as a forced
					// logout: a broadcast goes out and the service stops itself.
					if(TOKEN.equals(User.getUser().getToken())){
						try {
							String isLoad = CyclingClubApplication.getInstance().sp
									.getString("isLoad", "1");
							// isLoad defaults to "1"; an upload starts only if none is already
							// running.
							if(isLoad.equals("1")&&isUp==false){  //获取登陆状态  判断是否登陆
								sysUp();
							}
						} catch (JException e) {
							e.printStackTrace();
						}
					}else{
						//发广播通知重新登陆并停止服务
						sendBroadcast(new Intent("com.elvomex.cyclingclub.outlogin"));
						stopSelf();
					}
				}
			}else if(uoi.sService.equals("sysUp")){//上传轨迹返回
				String MSG = uoo.getString("MSG");
				if(MSG.equals("1")){
					Log.e("", "------------上传数据成功--------------");
					// Marks the confirmed range and sends the next batch on a new thread.
					new Thread(){
						public void run() {
							super.run();
							// Repeats the sender's bound calculation so exactly the confirmed
							// range is marked; the extra checks keep index and i within the list.
							if(position<tblist.size()){
								  int index;
								  if(position+1000<tblist.size())
									  index=position+1000;
								  else
									  index=tblist.size();
								  if(index>=tblist.size())
									  index=tblist.size();
								 for(int i=position;i<index;i++){
								  if(i<=tblist.size()-1){
									  tblist.get(i).setIsUp(1);
									  sqlService.editTrajectory(userID, tblist.get(i));
								 }
								}
							}
							// Advances only after the confirmed range is saved. With 2500 points
							// position goes 0, 1000, 2000, 3000, and at 3000 isUp is cleared.
							position=position+1000;
							if(position>=tblist.size()){
								isUp=false;
							}
							// Called even after the last batch; the sender then finds position
							// past the end and sends nothing.
							sysUp(userID,TOKEN,position);
						};
					}.start();
				}else{
					// A rejected batch stops the chain and leaves position where it was; the next
					// handshake restarts from 0 through sysUp().
					isUp=false;
				}
			}else if (uoi.sService.equals("sysDownMoth")){
				final String CONT = uoo.getString("CONT");
				if(!GeneralUtils.isNull(CONT)){
					
					// isOver is set true, so UpData saves the points and broadcasts completion
					// without any page counting.
					mThread = new UpData();
					mThread.uoo = uoo;
					mThread.isOver = true;
					mThread.mContext = this;
					mThread.start();
				}
			}
		} catch (JException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the "points" data set of a download reply into local trajectories on its own thread.
	 * mContext and uoo must be set before start(); isOver decides whether run ends with the
	 * completion broadcast or goes on to page counting.
	 */
	public static class UpData extends Thread {
		public Context mContext;
		public Uoo uoo;
		private boolean isOver = false;
		@Override
		public void run() {
			super.run();
			try{
			String userID = CyclingClubApplication.getInstance().sp.getString("USER_ID", null);
			 DataSet ds = uoo.getDataSet("points");
			 Calendar calendar = Calendar.getInstance();
			 DateFormat  format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			 Log.e("", "ds.size()==========================="+ds.size());
			// Each field is set only when the row holds a non-null value; otherwise the bean keeps
			// its default.
			for (int i = 0;i < ds.size();i++) {
				Row row = (Row) ds.get(i);
				TrajectoryBean bean = new TrajectoryBean();
				if(!GeneralUtils.isNull(row.getString("ADDRESS"))){
					bean.setAddress(row.getString("ADDRESS"));
				}
				if(!GeneralUtils.isNull(row.getString("ALTITUDE"))){
					bean.setAltitude(Double.parseDouble(row.getString("ALTITUDE")));
				}
				if(!GeneralUtils.isNull(row.getString("CALORIES"))){
					bean.setCalories(Double.parseDouble(row.getString("CALORIES")));
				}
				// A "Date" value is overwritten below whenever MOVEMENT_TIME is present.
				if(!GeneralUtils.isNull(row.getString("Date"))){
					bean.setDate(row.getString("Date"));
				}
				if(!GeneralUtils.isNull(row.getString("DIATANCE"))){
					bean.setDistance(Double.parseDouble(row.getString("DIATANCE")));
				}
				if(!GeneralUtils.isNull(row.getString("HEARD_RATE"))){
				bean.setHeardRate(Integer.parseInt(row.getString("HEARD_RATE")));
				}
				if(!GeneralUtils.isNull(row.getString("LATITUDE"))){
				bean.setLatitude(Double.parseDouble(row.getString("LATITUDE")));
				}
				if(!GeneralUtils.isNull(row.getString("LONGITUDE"))){
				bean.setLongitude(Double.parseDouble(row.getString("LONGITUDE")));
				}
				if(!GeneralUtils.isNull(row.getString("MOVEMENT_TYPE"))){
				bean.setMovementType(Integer.parseInt(row.getString("MOVEMENT_TYPE")));
				}
				if(!GeneralUtils.isNull(row.getString("SPEEN"))){
				bean.setSpeed(Double.parseDouble(row.getString("SPEEN")));
				}
				if(!GeneralUtils.isNull(row.getString("STAMP"))){
				bean.setStamp(Double.parseDouble(row.getString("STAMP")));
				}
				if(!GeneralUtils.isNull(row.getString("STEP"))){
				bean.setStep(Integer.parseInt(row.getString("STEP")));
				}
				if(!GeneralUtils.isNull(row.getString("MOVEMENT_TIME"))){
				Date date;
				try {
					date = format.parse(row.getString("MOVEMENT_TIME"));
					calendar.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				bean.setTime(calendar.getTimeInMillis());
				SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
				bean.setDate(dft.format(calendar.getTime()));
				}
				bean.setIsUp(1);
				// Beans for which isNullData is true are not saved.
				if(!bean.isNullData()){
					sqlService.editTrajectory(userID, bean);
				}
			}
			Log.e(TAG, "over================"+isOver);
			if(isOver){
				Log.e(TAG, "------DOWNLONGING----------");
				mContext.sendBroadcast(new Intent("com.pelrora.cyclingclub.dowmload.ok"));
				return;
			}
			String CONT = uoo.getString("CONT");
			int count = Integer.parseInt(CONT);
			// The page total is count/500 rounded half up: 1249 gives 2.498 + 0.5, cast to 2,
			// while 1250 gives 3.
			int position = (int)(count/(double)500+0.5);
			// Page counting runs only when isDownFirst is false; index counts pages, and once it
			// passes the total the download is declared over.
			if(!isDownFirst){
				index ++;
				if(index>position){
					isOver=true;
					mContext.sendBroadcast(new Intent("com.pelrora.cyclingclub.dowmload.ok"));
					return;
				}
			}
			}catch(JException e){
				e.printStackTrace();
			}
			
		}
		
	}
		/**
		 * Registers for the custom actions, connectivity changes, screen on/off and the location
		 * action; actions without a branch in onReceive are ignored there.
		 */
		private void initReceiver(){
				netBroadcastReceiver = new NetBroadcastReceiver();
				IntentFilter filter=new IntentFilter();
				filter.addAction("ACTION_WIFI_NETWORK");
				filter.addAction("ACTION_2G_NETWORK");
				filter.addAction("ACTION_3G_NETWORK");
				filter.addAction("ACTION_4G_NETWORK");
				filter.addAction("ACTION_NO_NETWORK");
				filter.addAction("com.pelrora.cyclingclub.dowmload.data");
				filter.addAction("CYCLINGCLUB_DOWNLOAD_DATA_ONE_DAY");
				
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				filter.addAction("UPLOAD");
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_SCREEN_ON);
				filter.addAction(Constants.LATLNG);
				registerReceiver(netBroadcastReceiver, filter);
		}
		
		/**
		 * Called from onDestroy.
		 */
		private void unReceiver(){
		if(netBroadcastReceiver!=null){
			Log.e("======注销广播======", "=========");
		}
			unregisterReceiver(netBroadcastReceiver);
		}
		private class NetBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				//服务方法
				String month = intent.getStringExtra("month");
				String TIME = intent.getStringExtra("TIME");
				String action = intent.getAction();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// 获得网络连接服务
					ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
					// With a usable network and g_check on (default true), the handshake runs on
					// any network type. With g_check off, only Wi-Fi with wifi_check on (default
					// true) triggers it, through up().
					if (netInfo != null && netInfo.isAvailable()) {

						if(CyclingClubApplication.getInstance().sp
								.getBoolean("g_check", true)==true){
								try {
									sys();
								} catch (JException e) {
									e.printStackTrace();
								}
						}else{	
						// 判断网络连接类型，只有在wifi下进行上传
						String name = netInfo.getTypeName();
						if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							Log.e(TAG, "-------------WIFI网络-------------------");
							if(CyclingClubApplication.getInstance().sp
									.getBoolean("wifi_check", true)==true){
								up();
							}
						} 
					}

					} else {
						Log.e(TAG, "-------------网络中断-------------------");
						// Losing the network clears isUp so the next handshake can restart an
						// interrupted upload.
						isUp=false;
					}

				}else if(action.equals("ACTION_NO_NETWORK")){
					Log.e(TAG, "-------------网络中断-------------------");
					isUp=false;
				}else if(action.equals("com.pelrora.cyclingclub.dowmload.data")){
					//下载指定月份数据
					position1 = intent.getIntExtra("position", 0);
					loadType = intent.getStringExtra("loadType");
					index = 1;
					try {
						sysDown(UpLoadService.this, index, 500, true, month);
					} catch (JException e) {
						e.printStackTrace();
					}
				}else if (action.equals("CYCLINGCLUB_DOWNLOAD_DATA_ONE_DAY")) {
					index = 1;
					// The ID extra is used as the member number for the day download, with the
					// month extra as its date.
					String ID = intent.getStringExtra("ID");
					try {
						sysDown(UpLoadService.this, index, 500, true, month,ID);
					} catch (JException e) {
						e.printStackTrace();
					}
				}else if(action.equals("UPLOAD")){
					//上传数据
					up();
				
				}else if(action.equals(Constants.LATLNG)){
					//条件全部满足才允许上传我的位置数据
					if(CyclingClubApplication.getInstance().sp.getInt("count", 0)==1&&CyclingClubApplication.getInstance().sp
							.getBoolean("hasShareToFriends",false)==true&&CyclingClubApplication.getInstance().sp
							.getBoolean("sport_check2IsChecked", false)==true&& intent.hasExtra("latlng")){
						//提交网络请求==》
						if(NetWorkUtils.isNetworkConnected(getApplicationContext())){
							latLng = (LatLng) intent.getExtras().get("latlng");
					    sysMyLocation(latLng);
						}
						
					}
				}
			}
		}
		
		/**
	     * 共享我的位置
	     * @param latLng
	     */
	    public void sysMyLocation(LatLng latLng){
	    	//参数：MEMBER_NO:用户编号,NOW_POINT:当前位置 
	    	RequestParams params=new RequestParams();
	    	// Posts the member number and current position; NOW_POINT is "longitude,latitude", the
	    	// reverse of the order sys() sends. Failures are ignored. On success the server's
	    	// "msg" is shown as a toast, plus a second toast for the two known save results.
	    	params.addBodyParameter("MEMBER_NO", User.getUser().getMember_no());
	    	//经纬度
	        	params.addBodyParameter("NOW_POINT", latLng.longitude + "," + latLng.latitude);
	        
	    	HttpUtils httpUtils=new HttpUtils();
	    	httpUtils.send(HttpRequest.HttpMethod.POST, Common.url("http://203.0.113.10:8888/bike/updateLastLoc.action"),params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					try {
						// A non-JSON response, or one without "msg", is caught below and only
						// logged.
						JSONObject jsonObject=new JSONObject(result);
						String msg = jsonObject.getString("msg");
						//在服务中，不能弹dialog，需要toast或者log出来
						Toast.makeText(getApplicationContext(), msg, 0).show();
						Log.e("msg", msg);
						if(msg.equals("保存成功")){
							Toast.makeText(getApplicationContext(), "共享位置成功", 0).show();
						}else if(msg.equals("保存失败")){
							Toast.makeText(getApplicationContext(), "共享位置失败", 0).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	    }
}
