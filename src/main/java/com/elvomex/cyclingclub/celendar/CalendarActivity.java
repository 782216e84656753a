package com.elvomex.cyclingclub.celendar;

import com.pelrora.cyclingclub.myhome.DateActivity;

/**
 * 日历: the same month calendar as DateActivity, under the name HomePage and
 * HistoryRecordActivity start. The chosen day comes back with result code 2 in the "flag" extra
 * (yyyyMMdd).
 */
public class CalendarActivity extends DateActivity {
}
