/*
 * Reads the current move type, and the move type held before the still state, from the
 * application's sp store, returning -1 when unset.
 */
package com.elvomex.cyclingclub.service;

import com.elvomex.cyclingclub.CyclingClubApplication;

/** 
 *  运动类型读取类
 */      
public class ShareGet {
	/** 
	 *  获取运动类型
	 */  
	public static int getMoveType() {
		return CyclingClubApplication.getInstance().sp.getInt("moveType",
				-1);
	}
	
	/** 
	 *  获取 静止状态之前的运动类型
	 */  
	public static int getBeforeMoveType() {
		return CyclingClubApplication.getInstance().sp.getInt("beforemoveType",
				-1);
	}
	
	
}
