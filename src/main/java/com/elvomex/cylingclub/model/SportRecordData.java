/*
 * Groups exercise records under a date string and creates the list on the first add.
 */
package com.elvomex.cylingclub.model;

import android.util.Log;

import java.util.ArrayList;

public class SportRecordData implements Cloneable {
	public ArrayList<ExerciseDataBean> sprotData;
	public String date;

	public void setData(ExerciseDataBean bean) {

		if (sprotData == null) {
			sprotData = new ArrayList<ExerciseDataBean>();
		}
		sprotData.add(bean);
		Log.e("", "---------------------" + sprotData.size());
	}

	@Override
	public Object clone() {

		// Shallow copy: the original and the clone share one list, so setData on either adds to
		// both. If the list is still null, each object later creates its own.
		SportRecordData data = null;
		try {
			data = (SportRecordData) super.clone();
		} catch (CloneNotSupportedException e) {
			
			throw new AssertionError(e);
		}
		return data;
	}
}
