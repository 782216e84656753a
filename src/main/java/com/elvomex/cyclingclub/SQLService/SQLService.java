/*
 * Keeps the app's local SQLite data behind one shared object: bound devices, member profiles, chat
 * groups, exercise targets, mood notes with their photos, per-workout summaries, per-day totals
 * and GPS trajectory points. getInstance builds the object once and opens a writable database
 * through SQLiteDataHelper, and the handle sits in a static field that every method reads,
 * including the static deletetable. Writers either insert positional values inside a transaction,
 * or follow an update-then-insert pattern in which an update that touches zero rows falls through
 * to an insert. Readers run a query, copy each cursor row into a bean or map by column name, and
 * close the cursor in a finally block; many of them return null rather than an empty list when
 * nothing matches. Trajectory DATE values are yyyyMMdd strings and times are millisecond values,
 * which the range, count and delete methods compare.
 */
package com.elvomex.cyclingclub.SQLService;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.bean.TotalDataBean;
import com.elvomex.cyclingclub.utils.GeneralUtils;
import com.elvomex.cylingclub.model.ExerciseDataBean;
import com.elvomex.cylingclub.model.MoodPhoto;
import com.elvomex.cylingclub.model.NotesBean;
import com.elvomex.cylingclub.model.SportData;
import com.elvomex.cylingclub.model.Target;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.elvomex.imchat.model.Group;
import com.elvomex.imchat.utils.CommonUtils;
import com.elvomex.imchat.utils.F;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库区域
 */
public class SQLService {
	/**
	 * Shared by every instance and by the static deletetable. It is assigned only in the
	 * constructor, so no method here can run before getInstance (or new SQLService) has run once.
	 */
	private static SQLiteDatabase db;
	public static String dir = "/data/data/com.elvomex.cyclingclub/databases/CyclingClub.db";
	private SQLiteDataHelper sqLiteDataHelper;
	private static String TAG = "SQLService";

	public SQLService() {

		sqLiteDataHelper = new SQLiteDataHelper(CyclingClubApplication
				.getInstance().getApplicationContext());

		// Opens the database once per construction; every method below uses this handle unless the
		// caller passes its own.
		db = sqLiteDataHelper.getWritableDatabase();
	}

	public static SQLService sqlService;

	public static SQLService getInstance() {
		// Creates the service on the first call and hands back the same object afterwards, so the
		// log line appears only on that first call.
		if (sqlService == null) {
			Log.e(TAG, "-----------------创建设备表---------------------");
			sqlService = new SQLService();
		}
		return sqlService;
	}

	// 绑定设备表

	public void addDevice(String user_id, BindDevice device) {
		// Tries an update of the row keyed by (user_id, address) first. A new row is inserted only
		// when the update changed no row, so binding the same address twice for one user keeps a
		// single row.
		int i = editDevice(user_id, device);
		if (i <= 0) {
			Log.e(TAG, "------------------添加设备--------------------");
			db.beginTransaction();
			try {
				// Positional values in the order user_id, address, device type, device name, which
				// must follow the table's column order. On an exception the stack trace is printed
				// and the transaction ends without being marked successful, so nothing is written
				// and nothing propagates.
				db.execSQL("INSERT INTO CYCLINGCLUB_DEVICE VALUES(?, ?, ?,?)",
						new Object[] { user_id, device.address,
								device.deviceType, device.getDeviceName() });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Rewrites user_id, address and device_type of the rows that match both user_id and address,
	 * and returns how many changed; a result of 0 tells addDevice to insert. The device name is
	 * not part of the update, so an existing row keeps the name it was first inserted with.
	 */
	private int editDevice(String user_id, BindDevice device) {
		Log.e(TAG, "------------------编辑添加设备--------------------");
		ContentValues cv = new ContentValues();
		cv.put("user_id", user_id);
		cv.put("address", device.address);
		cv.put("device_type", device.deviceType);
		int i = db.update("CYCLINGCLUB_DEVICE", cv,
				"user_id = ? and address = ? ", new String[] { user_id,
						device.address });
		return i;
	}

	public void deleteDevice(String user_id, String address) {
		// Rows are matched on address alone, so the address is removed under every user_id in the
		// table; the deleted count is only logged.
		int i = db.delete("CYCLINGCLUB_DEVICE", "address = ?",
				new String[] { address });
		Log.e(TAG, "删除绑定设备=======" + i);
	}

	public ArrayList<BindDevice> queryDevice(String user_id, int device_type) {
		ArrayList<BindDevice> devices = new ArrayList<BindDevice>();
		String sql;
		String[] args;
		// Only the values 1 and 2 filter by type. Any other value, such as 0 or -1, returns all of
		// the user's devices.
		if (device_type != 1 && device_type != 2) {
			sql = "SELECT * FROM CYCLINGCLUB_DEVICE where user_id=?";
			args = new String[] { user_id };
		} else {
			sql = "SELECT * FROM CYCLINGCLUB_DEVICE where user_id=? and device_type=?";
			args = new String[] { user_id, String.valueOf(device_type) };
		}
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext()) {
			// Every row read is marked as bound. The device name column is not read, and rows
			// whose address is null are dropped from the result.
			BindDevice device = new BindDevice();
			device.address = c.getString(c.getColumnIndex("address"));
			device.deviceType = c.getInt(c.getColumnIndex("device_type"));
			device.isBind = true;
			if (device.address != null) {
				devices.add(device);
			}
		}
		c.close();
		return devices;
	}

	// 用户信息表

	public void addUser(User user) {
		// Members without a member number are skipped entirely; TextUtils.isEmpty treats both null
		// and "" as empty.
		if (!TextUtils.isEmpty(user.getMember_no())) {
			db.beginTransaction();
			try {
				// Fifteen positional values. Their order must follow the CYCLING_MEMBER column
				// order, because the read methods look the columns up by name.
				db.execSQL(
						"INSERT INTO CYCLING_MEMBER VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { user.getMember_no(),
								user.getUser_name(), user.getPassword(),
								user.getMember_name(), user.getSex(),
								user.getWeight(), user.getHeight(),
								user.getAge(), user.getBirthday(),
								user.getEmail(), user.getMobile(),
								user.getPersonal_resume(), user.getToken(),
								user.getHOBBY(), user.getHead_pic() });
				db.setTransactionSuccessful();

			} catch (Exception e) {
				// Returns quietly on any failure. The finally block still runs and ends the
				// unmarked transaction, so the insert is rolled back.
				return;
			} finally {
				db.endTransaction();
			}
		}

	}

	public User queryUser(String account) {

		// Reads the CLOUD_MEMBER table and matches MEMBER_NO alone. Only the first row is copied;
		// null comes back when no row matches or when any read throws.
		String sql = "select * from CLOUD_MEMBER where MEMBER_NO=?";
		User user = null;
		boolean isNull = true;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { account });
			if (c != null && c.moveToNext()) {
				if (isNull) {
					user = new User();
				}
				user.setMember_no(c.getString(c
						.getColumnIndex("MEMBER_NO")));
				user.setUser_name(c.getString(c
						.getColumnIndex("USER_NAME")));
				user.setPassword(c.getString(c.getColumnIndex("PASS_WORD")));
				user.setMember_name(c.getString(c
						.getColumnIndex("MEMBER_NAME")));
				user.setSex(c.getString(c.getColumnIndex("SEX")));
				user.setWeight(c.getString(c.getColumnIndex("BODY_WEIGHT")));
				user.setHeight(c.getString(c.getColumnIndex("BODY_LENGTH")));
				user.setAge(c.getString(c.getColumnIndex("AGE")));
				user.setBirthday(c.getString(c.getColumnIndex("DOB")));
				user.setEmail(c.getString(c.getColumnIndex("EMAIL")));
				user.setMobile(c.getString(c.getColumnIndex("MOBILE")));
				user.setPersonal_resume(c.getString(c
						.getColumnIndex("PERSONAL_RESUME")));
				user.setToken(c.getString(c.getColumnIndex("TOKEN")));
				user.setHOBBY(c.getString(c.getColumnIndex("INTEREST")));
				user.setHead_pic(c.getString(c.getColumnIndex("HEAD")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return user;

	}

	public void editUser(User user) {
		// The user is updated by member number and inserted only when no row changed.
		int i = modifyUser(user);
		if (i <= 0) {

			addUser(user);
		}
	}

	public int modifyUser(User user) {
		int position = 0;
		// Email, mobile and birthday keep the values of the first insert.
		ContentValues cv = new ContentValues();
		cv.put("USER_NAME", user.getUser_name());
		cv.put("PASS_WORD", user.getPassword());
		cv.put("MEMBER_NAME", user.getMember_name());
		cv.put("AGE", user.getAge());
		cv.put("SEX", user.getSex());
		cv.put("BODY_LENGTH", user.getHeight());
		cv.put("BODY_WEIGHT", user.getWeight());
		cv.put("INTEREST", user.getHOBBY());
		cv.put("HEAD", user.getHead_pic());
		cv.put("PERSONAL_RESUME", user.getPersonal_resume());
		cv.put("TOKEN", user.getToken());
		// Returns the number of rows changed. A result of 0 means no row has this member number
		// yet, which editUser takes as its cue to insert.
		position = db.update("CYCLING_MEMBER", cv, "MEMBER_NO = ?",
				new String[] { user.getMember_no() });

		return position;
	}

	public void deleteUser(User user) {

		// Deletes by member number only; the other fields of the passed user play no part.
		db.delete("CYCLING_MEMBER", "MEMBER_NO = ? ",
				new String[] { user.getMember_no() });

	}
	
	public List<User> queryUserAll() {
		List<User> users = new ArrayList<User>();
		String sql = "select * from CYCLING_MEMBER";
		Cursor c = null;
		try {
			// The list is created up front, so an empty table gives an empty list, never null. A
			// failure part way through is printed, and the users copied so far are returned.
			long cTime = System.currentTimeMillis();
			c = db.rawQuery(sql, null);
			// The timer stops as soon as rawQuery returns, before any row is read, so the time
			// spent in the loop below is not counted.
			F.out("time cost: " + (System.currentTimeMillis() - cTime) + "ms");
			if (c != null) {
				while (c.moveToNext()) {
					User user = new User();
					user.setMember_no(c.getString(c
							.getColumnIndex("MEMBER_NO")));
					user.setUser_name(c.getString(c
							.getColumnIndex("USER_NAME")));
					user.setPassword(c.getString(c.getColumnIndex("PASS_WORD")));
					user.setMember_name(c.getString(c
							.getColumnIndex("MEMBER_NAME")));
					user.setSex(c.getString(c.getColumnIndex("SEX")));
					user.setWeight(c.getString(c.getColumnIndex("BODY_WEIGHT")));
					user.setHeight(c.getString(c.getColumnIndex("BODY_LENGTH")));
					user.setAge(c.getString(c.getColumnIndex("AGE")));
					user.setBirthday(c.getString(c.getColumnIndex("DOB")));
					user.setEmail(c.getString(c.getColumnIndex("EMAIL")));
					user.setMobile(c.getString(c.getColumnIndex("MOBILE")));
					user.setPersonal_resume(c.getString(c
							.getColumnIndex("PERSONAL_RESUME")));
					user.setToken(c.getString(c.getColumnIndex("TOKEN")));
					user.setHOBBY(c.getString(c.getColumnIndex("INTEREST")));
					user.setHead_pic(c.getString(c.getColumnIndex("HEAD")));

					users.add(user);
					// Called after the add, on the same object the list holds, so whatever this
					// sets on user shows in the returned list.
					CommonUtils.setUserInitialLetter(user);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return users;

	}

	/**
	 * 插入新的group
	 * 
	 * @param group
	 */
	public void addGroups(Group group) {
		try {
			// Four positional values: id, image path, name and description. The read methods fetch
			// these by GROUPID, GROUPPIC, GROUPNAME and GROUPDESC, so this order must follow the
			// table's column order. Failures are printed and the insert is rolled back.
			db.beginTransaction();
			String sql = "insert into CYCLING_GROUP values(?,?,?,?)";
			String[] groups = new String[] { group.getGroupId(),
					group.getGroupImgPath(), group.getGroupName(),
					group.getGroupDesc() };
			db.execSQL(sql, groups);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}
	
	public List<Group> queryGroupAll() {
		// An empty table gives an empty list; each row becomes one Group.
		List<Group> groupList = new ArrayList<Group>();
		String sql = "select * from CYCLING_GROUP";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					Group group = new Group();
					group.setGroupId(c.getString(c.getColumnIndex("GROUPID")));
					group.setGroupName(c.getString(c
							.getColumnIndex("GROUPNAME")));
					group.setGroupImgPath(c.getString(c
							.getColumnIndex("GROUPPIC")));
					group.setGroupDesc(c.getString(c
							.getColumnIndex("GROUPDESC")));
					groupList.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return groupList;
	}

	public void editGroups(Group group) {
		// Upsert keyed by GROUPID. modifyGroup rewrites the name, picture and description, and
		// only when no row had that id does addGroups insert one.
		int i = modifyGroup(group);
		if (i <= 0) {

			addGroups(group);
		}
	}

	/**
	 * 修改group信息
	 * 
	 * @param group
	 * @return
	 */
	public int modifyGroup(Group group) {
		int position = 0;
		ContentValues cv = new ContentValues();
		cv.put("GROUPNAME", group.getGroupName());
		cv.put("GROUPPIC", group.getGroupImgPath());
		cv.put("GROUPDESC", group.getGroupDesc());
		// Returns the changed-row count; editGroups treats 0 as "not stored yet".
		position = db.update("CYCLING_GROUP", cv, "GROUPID = ?",
				new String[] { group.getGroupId() });
		return position;
	}

	/**
	 * 查询group信息
	 * 
	 * @param groupId
	 * @return
	 */
	public Group queryGroup(String groupId) {
		Group group = null;
		// Each matching row replaces group with a new object, so if several rows share the id, the
		// last one the cursor yields is returned. null means no match or a failed query.
		String sql = "select * from CYCLING_GROUP where GROUPID=?";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { groupId });
			if (c != null) {
				while (c.moveToNext()) {
					group = new Group();
					group.setGroupId(c.getString(c.getColumnIndex("GROUPID")));
					group.setGroupImgPath(c.getString(c
							.getColumnIndex("GROUPPIC")));
					group.setGroupName(c.getString(c
							.getColumnIndex("GROUPNAME")));
					group.setGroupDesc(c.getString(c
							.getColumnIndex("GROUPDESC")));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return group;
	}


	public User queryUser1(String account) {
		// One account string is tried against user name, mobile, email and member number. Example:
		// if "rider1" is the USER_NAME of one row and the MOBILE of another, both rows match, and
		// the one the cursor yields last is returned, because each row overwrites user1.
		String sql = "select * from CYCLING_MEMBER where (USER_NAME=?"
				+ " or MOBILE =?"
				+ " or Email=?"
				+ " or MEMBER_NO=?"
				+ " )";
		User user1 = null;
		User user = null;
		boolean isNull = true;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { account, account, account,
					account });
			if (c != null) {
				while (c.moveToNext()) {
					if (isNull) {
						user1 = new User();
					}
					user1.setMember_no(c.getString(c
							.getColumnIndex("MEMBER_NO")));
					user1.setUser_name(c.getString(c
							.getColumnIndex("USER_NAME")));
					user1
							.setPassword(c
									.getString(c.getColumnIndex("PASS_WORD")));
					user1.setMember_name(c.getString(c
							.getColumnIndex("MEMBER_NAME")));
					user1.setSex(c.getString(c.getColumnIndex("SEX")));
					user1.setWeight(c.getString(c
							.getColumnIndex("BODY_WEIGHT")));
					user1.setHeight(c.getString(c
							.getColumnIndex("BODY_LENGTH")));
					user1.setAge(c.getString(c.getColumnIndex("AGE")));
					user1.setBirthday(c.getString(c.getColumnIndex("DOB")));
					user1.setEmail(c.getString(c.getColumnIndex("EMAIL")));
					user1.setMobile(c.getString(c.getColumnIndex("MOBILE")));
					user1.setPersonal_resume(c.getString(c
							.getColumnIndex("PERSONAL_RESUME")));
					user1.setToken(c.getString(c.getColumnIndex("TOKEN")));
					user1.setHOBBY(c.getString(c.getColumnIndex("INTEREST")));
					user1.setHead_pic(c.getString(c.getColumnIndex("HEAD")));
					CommonUtils.setUserInitialLetter(user1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the method returns null rather than a partly filled user; the finally
			// block still closes the cursor.
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (user1 != null) {
			user = user1;
		}
		return user;

	}

	/**
	 * 查询 user1 用户信息表
	 * 
	 * @param account
	 *            参数
	 * @param password
	 *            密码
	 * @return
	 */
	public User queryUser(String account, String password) {
		// Unlike queryUser1, the member number is not accepted as the account, and the password
		// must equal the stored PASS_WORD text exactly. The parentheses matter because AND binds
		// tighter than OR: without them the query would read "name or mobile or (email and
		// password)", and a name match alone would log in. null means no match or a failed query.
		String sql = "select * from CYCLING_MEMBER where (USER_NAME=?"
				+ " or MOBILE =? or Email=?"
				+ " )" + "and PASS_WORD" + " =?";
		User user1 = null;
		User user = null;
		boolean isNull = true;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { account, account, account,
					password });
			if (c != null) {
				while (c.moveToNext()) {
					if (isNull) {
						user1 = new User();
					}
					user1.setMember_no(c.getString(c
							.getColumnIndex("MEMBER_NO")));
					user1.setUser_name(c.getString(c
							.getColumnIndex("USER_NAME")));
					user1
							.setPassword(c
									.getString(c.getColumnIndex("PASS_WORD")));
					user1.setMember_name(c.getString(c
							.getColumnIndex("MEMBER_NAME")));
					user1.setSex(c.getString(c.getColumnIndex("SEX")));
					user1.setWeight(c.getString(c
							.getColumnIndex("BODY_WEIGHT")));
					user1.setHeight(c.getString(c
							.getColumnIndex("BODY_LENGTH")));
					user1.setAge(c.getString(c.getColumnIndex("AGE")));
					user1.setBirthday(c.getString(c.getColumnIndex("DOB")));
					user1.setEmail(c.getString(c.getColumnIndex("EMAIL")));
					user1.setMobile(c.getString(c.getColumnIndex("MOBILE")));
					user1.setPersonal_resume(c.getString(c
							.getColumnIndex("PERSONAL_RESUME")));
					user1.setToken(c.getString(c.getColumnIndex("TOKEN")));
					user1.setHOBBY(c.getString(c.getColumnIndex("INTEREST")));
					user1.setHead_pic(c.getString(c.getColumnIndex("HEAD")));
					CommonUtils.setUserInitialLetter(user1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (user1 != null) {
			user = user1;
		}
		return user;

	}

	/**
	 * CYCLING_MEMBER_TAGET 运动目标表
	 * 
	 */
	public void addSteps(String MEMBER_NO, Target target) {
		// Inserts a new target row with the same eight positional values as addTarget, the last
		// one fixed at 0. There is no catch, so a failed insert rolls back and the exception
		// reaches the caller.
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO CYCLING_MEMBER_TAGET VALUES(?,?,?,?,?,?,?,?)",
					new Object[] { MEMBER_NO, target.getTITLE(),
							target.getCALORIES(), target.getWALKING(),
							target.getRUN(), target.getCYCLING(),
							target.getEFFECTIVE_DATE(), 0 });
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 查询 target 运动目标表
	 * 
	 * @param MEMBER_NO
	 *            用户
	 * @return
	 */

	public Target queryTarget(String MEMBER_NO) {
		Target target = null;
		// Rows are sorted by EFFECTIVE_DATE descending and only the first is read, so the target
		// with the latest effective date wins. Because the column is read as text, the order
		// follows time only when the stored date strings have a fixed width.
		String sql = "select * from CYCLING_MEMBER_TAGET where MEMBER_NO=?"
				+ " ORDER BY EFFECTIVE_DATE DESC";
		Cursor c = db.rawQuery(sql, new String[] { MEMBER_NO });
		if (c != null) {
			try {
				// The return inside try still runs the finally block, so the cursor is closed on
				// every path. Having no row, or a read that throws, ends at the return null below.
				if (c.moveToFirst()) {
					target = new Target();
					target.setTITLE(c.getInt(c.getColumnIndex("TITLE")));
					target.setCALORIES(c.getString(c.getColumnIndex("CALORIES")));
					target.setCYCLING(c.getString(c.getColumnIndex("CYCLING")));
					target.setWALKING(c.getString(c.getColumnIndex("WALKING")));
					target.setEFFECTIVE_DATE(c.getString(c
							.getColumnIndex("EFFECTIVE_DATE")));
					target.setMEMBER_NO(c.getString(c
							.getColumnIndex("MEMBER_NO")));
					target.setRUN(c.getString(c.getColumnIndex("RUN")));
					return target;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {

					c.close();
				}
			}

			return null;
		}
		// Reached only when rawQuery gave no cursor, with target still null.
		return target;
	}

	/**
	 * 修改 运动目标表
	 * 
	 * @param MEMBER_NO
	 * @param target
	 */
	public void editTarget(String MEMBER_NO, Target target) {

		// Rewrites every target row of the member, whatever its EFFECTIVE_DATE, and resets ISSYN
		// to 0. No row is inserted when the member has none, and the changed-row count is not
		// returned, so the caller cannot tell whether anything was written.
		ContentValues cv = new ContentValues();
		cv.put("MEMBER_NO", MEMBER_NO);
		cv.put("TITLE", target.getTITLE());
		cv.put("CALORIES", target.getCALORIES());
		cv.put("WALKING", target.getWALKING());
		cv.put("RUN", target.getRUN());
		cv.put("CYCLING", target.getCYCLING());
		cv.put("EFFECTIVE_DATE", target.getEFFECTIVE_DATE());
		cv.put("ISSYN", 0);
		db.update("CYCLING_MEMBER_TAGET", cv, "MEMBER_NO = ? ",
				new String[] { MEMBER_NO });

	}

	/**
	 * 插入 运动目标表
	 * 
	 * @param MEMBER_NO
	 *            用户
	 * @param target
	 *            运动目标数据
	 */
	public void addTarget(Target target, String MEMBER_NO) {
		// Same insert as addSteps with the arguments in the other order. Failures roll back and
		// propagate.
		db.beginTransaction();
		try {
			db
					.execSQL(
							"INSERT INTO CYCLING_MEMBER_TAGET VALUES(?,?,?,?,?,?,?,?)",
							new Object[] { MEMBER_NO, target.getTITLE(),
									target.getCALORIES(), target.getWALKING(),
									target.getRUN(), target.getCYCLING(),
									target.getEFFECTIVE_DATE(), 0 });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 插入 运动轨迹心情表, MOOD_ID 取当前最大值加一
	 */
	public void addMOOD(HashMap<String, String> mapList) {

		db.beginTransaction();
		try {
			// A new id is the current maximum plus one, computed inside the same transaction as
			// the insert. With moods 1 to 7 stored, the new one gets 8; on an empty table, ifnull
			// turns the NULL maximum into 0, which gives 1.
			int MOOD_ID = 0;
			String sSql = "select ifnull(max(MOOD_ID),0) as MOOD_ID from CYCLING_MEMBER_TRAJECTORY_MOOD ";
			Cursor c = db.rawQuery(sSql, null);
			if (c != null && c.moveToNext()) {
				MOOD_ID = c.getInt(c.getColumnIndex("MOOD_ID")) + 1;
			}
			if (c != null) {
				c.close();
			}
			// Values are taken from the map by key, so a missing key writes null to that column.
			// The last column is always 1.
			db.execSQL(
					"INSERT INTO CYCLING_MEMBER_TRAJECTORY_MOOD VALUES(?,?,?,?,?,?,?)",
					new Object[] { mapList.get("MEMBER_NO"), MOOD_ID,
							mapList.get("MOOD_TEXT"),
							mapList.get("CREATE_TIME"), mapList.get("POINT"),
							mapList.get("ADDRESS"), 1 });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void addMOOD_PHOTO(HashMap<String, String> mapList) {

		db.beginTransaction();
		try {
			// MOOD_ID has to come in the map, since it is what ties the photo to a mood row;
			// deleteMOOD and the join in queryMOOD() rely on it. The last column is always 1.
			db.execSQL(
					"INSERT INTO CYCLING_MEMBER_MOOD_PHOTO VALUES(?,?,?,?,?)",
					new Object[] { mapList.get("MEMBER_NO"),
							mapList.get("MOOD_ID"),
							mapList.get("MOOD_PHOTO_NAME"),
							mapList.get("MOOD_PHOTO_PATH"), 1 });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除 运动轨迹心情及照片
	 */
	public void deleteMOOD(String MOOD_ID) {

		// Two separate deletes outside any transaction: first the mood row, then every photo that
		// carries the same MOOD_ID.
		db.delete("CYCLING_MEMBER_TRAJECTORY_MOOD", "MOOD_ID = ? ",
				new String[] { MOOD_ID });
		db.delete("CYCLING_MEMBER_MOOD_PHOTO", "MOOD_ID = ? ",
				new String[] { MOOD_ID });
	}

	/**
	 * 查询 一个运动轨迹心情
	 * 
	 * @param CREATE_TIME
	 *            时间
	 * @return
	 */

	public HashMap<String, String> queryMOOD1(String CREATE_TIME) {

		// CREATE_TIME is matched exactly. Each matching row replaces the map, so the last one
		// wins; null means no match or a failed query.
		String sql = "select * from CYCLING_MEMBER_TRAJECTORY_MOOD  where CREATE_TIME=?";
		HashMap<String, String> map = null;
		HashMap<String, String> map1 = null;
		boolean isNull = true;
		Cursor c = null;

		try {
			c = db.rawQuery(sql, new String[] { CREATE_TIME });
			if (c != null) {
				while (c.moveToNext()) {
					if (isNull) {
						map1 = new HashMap<String, String>();
					}
					map1.put("MOOD_ID", c.getString(c.getColumnIndex("MOOD_ID")));
					map1.put("MOOD_TEXT", c.getString(c
							.getColumnIndex("MOOD_TEXT")));
					map1.put("CREATE_TIME", c.getString(c
							.getColumnIndex("CREATE_TIME")));
					map1.put("MEMBER_NO", c.getString(c
							.getColumnIndex("MEMBER_NO")));
					map1.put("ADDRESS", c.getString(c.getColumnIndex("ADDRESS")));
					map1.put("POINT", c.getString(c.getColumnIndex("POINT")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (map1 != null) {
			map = map1;
		}
		return map;

	}

	public HashMap<String, String> queryMOOD2(String MOOD_ID) {

		// Same lookup as queryMOOD1 but keyed by MOOD_ID. The map it returns has no MOOD_ID entry,
		// unlike the one queryMOOD1 returns.
		String sql = "select * from CYCLING_MEMBER_TRAJECTORY_MOOD  where MOOD_ID=?";
		HashMap<String, String> map = null;
		HashMap<String, String> map1 = null;
		boolean isNull = true;
		Cursor c = null;

		try {
			c = db.rawQuery(sql, new String[] { MOOD_ID });
			if (c != null) {
				while (c.moveToNext()) {
					if (isNull) {
						map1 = new HashMap<String, String>();
					}

					map1.put("MOOD_TEXT", c.getString(c
							.getColumnIndex("MOOD_TEXT")));
					map1.put("CREATE_TIME", c.getString(c
							.getColumnIndex("CREATE_TIME")));
					map1.put("MEMBER_NO", c.getString(c
							.getColumnIndex("MEMBER_NO")));
					map1.put("ADDRESS", c.getString(c.getColumnIndex("ADDRESS")));
					map1.put("POINT", c.getString(c.getColumnIndex("POINT")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (map1 != null) {
			map = map1;
		}
		return map;

	}

	/**
	 * 查询 运动轨迹心情表
	 */
	public ArrayList<NotesBean> queryMOOD(String user_id, int type) {
		// The list is created on the first row, so a member with no moods gets null rather than an
		// empty list. Rows come newest CREATE_TIME first.
		ArrayList<NotesBean> list = null;
		String sql = "select * from CYCLING_MEMBER_TRAJECTORY_MOOD where MEMBER_NO =?"
				+ " ORDER BY CREATE_TIME desc";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id });
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<NotesBean>();
					}
					NotesBean bean = new NotesBean();
					bean.setMoodId(c.getString(c.getColumnIndex("MOOD_ID")));
					bean.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					bean.setData(c.getString(c.getColumnIndex("CREATE_TIME")));
					bean.setMood(c.getString(c.getColumnIndex("MOOD_TEXT")));
					bean.setPoint(c.getString(c.getColumnIndex("POINT")));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	public ArrayList<NotesBean> queryMOOD2(long startTime, long endTime) {
		ArrayList<NotesBean> list = null;

		// BETWEEN includes both ends, and no MEMBER_NO filter is applied, so the moods of every
		// member in the window come back, newest first. The longs are bound as strings. The result
		// is null when nothing matches.
		String sql = "select * from CYCLING_MEMBER_TRAJECTORY_MOOD where CREATE_TIME  BETWEEN ?"
				+ " and ? order by CREATE_TIME desc";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { String.valueOf(startTime),
					String.valueOf(endTime) });
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<NotesBean>();
					}
					NotesBean bean = new NotesBean();
					bean.setMoodId(c.getString(c.getColumnIndex("MOOD_ID")));
					bean.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					bean.setData(c.getString(c.getColumnIndex("CREATE_TIME")));
					bean.setMood(c.getString(c.getColumnIndex("MOOD_TEXT")));
					bean.setPoint(c.getString(c.getColumnIndex("POINT")));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	public ArrayList<MoodPhoto> queryMoodPhoto(String user_id) {
		// Every photo of the member, in no set order; null when there are none.
		ArrayList<MoodPhoto> list = null;
		String sql = "select * from CYCLING_MEMBER_MOOD_PHOTO where MEMBER_NO= ?";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id });
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<MoodPhoto>();
					}
					MoodPhoto mp = new MoodPhoto();
					mp.setMoodId(c.getString(c.getColumnIndex("MOOD_ID")));
					mp.setMoodPhotoName(c.getString(c
							.getColumnIndex("MOOD_PHOTO_NAME")));
					mp.setMoodPhotoPath(c.getString(c
							.getColumnIndex("MOOD_PHOTO_PATH")));
					list.add(mp);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * 查询 运动轨迹心情及照片
	 * 
	 * @return
	 */
	public ArrayList<HashMap<String, String>> queryMOOD() {
		// The INNER JOIN keeps only moods that have at least one photo and yields one map per
		// photo: a mood with three photos gives three maps that repeat its text, time and place.
		// MOOD_ID exists in both tables, but the join makes the two equal, so looking it up by
		// name gives the same value either way.
		String sql = "select * from CYCLING_MEMBER_TRAJECTORY_MOOD  t1  INNER JOIN CYCLING_MEMBER_MOOD_PHOTO t2 ON t1.MOOD_ID =t2.MOOD_ID ";
		// Unlike the other list readers, this one returns an empty list when no rows match, and
		// null only when the query fails.
		ArrayList<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = null;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			if (c != null) {
				while (c.moveToNext()) {
					map = new HashMap<String, String>();
					map.put("MOOD_ID", c.getString(c.getColumnIndex("MOOD_ID")));
					map.put("TRAJECTORY_POINT_ID", c.getString(c
							.getColumnIndex("TRAJECTORY_POINT_ID")));
					map.put("MOOD_TEXT", c.getString(c
							.getColumnIndex("MOOD_TEXT")));
					map.put("CREATE_TIME", c.getString(c
							.getColumnIndex("CREATE_TIME")));
					map.put("MEMBER_NO", c.getString(c
							.getColumnIndex("MEMBER_NO")));
					map.put("ADDRESS", c.getString(c.getColumnIndex("ADDRESS")));
					map.put("POINT", c.getString(c.getColumnIndex("POINT")));
					map.put("MOOD_PHOTO_ID", c.getString(c
							.getColumnIndex("MOOD_PHOTO_ID")));
					map.put("MOOD_PHOTO_NAME", c.getString(c
							.getColumnIndex("MOOD_PHOTO_NAME")));
					map.put("MOOD_PHOTO_PATH", c.getString(c
							.getColumnIndex("MOOD_PHOTO_PATH")));
					mapList.add(map);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) {

				c.close();
			}
		}

		return mapList;

	}

	/**
	 * 插入 运动数据表
	 * 
	 * @param MEMBER_NO
	 *            用户
	 * @param date
	 *            时间
	 * @param device_sn
	 *            序列
	 * @param sportdata
	 *            运动数据
	 * @param target
	 *            运动目标数据
	 */
	public void addMovement(String MEMBER_NO, String date, String device_sn,
			SportData sportdata, Target target) {

		db.beginTransaction();
		try {
			// Sixteen positional values into MEMBER_EXERCISE_DATA_SUM, in the table's column
			// order: member, date, device serial, then the SportData fields ending with calories
			// and steps. A failure rolls back and propagates.
			db
					.execSQL(
							"INSERT INTO MEMBER_EXERCISE_DATA_SUM VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { MEMBER_NO, date, device_sn,
									sportdata.getMOVEMENT_TYPE(),
									sportdata.getMILEAGE(),
									sportdata.getAVG_SPEED(),
									sportdata.getAVG_STAMP(),
									sportdata.getASL_UP(),
									sportdata.getASL_DOWN(),
									sportdata.getAVG_HEARTRATE(),
									sportdata.getMAX_HEARTRATE(),
									sportdata.getUP_CUMULATIVE(),
									sportdata.getBEGIN_POINT(),
									sportdata.getEND_POINT(),
									sportdata.getCALORIES(),
									sportdata.getSTEPS() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 轨迹数据表
	 * 
	 * @param MEMBER_NO
	 *            用户
	 * @param MOVEMENT_TIME
	 *            时间
	 * @param device_sn
	 *            序列
	 * @param sportdata
	 *            运动数据
	 */
	public void addTimeMovement(String MEMBER_NO, String MOVEMENT_TIME,
			String device_sn, SportData sportdata) {

		db.beginTransaction();
		try {
			// Six positional values into TRAJECTORY: member, movement type, time, device serial,
			// previous point id and POINT_0. Failures roll back and propagate.
			db
					.execSQL(
							"INSERT INTO TRAJECTORY VALUES(?,?,?,?,?,?)",
							new Object[] { MEMBER_NO,
									sportdata.getMOVEMENT_TYPE(),
									MOVEMENT_TIME, device_sn,
									sportdata.getPREVIOUS_ONE_ID(),
									sportdata.getPOINT_0() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 修改 运动数据表
	 * 
	 * @param user_id
	 *            用户
	 * @param date
	 *            时间
	 * @param device_sn
	 *            序列
	 * @param sportdata
	 *            运动数据
	 * @param target
	 *            运动目标数据
	 */
	public void modifyMovement(String user_id, String date, String device_sn,
			SportData sportdata, Target target) {

		ContentValues cv = new ContentValues();
		cv.put("MOVEMENT_TYPE", sportdata.getMOVEMENT_TYPE());
		cv.put("MILEAGE", sportdata.getMILEAGE());
		cv.put("AVG_SPEED", sportdata.getAVG_SPEED());
		cv.put("AVG_STAMP", sportdata.getAVG_STAMP());
		cv.put("ASL_UP", sportdata.getASL_UP());
		cv.put("ASL_DOWN", sportdata.getASL_DOWN());
		cv.put("AVG_HEARTRATE", sportdata.getAVG_HEARTRATE());
		cv.put("MAX_HEARTRATE", sportdata.getMAX_HEARTRATE());
		cv.put("UP_CUMULATIVE", sportdata.getUP_CUMULATIVE());
		cv.put("BEGIN_POINT", sportdata.getBEGIN_POINT());
		cv.put("END_POINT", sportdata.getEND_POINT());
		cv.put("CALORIES", sportdata.getCALORIES());
		cv.put("STEPS", sportdata.getSTEPS());
		// Matches on member, SPORTS_DATE and SEQ_NO, with device_sn supplying SEQ_NO. No insert
		// follows when nothing matched, and the count is not returned.
		db.update("MEMBER_EXERCISE_DATA_SUM", cv,
				"MEMBER_NO = ? and SPORTS_DATE = ? and SEQ_NO = ?",
				new String[] { user_id, date, device_sn });

	}

	/**
	 * 用户所有累加数据表
	 * 
	 */

	/**
	 * 修改累加数据
	 */
	public void editTotalData(String user_id, TotalDataBean bean) {
		// Per-day accumulation. When a row exists for the member and bean.getDate(), the bean's
		// calories, walk steps, run steps, cycling distance and total distance are added to the
		// stored values. Example: 120.5 calories and 3000 walk steps stored, plus a bean with 30
		// and 500, gives 150.5 and 3500. The target calories keep their stored value, because they
		// are not among the summed fields.
		TotalDataBean total = queryOneDayTotalDataBean(user_id, bean);
		if (total != null) {
			total.setCalories(total.getCalories() + bean.getCalories());
			total.setCyclingDistance(total.getCyclingDistance()
					+ bean.getCyclingDistance());
			total.setRunStep(total.getRunStep() + bean.getRunStep());
			total.setTotalDistance(total.getTotalDistance()
					+ bean.getTotalDistance());
			total.setWalkStep(total.getWalkStep() + bean.getWalkStep());
		}
		int i;
		// With no stored row, the update normally changes nothing, and the bean itself is inserted
		// as that day's first total.
		if (total == null) {
			i = modifyTotalData(user_id, bean);
			if (i <= 0) {
				addTotalData(user_id, bean);
			}
		} else {
			// total is a fresh object built from the stored row, so the caller's bean is never
			// changed by the summing.
			int j = modifyTotalData(user_id, total);
			if (j <= 0) {
				addTotalData(user_id, total);

			}
		}

	}

	/**
	 * 查询一天的累加数据
	 * 
	 * @param user_id
	 * @param bean
	 * @return
	 */
	public TotalDataBean queryOneDayTotalDataBean(String user_id,
			TotalDataBean bean) {
		// Only the first row for the member and date is read; null when there is none. Calories
		// and distances are read with getDouble, steps and the target with getInt.
		TotalDataBean total = null;
		String sql = "select * from CYCLING_MEMBER_EXERCISE_DATA where MEMBER_NO=?"
				+ " and DATE=?";
		Cursor c = null;

		try {
			c = db.rawQuery(sql, new String[] { user_id, bean.getDate() });
			if (c != null) {
				if (c.moveToFirst()) {
					if (total == null) {
						total = new TotalDataBean();
					}
					total.setDate(c.getString(c.getColumnIndex("DATE")));
					total.setCalories(c.getDouble(c.getColumnIndex("CALORIES")));
					total.setWalkStep(c.getInt(c.getColumnIndex("WALK_STEP")));
					total.setRunStep(c.getInt(c.getColumnIndex("RUN_STEP")));
					total.setCyclingDistance(c.getDouble(c
							.getColumnIndex("CYCLING_DISTANCE")));
					total.setTotalDistance(c.getDouble(c
							.getColumnIndex("TOTAL_DISTANCE")));
					total.setTargetCalories(c.getInt(c
							.getColumnIndex("CALORIES_TARGET")));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}

		}

		return total;

	}

	/**
	 * 查询全部的累加数据
	 * 
	 * @param user_id
	 * @return
	 */
	public ArrayList<TotalDataBean> queryTotalData(String user_id) {
		ArrayList<TotalDataBean> list = null;
		// All of the member's days, in ascending DATE order; null when there are none.
		String sql = "select * from CYCLING_MEMBER_EXERCISE_DATA where MEMBER_NO=?"
				+ " order by DATE ";
		Cursor c = null;

		try {
			c = db.rawQuery(sql, new String[] { user_id });
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<TotalDataBean>();
					}
					TotalDataBean total = new TotalDataBean();

					total.setDate(c.getString(c.getColumnIndex("DATE")));
					// CALORIES is read as a double here, as queryOneDayTotalDataBean reads it.
					total.setCalories(c.getDouble(c.getColumnIndex("CALORIES")));
					total.setWalkStep(c.getInt(c.getColumnIndex("WALK_STEP")));
					total.setRunStep(c.getInt(c.getColumnIndex("RUN_STEP")));
					total.setCyclingDistance(c.getDouble(c
							.getColumnIndex("CYCLING_DISTANCE")));
					total.setTotalDistance(c.getDouble(c
							.getColumnIndex("TOTAL_DISTANCE")));
					total.setTargetCalories(c.getInt(c
							.getColumnIndex("CALORIES_TARGET")));
					list.add(total);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}


		}

		return list;
	}

	public void addTotalData(String user_id, TotalDataBean bean) {
		db.beginTransaction();
		try {
			// Eight positional values: member, date, calories, walk steps, run steps, cycling
			// distance, total distance and target calories. The readers fetch these by name, so
			// the order must follow the table's columns. Failures roll back and propagate.
			db.execSQL(
					"INSERT INTO CYCLING_MEMBER_EXERCISE_DATA VALUES(?,?,?,?,?,?,?,?)",
					new Object[] { user_id, bean.getDate(),
							bean.getCalories(), bean.getWalkStep(),
							bean.getRunStep(), bean.getCyclingDistance(),
							bean.getTotalDistance(), bean.getTargetCalories() });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int modifyTotalData(String user_id, TotalDataBean bean) {
		int position = 0;
		ContentValues cv = new ContentValues();
		cv.put("CALORIES", bean.getCalories());
		cv.put("WALK_STEP", bean.getWalkStep());
		cv.put("RUN_STEP", bean.getRunStep());
		cv.put("CYCLING_DISTANCE", bean.getCyclingDistance());
		cv.put("TOTAL_DISTANCE", bean.getTotalDistance());
		cv.put("CALORIES_TARGET", bean.getTargetCalories());
		// Keyed by member and DATE. The returned count is 0 when that day has no row, which
		// editTotalData turns into an insert.
		position = db.update("CYCLING_MEMBER_EXERCISE_DATA", cv,
				"MEMBER_NO = ? and DATE = ?", new String[] { user_id,
						bean.getDate() });
		return position;
	}

	/**
	 * 轨迹数据表
	 */
	/**
	 * 修改轨迹数据
	 */
	public void editTrajectory(String user_id, TrajectoryBean bean) {
		Log.e("", "修改数据-----------------------" + bean.toString());
		// Update-then-insert keyed on member, latitude, longitude and time, as modifyTyectory
		// matches them. A point recorded again at the same place and time overwrites the old row
		// instead of adding a second one.
		int i = modifyTrajectory(user_id, bean, db);
		if (i <= 0) {
			Log.e("", "添加数据========================");
			addTrajectory(user_id, bean, db);
		}

	}
	
	/**
	 * 修改轨迹数据
	 */
	public void editTrajectory2(String user_id, TrajectoryBean bean,ArrayList<TrajectoryBean> trajectories) {
		Log.e("", "修改数据-----------------------" + bean.toString());
		// Runs the same update as editTrajectory but never inserts; when no row matched, it only
		// logs.
		int i = modifyTrajectory(user_id, bean, db);
		if (i <= 0) {
			Log.e("", "添加数据========================");
		}

	}

	public void addTrajectory(String user_id, TrajectoryBean bean,
			SQLiteDatabase db) {
		// Sixteen positional values, in the same column order that addTrajectory1 binds. The
		// database handle comes from the caller. Failures are printed and rolled back, so nothing
		// propagates.
		db.beginTransaction();
		try {
			db
					.execSQL(
							"INSERT INTO CYCLING_MEMBER_TRAJECTORY VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { user_id, bean.getDate(),
									bean.getTime(), bean.getMovementType(),
									bean.getLatitude(), bean.getLongitude(),
									bean.getAltitude(), bean.getStep(),
									bean.getCalories(), bean.getDistance(),
									bean.getSpeed(), bean.getHeardRate(),
									bean.getStamp(), bean.getAddress(),
									bean.getIsSyn(), bean.getIsUp() });

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}
	
	public void addTrajectory2(String user_id, TrajectoryBean bean,
			SQLiteDatabase db) {
		// Same insert as addTrajectory but without a catch: a failure rolls back, and the
		// exception reaches the caller.
		db.beginTransaction();
		Log.e("feeeeeeeeeeee", "eeeeeeeeeeeeeeee");
		try {
			String sql="INSERT INTO CYCLING_MEMBER_TRAJECTORY VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] { user_id, bean.getDate(),
					bean.getTime(), bean.getMovementType(),
					bean.getLatitude(), bean.getLongitude(),
					bean.getAltitude(), bean.getStep(),
					bean.getCalories(), bean.getDistance(),
					bean.getSpeed(), bean.getHeardRate(),
					bean.getStamp(), bean.getAddress(),
					bean.getIsSyn(), bean.getIsUp() });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}



	/**
	 * 批量插入 轨迹数据表
	 */
	public void addTrajectory1(String user_id, TrajectoryBean bean,
			SQLiteDatabase db, ArrayList<TrajectoryBean> trajectories) {
		// Inserts every element of trajectories with one compiled statement inside one
		// transaction, so the whole batch costs a single commit rather than one per row. Each pass
		// rebinds all 16 parameters, overwriting the previous row's values. An empty list commits
		// an empty transaction.
		String sql = "INSERT INTO CYCLING_MEMBER_TRAJECTORY"
				+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		try {
		for (int i = 0; i < trajectories.size(); i++) {
			// bindString rejects null with IllegalArgumentException, so a null date or address
			// aborts the loop. The transaction is then rolled back, and no row of the batch is
			// kept.
			stat.bindString(1, user_id);
			stat.bindString(2, trajectories.get(i).getDate());
			stat.bindLong(3, trajectories.get(i).getTime());
			stat.bindLong(4, trajectories.get(i).getMovementType());
			stat.bindDouble(5, trajectories.get(i).getLatitude());
			stat.bindDouble(6, trajectories.get(i).getLongitude());
			stat.bindDouble(7, trajectories.get(i).getAltitude());
			stat.bindLong(8, trajectories.get(i).getStep());
			stat.bindDouble(9, trajectories.get(i).getCalories());
			stat.bindDouble(10, trajectories.get(i).getDistance());
			stat.bindDouble(11, trajectories.get(i).getSpeed());
			stat.bindLong(12, trajectories.get(i).getHeardRate());
			// The cast drops any fraction of the stamp: 92.7 is stored as 92.
			stat.bindLong(13, (long) trajectories.get(i).getStamp());
			stat.bindString(14, trajectories.get(i).getAddress());
			stat.bindLong(15, trajectories.get(i).getIsSyn());
			stat.bindLong(16, trajectories.get(i).getIsUp());
			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Closed after the transaction ends, on success and on failure alike.
			stat.close();
		}

	}

	/**
	 * Rewrites every column of the matching point, DATE and isUp included, and returns how many
	 * rows changed. The match uses member, latitude, longitude and MOVEMENT_TIME, the last three
	 * passed as their Java string forms, such as "31.2" and "123456".
	 */
	public int modifyTrajectory(String user_id, TrajectoryBean bean,
			SQLiteDatabase db) {
		int position = 0;

		ContentValues cv = new ContentValues();
		cv.put("MOVEMENT_TIME", bean.getTime());
		cv.put("MOVEMENT_TYPE", bean.getMovementType());
		cv.put("LATITUDE", bean.getLatitude());
		cv.put("LONGITUDE", bean.getLongitude());
		cv.put("ALTITUDE", bean.getAltitude());
		cv.put("ADDRESS", bean.getAddress());
		cv.put("ISSYN", bean.getIsSyn());
		cv.put("STEP", bean.getStep());
		cv.put("CALORIES", bean.getCalories());
		// These column names must stay spelled exactly as the trajectory queries spell them, or
		// the values written here will not be read back.
		cv.put("DIATANCE", bean.getDistance());
		cv.put("SPEEN", bean.getSpeed());
		cv.put("HEARD_RATE", bean.getHeardRate());
		cv.put("DATE", bean.getDate());
		cv.put("STAMP", bean.getStamp());
		cv.put("isUp", bean.getIsUp());
		position = db
				.update(
						"CYCLING_MEMBER_TRAJECTORY",
						cv,
						"MEMBER_NO = ? and LATITUDE = ? and LONGITUDE=? and MOVEMENT_TIME=?",
						new String[] { user_id, bean.getLatitude() + "",
								bean.getLongitude() + "", bean.getTime() + "" });
		return position;
	}

	/**
	 * 查询 轨迹数据表
	 * 
	 * @param user_id
	 * @param starttime
	 * @param endtime
	 * @param type
	 * @return
	 */
	public ArrayList<TrajectoryBean> queryTrajectory(String user_id,
			String starttime, String endtime, String type) {
		ArrayList<TrajectoryBean> list = null;
		String sql;
		String[] args;
		// A null type drops the type filter. BETWEEN includes both ends, and there is no ORDER BY,
		// so rows come in whatever order SQLite returns them; null when nothing matches.
		if (type != null) {
			sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
					+ " and MOVEMENT_TIME BETWEEN ? and ? and MOVEMENT_TYPE=?";
			args = new String[] { user_id, starttime, endtime, type };

		} else {
			sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
					+ " and MOVEMENT_TIME BETWEEN ? and ?";
			args = new String[] { user_id, starttime, endtime };
		}
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<TrajectoryBean>();
					}
					TrajectoryBean Trajectory = new TrajectoryBean();
					Trajectory.setDate(c.getString(c.getColumnIndex("DATE")));
					Trajectory.setTime(c.getLong(c
							.getColumnIndex("MOVEMENT_TIME")));
					Trajectory.setMovementType(c.getInt(c
							.getColumnIndex("MOVEMENT_TYPE")));
					Trajectory.setLatitude(c.getDouble(c
							.getColumnIndex("LATITUDE")));

					Trajectory.setLongitude(c.getDouble(c
							.getColumnIndex("LONGITUDE")));

					Trajectory.setAltitude(c.getDouble(c
							.getColumnIndex("ALTITUDE")));
					Trajectory.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					Trajectory.setIsSyn(c.getInt(c.getColumnIndex("ISSYN")));
					Trajectory.setStep(c.getInt(c.getColumnIndex("STEP")));
					Trajectory.setSpeed(c.getDouble(c.getColumnIndex("SPEEN")));
					Trajectory.setHeardRate(c.getInt(c
							.getColumnIndex("HEARD_RATE")));
					Trajectory.setCalories(c.getDouble(c
							.getColumnIndex("CALORIES")));
					Trajectory.setDistance(c.getDouble(c
							.getColumnIndex("DIATANCE")));
					Trajectory.setStamp(c.getInt(c.getColumnIndex("STAMP")));
					Trajectory.setIsUp(c.getInt(c.getColumnIndex("isUp")));
					list.add(Trajectory);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * 查询 轨迹数据表
	 * 
	 * @param user_id
	 * @param moveType
	 * @return
	 */
	public ArrayList<TrajectoryBean> queryTrajectory(String user_id,
			String moveType) {
		ArrayList<TrajectoryBean> list = null;
		String sql;
		String[] args;
		// With a type, only points whose ISSYN is '0' are returned. Without one, every point of
		// the member comes back whatever its ISSYN. Both branches sort by MOVEMENT_TIME ascending,
		// and the result is null when nothing matches.
		if (moveType != null) {
			sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
					+ " and MOVEMENT_TYPE=?"
					+ " and ISSYN ='0' order by MOVEMENT_TIME asc";
			args = new String[] { user_id, moveType };

		} else {
			sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
					+ " order by MOVEMENT_TIME asc";
			args = new String[] { user_id };

		}
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<TrajectoryBean>();
					}
					TrajectoryBean Trajectory = new TrajectoryBean();
					Trajectory.setDate(c.getString(c.getColumnIndex("DATE")));
					Trajectory.setTime(c.getLong(c
							.getColumnIndex("MOVEMENT_TIME")));
					Trajectory.setMovementType(c.getInt(c
							.getColumnIndex("MOVEMENT_TYPE")));
					Trajectory.setLatitude(c.getDouble(c
							.getColumnIndex("LATITUDE")));

					Trajectory.setLongitude(c.getDouble(c
							.getColumnIndex("LONGITUDE")));

					Trajectory.setAltitude(c.getDouble(c
							.getColumnIndex("ALTITUDE")));
					Trajectory.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					Trajectory.setIsSyn(c.getInt(c.getColumnIndex("ISSYN")));
					Trajectory.setStep(c.getInt(c.getColumnIndex("STEP")));
					Trajectory.setSpeed(c.getDouble(c.getColumnIndex("SPEEN")));
					Trajectory.setHeardRate(c.getInt(c
							.getColumnIndex("HEARD_RATE")));
					Trajectory.setCalories(c.getDouble(c
							.getColumnIndex("CALORIES")));
					Trajectory.setDistance(c.getDouble(c
							.getColumnIndex("DIATANCE")));
					Trajectory.setStamp(c.getInt(c.getColumnIndex("STAMP")));
					Trajectory.setIsUp(c.getInt(c.getColumnIndex("isUp")));

					list.add(Trajectory);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * 查询 轨迹数据表
	 * 
	 * @param user_id
	 * @param date
	 * @return
	 */
	public ArrayList<TrajectoryBean> queryOneDateTrajectory(String user_id,
			String date, int type) {
		ArrayList<TrajectoryBean> list = null;
		String sql = null;
		String[] args = null;
		// The query is chosen as follows. Type 1 with a date gives that day's type '0' points. Any
		// other type with a date gives all of that day's points. Type 0 without a date gives every
		// point whose isUp is not '1'. All other combinations build no query at all.
		if (type == 1) {
			if (date != null) {
				sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
						+ " and DATE=?"
						+ " and MOVEMENT_TYPE='0' order by MOVEMENT_TIME asc";
				args = new String[] { user_id, date };

			}

		} else {
			if (date != null) {
				sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
						+ " and DATE =?"
						+ " order by MOVEMENT_TIME asc";
				args = new String[] { user_id, date };

			} else if (type == 0) {
				sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
						+ " and isUp !='1' order by MOVEMENT_TIME asc";
				args = new String[] { user_id };

			}

		}
		Cursor c = null;
		try {
			c = db.rawQuery(sql, args);
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<TrajectoryBean>();
					}
					TrajectoryBean Trajectory = new TrajectoryBean();
					Trajectory.setDate(c.getString(c.getColumnIndex("DATE")));
					Trajectory.setTime(c.getLong(c
							.getColumnIndex("MOVEMENT_TIME")));
					Trajectory.setMovementType(c.getInt(c
							.getColumnIndex("MOVEMENT_TYPE")));
					Trajectory.setLatitude(c.getDouble(c
							.getColumnIndex("LATITUDE")));

					Trajectory.setLongitude(c.getDouble(c
							.getColumnIndex("LONGITUDE")));

					Trajectory.setAltitude(c.getDouble(c
							.getColumnIndex("ALTITUDE")));
					Trajectory.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					Trajectory.setIsSyn(c.getInt(c.getColumnIndex("ISSYN")));
					Trajectory.setStep(c.getInt(c.getColumnIndex("STEP")));
					Trajectory.setSpeed(c.getDouble(c.getColumnIndex("SPEEN")));
					Trajectory.setHeardRate(c.getInt(c
							.getColumnIndex("HEARD_RATE")));
					Trajectory.setCalories(c.getDouble(c
							.getColumnIndex("CALORIES")));
					Trajectory.setDistance(c.getDouble(c
							.getColumnIndex("DIATANCE")));
					Trajectory.setStamp(c.getInt(c.getColumnIndex("STAMP")));
					Trajectory.setIsUp(c.getInt(c.getColumnIndex("isUp")));
					list.add(Trajectory);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	public int queryLastMOVEtype(String user_id) {
		int MoveType = -1;
		String sql = null;
		String dateString = null;
		// Today's date in the device's default time zone, formatted yyyyMMdd to match how the DATE
		// column is compared elsewhere.
		DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		dateString = formatter.format(c.getTime());
		if (dateString != null) {
			sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
					+ " and DATE =?"
					+ " order by MOVEMENT_TIME asc";
		}
		Cursor c1 = null;
		try {
			c1 = db.rawQuery(sql, new String[] { user_id, dateString });
			if (c1 != null) {
				// moveToLast lands on today's latest MOVEMENT_TIME and the body returns at once,
				// so the loop acts as an if. With no point recorded today, the result stays -1.
				while (c1.moveToLast()) {
					MoveType = c1.getInt(c1.getColumnIndex("MOVEMENT_TYPE"));
					return MoveType;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c1 != null) {
				c1.close();
			}
		}
		return MoveType;
	}
	
	public String queryLastLocation(String user_id) {
		String sql = null;
		String dateString = null;
		String location = null;
		// Same lookup as queryLastMOVEtype, but it returns today's latest point as
		// "latitude,longitude" built from the columns' text forms, for example "31.2,121.5". The
		// result is null when nothing was recorded today.
		DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Calendar c = Calendar.getInstance();
		dateString = formatter.format(c.getTime());
		if (dateString != null) {
			sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
					+ " and DATE =?"
					+ " order by MOVEMENT_TIME asc";
		}
		Cursor c1 = null;
		try {
			c1 = db.rawQuery(sql, new String[] { user_id, dateString });
			if (c1 != null) {
				while (c1.moveToLast()) {
					location = c1.getString(c1.getColumnIndex("LATITUDE")) + "," + c1.getString(c1.getColumnIndex("LONGITUDE"));
					return location;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c1 != null) {
				c1.close();
			}
		}
		return location;
	}

	/**
	 * 查询 轨迹数据表
	 * 
	 * @param user_id
	 * @return
	 */
	public ArrayList<TrajectoryBean> queryOneDateTrajectory(String user_id) {
		ArrayList<TrajectoryBean> list = null;
		// Every type '0' point of the member across all dates, oldest first; null when there are
		// none.
		String sql = "select * from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO =?"
				+ " and MOVEMENT_TYPE='0' order by MOVEMENT_TIME asc";

		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id });
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<TrajectoryBean>();
					}
					TrajectoryBean Trajectory = new TrajectoryBean();
					Trajectory.setDate(c.getString(c.getColumnIndex("DATE")));
					Trajectory.setTime(c.getLong(c
							.getColumnIndex("MOVEMENT_TIME")));
					Trajectory.setMovementType(c.getInt(c
							.getColumnIndex("MOVEMENT_TYPE")));

					Trajectory.setLatitude(c.getDouble(c
							.getColumnIndex("LATITUDE")));

					Trajectory.setLongitude(c.getDouble(c
							.getColumnIndex("LONGITUDE")));

					Trajectory.setAltitude(c.getDouble(c
							.getColumnIndex("ALTITUDE")));
					Trajectory.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					Trajectory.setIsSyn(c.getInt(c.getColumnIndex("ISSYN")));
					Trajectory.setStep(c.getInt(c.getColumnIndex("STEP")));
					Trajectory.setSpeed(c.getDouble(c.getColumnIndex("SPEEN")));
					Trajectory.setHeardRate(c.getInt(c
							.getColumnIndex("HEARD_RATE")));
					Trajectory.setCalories(c.getDouble(c
							.getColumnIndex("CALORIES")));
					Trajectory.setDistance(c.getDouble(c
							.getColumnIndex("DIATANCE")));
					Trajectory.setStamp(c.getInt(c.getColumnIndex("STAMP")));
					Trajectory.setIsUp(c.getInt(c.getColumnIndex("isUp")));

					list.add(Trajectory);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * 删除轨迹
	 * 
	 * @param user_id
	 * @param time
	 */
	public void deleteTrajectory(String user_id, String time) {

		// Removes the member's points whose MOVEMENT_TIME equals time exactly; all types are
		// removed.
		db.delete("CYCLING_MEMBER_TRAJECTORY",
				"MEMBER_NO = ? and MOVEMENT_TIME=?", new String[] { user_id,
						time });
	}

	/**
	 * 删除轨迹
	 * 
	 * @param user_id
	 * @param date
	 */
	public void deleteOneData(String user_id, String date) {

		// Removes every point the member has on that DATE, of all types; the count is only logged.
		int i = db.delete("CYCLING_MEMBER_TRAJECTORY",
				"MEMBER_NO = ? and DATE=?", new String[] { user_id, date });
		Log.e("", "删除数据====================" + i);
	}

	/**
	 * Deletes the member's uploaded rows of a month (yyyy-MM, every month when null), which the
	 * server's copy of that month then replaces.
	 */
	public void deleteUploadedMonth(String user_id, String month) {
		// Dashes are stripped, so a yyyy-MM month becomes the prefix pattern yyyyMM%, which
		// matches the yyyyMMdd DATE values of that month. A null month gives just %, which matches
		// any non-null DATE. Only rows whose isUp is '1' are deleted.
		db.delete("CYCLING_MEMBER_TRAJECTORY", "MEMBER_NO = ? and DATE like ? and isUp = ?",
				new String[] { user_id, (month == null ? "" : month.replace("-", "")) + "%", "1" });
	}

	/**
	 * 删除某段时间轨迹
	 * 
	 * @param user_id
	 * @param startTime
	 * @param endTime
	 * @param type
	 */
	public void deleteOnData(String user_id, String startTime, String endTime,
			String type) {

		// Both ends of the span are inclusive and the type must match, so points of other types in
		// the same span are kept.
		db
				.delete("CYCLING_MEMBER_TRAJECTORY",
						"MEMBER_NO = ? and MOVEMENT_TIME >=? and  MOVEMENT_TIME<=  ? and MOVEMENT_TYPE=  ? ",
						new String[] { user_id, startTime, endTime, type });
	}

	/** Deletes the summaries of the member's workouts of that type that overlap the period (ms). */
	public void deleteExerciseDataSum(String user_id, String startTime, String endTime, String type) {
		// The CASTs make START_TIME and END_TIME compare as numbers, and the bound strings are
		// converted to match; as plain text, "99" would sort after "100". Example: for the period
		// 100 to 200, a row running 150 to 300 overlaps and is deleted, while a row running 250 to
		// 300 is kept.
		db.delete("CYCLING_MEMBER_EXERCISE_DATA_SUM",
				"MEMBER_NO = ? and MOVEMENT_TYPE = ? and CAST(START_TIME AS INTEGER) <= ? and CAST(END_TIME AS INTEGER) >= ?",
				new String[] { user_id, type, endTime, startTime });
	}

	// 运动数据
	public void editExerciseData(String user_id, ExerciseDataBean bean) {
		int i;
		// The lock makes the update and its fallback insert one step for threads that also
		// synchronize on db; this method is the only one here that does. Without it, two calls for
		// the same workout could each see 0 updated rows and both insert.
		synchronized (db) {
			i = modifyExerciseData(user_id, bean, db);
			if (i <= 0) {
				addExerciseData(user_id, bean, db);
			}
		}

	}

	/**
	 * 修改运动数据表
	 * 
	 * @param user_id
	 *            用户
	 * @param bean
	 *            数据
	 * @param db
	 *            数据库
	 */
	public int modifyExerciseData(String user_id, ExerciseDataBean bean,
			SQLiteDatabase db) {
		int position = 0;
		ContentValues cv = new ContentValues();
		// The row is keyed by member, date and START_TIME. SPEED, which
		// addExerciseData writes, is not updated here.
		cv.put("DATE", bean.getDate());
		cv.put("START_TIME", bean.getStartTime());
		cv.put("END_TIME", bean.getEndTime());
		cv.put("MOVEMENT_TYPE", bean.getExerciseType());
		cv.put("MILEAGE", bean.getMileage());
		cv.put("AVG_SPEED", bean.getAvgSpeend());
		cv.put("MAX_SPEED", bean.getMaxSpeed());
		cv.put("AVG_STAMP", bean.getAvgStamp());
		cv.put("ASL_UP", bean.getAslUp());
		cv.put("ASL_DOWN", bean.getAslDown());
		cv.put("AVG_HEARTRATE", bean.getAvgHeartrate());
		cv.put("MAX_HEARTRATE", bean.getMaxHeartrate());
		cv.put("UP_CUMULATIVE", bean.getUpCumulative());
		cv.put("CALORIES", bean.getCalorie());
		cv.put("STEPS", bean.getSteps());
		cv.put("ADDRESS", bean.getAddress());
		cv.put("ISSYN", bean.getIsSyn());
		// Returns the changed-row count; 0 makes editExerciseData insert instead.
		position = db.update("CYCLING_MEMBER_EXERCISE_DATA_SUM", cv,
				"MEMBER_NO = ? and DATE = ? and START_TIME=?", new String[] {
						user_id, bean.getDate(), bean.getStartTime() });
		return position;
	}

	/**
	 * 插入运动数据表
	 * 
	 * @param user_id
	 * @param bean
	 */
	public void addExerciseData(String user_id, ExerciseDataBean bean,

	SQLiteDatabase db) {
		// Nineteen positional values in the table's column order: member, date, start, end and
		// type, then the measures from mileage to steps, then address and ISSYN. Failures roll
		// back and propagate.
		db.beginTransaction();
		try {
			db
					.execSQL(
							"INSERT INTO CYCLING_MEMBER_EXERCISE_DATA_SUM VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] {

							user_id, bean.getDate(), bean.getStartTime(),
									bean.getEndTime(), bean.getExerciseType(),
									bean.getMileage(), bean.getAvgSpeend(),
									bean.getMaxSpeed(), bean.getSpeed(),
									bean.getAvgStamp(), bean.getAslUp(),
									bean.getAslDown(), bean.getAvgHeartrate(),
									bean.getMaxHeartrate(),
									bean.getUpCumulative(), bean.getCalorie(),
									bean.getSteps(), bean.getAddress(),
									bean.getIsSyn() });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 查询运动数据表
	 * 
	 * @param user_id
	 * @param date
	 * @return
	 */
	public ArrayList<ExerciseDataBean> queryExerciseData(String user_id,
			String date) {
		ArrayList<ExerciseDataBean> list = null;
		// Every summary of the member on that date; null when there are none.
		String sql = "select * from CYCLING_MEMBER_EXERCISE_DATA_SUM where MEMBER_NO=?"
				+ " and DATE =?";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, date });
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<ExerciseDataBean>();
					}
					ExerciseDataBean bean = new ExerciseDataBean();

					bean.setDate(c.getString(c.getColumnIndex("DATE")));
					bean.setStartTime(c.getString(c.getColumnIndex("START_TIME")));
					bean.setEndTime(c.getString(c.getColumnIndex("END_TIME")));
					bean.setExerciseType(c.getString(c
							.getColumnIndex("MOVEMENT_TYPE")));
					bean.setMileage(c.getString(c.getColumnIndex("MILEAGE")));
					bean.setAvgSpeend(c.getString(c.getColumnIndex("AVG_SPEED")));
					bean.setMaxSpeed(c.getString(c.getColumnIndex("MAX_SPEED")));

					bean.setAvgStamp(c.getString(c.getColumnIndex("AVG_STAMP")));
					bean.setAslUp(c.getString(c.getColumnIndex("ASL_UP")));
					bean.setAslDown(c.getString(c.getColumnIndex("ASL_DOWN")));
					bean.setAvgHeartrate(c.getString(c
							.getColumnIndex("AVG_HEARTRATE")));
					bean.setMaxHeartrate(c.getString(c
							.getColumnIndex("MAX_HEARTRATE")));

					bean.setUpCumulative(c.getString(c
							.getColumnIndex("UP_CUMULATIVE")));
					bean.setCalorie(c.getString(c.getColumnIndex("CALORIES")));
					bean.setSteps(c.getString(c.getColumnIndex("STEPS")));
					bean.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					bean.setIsSyn(c.getString(c.getColumnIndex("ISSYN")));
					// Points and moods are counted between START_TIME and END_TIME. When
					// GeneralUtils.isNull flags END_TIME, the current time in ms is used as the
					// end instead, so a workout with no end time counts everything up to now. Each
					// row costs two more count queries.
					String endtime = System.currentTimeMillis() + "";

					if (!GeneralUtils.isNull(bean.getEndTime())) {
						endtime = bean.getEndTime();
					}

					bean.setLatLngNum(querylatLngNum(user_id,
							bean.getStartTime(), endtime));
					bean.setMoodNum(queryMoodNum(user_id, bean.getStartTime(),
							endtime));

					list.add(bean);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * 查询一个运动数据
	 * 
	 * @param user_id
	 * @param starttime
	 * @return
	 */
	public ExerciseDataBean queryOneExerciseData(String user_id,
			String starttime) {
		ExerciseDataBean bean = null;
		// Matches START_TIME on any date and reads only the first row; null when none matches.
		String sql = "select * from CYCLING_MEMBER_EXERCISE_DATA_SUM where MEMBER_NO=?"
				+ " and START_TIME"
				+ " =?";

		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, starttime });
			if (c != null) {
				if (c.moveToNext()) {
					bean = new ExerciseDataBean();
					bean.setDate(c.getString(c.getColumnIndex("DATE")));
					bean.setStartTime(c.getString(c.getColumnIndex("START_TIME")));
					bean.setEndTime(c.getString(c.getColumnIndex("END_TIME")));
					bean.setExerciseType(c.getString(c
							.getColumnIndex("MOVEMENT_TYPE")));
					bean.setMileage(c.getString(c.getColumnIndex("MILEAGE")));
					bean.setAvgSpeend(c.getString(c.getColumnIndex("AVG_SPEED")));
					bean.setMaxSpeed(c.getString(c.getColumnIndex("MAX_SPEED")));

					bean.setAvgStamp(c.getString(c.getColumnIndex("AVG_STAMP")));
					bean.setAslUp(c.getString(c.getColumnIndex("ASL_UP")));
					bean.setAslDown(c.getString(c.getColumnIndex("ASL_DOWN")));
					bean.setAvgHeartrate(c.getString(c
							.getColumnIndex("AVG_HEARTRATE")));
					bean.setMaxHeartrate(c.getString(c
							.getColumnIndex("MAX_HEARTRATE")));

					bean.setUpCumulative(c.getString(c
							.getColumnIndex("UP_CUMULATIVE")));
					bean.setCalorie(c.getString(c.getColumnIndex("CALORIES")));
					bean.setSteps(c.getString(c.getColumnIndex("STEPS")));
					bean.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					bean.setIsSyn(c.getString(c.getColumnIndex("ISSYN")));
					String endtime = System.currentTimeMillis() + "";

					if (!GeneralUtils.isNull(bean.getEndTime())) {
						endtime = bean.getEndTime();
					}

					bean.setLatLngNum(querylatLngNum(user_id,
							bean.getStartTime(), endtime));
					bean.setMoodNum(queryMoodNum(user_id, bean.getStartTime(),
							endtime));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return bean;
	}

	/**
	 * 计算该段时间的坐标点个数
	 * 
	 * @param user_id
	 * @param starttime
	 * @param endtime
	 * @return
	 */

	private int querylatLngNum(String user_id, String starttime, String endtime) {
		// count(*) always yields exactly one row, and it is read by the expression text as its
		// column name. BETWEEN includes both ends, so a point at exactly endtime is counted; 0
		// stays when the query fails.
		String sql = "select count(*)" + " from CYCLING_MEMBER_TRAJECTORY"
				+ " where MEMBER_NO=? and MOVEMENT_TIME  "
				+ "BETWEEN ? and ?";
		int number = 0;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, starttime, endtime });
			if (c != null) {
				while (c.moveToNext()) {
					number = c.getInt(c.getColumnIndex("count(*)"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return number;
	}

	/**
	 * 计算该段时间的心情个数
	 * 
	 * @param user_id
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public int queryMoodNum(String user_id, String starttime, String endtime) {
		// Same counting as querylatLngNum, applied to moods by CREATE_TIME with both ends
		// included.
		String sql = "select count(*)"
				+ " from CYCLING_MEMBER_TRAJECTORY_MOOD where"
				+ " MEMBER_NO=? and CREATE_TIME"
				+ " BETWEEN ? and ?";
		int number = 0;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, starttime, endtime });
			if (c != null) {
				while (c.moveToNext()) {
					number = c.getInt(c.getColumnIndex("count(*)"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return number;

	}

	/**
	 * 计算该类型一段时间的总卡路里
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param movenent_type
	 *            类型
	 * @param user_id
	 * @return
	 */
	public double queryMonthSumData(String startTime, String endTime,
			String movenent_type, String user_id) {
		// DATE is compared as text. yyyyMMdd values have a fixed width, so text order follows the
		// calendar, and a range from a month's first day to its last covers that month. Only
		// calories of the one given type are summed, and the aggregate always yields exactly one
		// row.
		String sql = "select sum(CALORIES) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
				+ " and DATE between ? and ?"
				+ " and MOVEMENT_TYPE=?";
		double sum = 0;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, startTime, endTime,
					movenent_type });
			if (c != null) {
				while (c.moveToNext()) {

					sum = c.getDouble(c.getColumnIndex("sum"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return sum;

	}

	/**
	 * 最大时间和最小时间
	 * 
	 * @param user_id
	 * @param type
	 *            1 为最大日期, 其他为最小日期
	 * @return
	 */
	public String queryAllData(String user_id, int type) {
		String dateString = null;
		String sql = null;
		// Type 1 reads the latest DATE from the exercise summaries; any other value reads the
		// earliest DATE from the trajectory points. The two bounds therefore come from different
		// tables.
		if (type == 1) {
			sql = "select MAX(DATE) as date from CYCLING_MEMBER_EXERCISE_DATA_SUM where MEMBER_NO=?";

		} else {
			sql = "select MIN(DATE) as date from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?";
		}
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id });
			if (c != null) {
				while (c.moveToNext()) {

					dateString = c.getString(c.getColumnIndex("date"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return dateString;

	}

	/**
	 * 查询运动数据表
	 * 
	 * @param user_id
	 * @param date
	 * @return
	 */
	public ArrayList<ExerciseDataBean> queryExerciseData2(String user_id,
			String date) {
		ArrayList<ExerciseDataBean> list = null;
		// Same as queryExerciseData, except that summaries of type '4' are left out.
		String sql = "select * from CYCLING_MEMBER_EXERCISE_DATA_SUM where MEMBER_NO=?"
				+ " and DATE =?"
				+ " and MOVEMENT_TYPE != '4'";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, date });
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<ExerciseDataBean>();
					}
					ExerciseDataBean bean = new ExerciseDataBean();

					bean.setDate(c.getString(c.getColumnIndex("DATE")));
					bean.setStartTime(c.getString(c.getColumnIndex("START_TIME")));
					bean.setEndTime(c.getString(c.getColumnIndex("END_TIME")));
					bean.setExerciseType(c.getString(c
							.getColumnIndex("MOVEMENT_TYPE")));
					bean.setMileage(c.getString(c.getColumnIndex("MILEAGE")));
					bean.setAvgSpeend(c.getString(c.getColumnIndex("AVG_SPEED")));
					bean.setMaxSpeed(c.getString(c.getColumnIndex("MAX_SPEED")));

					bean.setAvgStamp(c.getString(c.getColumnIndex("AVG_STAMP")));
					bean.setAslUp(c.getString(c.getColumnIndex("ASL_UP")));
					bean.setAslDown(c.getString(c.getColumnIndex("ASL_DOWN")));
					bean.setAvgHeartrate(c.getString(c
							.getColumnIndex("AVG_HEARTRATE")));
					bean.setMaxHeartrate(c.getString(c
							.getColumnIndex("MAX_HEARTRATE")));

					bean.setUpCumulative(c.getString(c
							.getColumnIndex("UP_CUMULATIVE")));
					bean.setCalorie(c.getString(c.getColumnIndex("CALORIES")));
					bean.setSteps(c.getString(c.getColumnIndex("STEPS")));
					bean.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					bean.setIsSyn(c.getString(c.getColumnIndex("ISSYN")));
					String endtime = System.currentTimeMillis() + "";

					if (!GeneralUtils.isNull(bean.getEndTime())) {
						endtime = bean.getEndTime();
					}

					bean.setLatLngNum(querylatLngNum(user_id,
							bean.getStartTime(), endtime));
					bean.setMoodNum(queryMoodNum(user_id, bean.getStartTime(),
							endtime));

					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * 查询所以运动数据,日期倒序
	 * 
	 * @param user_id
	 * @return
	 */
	public ArrayList<ExerciseDataBean> queryAllExerciseData(String user_id) {
		ArrayList<ExerciseDataBean> list = null;
		// Summaries of every type except '0', newest DATE first, each with its point and mood
		// counts; null when there are none.
		String sql = "select * from CYCLING_MEMBER_EXERCISE_DATA_SUM where MEMBER_NO=?"
				+ " and MOVEMENT_TYPE != '0' ORDER BY DATE desc";
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id });
			if (c != null) {
				while (c.moveToNext()) {
					if (list == null) {
						list = new ArrayList<ExerciseDataBean>();
					}
					ExerciseDataBean bean = new ExerciseDataBean();

					bean.setDate(c.getString(c.getColumnIndex("DATE")));
					bean.setStartTime(c.getString(c.getColumnIndex("START_TIME")));
					bean.setEndTime(c.getString(c.getColumnIndex("END_TIME")));
					bean.setExerciseType(c.getString(c
							.getColumnIndex("MOVEMENT_TYPE")));
					bean.setMileage(c.getString(c.getColumnIndex("MILEAGE")));
					bean.setAvgSpeend(c.getString(c.getColumnIndex("AVG_SPEED")));
					bean.setMaxSpeed(c.getString(c.getColumnIndex("MAX_SPEED")));

					bean.setAvgStamp(c.getString(c.getColumnIndex("AVG_STAMP")));
					bean.setAslUp(c.getString(c.getColumnIndex("ASL_UP")));
					bean.setAslDown(c.getString(c.getColumnIndex("ASL_DOWN")));
					bean.setAvgHeartrate(c.getString(c
							.getColumnIndex("AVG_HEARTRATE")));
					bean.setMaxHeartrate(c.getString(c
							.getColumnIndex("MAX_HEARTRATE")));

					bean.setUpCumulative(c.getString(c
							.getColumnIndex("UP_CUMULATIVE")));
					bean.setCalorie(c.getString(c.getColumnIndex("CALORIES")));
					bean.setSteps(c.getString(c.getColumnIndex("STEPS")));
					bean.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
					bean.setIsSyn(c.getString(c.getColumnIndex("ISSYN")));
					String endtime = System.currentTimeMillis() + "";

					if (!GeneralUtils.isNull(bean.getEndTime())) {
						endtime = bean.getEndTime();
					}

					bean.setLatLngNum(querylatLngNum(user_id,
							bean.getStartTime(), endtime));
					bean.setMoodNum(queryMoodNum(user_id, bean.getStartTime(),
							endtime));

					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;
	}

	/**
	 * 计算一天的总数据参数=列名
	 * 
	 * @param code
	 *            参数
	 * @param user_id
	 * @param date
	 *            日期
	 * @param movenent_type
	 *            类型
	 * @return
	 */
	public double querySumData(String code, String user_id, String date,
			String movenent_type) {
		// code is pasted into the SQL text, not bound, so it must be a CYCLING_MEMBER_TRAJECTORY
		// column such as STEP, CALORIES or DIATANCE. The sum covers one member, one day and one
		// type.
		String sql = "select sum("
				+ code
				+ ") as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
				+ " and DATE =? and MOVEMENT_TYPE=?";
		double sum = 0;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, date, movenent_type });
			if (c != null) {
				while (c.moveToNext()) {

					sum = c.getDouble(c.getColumnIndex("sum"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return sum;

	}

	/**
	 * 查询参数平均值=列名
	 * 
	 * @param code
	 *            参数
	 * @param user_id
	 * @param date
	 *            日期
	 * @param movenent_type
	 *            类型
	 * @return
	 */
	public double queryAvgData(String code, String user_id, String date,
			String movenent_type) {
		// code is spliced in the same way as in querySumData, and the column is averaged instead
		// of summed. The local named sum holds the average.
		String sql = "select avg("
				+ code
				+ ") as avg from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
				+ " and DATE =? and MOVEMENT_TYPE=?";
		double sum = 0;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, date, movenent_type });
			if (c != null) {
				while (c.moveToNext()) {

					sum = c.getDouble(c.getColumnIndex("avg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return sum;

	}

	/**
	 * 查询参数最大值=列名
	 * 
	 * @param code
	 *            参数
	 * @param user_id
	 * @param date
	 *            日期
	 * @param movenent_type
	 *            类型
	 * @return
	 */
	public double queryMaxData(String code, String user_id, String date,
			String movenent_type) {
		// code is spliced in the same way as in querySumData, and the largest value of that column
		// for the day and type is returned.
		String sql = "select max("
				+ code
				+ ") as max from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
				+ " and DATE =? and MOVEMENT_TYPE=?";
		double sum = 0;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, date, movenent_type });
			if (c != null) {
				while (c.moveToNext()) {

					sum = c.getDouble(c.getColumnIndex("max"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return sum;

	}

	/**
	 * 查询一天的哪项总数据(0/1/2/3/4)
	 * 
	 * @param user_id
	 * @param date
	 * @param type
	 * @return
	 */
	public double queryOneDaySumData(String user_id, String date, int type) {
		String sql = null;
		// The type selects the sum. 0 is calories over all types; 1 is STEP over types '0' and
		// '1'; 2, 3 and 4 are DIATANCE of that single type. Any other value leaves sql null.
		if (type == 0) {
			sql = "select sum(CALORIES) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
					+ " and DATE =?";

		} else if (type == 1) {
			sql = "select sum(STEP) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
					+ " and DATE =? and MOVEMENT_TYPE IN ('0','1')";
		} else if (type == 2) {
			sql = "select sum(DIATANCE) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
					+ " and DATE =? and MOVEMENT_TYPE= '2'";

		} else if (type == 3) {
			sql = "select sum(DIATANCE) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
					+ " and DATE =? and MOVEMENT_TYPE= '3'";
		} else if (type == 4) {
			sql = "select sum(DIATANCE) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
					+ " and DATE =? and MOVEMENT_TYPE= '4'";
		}
		double sum = 0;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id, date });
			if (c != null) {
				while (c.moveToNext()) {

					sum = c.getDouble(c.getColumnIndex("sum"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return sum;

	}

	/**
	 * 查询一个的哪项总数据(1/2/3/4)
	 * 
	 * @param user_id
	 * @param type
	 * @return
	 */
	public double querySumData(String user_id, int type) {
		String sql = null;
		// The numbering differs from queryOneDaySumData. Here 4 sums calories over all dates,
		// while queryOneDaySumData(user, date, 4) sums one day's type '4' distance. Values 1 to 3
		// mean the same as in the daily version but have no date filter, and 0 leaves sql null.
		if (type == 4) {
			sql = "select sum(CALORIES) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?";

		} else if (type == 1) {
			sql = "select sum(STEP) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
					+ " and MOVEMENT_TYPE IN ('0','1')";
		} else if (type == 2) {
			sql = "select sum(DIATANCE) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
					+ " and MOVEMENT_TYPE= '2'";

		} else if (type == 3) {
			sql = "select sum(DIATANCE) as sum from CYCLING_MEMBER_TRAJECTORY where MEMBER_NO=?"
					+ " and MOVEMENT_TYPE= '3'";
		}
		double sum = 0;
		Cursor c = null;
		try {
			c = db.rawQuery(sql, new String[] { user_id });
			if (c != null) {
				while (c.moveToNext()) {

					sum = c.getDouble(c.getColumnIndex("sum"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return sum;

	}

	/**
	 * 修改轨迹点地址
	 * 
	 * @param user_id
	 * @param address
	 * @param la
	 * @param lo
	 * @return
	 */
	public int modifyAddress(String user_id, String address, String la,
			String lo) {
		int position = 0;
		ContentValues cv = new ContentValues();
		cv.put("ADDRESS", address);
		// Sets ADDRESS on every point of the member at exactly this latitude and longitude text,
		// across all dates and times. Returns the count, which is also logged.
		position = db
				.update(
						"CYCLING_MEMBER_TRAJECTORY",
						cv,
						"MEMBER_NO = ? and LATITUDE = ? and LONGITUDE = ?",
						new String[] { user_id, la, lo });

		Log.e("", "修改地址==============" + position);
		return position;

	}

	public void add(int id) {
		db.beginTransaction();
		try {
			// The first column gets null and the second gets the id, in table column order.
			db.execSQL("INSERT INTO WINDOW VALUES(null,?)", new Object[] { id });

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Reads the po column of every WINDOW row as an Integer and returns them in the order the
	 * table yields them.
	 */
	public ArrayList queryId() {
		String sql = "SELECT * FROM WINDOW ";
		Cursor c = db.rawQuery(sql, null);
		ArrayList<Integer> list = new ArrayList<Integer>();

		while (c.moveToNext()) {
			list.add(c.getInt(c.getColumnIndex("po")));

		}
		c.close();
		return list;
	}
	
	

	public static void deletetable(String TABLE_NAME) {
		// The table name is pasted into the SQL because SQLite cannot bind identifiers as
		// parameters. The method is static, so it relies on db having already been set by a
		// constructor call.
		String sql = " DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
	}

}
