/*
 * Shows the about screen. The title comes from the about string resource, and the version label
 * shows the installed package's versionName after a Chinese or English prefix chosen by
 * LanguageSet.isZh. The back icon closes the screen.
 */
package com.elvomex.cyclingclub.setting;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.utils.LanguageSet;

public class AboutActivity extends Activity implements View.OnClickListener {
	private ImageView back;
	private TextView title;
	//版本号
	private TextView vertion;
	private String about;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		about = this.getResources().getString(R.string.about);
		setContentView(R.layout.r_about);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		vertion = (TextView) findViewById(R.id.version);
		title.setText(about);
		back.setOnClickListener(this);
		// A failed package lookup is caught and only logged, leaving the version text as the
		// layout set it.
		if(LanguageSet.isZh(getApplicationContext())){
			try {
				vertion.setText("版本： " + getVersionCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				vertion.setText("Version: " + getVersionCode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Only the back icon is registered, so any click ends the activity.
		finish();
	
	}
	/**
	 * Returns versionName, not the numeric versionCode, from this app's PackageInfo;
	 * getPackageInfo can throw NameNotFoundException, which onCreate catches.
	 */
	private String getVersionCode() throws Exception {  
	    //get packagemanager  
	    PackageManager packageManager = getPackageManager();  
	    //get packageinfo  
	    PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(),0);  
	    //get the version name  
	    String version = packInfo.versionName;  
	   //get the version code  
	   int versionCode  = packInfo.versionCode;   
	   return version;     
	  }  
}
