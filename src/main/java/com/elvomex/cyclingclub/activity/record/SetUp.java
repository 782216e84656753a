/*
 * Settings screen whose list opens sync, power saving, FAQ, feedback, app rating and about
 * screens, with an extra offline-map entry when LanguageSet.isZh is true. The click handler
 * repeats that language check to pick the switch that matches the array in use, so each array and
 * its switch must change together. A checkbox opens the system location settings and is re-synced
 * from FestivalOfSportActivity.isOPen on every resume, and the back icon finishes the activity.
 */
package com.elvomex.cyclingclub.activity.record;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.setting.ACitySelectActivity;
import com.elvomex.cyclingclub.setting.AboutActivity;
import com.elvomex.cyclingclub.setting.DatauploadActivity1;
import com.elvomex.cyclingclub.setting.FaqproblemActivity;
import com.elvomex.cyclingclub.setting.FeedbackActivity;
import com.elvomex.cyclingclub.setting.SavePowerModelActivity;
import com.elvomex.cyclingclub.sport.FestivalOfSportActivity;
import com.elvomex.cyclingclub.utils.LanguageSet;

public class SetUp extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageView back;
	private ListView list;
	private CheckBox g_check;
	
	
	
	/**
	 * 同步数据
	 */
	private String synchronousData;
	/**
	 * 省电模式
	 */
	private String savePower;
	/**
	 * 常见问题
	 */
	private String commonProblem;
	/**
	 * 意见反馈
	 */
	private String feedback;
	/**
	 * 给应用评分
	 */
	private String applicationScore;
	/**
	 * 关于页面
	 */
	private String aboutJoycune;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r_setup);
		synchronousData = this.getResources().getString(R.string.synchronousData);
		savePower = this.getResources().getString(R.string.savePower);
		commonProblem = this.getResources().getString(R.string.commonProblem);
		feedback = this.getResources().getString(R.string.feedback);
		applicationScore = this.getResources().getString(R.string.applicationScore);
		aboutJoycune = this.getResources().getString(R.string.aboutJoycune);
		
		
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		g_check=(CheckBox) findViewById(R.id.g_check);
		
		title.setText("设置");
		back.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		// Chinese uses seven hard-coded labels with the offline map at position 2; other languages
		// use six resource labels, so every later entry sits one position earlier.
		if(LanguageSet.isZh(getApplicationContext())){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.min_mian_item,R.id.title,new String[]{"同步数据","省电模式","离线地图","常见问题","意见反馈","给应用评分","关于示例科技"});
		list.setAdapter(adapter);
		}else{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.min_mian_item,R.id.title,new String[]{synchronousData,savePower,commonProblem,feedback,applicationScore,aboutJoycune});
		list.setAdapter(adapter);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Must give the same answer as the check that built the adapter; e.g. position 4
				// is feedback in Chinese but the store rating link otherwise.
				if (LanguageSet.isZh(getApplicationContext())) {
				switch (position) {
					case 0:
					startActivity(new Intent(SetUp.this, DatauploadActivity1.class));

					break;
					case 1:
					startActivity(new Intent(SetUp.this,SavePowerModelActivity.class));
					break;
					case 2:
	    			startActivity(new Intent(SetUp.this,ACitySelectActivity.class));
	    
					break;
					case 3:
					startActivity(new Intent(SetUp.this, FaqproblemActivity.class));
					break;
					case 4:
					startActivity(new Intent(SetUp.this, FeedbackActivity.class));
					break;
					case 5:
					try {
						Uri uri = Uri.parse("market://details?id=" + getPackageName());

						Intent i = new Intent(Intent.ACTION_VIEW,uri);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					    } catch (Exception e) {
					    	Toast.makeText(SetUp.this, "该市场没有这个APP", Toast.LENGTH_SHORT).show();
					    }
					break;
					case 6:
					startActivity(new Intent(SetUp.this, AboutActivity.class));
					break;

					default:
					break;
					}
			} else {
				switch (position) {
					case 0:
						startActivity(new Intent(SetUp.this, DatauploadActivity1.class));
						break;
					case 1:
						startActivity(new Intent(SetUp.this,SavePowerModelActivity.class));
						break;
					case 2:
						startActivity(new Intent(SetUp.this, FaqproblemActivity.class));
						break;
					case 3:
						startActivity(new Intent(SetUp.this, FeedbackActivity.class));
						break;
					case 4:
						try {
							Uri uri = Uri.parse("market://details?id=" + getPackageName());

							Intent i = new Intent(Intent.ACTION_VIEW,uri);
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						    } catch (Exception e) {
						    	Toast.makeText(SetUp.this, "The market does not have this APP", Toast.LENGTH_SHORT).show();
						    }
						break;
					case 5:
						startActivity(new Intent(SetUp.this, AboutActivity.class));
						break;
					default:
						break;
					}
			}
				
			}
		});
		
	    // The click lets the box toggle itself, but onResume overwrites it with
	    // FestivalOfSportActivity.isOPen once the settings screen opened here is closed.
	    g_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent a=new Intent("android.settings.LOCATION_SOURCE_SETTINGS");  
				  startActivity(a);
				
			}
		});
	}

	@Override
	protected void onResume() {
	
		super.onResume();
		g_check.setChecked(FestivalOfSportActivity.isOPen(SetUp.this));	
	}

	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener, so any click here closes the screen.
		finish();

	}

}
