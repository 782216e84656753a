/*
 * Lets the user browse and search the AMap offline city list, pick a city and start its offline
 * map download. onCreate fetches the cities from OfflineMapManager, and init sorts them by the
 * first pinyin letter and binds them to CitySelectAdapter. A sorted copy is kept so that searches
 * can refill the shown list from it. Tapping a row saves the city name and code to the login
 * preferences and, for state 6, opens a MapPopupWindow whose download button calls
 * downloadByCityName; progress comes back through onDownload, which feeds the tapped index and
 * completion code to the adapter.
 */
package com.elvomex.cyclingclub.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.teltetra.common.utils.ToastUtils;
import com.elvomex.cyclingclub.BaseActivity;
import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.adapter.CitySelectAdapter;
import com.elvomex.cyclingclub.utils.LoadingProgressDialog;
import com.elvomex.cyclingclub.view.base.MapPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ACitySelectActivity extends BaseActivity implements View.OnClickListener ,AbsListView.OnScrollListener ,OfflineMapManager.OfflineMapDownloadListener{
	private static final int AIRPLAY_MESSAGE_HIDE_TOAST = 1;
	private ImageView back;
	private Button search_btn;
	private EditText search_edit;
	private TextView city_name_text;
	private TextView text_view;
	private TextView title;
	private ListView city_list_view;
	private CitySelectAdapter citySelectAdapter;
	private String[] stringArr3 = {};
	private SharedPreferences loginSp;

	 private boolean[] isOpen;
	    private int groupPosition;
	    private int childPosition;
	 
	   
	    private int scrollState;
	    // 是否改变
	    private boolean isChange = false;
	    private Handler handler;
	    private DisapearThread disapearThread;
	    
	    public LoadingProgressDialog loadingProgressDialog;
	  	
		private WindowManager windowManager;
		private Toast mToast;
	    private ArrayList arrayList = new ArrayList();
	    private ArrayList arrayList2 = new ArrayList();
	    private ArrayList arrayList3 = new ArrayList();
	    private ArrayList<HashMap<String, String>> allcityLastList;
	    private MapPopupWindow mapPopupWindow;

	//离线地图
		private OfflineMapManager amapManager = null;
		private List<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
		/**
		 * List the adapter shows; it is refilled in place, so it holds either the full sorted list
		 * or the latest search matches.
		 */
		private ArrayList<OfflineMapCity> cityMap = new ArrayList<OfflineMapCity>();
		private ArrayList<OfflineMapCity> allCities;// 搜索前的全部城市
		private boolean isStart = false;// 判断是否开始下载
		private String CITY_NAME;
		/**
		 * Position in cityMap of the last tapped row; onDownload passes it to the adapter together
		 * with the completion code.
		 */
		private int index;
		private int completeCode1;
		public static String city="";

		/**
		 * A message with what 0 shows msg.obj, which must be a String, as a toast;
		 * AIRPLAY_MESSAGE_HIDE_TOAST cancels the shared mToast; any other code is ignored.
		 */
		private Handler m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String obj = (String) msg.obj;
					ToastUtils.showTextToast(ACitySelectActivity.this, obj);
					break;
				case AIRPLAY_MESSAGE_HIDE_TOAST:
					cancelToast();
					break;
				default:
					break;
				}
			}
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_collection_layout);
		back = (ImageView) findViewById(R.id.back);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_edit = (EditText) findViewById(R.id.search_edit);
		city_name_text = (TextView) findViewById(R.id.city_name_text);
		text_view = (TextView) findViewById(R.id.text_view);
		title = (TextView) findViewById(R.id.title);
		city_list_view = (ListView) findViewById(R.id.city_list_view);
		loadingProgressDialog = LoadingProgressDialog.createDialog(ACitySelectActivity.this);
		// Passing this as the listener routes download progress to onDownload; the list is read
		// straight afterwards, so cityMap starts as the manager's cities.
		amapManager = new OfflineMapManager(this, this);
		cityMap = amapManager.getOfflineMapCityList();
		 String city=CyclingClubApplication.getInstance().sp.getString("city", null);
		// If the application preferences hold no city key, string concatenation prints the word
		// null here.
		text_view.setText("当前定位城市 "+city);
		title.setText("离线地图");
		allcityLastList = new ArrayList<HashMap<String,String>>();
		handler = new Handler();
        disapearThread = new DisapearThread();
		loginSp = getSharedPreferences("login", Context.MODE_PRIVATE);
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 2,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, -3);
		 windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		init();
		// init runs first, so this copy is already sorted and search results come out in pinyin
		// order.
		allCities = new ArrayList<OfflineMapCity>(cityMap);
		back.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		city_list_view.setOnScrollListener(this);
		
		city_list_view.setOnItemClickListener(new mOnItemClickListener());
	}
	public void init(){
	
		// The adapter is only created when there are cities; with an empty list citySelectAdapter
		// stays null.
		if (cityMap.size() > 0) {
			citySelectAdapter = new CitySelectAdapter(ACitySelectActivity.this,cityMap);
			
			city_list_view.setAdapter(citySelectAdapter);
			
			citySelectAdapter.notifyDataSetChanged();
		}
		// Builds the index letters: arrayList gets each pinyin and arrayList2 the distinct first
		// letters in the order first met. Each pass appends # and every letter gathered so far,
		// uppercased, to arrayList3, then copies it into stringArr3. substring(0, 1) requires
		// every pinyin to be non-empty.
		for (int i = 0; i < cityMap.size(); i++) {
		
			    String pinyinhanzi = cityMap.get(i).getPinyin();
			    
			    arrayList.add(pinyinhanzi);
				if (!arrayList2.contains(pinyinhanzi.substring(0, 1))) {
					arrayList2.add(pinyinhanzi.substring(0, 1));
				}
				arrayList3.add("#");
				
			    for(int j = 0;j<arrayList2.size();j++){
				    String tempString = (String)arrayList2.get(j);
				    arrayList3.add(tempString.toUpperCase());
			   }
			  stringArr3 = (String[]) arrayList3.toArray(stringArr3);
		  }
		
		
            //按字母排序
		for (int i = 0; i < cityMap.size(); i++) {
			for (int j = 0; j < cityMap.size() - i -1 ; j++) {
				OfflineMapCity c1 =  cityMap.get(j);  
				OfflineMapCity c2 =  cityMap.get(j + 1);
				if(c1.getPinyin().charAt(0)>c2.getPinyin().charAt(0)){
					OfflineMapCity temp=  cityMap.get(j);//记录当前所比较的
					cityMap.set(j, cityMap.get(j+1));
					cityMap.set(j+1, temp);
					
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_btn:
			// Matches the city name as typed, or the pinyin against the lowercased query, so BEI
			// matches a pinyin containing bei; no match leaves the list empty until the next
			// search.
			String city_name = search_edit.getText().toString().trim();
			if (TextUtils.isEmpty(city_name)) {
				ToastUtils.showTextToast(ACitySelectActivity.this, "搜索条件不能为空");
			} else {
				// cityMap stays the adapter's list, as the row tap reads it by position.
				cityMap.clear();
				for (OfflineMapCity c : allCities) {
					if (c.getCity().contains(city_name) || c.getPinyin().contains(city_name.toLowerCase())) {
						cityMap.add(c);
					}
				}
				if (citySelectAdapter != null) {
					citySelectAdapter.notifyDataSetChanged();
				}
			}
			
			break;

		default:
			break;
		}
	}
	// 将汉字转换为拼音首字母
	 public String converterToPinYin(String chinese){
	        String pinyinString = "";
	        char[] charArray = chinese.toCharArray();
	        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
	        try {
	            for (int i = 0; i < charArray.length; i++) {
	                if(charArray[i]> 128){//如果字符是中文,则将中文转为汉语拼音,并取第一个字母
	                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(charArray[i], defaultFormat);
	                    // Takes the first letter of the first reading; a null result, which the
	                    // library gives for chars that are not Chinese, keeps the original char,
	                    // so ab1 stays ab1.
	                    pinyinString += readings != null ? readings[0].charAt(0) : charArray[i];
	                }
	                else{//如果字符不是中文,则不转换
	                    pinyinString += charArray[i];
	                }
	            }
	            return pinyinString;
	        } catch (BadHanyuPinyinOutputFormatCombination e) {
	            e.printStackTrace();
	        }
	        // Reached only when the output format is rejected, so callers get null instead of a
	        // partial string.
	        return null;
	    }
	 private class DisapearThread implements Runnable {
	        public void run() {

	        }
	    }
	 @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {
	        this.scrollState = scrollState;
	        if (!isChange) {
	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	                // Removing before posting keeps at most one disapearThread pending, so it runs
	                // 500 ms after the last idle event.
	                handler.removeCallbacks(disapearThread);
	                handler.postDelayed(disapearThread, 500);
	            }
	        }
	    }
	 @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        if (!isChange ) {
                // Uses the state stored by onScrollStateChanged, since onScroll receives no state
                // of its own.
                if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	                handler.removeCallbacks(disapearThread);
	                handler.postDelayed(disapearThread, 500);
	            }
	        }

	    }
	 // 字符转ASCII
	 public static int character2ASCII(String ch) {
		// Joins the decimal code of each char and parses the digits: "ab" gives 97 and 98, so
		// 9798. An empty string, or digits beyond int range such as six letters, make parseInt
		// throw NumberFormatException.
		char[] temp = ch.toCharArray();
		StringBuilder sBuilder = new StringBuilder();
		// 依次输出字符串中字符的ASCII值
		for (char i : temp) {
			sBuilder.append((int) i);
		}
		String str = sBuilder.toString();
		int t = Integer.parseInt(str);
		return t;
	 }
	 
	  /**
	   * Reuses one Toast so repeated calls replace the text instead of queueing new toasts;
	   * cancelToast hides it.
	   */
	  public void showToast(String text) {
		  
	        if (mToast == null) {
	        	mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
	        } else {
	            mToast.setText(text);
	            mToast.setDuration(Toast.LENGTH_SHORT);    
	        }   
	        mToast.show();
	    }
	    
	    public void cancelToast() {
	        if (mToast != null) {
	            mToast.cancel();
	        }
	    }
	@Override
	public void onCheckUpdate(boolean arg0, String arg1) {
		
	}
	@Override
	public void onDestroy() {
	    if (amapManager != null) {
	        // Releases the offline map manager before the activity is torn down.
	        amapManager.destroy();
	    }
	    super.onDestroy();

	}
	@Override
	public void onDownload(int status, int completeCode, String downName) {
		
		 // Status 0 dismisses the loading dialog and passes the start flag, the tapped index and
		 // completeCode as text to the adapter. Statuses 1 and 4 clear the flag and refresh, -1
		 // clears it without refreshing, and any other status is ignored. Every branch relies on
		 // citySelectAdapter, which exists only when the city list was non-empty.
		 switch (status) {
			case -1:
				citySelectAdapter.setStart(false);
				break;
			case 0:
				dismissLoadDiagle();
				
				completeCode1 = completeCode;
				citySelectAdapter.setStart(true);
				citySelectAdapter.setIndex(index);
				citySelectAdapter.setComplete(completeCode1+"");
				citySelectAdapter.notifyDataSetChanged();
				break;
			case 1:
				citySelectAdapter.setStart(false);
				citySelectAdapter.notifyDataSetChanged();
				break;
			case 4:
				citySelectAdapter.setStart(false);
				citySelectAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
	}
	@Override
	public void onRemove(boolean arg0, String arg1, String arg2) {
		
	}
private class mOnItemClickListener implements AdapterView.OnItemClickListener{

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		CITY_NAME = ((OfflineMapCity) citySelectAdapter.getItem(position)).getCity();
		
		// commit writes the name and code to the login preferences synchronously, before the tap
		// handling goes on.
		loginSp.edit().putString("cityName", ((OfflineMapCity) citySelectAdapter.getItem(position)).getCity()).putString("areaId", ((OfflineMapCity) citySelectAdapter.getItem(position)).getCode()).commit();
		index = position;
		// Reads cityMap by position, the list the adapter shows. Only a row in state 6 while
		// isStart is false opens the download popup; states 4 and 1 and a running download do
		// nothing.
		if (((OfflineMapCity) cityMap.get(position)).getState() == 4) {
			
		} else if (isStart) {
			
		} else if (((OfflineMapCity) cityMap.get(position)).getState() == 1) {
			
		} else if (((OfflineMapCity) cityMap.get(position)).getState() == 6) {
			
			mapPopupWindow=new MapPopupWindow(ACitySelectActivity.this,new mOnClickListener(), CITY_NAME);
			mapPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	
	}

}


private class mOnClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.download_btn:
			mapPopupWindow.dismiss();
			// The loading dialog is shown before the request and is closed either by the catch
			// below or by onDownload status 0; CITY_NAME holds the name saved by the last row tap.
			try {
				showLoadDiagle("加载中...");
				amapManager.downloadByCityName(CITY_NAME);
			} catch (AMapException e) {
				e.printStackTrace();
			    dismissLoadDiagle();
			}
			break;

		default:
			break;
		}
		
	}

}

public class City implements Serializable{
 	
 	public String  py;
 	public String  name;
 	public String  Id;
}
 
}
