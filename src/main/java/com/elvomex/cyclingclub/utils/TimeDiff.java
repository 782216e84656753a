/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short label relative to now, using localized
 * strings. Same-day times become hours ago, minutes ago or just now, and the previous day becomes
 * "yesterday HH:mm". Other days in the current year show "MM-dd HH:mm", and earlier years show the
 * date. In Chinese the number and word are joined without a space.
 */
package com.elvomex.cyclingclub.utils;

import android.content.Context;

import com.elvomex.cyclingclub.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeDiff {
	/**
	 * All four are reloaded from resources at the start of each diff call, so they follow the
	 * context's current language.
	 */
	private static String hoursAgo;
	private static String minutesAgo;
	private static String justNow;
	private static String yesterday;
	
	/**
	 * 将时间转换为相对当前时间的描述
	 * @param startTime 格式为 yyyy-MM-dd HH:mm:ss
	 * @return  string
	 */
	public static String diff(String startTime,Context context) {
		hoursAgo = context.getResources().getString(R.string.hoursAgo);
		minutesAgo = context.getResources().getString(R.string.minutesAgo);
		justNow = context.getResources().getString(R.string.justNow);
		yesterday = context.getResources().getString(R.string.yesterday);
		String result = "";
		Calendar now = Calendar.getInstance(Locale.CHINA); 
		Date n = new Date();
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dfs1 = new SimpleDateFormat("HH:mm:ss");
		Date begin = null;
		try {
			// startTime must match the pattern; a parse error is only printed here.
			begin = dfs.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}      
		Calendar start = Calendar.getInstance(Locale.CHINA); 
		start.setTime(begin); 
		if (start.get(Calendar.YEAR) == now.get(Calendar.YEAR) ) {
			if (start.get(Calendar.DAY_OF_YEAR)== now.get(Calendar.DAY_OF_YEAR)) {
				long between = 0;
				try {
					// Both sides are reduced to time of day, where substring(11,19) is HH:mm:ss,
					// so the result is seconds within the day. For example, now 15:40:00 and start
					// 13:05:00 give 9300.
					between = (dfs1.parse(dfs1.format(n)).getTime() - dfs1.parse(startTime.substring(11, 19)).getTime()) /1000;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 9300 gives hours 2 and minutes 35, so "2 hours ago". A start later than now
				// makes between negative, and both values fall to zero or below, giving justNow.
				long hours = between % (24 * 3600) / 3600;
				long minutes = between % 3600 / 60; 
				if (hours >= 1) {
					if(LanguageSet.isZh(context)){
						result =  hours + hoursAgo;
					}else{
						result =  hours + " "+ hoursAgo;
					}
					
				} else if (minutes >= 1) {
					if(LanguageSet.isZh(context)){
						result = minutes + minutesAgo;
					}else{
						result = minutes + " "+minutesAgo;
					}
					
				} else {
					result = justNow;
				}
			} else if (now.get(Calendar.DAY_OF_YEAR)
					- start.get(Calendar.DAY_OF_YEAR) == 1) {
				// Only compares days within the same year, so 31 Dec seen on 1 Jan falls to the
				// other-year branch.
				if(LanguageSet.isZh(context)){
					// substring(11,16) is HH:mm.
					result = yesterday+"" + startTime.substring(11, 16);
				}else{
					result = yesterday+" " + startTime.substring(11, 16);
				}
				
			} else {
				// substring(5,16) is "MM-dd HH:mm".
				result = startTime.substring(5, 16);
			}
		} else {
			// substring(0,10) is "yyyy-MM-dd".
			result = startTime.substring(0, 10);
		}
		return result;
	}  
}
