/*
 * Shows the member's profile page: it fills in name, address, level and coin count from cached
 * preferences and the User singleton. It then starts two background threads that post to the
 * server's level and K_COUNT endpoints and, through the handler, write the returned values back
 * into the text views and preferences. A four-entry list and two image buttons lead to other
 * screens, and the avatar screen reports back through onActivityResult to refresh name and
 * address. View fields must be bound in onCreateView before the threads start, because the
 * runnables those threads post write to them.
 */
package com.elvomex.cyclingclub.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvomex.cyclingclub.BaseFragment;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.exchange.Common;
import com.elvomex.cyclingclub.exchange.SmartShoesDefaultProgressModel;
import com.elvomex.cyclingclub.fit.HendLoder;
import com.elvomex.cyclingclub.login.GoalSettingActivity;
import com.elvomex.cyclingclub.personalcenter.PersonalInformationActivity1;
import com.elvomex.cyclingclub.setting.DeviceActivity;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RecordActvity1 extends BaseFragment implements View.OnClickListener{
	FragmentTransaction ft;
	FragmentManager fm;
	String img;
	/**
	 * Created in onCreateView and used in onResume, which the fragment lifecycle runs afterwards,
	 * so it is set by the time the avatar is drawn.
	 */
	private static HendLoder hLoder;
	private ListView list;
	private TextView kabizhi,nickname_text,dengjizhi,user_address;
	private ImageView set_up;
	private static ImageView head_img;
	/**
	 * Progress dialog shared by showLoadDiagle and dismissLoadDiagle; null until the first show.
	 */
	public SmartShoesDefaultProgressModel loadDiagle;
	private static final String TAG = "RecordActvity1";
	/**
	 * Built with the fragment, so the handler binds to the creating thread's looper; the network
	 * threads post view and preference updates through it instead of touching views themselves.
	 */
	private Handler handler = new Handler();
	/**
	 * 排行榜
	 */
	private String rankingList;
	/**
	 * Localized list labels loaded in onCreateView; their order in initDate fixes the click
	 * positions 0 to 3.
	 */
	private String myGoal;
	private String myShopOrClub;
	private String myDevice;
	private String versionLowOrNotSupportBluetooth;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		fm = this.getChildFragmentManager();
		
	}
   
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.mine, null);
		
		rankingList = this.getResources().getString(R.string.rankingList);
		myGoal = this.getResources().getString(R.string.myGoal);
		myShopOrClub = this.getResources().getString(R.string.myShopOrClub);
		myDevice = this.getResources().getString(R.string.myDevice);
		versionLowOrNotSupportBluetooth = this.getResources().getString(R.string.versionLowOrNotSupportBluetooth);
		set_up=(ImageView) v.findViewById(R.id.set_up);
		nickname_text=(TextView) v.findViewById(R.id.nickname_text);
		user_address=(TextView) v.findViewById(R.id.address);
		head_img=(ImageView) v.findViewById(R.id.head_img);
		dengjizhi=(TextView) v.findViewById(R.id.dengjizhi);
		list = (ListView) v.findViewById(R.id.list);
		// Cached preferences win; the User getters only supply the default when the key is absent,
		// e.g. with no LEVEL stored the label shows "LV." plus User.getUser().getDengJi().
		final String d=CyclingClubApplication.getInstance().sp.getString("LEVEL", User.getUser().getDengJi());
		final String k=CyclingClubApplication.getInstance().sp.getString("K_COUNT", User.getUser().getKaBi());
		String getAddressData = User.getUser().getUser_address();
		// Skips both a missing address and the literal text "null", leaving the layout's own text
		// in place.
		if(getAddressData!=null&&!getAddressData.equals("null")) {
			user_address.setText(User.getUser().getUser_address());
		}
		Log.e("dk", d+"  "+k);
		kabizhi=(TextView) v.findViewById(R.id.kabizhi);
		User.getUser().getDengJi();
		dengjizhi.setText("LV."+d);
		User.getUser().getKaBi();
		kabizhi.setText(k);
		head_img.setOnClickListener(this);
		hLoder = new HendLoder(getActivity());
	    nickname_text.setText(User.getUser().getMember_name());
	    final String member_no=User.getUser().getMember_no();
	    // The HTTP calls block, so each runs on its own thread, sending an amount of 0 with type
	    // "1"; on the matching reply the returned value replaces the cached one shown above.
	    new Thread(){
			public void run() {
				upDateLevel(member_no,String.valueOf(0),"1");
			};
		}.start();	
		new Thread(){
			public void run() {
				upDateKabi(member_no,String.valueOf(0),"1");
			};
		}.start();
		// Runs last so the list, the settings icon and the label strings already exist.
		initDate();
		return v;
		
		
		
	}
	@Override
	public void showLoadDiagle(String msg){
		if(loadDiagle==null){
			loadDiagle= new SmartShoesDefaultProgressModel();
		}
		if(!loadDiagle.isShow()){
			loadDiagle = new SmartShoesDefaultProgressModel();
			if(msg!=null)
				loadDiagle.show(getActivity(), msg);
			else
				loadDiagle.show(getActivity(), "加载中,请稍后...");
		}
	}
	@Override
	public void dismissLoadDiagle(){
		if(loadDiagle!=null&&loadDiagle.isShow())
			loadDiagle.dismiss();
	}
  
	private void initDate() {
		set_up.setOnClickListener(this);
		// Positions follow this array: 0 ranking, 1 goal, 2 shop or club, 3 device; the switch
		// below depends on that order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.min_mian_item,R.id.title,new String[]{rankingList,myGoal,myShopOrClub,myDevice});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), RankActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(),
                            GoalSettingActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), ShopActivity.class));
                    break;
                case 3:
                    // A null ConnectionManager keeps the device screen closed and shows the
                    // versionLowOrNotSupportBluetooth text instead.
                    if (ConnectionManager.getInstance(getActivity()) != null) {
                        startActivity(new Intent(getActivity(),
                                DeviceActivity.class));
                    } else {
                        Toast.makeText(getActivity(),
                                versionLowOrNotSupportBluetooth,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
                }
            }
        });
	
	}

	@Override
	public void onResume() {
		super.onResume();
	     // Reloads the account from the stored user name and password each time the page returns;
	     // if no login was saved, both are passed as null.
	     String user_name = CyclingClubApplication.getInstance().sp.getString("USER_NAME", null);
		 String password = CyclingClubApplication.getInstance().sp.getString("PASS_WORD", null);
		SQLService sql = SQLService.getInstance();
    	sql.queryUser(user_name, password);
    	 img = CyclingClubApplication.getInstance().sp.getString("u_IMAGE1", "");
	     // When GeneralUtils.isNull reports the stored path empty, the current avatar is left as
	     // it is.
	     if(!GeneralUtils.isNull(img)) hLoder.display(head_img, img);
		
	
	}



	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_img:
			// Request code 1; the result arrives in onActivityResult, which refreshes name and
			// address.
			startActivityForResult(new Intent(getActivity(),PersonalInformationActivity1.class), 1);
			break;
		case R.id.set_up:
			startActivity(new Intent(getActivity(),SetUp.class));
			break;
					
		default:
			break;
		}

	}
	 /**
	  * Blocking POST of MEMBER_NO, LEVEL_COUNT and TYPE, so it must run off the main thread. The
	  * reply's msg picks the branch: the success text updates both the label and the LEVEL
	  * preference, and the exercise daily-limit text updates only the label. The posting and reply
	  * limit texts change nothing. Any exception, including a missing level key, is logged and
	  * dropped.
	  */
	 public  void upDateLevel(String member_no,String jinyanzhi ,String type){
     	   HttpClient client = null;
     	   try{
     		  Log.e("执行try", "5555");
     		  String uri = Common.url("http://203.0.113.10:8888/bike/updateLevel.action");		  	  
   		      client = new DefaultHttpClient();
   		      HttpPost post = new HttpPost(uri);
   		      List<NameValuePair> list = new ArrayList<NameValuePair>();
   		      list.add(new BasicNameValuePair("MEMBER_NO", member_no));
   		      list.add(new BasicNameValuePair("LEVEL_COUNT", jinyanzhi));
   		      list.add(new BasicNameValuePair("TYPE",type));
   		      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,"utf-8");
   		      post.setEntity(entity);
   		      HttpResponse resp = client.execute(post);
   		      String json = EntityUtils.toString(resp.getEntity());
   		      Log.e("解析", json.toString());
   		      String msg = parse(json);
   		      // A reply that is not JSON or lacks msg gives null and ends here; the finally block
   		      // still shuts the client down.
   		      if(msg == null) return;
   		      Log.e("msg=", msg);
   		      if(msg.equals("添加成功")){
   		    	  JSONObject jo = new JSONObject(json);
   		    	  final String level = jo.getString("level");
   		    	  // This code runs on a worker thread, so the label and preference writes go
   		    	  // through the handler.
   		    	  handler.post(new Runnable() {
					
					@Override
					public void run() {
						Log.e("等级", level);
						dengjizhi.setText("LV."+level);
						CyclingClubApplication.getInstance().sp.edit().putString("LEVEL", level).commit();
					}
				  });
   		    	 
   		      }else if(msg.equals("运动获取的经验已达到今天上限")){
   		 		   JSONObject jo = new JSONObject(json);
   		 		   final String level =jo.getString("level");
   		 		   handler.post(new Runnable() {
					
					@Override
					public void run() {
						Log.e("等级", level);
						dengjizhi.setText("LV."+level);    		 		  
					}
   		    	 	});
   		 
   		 }else if(msg.equals("发帖获取的经验已达到今天上限")){
   		 }else if(msg.equals("回帖获取的经验已达到今天上限")) {
   		 }
   	  }catch(Exception e){
   		  Log.e(TAG, "upDateLevel failed", e);
   		  
   	  }finally{
   		  // client is still null if an exception came before it was created.
   		  if (client != null) {
   			  client.getConnectionManager().shutdown();
   		  }
   	  }
     }
	
	/**
	 * Same flow as upDateLevel for the coin count, posting K_COUNT; here both the success text and
	 * the exercise daily-limit text write k_count to the label and to the K_COUNT preference.
	 */
	public  void upDateKabi(String member_no,String Kabizhi ,String type){
		HttpClient client = null;
		try{
			String uri = Common.url("http://203.0.113.10:8888/bike/updateKCount.action");
			client = new DefaultHttpClient();
			HttpPost post = new HttpPost(uri);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("MEMBER_NO", member_no));
			list.add(new BasicNameValuePair("K_COUNT", Kabizhi));
			list.add(new BasicNameValuePair("TYPE",type));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,"utf-8");
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			String json = EntityUtils.toString(resp.getEntity());
			Log.e("解析卡比", json.toString());
			String msg = parse1(json);
			if(msg == null) return;
			if(msg.equals("修改成功")){
				JSONObject jo = new JSONObject(json);
				final String k=jo.getString("k_count");
				handler.post(new Runnable() {
					public void run() {
						Log.e("卡比", k);
						kabizhi.setText(k);
						CyclingClubApplication.getInstance().sp.edit().putString("K_COUNT", k).commit();
					}
				});
				
			}else if(msg.equals("运动获取的卡币已达到今天上限")){
				JSONObject jo = new JSONObject(json);
				final String k=jo.getString("k_count");
				handler.post(new Runnable() {
					public void run() {
						Log.e("卡比", k);
						kabizhi.setText(k);
						CyclingClubApplication.getInstance().sp.edit().putString("K_COUNT", k).commit();
					}
				});
			}else if(msg.equals("发帖获取的卡币已达到今天上限")){
			}else if(msg.equals("回帖获取的卡币已达到今天上限")){
			}
		}catch(Exception e){
			Log.e(TAG, "upDateKabi failed", e);
			
		}finally{
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
	}

      /**
       * Returns the reply's msg field, or null when the text is not JSON or has no msg, because
       * JSONObject.getString throws and the exception is only logged.
       */
      private String parse1(String json) {
    	   String msg =null;
   		try {
   			JSONObject jo = new JSONObject(json);
   			msg = jo.getString("msg");
   		} catch (Exception e) {
   			Log.e(TAG, "parse1 failed", e);
   		}
   		return msg;
   	}
     /**
      * Same as parse1, but also logs the msg it found.
      */
     private String parse(String json) {
   		String msg =null;
   		try {
   			JSONObject jo = new JSONObject(json);
   			msg = jo.getString("msg");
   			Log.e("parse中msg=", msg);
   		} catch (Exception e) {
   			Log.e(TAG, "parse failed", e);
   		}
   	
   		return msg;
     }
     @Override
 	public void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		// -1 is Activity.RESULT_OK; requestCode is not checked, so any successful child result
 		// refreshes name and address from the User singleton.
 		if(-1  == resultCode) {
 			nickname_text.setText(User.getUser().getMember_name());
 			String addr = User.getUser().getUser_address();
 			if(addr!=null&&!addr.equals("null")) {
 				user_address.setText(addr);
 			}
 		}
 	}
	
}
