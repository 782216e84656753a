/*
 * Creates the app's local SQLite database file and its schema. The constructor binds the helper to
 * one file name at schema version 1. The platform calls onCreate the first time that file is
 * opened, and onCreate creates the tables for members, exercise summaries and details,
 * trajectories, trajectory mood text and photos, devices, a window position and groups. onUpgrade
 * has an empty body. deleteDatabase removes the file, so the next open runs onCreate again.
 */
package com.elvomex.cyclingclub.SQLService;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 骑友圈数据库帮助类
 *
 */
public class SQLiteDataHelper extends SQLiteOpenHelper {
	private final String TAG = SQLiteDataHelper.class.getSimpleName();
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file when it opens it, and a
	 * higher value here makes it call onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Used by both the constructor and deleteDatabase, so both act on the same file.
	 */
	private static final String DATABASE_NAME = "CyclingClub.db";

	/**
	 * A null cursor factory selects the default cursor. The file is opened or created only on the
	 * first getReadableDatabase or getWritableDatabase call, not here.
	 */
	public SQLiteDataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the file has no schema yet. IF NOT EXISTS makes each statement do nothing if
	 * its table is already present. Most columns are declared VARCHAR, and SQLite's type affinity
	 * keeps numbers written to them as text.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 会员数据表

		db.execSQL("CREATE TABLE IF NOT EXISTS CYCLING_MEMBER("
				+ "MEMBER_NO VARCHAR," + "USER_NAME VARCHAR,"
				+ "PASS_WORD VARCHAR," + "MEMBER_NAME VARCHAR," + "SEX VARCHAR,"
				+ "BODY_WEIGHT VARCHAR," + "BODY_LENGTH VARCHAR,"
				+ "AGE VARCHAR," + "DOB VARCHAR," + "EMAIL VARCHAR,"
				+ "MOBILE VARCHAR," + "PERSONAL_RESUME VARCHAR,"
				+ "TOKEN VARCHAR," + "INTEREST VARCHAR," + "HEAD VARCHAR)");
		// 汇总数据表
		db.execSQL("CREATE TABLE IF NOT EXISTS CYCLING_MEMBER_DATA_SUM ("
				+ "MEMBER_NO varchar," + "SUM_ID int," +

				"MOVEMENT_TYPE int," + "MILEAGE int," + "SUM_CALORIES int,"
				+ "LAST_UPDATE_TIME varchar," + "STEPS char" + ")");
		// 目标数据表
		db.execSQL("create table IF NOT EXISTS CYCLING_MEMBER_TAGET ("
				+ "MEMBER_NO varchar," + "TITLE int," + "CALORIES varchar,"
				+ "WALKING varchar," + "RUN varchar," + "CYCLING varchar,"
				+ "EFFECTIVE_DATE varchar," + "ISSYN int)");
		// <今日数据>数据表
		db.execSQL("create table IF NOT EXISTS CYCLING_MEMBER_EXERCISE_DATA ("
				+ "MEMBER_NO varchar, " + "DATE varchar,"

				+ "CALORIES varchar," + "WALK_STEP varchar,"
				+ "RUN_STEP varchar," + "CYCLING_DISTANCE varchar,"
				+ "TOTAL_DISTANCE varchar," + "CALORIES_TARGET varchar)");
		// <运动详情>数据表
		db.execSQL("create table IF NOT EXISTS CYCLING_MOVEMENT_DETAILS ("
				+ "MEMBER_NO varchar," + "DATE varchar," + "TIME varchar, "
				+ "STEP int," + "CALORIES varchar ," + "DISTANCE varchar,"
				+ "FREQUENCY varchar, " + "HEART varchar,"
				+ "MOVEMENT_TYPE varchar " + ")");
		// <运动轨迹>数据表 骑行、步行、跑步共用
		db.execSQL("create table IF NOT EXISTS CYCLING_MEMBER_TRAJECTORY ("
				+ "MEMBER_NO varchar," + "DATE varchar,"
				+ "MOVEMENT_TIME varchar," + "MOVEMENT_TYPE int,"
				+ "LATITUDE varchar," + "LONGITUDE varchar,"
				+ "ALTITUDE varchar," + "STEP varchar," + "CALORIES varchar,"
				+ "DIATANCE varchar," + "SPEEN varchar," + "HEARD_RATE varchar,"
				+ "STAMP int," + "ADDRESS varchar," + "ISSYN int,"
				+ "isUp char" + ")");
		// <运动统计>数据表 骑行、步行、跑步共用
		db.execSQL("create table IF NOT EXISTS CYCLING_MEMBER_EXERCISE_DATA_SUM ("
				+ "MEMBER_NO varchar,"
				+ "DATE varchar,"
				+ "START_TIME varchar,"
				+ "END_TIME varchar,"
				+ "MOVEMENT_TYPE int,"
				+ "MILEAGE int,"
				+ "AVG_SPEED int,"
				+ "MAX_SPEED varchar,"
				+ "SPEED  varchar,"
				+ "AVG_STAMP int,"
				+ "ASL_UP int,"
				+ "ASL_DOWN int,"
				+ "AVG_HEARTRATE int,"
				+ "MAX_HEARTRATE int,"
				+ "UP_CUMULATIVE int,"
				+ "CALORIES int,"
				+ "STEPS int, ADDRESS varchar, ISSYN int" + ")");
		// 在地图轨迹的文字心情表
		db.execSQL("create table IF NOT EXISTS CYCLING_MEMBER_TRAJECTORY_MOOD ("
				+ "MEMBER_NO varchar," + "MOOD_ID int,"
				+ "MOOD_TEXT nvarchar," + "CREATE_TIME varchar,"
				+ "POINT varchar," + "ADDRESS varchar," + "ISSYN int" + ")");
		// 在地图轨迹的图片路径表
		db.execSQL("create table IF NOT EXISTS CYCLING_MEMBER_MOOD_PHOTO ("
				+ "MEMBER_NO varchar,"
				+ "MOOD_ID int,"
				+ "MOOD_PHOTO_NAME nvarchar(20),"
				+ "MOOD_PHOTO_PATH varchar(200)," + "ISSYN char(10)" + ")");
		// Unlike the other tables, these column names are lower case, so queries must use these
		// exact spellings.
		db.execSQL("CREATE TABLE IF NOT EXISTS CYCLINGCLUB_DEVICE ("
				+ "user_id VARCHAR," + "address VARCHAR,"
				+ "device_type int," + "device_name VARCHAR" + ")");
		
		
// This is the only table with a primary key, and an "Integer primary key" column is an alias for
// the rowid, so inserting null for id assigns the next number.
db.execSQL("CREATE TABLE IF NOT EXISTS WINDOW (id Integer primary key,"+
		"po int"+")");
		db.execSQL("CREATE TABLE IF NOT EXISTS CYCLING_GROUP ("
				+ "GROUPID VARCHAR," 
				+ "GROUPPIC VARCHAR," 
				+ "GROUPNAME VARCHAR," 
				+ "GROUPDESC VARCHAR" 
				+ ")");
		Log.e("yy", "yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy");
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns true only if the file existed and was deleted. This call is static, so it works
	 * without an open helper.
	 */
	public static boolean deleteDatabase(Context context) {
		return context.deleteDatabase(DATABASE_NAME);
	}

}
