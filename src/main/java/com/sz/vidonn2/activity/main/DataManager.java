/*
 * Persists the band app's settings and history: plain getters and setters commit SharedPreferences
 * keys on the caller's thread, and all SQLite work runs on pool threads. A public *_Async call
 * queues a DBAsyncThread, whose run() switches on the task number, calls the matching private save
 * or load method, and for most loads posts the result to the handler. Each method that opens the
 * database does so inside the static dbWriteLock, assigning the shared sqliteDatabase field, and
 * most close it before leaving the lock. The lock lets only one task use the database at a time,
 * but tasks queued one after another may still run in either order. Several tasks also read or
 * fill static arrays of MyAplication and BluetoothLeService_Vidonn2, so their results depend on
 * what those arrays hold when the task runs.
 */
package com.sz.vidonn2.activity.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.data.FriendsData;
import com.sz.vidonn2.data.PKData;
import com.sz.vidonn2.data.SleepData;
import com.sz.vidonn2.data.TrendData;
import com.sz.vidonn2.data.UserInfoData;
import com.sz.vidonn2.dbhelp.DBHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps app settings in the "Vidonn2.0_Config" preferences and device data in SQLite tables opened
 * through DBHelper. Each *_Async method stores its input in a field and queues a numbered task.
 * The task reads that field when it runs, not when it was queued, so a second call before the
 * first task runs makes both tasks see the second input. The X6 week and A6 tasks (10101 and 10103
 * to 10105) keep the input their queuing call set. Read results reach the main thread as
 * handler messages whose what is the task number, with the exceptions listed at DBAsyncThread.
 */
public class DataManager {

	private final String TAG = "DataManager";
	private Context context;// 上下文
	/**
	 * Receives every result message: run() builds them with obtainMessage on pool threads, and
	 * sendToTarget queues them to this handler's own thread with the task number as what and the
	 * result, when there is one, as obj.
	 */
	private Handler handler;// 主线程handle

	/**
	 * Inputs of the day, week, month and heart-rate day savers; each saver returns false without
	 * touching the database when its field is null.
	 */
	private TrendData data_Day, data_Week, data_Month,data_HeartRate_Day;
	private PKData pkData;
	/**
	 * Also overwritten by task 1072 with the data it read, or with null when that read fails; a
	 * sleep save task that runs afterwards reads this field, not the caller's argument.
	 */
	private SleepData data_Sleep;
	private FriendsData friendsData;
	/**
	 * Not checked for null when set; a null list makes the save task empty the table and then
	 * return false.
	 */
	private ArrayList<String> appPackage_NotificationData;
	// 本地配置存储 SharedPreferences
	public SharedPreferences sharedprefernces_Config;
	/**
	 * One editor shared by every setter. Each setter commits right after its put, so every call is
	 * a synchronous disk write, and a failure part way through a multi-key setter leaves the
	 * earlier keys committed.
	 */
	public SharedPreferences.Editor edit_Config;

	/**
	 * Built in the constructor; each database method still rebuilds it when null before opening
	 * the database.
	 */
	private DBHelper dbHelper;
	/**
	 * Reassigned by every method that opens the database, inside dbWriteLock; most close it before
	 * releasing the lock, while setDatatoDB and clearWeekTable use whatever it holds.
	 */
	private SQLiteDatabase sqliteDatabase;
	// 操作数据库  写锁
	private static final byte[] dbWriteLock = new byte[0];

	/**
	 * Cached pool: each queued task gets an idle or new thread at once, so tasks queued in a row
	 * can run at the same time and start in any order. The static dbWriteLock serializes their
	 * database work across every DataManager instance but does not fix its order.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	// 数据库表格名称
	private String tableName_Trend_Day = "Trend_Day";
	private String tableName_Trend_Week = "Trend_Week";
	private String tableName_Trend_Month = "Trend_Month";
	private String tableName_Trend_Sleep = "Trend_Sleep";
	private String tableName_AlarmClock = "AlarmClock";
	private String tableName_PKData = "PKData";
	private String tableName_FriendsData = "FriendsListData";
	private String tableName_AppPackage_Notification = "AppPackage_Notification";
	/**
	 * One row per block and hour, with Type0 to Type29 and Steps0 to Steps29; the seven per-day
	 * tables WeekData0 to WeekData6 are named inline where they are used, not here.
	 */
	private String tableName_WeekData_X6 = "WeekData_X6";
	/**
	 * Sport rows keyed by a Date string of yyyyMMdd, a space and the hour, written by setDatatoDB
	 * for every type but 3 and trimmed by their Time column.
	 */
	private String tableName_HistoryData_A6 = "HistoryData_A6";
	/**
	 * Heart-rate rows with the same Date key, written by setDatatoDB for type 3.
	 */
	private String tableName_HistoryData_HeartRate_A6 = "HistoryData_HeartRate_A6";
	private String tableName_HistoryData_HeartRate_Day = "HistoryData_HeartRate_Day";
	// History的页数
	private final int history_Counts = 7;
	// History里包含的数据组数
	private final int history_ItemCounts = 24; 

	/**
	 * Task number of the clear-all task. As an initialized final int it is a constant, which lets
	 * run() use it as a case label next to the MainHandler numbers; a value equal to one of those
	 * would not compile as a duplicate case.
	 */
	public final int a100_AsyncDeletAllData = 100;

	// 闹钟 提醒列表
	private int[][] AlarmClockData;
	/**
	 * Alarm input for the save task, and output of the read task, which replaces both with new
	 * arrays of 8 rows before filling them.
	 */
	private String[] clockName;
	private int[][] aWeek_distance, aWeek_steps;
	/**
	 * Held by reference: the save task sorts these arrays in place, so the caller's own arrays are
	 * reordered too. The read task replaces all three with new arrays.
	 */
	private String[] aWeek_date;// 一周日期
	/**
	 * Sorted yyyyMMdd values left by rankingDate and posted by task 1041; null until a sort has
	 * run.
	 */
	private long[] dev_Data_Aweek_Date_Long;

	private int [][][][] historyDetail_Steps_All;
	private int [][] historyDate_Map;
	private List<int[]> historyData_List_A6 ;

	/**
	 * Selects what tasks 10103 to 10105 do. Each task keeps the value the call that queued it
	 * set, so a later call does not change what a task still waiting does.
	 */
	private int opCode_A6 = 0;// 操作A6数据的指令
	/**
	 * Codes stored in opCode_A6: 1, 4 and 5 select the work of task 10103, 2 goes with 10104 and 3
	 * with 10105; getWeekDataFromDB_A6 returns null for any code but 2 or 3.
	 */
	private int A6_SetData  = 1;
	private int A6_GetSport  =2;
	private int A6_GetHeartRate  = 3;
	private int A6_Delet  = 4; 
	private int A6_SetHeartRateNet  = 5; 

	/**
	 * Opens no database: it only builds the helper and the editor of the private preferences file,
	 * so the first database method to run does the opening.
	 */
	public DataManager(Context context, Handler handler) {
		super();
		this.context = context;

		this.dbHelper = new DBHelper(context);

		this.handler = handler;

		sharedprefernces_Config = context.getSharedPreferences(
				"Vidonn2.0_Config", Context.MODE_PRIVATE);
		edit_Config = sharedprefernces_Config.edit();

	}

	/**
	 * 初始化手环当天同步时间 2008-08-08 , 08:08 
	 * 
	 * @return
	 */
	public boolean initDevLastSyncData() {
		// Writes the same values that getLastSyncTime_WeekData returns for absent keys, so
		// afterwards a read gives the same result as before any sync. Returns false only if a step
		// throws, with earlier keys already written.
		try {
			setData("LastSyncTime_Year", 2008); // 2008 08 08 08:08
			setData("LastSyncTime_Month", 8);
			setData("LastSyncTime_Day", 8);
			setData("LastSyncTime_Hour", 8);
			setData("LastSyncTime_Minute", 8);
			return true;// 设置数据成功
		} catch (Exception e) {

			return false;// 设置数据失败
		}
	}
	/**
	 * 清除所有用户数据
	 * 
	 * @return
	 */
	private boolean deletUserInfo() {
		// Overwrites keys rather than removing them: profile keys become empty strings and the
		// three sync keys int 0. The Current* keys are strings here but ints when
		// setCurrentDateData writes them, so their stored type depends on which wrote last.
		try {
			setData("CurrentYear","");
			setData("CurrentMonth","");
			setData("CurrentDay","");
			setData("CurrentHour","");
			setData("CurrentMinute","");
			setData("CurrentSecond","");
			setData("CurrentSteps","");// 整天步数
			setData("CurrentDistance","");// 整天距离
			setData("CurrentCalorie","");// 整天卡路里

			setData("LoginID","");
			setData("Email","");
			setData("Mobile","");
			setData("Nicname","");
			setData("UheadImg","");
			setData("UserScore","");// 积分
			setData("UserLevel","");// 级别
			setData("UserLevelEn","");// 级别 英文
			setData("Introduce","");// 自我介绍
			setData("Usex","");// 性别
			setData("Birthday","");// 生日
			setData("Uheight","");// 身高
			setData("Uweight","");// 体重
			setData("DeviceID","");// 设备ID
			setData("Createdate","");// 创建时间
			setData("LastLogindate","");// 最后登陆时间
			setData("LoginCount","");// 登陆次数
			setData("goal","");// 目标
			setData("sleepStart","");// 睡眠开始 时间
			setData("sleepStop","");// 睡眠结束 时间

			setData("LastSyncDate",0);// 最后同步时间 ====日期
			setData("LastSyncHour",0);// 最后同步时间 ====小时
			setData("lastSync_Net_Date",0);// 最后从服务器同步时间 ====
			return true;// 设置数据成功
		} catch (Exception e) {
			return false;// 设置数据失败
		}
	}
	/**
	   设置手环 当前的 年、月、日、时、分、秒 、步数、距离、卡路里
	 * 
	 * @return
	 */
	public boolean setCurrentDateData( int[] currentDate) {
		// Takes exactly nine values in the order year, month, day, hour, minute, second, steps,
		// distance, calorie; null or any other length returns false before any key is written.
		if (currentDate == null)
		{
			return false;	
		}
		if (currentDate.length != 9)
		{
			return false;			
		}
		try {
			// 年、月、日、时、分、秒 、步数、距离、千卡
			setData("CurrentYear",currentDate[0]);
			setData("CurrentMonth",currentDate[1]);
			setData("CurrentDay",currentDate[2]);
			setData("CurrentHour",currentDate[3]);
			setData("CurrentMinute",currentDate[4]);
			setData("CurrentSecond",currentDate[5]);
			setData("CurrentSteps",currentDate[6]);// 整天步数
			setData("CurrentDistance",currentDate[7]);// 整天距离
			setData("CurrentCalorie",currentDate[8]);// 整天卡路里
			return true;// 设置数据成功
		} catch (Exception e) {

			return false;// 设置数据失败
		}
	}
	
	/**
	 * 设置手环当天同步时间
	 * 
	 * @return
	 */
	public boolean setLastSyncTime_WeekData(int[] syncTime) {
		// syncTime needs at least 5 values. A shorter array fails part way and returns false, and the
		// keys before the failing index stay written.
		try {
			setData("LastSyncTime_Year",syncTime[0]); 
			setData("LastSyncTime_Month",syncTime[1]);
			setData("LastSyncTime_Day",syncTime[2]);
			setData("LastSyncTime_Hour",syncTime[3]);
			setData("LastSyncTime_Minute",syncTime[4]);
			return true;// 设置数据成功
		} catch (Exception e) {
			return false;// 设置数据失败
		}
	}
	
	/**
	 * X6设置手环当天同步时间
	 * 
	 * @return
	 */
	public boolean setLastSyncTime_WeekData_X6(int X6_dev_Data_LastSync_Date, int X6_dev_Data_LastSync_Hour) {
		// Stores the X6 sync date and hour under their own int keys, separate from the
		// LastSyncTime_* keys.
		try {
			setData("X6_dev_Data_LastSync_Date",X6_dev_Data_LastSync_Date); 
			setData("X6_dev_Data_LastSync_Hour",X6_dev_Data_LastSync_Hour);
			return true;// 设置数据成功
		} catch (Exception e) {
			return false;// 设置数据失败
		}
	}
	/**
	 * A6设置心率手环当天同步时间
	 * 
	 * @return
	 */
	public boolean setLastSyncTime_WeekData_A6(int A6_dev_Data_LastSync_Date_HeartRate, int A6_dev_Data_LastSync_Hour_HeartRate) {
		// Same as the X6 method, for the heart-rate sync of the A6, under two more int keys.
		try {
			setData("A6_dev_Data_LastSync_Date_HeartRate",A6_dev_Data_LastSync_Date_HeartRate); 
			setData("A6_dev_Data_LastSync_Hour_HeartRate",A6_dev_Data_LastSync_Hour_HeartRate);
			return true;// 设置数据成功
		} catch (Exception e) {
			return false;// 设置数据失败
		}
	}
	
	/**
	 * 获取手环当天同步时间
	 * 
	 * @return
	 */
	public int[] getLastSyncTime_WeekData() {
		// Returns year, month, day, hour and minute, with the defaults that initDevLastSyncData
		// writes for keys never set. getInt throws ClassCastException when a key holds another
		// type; the catch then returns year 2000 instead of 2008, which is the only way a caller
		// sees 2000.
		int[]time= new int[5];
		try {
			
			time[0] = sharedprefernces_Config.getInt("LastSyncTime_Year",2008);
			time[1] = sharedprefernces_Config.getInt("LastSyncTime_Month",8);
			time[2] = sharedprefernces_Config.getInt("LastSyncTime_Day",8);
			time[3] = sharedprefernces_Config.getInt("LastSyncTime_Hour",8);
			time[4] = sharedprefernces_Config.getInt("LastSyncTime_Minute",8);
			return time;
		} catch (Exception e) {
			return new int[]{2000,8,8,8,8};
		}
	}

	/**
	 * 设置 用户登陆信息
	 * 
	 * @param
	 * @return
	 */
	public boolean setUserInfoData(
			UserInfoData data) {

		if (data == null) {
			return false;
		}
		// Writes 18 keys, each committed on its own, and a getter that throws stops the rest and
		// returns false. LoginID is not among them, so the ID that getUserInfoData returns comes
		// only from whatever set that key before.
		try {

			setData("Email",data.getEmail());// 邮箱
			setData("Mobile",data.getMobile());// 手机
			setData("Nicname",data.getName());// 昵称
			setData("UheadImg",data.getHeadImgUrl());// 头像
			setData("UserScore",data.getScore());// 积分
			setData("UserLevel",data.getLevel());// 级别
			setData("UserLevelEn",data.getLevelEn());// 级别 英文
			setData("Introduce",data.getIntroduce());// 自我介绍
			setData("Usex",data.getSex());// 性别
			setData("Birthday",data.getBirthday());// 生日
			setData("Uheight",data.getHeight());// 身高 cm
			setData("Uweight",data.getWeight());// 体重 kg
			setData("DeviceID",data.getDeviceID());// 所属于用户的设备ID
			setData("Createdate",data.getCreateDate());// 创建时间
			setData("LastLogindate",data.getLastLoginDate());// 最后登陆时间
			setData("LoginCount",data.getLoginCount());// 登陆次数
			setData("goal",data.getScoreTaget());// 目标 脚步数
			setData("sedentary",data.getSedentary());// 久坐闹钟

			return true;//设置数据成功
		} catch (Exception e) {
			return false;//设置数据失败
		}
	}

	/**
	 * 获取 用户登陆信息
	 * 
	 * @return
	 */
	public  UserInfoData getUserInfoData() {
		// Every string key defaults to an empty string, and sedentary is read as an int defaulting
		// to 60. A read of a key stored with another type throws, and the catch turns that into a
		// null result rather than a partly filled object.
		try {
			UserInfoData ui = new UserInfoData();
			ui.setID(sharedprefernces_Config.getString("LoginID", ""));
			ui.setEmail(sharedprefernces_Config.getString("Email", ""));// 邮箱
			ui.setMobile(sharedprefernces_Config.getString("Mobile", ""));// 手机
			ui.setName(sharedprefernces_Config.getString("Nicname", ""));// 昵称
			ui.setHeadImgUrl(sharedprefernces_Config
					.getString("UheadImg", ""));// 头像
			ui.setScore(sharedprefernces_Config.getString("UserScore", ""));// 积分
			ui.setLevel(sharedprefernces_Config.getString("UserLevel", ""));// 级别
			ui.setLevelEn(sharedprefernces_Config
					.getString("UserLevelEn", ""));// 级别 英文
			ui.setIntroduce(sharedprefernces_Config.getString("Introduce", ""));// 自我介绍
			ui.setSex(sharedprefernces_Config.getString("Usex", ""));// 性别
			ui.setBirthday(sharedprefernces_Config.getString("Birthday", ""));// 生日
			ui.setHeight(sharedprefernces_Config.getString("Uheight", ""));// 身高 cm
			ui.setWeight(sharedprefernces_Config.getString("Uweight", ""));// 体重 kg
			ui.setDeviceID(sharedprefernces_Config.getString("DeviceID", ""));// 所属于用户的设备ID
			ui.setCreateDate(sharedprefernces_Config.getString("Createdate", ""));// 创建时间
			ui.setLastLoginDate(sharedprefernces_Config.getString("LastLogindate", ""));// 最后登陆时间
			ui.setLoginCount(sharedprefernces_Config.getString("LoginCount", ""));// 登陆次数
			ui.setScoreTaget(sharedprefernces_Config.getString("goal", ""));// 目标 脚步数
			ui.setSedentary(sharedprefernces_Config.getInt("sedentary", 60));// 久坐提示
			return ui;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 保存数据： key string==int
	 * */
	public void setData(String key,int value)
	{
		// commit() writes synchronously and its boolean result is dropped, so callers learn of no
		// write failure.
		edit_Config.putInt(key, value);
		edit_Config.commit();
	}
	/**
	 * A null Long throws on unboxing in putLong. A primitive long argument binds to
	 * setData(String, long) below, not to this overload.
	 */
	public void setData(String key,Long value)
	{
		edit_Config.putLong(key, value);
		edit_Config.commit();
	}
	public void setData(String key,String value)
	{
		// value+"" turns a null string into the text "null", so a null getter result is stored and
		// later read back as that text.
		edit_Config.putString(key, value+"");
		edit_Config.commit();
	}
	/**
	 * 清除本地所有配置文件数据
	 */
	public void cleanConfig() {
		// Removes every key of the preferences file at once, then queues task 100. That task calls
		// deletUserInfo, which writes the profile and sync keys back as empty strings and zeros
		// after the clear.
		edit_Config.clear();
		edit_Config.commit();

		// 清除所有数据库
		deletAllData_Async();
	}

	public void setConfig(String key, String value) {

		// Unlike setData(String, String), passes value through without appending, so null is not
		// turned into the text "null".
		edit_Config.putString(key, value);
		edit_Config.commit();
	}

	public void setConfig(String key, int value) {

		edit_Config.putInt(key, value);
		edit_Config.commit();
	}

	public void setData(String key, long value) {

		// Same effect as setData(String, Long), without the unboxing.
		edit_Config.putLong(key, value);
		edit_Config.commit();
	}

	public void setData(String key, Boolean value) {

		// A null Boolean throws on unboxing.
		edit_Config.putBoolean(key, value);
		edit_Config.commit();
	}

	/**
	 * 清除本地数据库所有数据 异步线程实现
	 */
	public void deletAllData_Async() {
		// 启动异步线程
		ExcuteThread(a100_AsyncDeletAllData);
	}
	/**
	 * 清除本地数据库所有数据
	 */
	private boolean deletDataFromDB() {
		// Empties the twelve fixed tables and then the seven WeekData tables in one hold of the
		// lock, without a transaction, so a failure leaves the tables before it already empty.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		// Sized to the twelve statements below. A new table needs a larger array, because a slot
		// left null would fail in execSQL and stop the loop.
		String sql[] = new String[3+6+3];
		// Stays 0, so each statement goes to index count++.
		int table_state = 0;
		int count = 0;

		// 本地数据库
		synchronized (dbWriteLock) {
			// This method never closes the database it opens.
			sqliteDatabase = dbHelper.getWritableDatabase();// 创建或打开一个能用来读写的数据库文件

			// 设置表格名称
			sql[table_state + count++] = "delete from " + tableName_Trend_Day;
			sql[table_state + count++] = "delete from " + tableName_Trend_Week;
			sql[table_state + count++] = "delete from " + tableName_Trend_Month; 
			sql[table_state + count++] = "delete from " + tableName_PKData; 
			sql[table_state + count++] = "delete from " + tableName_AlarmClock; 
			sql[table_state + count++] = "delete from " + tableName_FriendsData; 

			sql[table_state + count++] = "delete from " + tableName_Trend_Sleep; 
			sql[table_state + count++] = "delete from " + tableName_AppPackage_Notification; 

			sql[table_state + count++] = "delete from " + tableName_WeekData_X6; 

			sql[table_state + count++] = "delete from " + tableName_HistoryData_A6; 
			sql[table_state + count++] = "delete from " + tableName_HistoryData_HeartRate_A6; 
			sql[table_state + count++] = "delete from " + tableName_HistoryData_HeartRate_Day; 

			try {
				// Stops at the first failing delete and returns false; the retries in run() then
				// start again from the first table.
				for (int i = 0; i < sql.length; i++) {
					sqliteDatabase.execSQL(sql[i]);
				} 
			} catch (Exception e) {
				Log.e(TAG, "deletDataFromDB 写入数据库异常" + e.toString());
				return false;
			}

			// 设置表格名称
			String [] historyName = new String[7];
			// The same seven per-day tables that setWeekDataToDB fills.
			for (int i = 0; i < historyName.length; i++) {
				historyName[i] = "WeekData"+i;	
				String sqlDel = "delete from "+historyName[i];
				try {
					sqliteDatabase.execSQL(sqlDel);
				} catch (Exception e) {
					Log.e(TAG, "deletDataFromDB 写入数据库异常" + e.toString());
					return false;
				}
			}

		}
		// True only after all nineteen deletes ran.
		return true;

	}

	/******************************************************************************************************************
	 *                     当天操作
	 ******************************************************************************************************************/

	/**
	 * 本地数据库异步保存 当天数据
	 * 
	 * @param data_Day
	 */
	public void setTrendDataToDB_Day_Async(TrendData data_Day) {
		this.data_Day = data_Day;
		// 启动异步线程
		ExcuteThread(MainHandler.a1011_AsyncSetSportData_Day);
	}

	/**
	 * 本地数据库保存 当天数据
	 */
	private boolean setTrendDataToDB_Day() {
		// Replaces the table: deletes every row, then inserts at most the last 30 items, each with
		// its list index as ID.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		if (data_Day == null) {
			return false;
		}

		// 本地数据库
		synchronized (dbWriteLock) {
			try{
				sqliteDatabase = dbHelper.getWritableDatabase();// 创建或打开一个能用来读写的数据库文件
				String sql = "";

				sql = "delete from " + tableName_Trend_Day;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					Log.e(TAG, "setTrendDataToDB_Day delete 写入数据库异常" + e.toString());
					return false;
				}

				ContentValues values = new ContentValues();
				int count = data_Day.trendDataList.size();
				int start = 0;
				// With 45 items start is 15, so rows get IDs 15 to 44 and the first 15 items are
				// dropped.
				if (count > 30) {
					start = count - 30;// 只取最后30条
				}
				// With an empty list the table is left empty and the database is not closed here.
				if (count > 0) {
					for (int i = start; i < count; i++) {
						values.put("ID", i);
						values.put("Steps", data_Day.trendDataList.get(i).getStep());// 整体脚步数据
						values.put("Distance", data_Day.trendDataList.get(i).getDistance());// 整体距离数据
						values.put("Calorie", data_Day.trendDataList.get(i).getCalorie());// 整体卡路里数据
						values.put("Storey", data_Day.trendDataList.get(i).getStorey());// 上下楼梯
						values.put("Sleep", data_Day.trendDataList.get(i).getSleep());// 睡眠
						values.put("Acttime", data_Day.trendDataList.get(i).getActtime());// 时间

						try {
							// SQLiteDatabase.insert reports a failed row by returning -1, which is
							// not checked, so this catch sees only exceptions that insert itself
							// lets through.
							sqliteDatabase.insert(tableName_Trend_Day, null, values);
						} catch (Exception e) {
							Log.e(TAG, "setTrendDataToDB_Day values.put 写入数据库异常" + e.toString());
							return false;
						}
						// values is reused for every row; clearing it keeps one item's keys from
						// reaching the next.
						values.clear();
					}
					sqliteDatabase.close();
				}

			}
			catch (Exception e) {
				return false;
			}
			return true;
		}
	}

	/**
	 * 本地数据库异步读取 当天数据
	 */
	public void getTrendDataFromDB_Day_Async() {
		// 启动异步线程
		ExcuteThread(MainHandler.a1012_AsyncGetSportData_Day);
	}

	/**
	 * 本地数据库读取 当天数据
	 */
	private TrendData getTrendDataFromDB_Day() {
		// Reads every row in table order, all columns through getString. An empty table gives an
		// empty TrendData; only an exception gives null, which run() does not post.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		TrendData data = new TrendData();


		try {
			// 本地数据库
			synchronized (dbWriteLock) {
				// Even reads take dbWriteLock, so a read never sees a save between its delete and
				// its inserts.
				sqliteDatabase = dbHelper.getReadableDatabase();

				String sql = "";

				sql = "select * from " + tableName_Trend_Day;

				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext())
				{

					// trendDataItem is refilled for each row and appended; after the loop it still
					// refers to the last row's item.
					data.trendDataItem = data.getTrendDataItem();
					data.trendDataItem.setStep(cursor.getString(cursor
							.getColumnIndex("Steps")));// 整体脚步数据
					data.trendDataItem.setSleep(cursor.getString(cursor
							.getColumnIndex("Sleep")));// 睡眠
					data.trendDataItem.setActtime(cursor.getString(cursor
							.getColumnIndex("Acttime")));// 时间
					data.trendDataItem.setDistance(cursor.getString(cursor
							.getColumnIndex("Distance")));// 整体距离数据
					data.trendDataItem.setCalorie(cursor.getString(cursor
							.getColumnIndex("Calorie")));// 整体卡路里数据
					data.trendDataItem.setStorey(cursor.getString(cursor
							.getColumnIndex("Storey")));// 上下楼梯

					data.trendDataList.add(data.trendDataItem);
				}
				cursor.close();
				sqliteDatabase.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getTrendDataFromDB_Day 读数据库异常" + e.toString());
			return null;
		}

		return data;
	}

	/********************************************************************************************************
	 *                   一周数据 
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 一周数据
	 * 
	 * @param data_Week
	 */
	public void setTrendDataToDB_Week_Async(TrendData data_Week) {
		this.data_Week = data_Week;
		// 启动异步线程
		ExcuteThread(MainHandler.a1021_AsyncSetSportData_Week);
	}

	/**
	 * 本地数据库保存 一周数据
	 */
	private boolean setTrendDataToDB_Week() {
		// Unlike the day and month savers, keeps every item. A failed delete or insert is only
		// logged, and the method goes on to return true.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		if (data_Week == null) {
			return false;
		}
		// 本地数据库
		try{
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();

				String sql = "";

				sql = "delete from " + tableName_Trend_Week;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					Log.e(TAG, "setTrendDataToDB_Week 写入数据库异常" + e.toString());
				}

				ContentValues values = new ContentValues();
				int count = data_Week.trendDataList.size();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						values.put("ID", i);
						values.put("Steps", data_Week.trendDataList.get(i).getStep());// 整体脚步数据
						values.put("Distance", data_Week.trendDataList.get(i).getDistance());// 整体距离数据
						values.put("Calorie", data_Week.trendDataList.get(i).getCalorie());// 整体卡路里数据
						values.put("Storey", data_Week.trendDataList.get(i).getStorey());// 上下楼梯
						values.put("Sleep", data_Week.trendDataList.get(i).getSleep());// 睡眠
						values.put("Acttime", data_Week.trendDataList.get(i).getActtime());// 时间

						try {
							sqliteDatabase.insert(tableName_Trend_Week, null, values);
						} catch (Exception e) {
							Log.e(TAG, "setTrendDataToDB_Week 写入数据库异常" + e.toString());
						}
						values.clear();
					}
					sqliteDatabase.close();
				}
			}
		}catch (Exception e) {
			Log.e(TAG, "setTrendDataToDB_Week 写入数据库异常" + e.toString());
			return false;
		}

		return true;

	}

	/**
	 * 本地数据库异步读取 一周数据
	 */
	public void getTrendDataFromDB_Week_Async() {
		// 启动异步线程
		ExcuteThread(MainHandler.a1022_AsyncGetSportData_Week);
	}

	/**
	 * 本地数据库读取 一周数据
	 */
	private TrendData getTrendDataFromDB_Week() {
		// Same reading as getTrendDataFromDB_Day, on the week table.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		TrendData data = new TrendData();

		try {
			// 本地数据库
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getReadableDatabase();
				String sql = "select * from " + tableName_Trend_Week;

				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext())
				{

					data.trendDataItem = data.getTrendDataItem();
					data.trendDataItem.setStep(cursor.getString(cursor
							.getColumnIndex("Steps")));// 整体脚步数据

					data.trendDataItem.setSleep(cursor.getString(cursor
							.getColumnIndex("Sleep")));// 睡眠
					data.trendDataItem.setActtime(cursor.getString(cursor
							.getColumnIndex("Acttime")));// 时间
					data.trendDataItem.setDistance(cursor.getString(cursor
							.getColumnIndex("Distance")));// 整体距离数据
					data.trendDataItem.setCalorie(cursor.getString(cursor
							.getColumnIndex("Calorie")));// 整体卡路里数据
					data.trendDataItem.setStorey(cursor.getString(cursor
							.getColumnIndex("Storey")));// 上下楼梯

					data.trendDataList.add(data.trendDataItem);
				}
				cursor.close();
				sqliteDatabase.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getTrendDataFromDB_Week 读数据库异常" + e.toString());
			return null;
		}

		return data;
	}

	/********************************************************************************************************
	 *                   一月数据 
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 一月数据
	 * 
	 * @param data_Month
	 */
	public void setTrendDataToDB_Month_Async(TrendData data_Month) {
		this.data_Month = data_Month;
		// 启动异步线程
		ExcuteThread(MainHandler.a1031_AsyncSetSportData_Month);
	}

	/**
	 * 本地数据库保存 一月 数据
	 */
	public boolean setTrendDataToDB_Month() {
		// Public, unlike the other savers, so a caller can run it on its own thread; it still
		// takes dbWriteLock. Keeps every item and returns false at the first failed insert, with
		// the rows before it stored.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		if (data_Month == null) {
			return false;
		}

		// 本地数据库
		try{
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();

				String sql = "";

				sql = "delete from " + tableName_Trend_Month;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					Log.e(TAG, "setTrendDataToDB_Month 写入数据库异常" + e.toString());
					return false;
				}

				ContentValues values = new ContentValues();
				int count = data_Month.trendDataList.size();
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						values.put("ID", i);
						values.put("Steps", data_Month.trendDataList.get(i).getStep());// 整体脚步数据
						values.put("Distance", data_Month.trendDataList.get(i).getDistance());// 整体距离数据
						values.put("Calorie", data_Month.trendDataList.get(i).getCalorie());// 整体卡路里数据
						values.put("Storey", data_Month.trendDataList.get(i).getStorey());// 上下楼梯

						values.put("Sleep", data_Month.trendDataList.get(i).getSleep());// 睡眠
						values.put("Acttime", data_Month.trendDataList.get(i).getActtime());// 时间

						try {
							sqliteDatabase.insert(tableName_Trend_Month, null, values);
						} catch (Exception e) {
							Log.e(TAG, "setTrendDataToDB_Month 写入数据库异常" + e.toString());
							return false;
						}
						values.clear();
					}
					sqliteDatabase.close();
				}
			}
		}catch (Exception e) {
			Log.e(TAG, "setTrendDataToDB_Month 写入数据库异常" + e.toString());
			return false;
		}

		return true;

	}

	/**
	 * 本地数据库异步读取 一月数据
	 */
	public void getTrendDataFromDB_Month_Async() {
		// 启动异步线程
		ExcuteThread(MainHandler.a1032_AsyncGetSportData_Month);
	}

	/**
	 * 本地数据库读取 一月数据 
	 */
	private TrendData getTrendDataFromDB_Month() {
		// Same reading as the day and week readers, on the month table.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		TrendData data = new TrendData();
		try {
			// 本地数据库
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getReadableDatabase();
				String sql = "select * from " + tableName_Trend_Month;
				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext())
				{
					data.trendDataItem = data.getTrendDataItem();
					data.trendDataItem.setStep(cursor.getString(cursor.getColumnIndex("Steps")));// 整体脚步数据
					data.trendDataItem.setSleep(cursor.getString(cursor.getColumnIndex("Sleep")));// 睡眠
					data.trendDataItem.setActtime(cursor.getString(cursor.getColumnIndex("Acttime")));// 时间
					data.trendDataItem.setDistance(cursor.getString(cursor.getColumnIndex("Distance")));// 整体距离数据
					data.trendDataItem.setCalorie(cursor.getString(cursor.getColumnIndex("Calorie")));// 整体卡路里数据
					data.trendDataItem.setStorey(cursor.getString(cursor.getColumnIndex("Storey")));// 上下楼梯
					data.trendDataList.add(data.trendDataItem);
				}
				cursor.close();
				sqliteDatabase.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getTrendDataFromDB_Month 读数据库异常" + e.toString());
			return null;
		}
		return data;
	}


	/********************************************************************************************************
	 *                   睡眠
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 睡眠数据
	 * 
	 * @param data_Sleep
	 */
	public void setTrendData_Sleep_ToDB_Async(SleepData data_Sleep) {
		this.data_Sleep = data_Sleep;
		// 启动异步线程
		ExcuteThread(MainHandler.a1071_AsyncSetSleepData);
	}

	/**
	 * 本地数据库保存 睡眠数据
	 */
	private boolean setTrendData_Sleep_ToDB() {
		// Each sleep item becomes one row: StartDate, StopDate, Count as its number of hours, and
		// 48 hour columns, YH0 to YH23 for the start day and H0 to H23 for the next day, preset to
		// -1 for no data. Keeps at most the last 30 items, as the day saver does.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		if (data_Sleep == null) {
			return false;
		}

		// 本地数据库
		try{
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();

				String sql = "";

				sql = "delete from " + tableName_Trend_Sleep;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					System.out.println("写入数据库异常" + e.toString());
					return false;
				}

				ContentValues values = new ContentValues();
				int count = data_Sleep.sleepList.size();
				int start = 0;
				if (count > 30) {
					start = count - 30;
				}
				if (count > 0) {
					for (int i = start; i < count; i++) {

						values.put("ID", i);
						values.put("StartDate", data_Sleep.sleepList.get(i).getDate_Start());// 开始时间
						values.put("StopDate", data_Sleep.sleepList.get(i).getDate_Stop());// 结束时间
						values.put("Count", data_Sleep.sleepList.get(i).getHour().length);

						// 初始化-1
						for (int h = 0; h < 24; h++) {
							// -1 marks an hour with no value; the reader skips exactly that value,
							// so a real count of -1 would be lost.
							values.put("H"+h, "-1");// 第二天数据
							values.put("YH"+h, "-1");// 第一天数据						
						}		
						String   date_Start = data_Sleep.sleepList.get(i).getDate_Start();
						String   date_Stop = data_Sleep.sleepList.get(i).getDate_Stop();

						// Both dates need a space between day and time. Without one, indexOf gives
						// -1, substring throws, and the outer catch returns false, leaving the
						// rows inserted so far.
						String startDay = date_Start.substring(0, date_Start.indexOf(" "));
						String stopDay = date_Stop.substring(0, date_Stop.indexOf(" "));
						// 临时数据值
						int rolls=-1;


						for (int d = 0; d < data_Sleep.sleepList.get(i).getHour().length; d++) {

							// An entry dated on the start day goes to YH<hour>, and any other date
							// to H<hour>. With start 22:30 on day D and stop 06:10 on D+1, an
							// entry for D at hour 23 lands in YH23 and one for D+1 at hour 2 in
							// H2. Two entries for one column keep the later one; an hour outside 0
							// to 23 names no column, so insert returns -1 for that row.
							if(startDay.equals(data_Sleep.sleepList.get(i).getDate(d)))//日期判断
							{
								rolls = -1;
								rolls = data_Sleep.sleepList.get(i).getRolls(d);// 开始日期睡眠

								values.put("YH"+data_Sleep.sleepList.get(i).getHour(d), rolls);
							}else
							{
								rolls = -1;
								rolls = data_Sleep.sleepList.get(i).getRolls(d);

								values.put("H"+data_Sleep.sleepList.get(i).getHour(d), rolls);
							}

						}

						try {
							sqliteDatabase.insert(tableName_Trend_Sleep, null, values);
						} catch (Exception e) {
							System.out.println("写入数据库异常" + e.toString());
							return false;
						}
						values.clear();
					}
					sqliteDatabase.close();
				}
			}
		}catch (Exception e) {
			return false;
		}
		return true;

	}

	/**
	 * 本地数据库异步读取 睡眠数据
	 */
	public void getTrendData_Sleep_FromDB_Async() {
		// 启动异步线程
		ExcuteThread(MainHandler.a1072_AsyncGetSleepData);
	}

	/**
	 * 本地数据库读取 睡眠数据
	 */
	private SleepData getTrendData_Sleep_FromDB() {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		SleepData sleepData = new SleepData();

		try {
			// 本地数据库
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getReadableDatabase();
				String sql = "select * from " + tableName_Trend_Sleep;
				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext())
				{

					// The item comes from getSleepItem with Count minus 1; its hours are then
					// filled from the columns, not from Count.
					sleepData.sleepItem = sleepData.getSleepItem(cursor
							.getInt(cursor.getColumnIndex("Count")) - 1);

					sleepData.sleepItem.setDate_Start(cursor.getString(cursor
							.getColumnIndex("StartDate")));// 开始日期
					sleepData.sleepItem.setDate_Stop(cursor.getString(cursor
							.getColumnIndex("StopDate")));// 结束日期

					String   date_Start = sleepData.sleepItem.getDate_Start();
					String   date_Stop = sleepData.sleepItem.getDate_Stop();

					int rolls=-1;

					String str = "";
					int itemIndex = 0;

					// Rebuilds entries in column order, start-day hours first and then next-day
					// hours, skipping -1. With YH23 = 5 and H2 = 3, entry 0 gets hour 23 and 5
					// dated on the start day, then entry 1 gets hour 2 and 3 dated on the stop
					// day.
					for (int h = 0; h < 24; h++) {// 根据表的属性读取数据并保存
						rolls = cursor.getInt(
								cursor.getColumnIndex("YH"+h)			        
								);// hour数据
						str += "YH"+h +"="+ rolls+"\n";
						if (rolls != -1) {
							// 第一天
							sleepData.sleepItem.setHour(itemIndex,h);// 保存小时
							sleepData.sleepItem.setRolls(itemIndex,rolls);// 保存次数
							sleepData.sleepItem.setDate(itemIndex,date_Start.substring(0, date_Start.indexOf(" ")));// 保存日期
							itemIndex++;
						}
					}
					for (int h = 0; h < 24; h++) {// 根据表的属性读取数据并保存
						rolls = cursor.getInt(
								cursor.getColumnIndex("H"+h)			        
								);// hour数据
						if (rolls != -1) {
							// 第二天
							sleepData.sleepItem.setHour(itemIndex,h);// 保存小时
							sleepData.sleepItem.setRolls(itemIndex,rolls);// 保存次数
							sleepData.sleepItem.setDate(itemIndex,date_Stop.substring(0, date_Stop.indexOf(" ")));// 保存日期
							itemIndex++;
						}
					}
					sleepData.sleepList.add(sleepData.sleepItem);
					str ="";
					// Cleared after it is added; the list keeps the reference.
					sleepData.sleepItem = null;
				}
				cursor.close();
				sqliteDatabase.close();
			}

		} catch (Exception e) {
			System.out.println("读数据库异常" + e.toString());
			return null;
		}
		return sleepData;
	}

	/********************************************************************************************************
	 *                   好友列表
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 好友列表
	 * @param friendsData
	 */
	public void setFriendsListToDB_Async(FriendsData friendsData) {
		// Null input queues nothing, so the field keeps the previous list.
		if(friendsData ==null)
		{
			return;
		}
		this.friendsData = friendsData;

		// 启动异步线程
		ExcuteThread(MainHandler.a1081_AsyncSetFriendsData);
	}

	/**
	 * 本地数据库保存 好友列表
	 */
	private boolean setFriendsListToDB() {
		// friendsData is not null when this runs from task 1081, because the async setter returns
		// early on null. Rows carry no ID column.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}


		// 本地数据库
		try{
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();

				String sql = "";

				sql = "delete from " + tableName_FriendsData;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					System.out.println("写入数据库异常" + e.toString());
					return false;
				}

				ContentValues values = new ContentValues();
				for (int i = 0; i < friendsData.friendsList.size(); i++) {

					values.put("LoginID", friendsData.friendsList.get(i).getLoginID());
					values.put("HeadImgURL", friendsData.friendsList.get(i).getUheadImgUrl());// 头像
					values.put("Name", friendsData.friendsList.get(i).getNicname());// 昵称
					values.put("Ranking", friendsData.friendsList.get(i).getNum());// 排名
					values.put("Steps", friendsData.friendsList.get(i).getStep());// 步数
					values.put("LevenEn", friendsData.friendsList.get(i).getUserLevelEn());// 等级
					values.put("Sex", friendsData.friendsList.get(i).getUsex());// 性别
					values.put("Mobile", friendsData.friendsList.get(i).getMobile());// 手机号

					try {
						sqliteDatabase.insert(tableName_FriendsData, null, values);
					} catch (Exception e) {
						System.out.println("写入数据库异常" + e.toString());
						return false;
					}
					values.clear();
				}


				// Closed even when the list is empty, unlike the trend savers.
				sqliteDatabase.close();
			}

		} catch (Exception e) {
			System.out.println("写入数据库异常" + e.toString());
			return false;
		}
		return true;
	}
	/**
	 * 本地数据库异步读取 好友列表
	 */
	public void getFriendsListDataFromDB_Async() {

		// 启动异步线程
		ExcuteThread(MainHandler.a1082_AsyncGetFriendsData);
	}
	/**
	 * 本地数据库读取 好友列表
	 */
	private FriendsData getFriendsListDataFromDB() {
		// Returns the list from inside the lock. The database is left open here, and the next
		// method to open it reassigns the field.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		// 本地数据库
		try{
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getReadableDatabase();

				FriendsData fData = new FriendsData();
				String sql = "select * from " + tableName_FriendsData;
				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext())
				{
					fData.friendInfoItem = fData.getFriendInfo();
					fData.friendInfoItem.setLoginID(cursor.getString(cursor.getColumnIndex("LoginID")));
					fData.friendInfoItem.setUheadImgUrl(cursor.getString(cursor.getColumnIndex("HeadImgURL")));// 头像
					fData.friendInfoItem.setNicname(cursor.getString(cursor.getColumnIndex("Name")));// 昵称
					fData.friendInfoItem.setNum(cursor.getString(cursor.getColumnIndex("Ranking")));// 排名
					fData.friendInfoItem.setStep(cursor.getString(cursor.getColumnIndex("Steps")));// 步数
					fData.friendInfoItem.setUserLevelEn(cursor.getString(cursor.getColumnIndex("LevenEn")));// 等级
					fData.friendInfoItem.setUsex(cursor.getString(cursor.getColumnIndex("Sex")));// 性别
					fData.friendInfoItem.setMobile(cursor.getString(cursor.getColumnIndex("Mobile")));// 手机号

					fData.friendsList.add(fData.friendInfoItem);
				}
				cursor.close();

				return fData;
			}
		}catch (Exception e) {
			return null;
		}

	}
	/********************************************************************************************************
	 *                   推送应用包名
	 ********************************************************************************************************/

	/**
	 * 推送应用包名数据 保存
	 * @param arrayList
	 */
	public void setAppPackage_NotifyToDB_Async(ArrayList<String> arrayList
			) {

		this.appPackage_NotificationData = arrayList;

		// 启动异步线程
		ExcuteThread(MainHandler.a1091_AsyncSetNotifyAppPackage);
	}

	/**
	 * 推送应用包名数据 保存
	 */
	private boolean setAppPackageNotifyToDB() {
		// Replaces the table with one AppPackageName row per list entry, in list order; duplicates
		// are inserted as given.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		// 本地数据库
		try{
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();

				String sql = "";

				sql = "delete from " + tableName_AppPackage_Notification;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					System.out.println("写入数据库异常" + e.toString());
					return false;
				}

				ContentValues values = new ContentValues();
				int size = appPackage_NotificationData.size();
				for (int i = 0; i < size; i++) {
					// 存 app包名
					values.put("AppPackageName", appPackage_NotificationData.get(i));
					try {
						sqliteDatabase.insert(tableName_AppPackage_Notification, null, values);
					} catch (Exception e) {
						System.out.println("写入数据库异常" + e.toString());
						return false;
					}
					values.clear();
				}

				sqliteDatabase.close();

			}
			return true;

		} catch (Exception e) {
			System.out.println("写入数据库异常" + e.toString());
			return false;
		}

	}

	/**
	 * 推送应用包名数据 读取
	 */
	public void getAppPackageNotifyFromDB_Async( 
			) {
		// 启动异步线程
		ExcuteThread(MainHandler.a1092_AsyncGetNotifyAppPackage);
	}
	/**
	 * 推送应用包名数据 读取
	 */
	private ArrayList<String> getAppPackageNotifyFromDB() {
		// Reads every row into a new list; an exception gives null, and an empty table gives an
		// empty list.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		// 本地数据库
		synchronized (dbWriteLock) {
			try{
				sqliteDatabase = dbHelper.getReadableDatabase();
				ArrayList<String>   arrayList   = new   ArrayList<String>();   

				String sql = "";

				sql = "select * from " + tableName_AppPackage_Notification;

				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext())
				{
					arrayList.add(cursor.getString(cursor.getColumnIndex("APPPACKAGENAME")));
				}
				cursor.close();
				sqliteDatabase.close();
				return arrayList;
			}catch (Exception e) {
				return null;
			}
		}
	}

	/********************************************************************************************************
	 *                   PK
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 PK数据
	 * @param pkData
	 */
	public void setPKDataToDB_Async(PKData pkData) {
		// Null input queues nothing and keeps the previous PKData.
		if(pkData==null)
		{
			return;
		}
		this.pkData = pkData;
		// 启动异步线程
		ExcuteThread(MainHandler.a1061_AsyncSetPKData);
	}

	/**
	 * 本地数据库保存 PK数据
	 */
	private boolean setPKDataToDB() {
		// Replaces the table with one row per PK item, thirteen columns from the item's getters;
		// the first failed step returns false, with the rows before it kept.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		// 本地数据库
		try{
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();

				String sql = "";

				sql = "delete from " + tableName_PKData;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					System.out.println("写入数据库异常" + e.toString());
					return false;
				}

				ContentValues values = new ContentValues();
				for (int i = 0; i < pkData.PKList.size(); i++) {

					values.put("myID", pkData.PKList.get(i).getMyID());
					values.put("myName", pkData.PKList.get(i).getMyName());
					values.put("myHeadImg", pkData.PKList.get(i).getMyHeadImg());// 头像
					values.put("compID", pkData.PKList.get(i).getCompID());
					values.put("compName", pkData.PKList.get(i).getCompName());
					values.put("compHeadImg", pkData.PKList.get(i).getCompHeadImg());
					values.put("vScore", pkData.PKList.get(i).getvScore());// 积分
					values.put("mySteps", pkData.PKList.get(i).getMySteps());// 步数
					values.put("compSteps", pkData.PKList.get(i).getCompSteps());// 步数

					values.put("remainingTime", pkData.PKList.get(i).getRemainingTime());
					values.put("PKName", pkData.PKList.get(i).getPKName());
					values.put("PKID", pkData.PKList.get(i).getPKID());
					values.put("PKStatus", pkData.PKList.get(i).getPKStatus());// 状态

					try {
						sqliteDatabase.insert(tableName_PKData, null, values);
					} catch (Exception e) {
						System.out.println("写入数据库异常" + e.toString());
						return false;
					}
					values.clear();
				}


				sqliteDatabase.close();
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * 本地数据库异步读取 PK数据
	 */
	public void getPKDataFromDB_Async() {

		// 启动异步线程
		ExcuteThread(MainHandler.a1062_AsyncGetPKData);
	}
	/**
	 * 本地数据库读取 PK数据
	 */
	private PKData getPKDataFromDB() {
		// Builds a new PKData from every row, all columns as strings; an exception is printed and
		// gives null, which task 1062 does not post.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		// 本地数据库
		synchronized (dbWriteLock) {
			try{
				sqliteDatabase = dbHelper.getReadableDatabase();

				PKData pkData = new PKData();
				String sql = "select * from " + tableName_PKData;
				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext())
				{

					pkData.pkItem = pkData.getPKItem();
					pkData.pkItem.setMyID(cursor.getString(cursor.getColumnIndex("myID")));// 我的id
					pkData.pkItem.setMyName(cursor.getString(cursor.getColumnIndex("myName")));
					pkData.pkItem.setMyHeadImg(cursor.getString(cursor.getColumnIndex("myHeadImg")));// 头像
					pkData.pkItem.setCompID(cursor.getString(cursor.getColumnIndex("compID")));
					pkData.pkItem.setCompName(cursor.getString(cursor.getColumnIndex("compName")));
					pkData.pkItem.setCompHeadImg(cursor.getString(cursor.getColumnIndex("compHeadImg")));
					pkData.pkItem.setvScore(cursor.getString(cursor.getColumnIndex("vScore")));// 积分
					pkData.pkItem.setMySteps(cursor.getString(cursor.getColumnIndex("mySteps")));// 步数
					pkData.pkItem.setCompSteps(cursor.getString(cursor.getColumnIndex("compSteps")));// 步数
					pkData.pkItem.setRemainingTime(cursor.getString(cursor.getColumnIndex("remainingTime")));
					pkData.pkItem.setPKName(cursor.getString(cursor.getColumnIndex("PKName")));
					pkData.pkItem.setPKID(cursor.getString(cursor.getColumnIndex("PKID")));
					pkData.pkItem.setPKStatus(cursor.getString(cursor.getColumnIndex("PKStatus")));

					pkData.PKList.add(pkData.pkItem);
					pkData.pkItem = null;
				}
				cursor.close();
				sqliteDatabase.close();
				return pkData;
			}catch (Exception e) {
				System.out.println("查询PK列表异常" + e.toString());
				return null;
			}
		}
	}


	/********************************************************************************************************
	 *                   闹钟列表
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 闹钟
	 * @param clockName
	 */
	public void setAlarmClockToDB_Async(int[][] AlarmClockData,String[]clockName) {

		// Both arrays are kept by reference and read when the task runs.
		this.AlarmClockData = AlarmClockData;
		this.clockName = clockName;

		// 启动异步线程
		ExcuteThread(MainHandler.a1051_AsyncSetAlarmClockData);
	}

	/**
	 * 本地数据库保存 闹钟
	 */
	private boolean setAlarmClockToDB() {
		// Needs exactly 8 rows of 5 ints (type, enable, week, hour, minute) plus 8 names, and
		// stores them with IDs 0 to 7.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		// 本地数据库
		try{
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();

				String sql = "";

				sql = "delete from " + tableName_AlarmClock;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					System.out.println("写入数据库异常" + e.toString());
					return false;
				}

				ContentValues values = new ContentValues();
				// If either array does not have 8 entries, nothing is inserted, the table stays
				// empty, and the method still returns true. A null array throws after the delete
				// and returns false.
				if (AlarmClockData.length == 8&&clockName.length == 8) {

					for (int i = 0; i < 8; i++) {
						// A row of another length reruns the delete, removing the clocks already
						// inserted, and returns false, so a bad row leaves the table empty rather
						// than holding the clocks before it.
						if(AlarmClockData[i].length==5)
						{
							// values is not cleared between rows, but each row puts all seven keys
							// again, so nothing carries over.
							values.put("ID", i);
							values.put("NAME", clockName[i]);
							values.put("TYPE", AlarmClockData[i][0]);
							values.put("ENABLE", AlarmClockData[i][1]);
							values.put("WEEK", AlarmClockData[i][2]);
							values.put("HOUR", AlarmClockData[i][3]);
							values.put("MINUTE", AlarmClockData[i][4]);

						}
						else
						{
							// 数据有误，清空闹钟表
							try {
								sqliteDatabase.execSQL(sql);
							} catch (Exception e) {
								System.out.println("写入数据库异常" + e.toString());
								return false;
							}
							return false;
						}


						try {
							sqliteDatabase.insert(tableName_AlarmClock, null, values);
						} catch (Exception e) {
							System.out.println("写入数据库异常" + e.toString());
							return false;
						}
					}

					sqliteDatabase.close();
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 闹钟 异步读取
	 */
	public void getAlarmClockFromDB_Async() {
		// 启动异步线程
		ExcuteThread(MainHandler.a10521_AsyncGetAlarmClockData);
	}

	/**
	 *  闹钟 读取
	 */
	private boolean getAlarmClockFromDB() {
		// Replaces both fields with new arrays before reading, so arrays posted by an earlier read
		// are not changed. Rows missing from the table leave zeros and null names.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		AlarmClockData = new int[8][5]; 
		clockName = new String[8];
		// 本地数据库
		synchronized (dbWriteLock) {
			try{
				sqliteDatabase = dbHelper.getReadableDatabase();

				String sql = "";

				sql = "select * from " + tableName_AlarmClock;

				Cursor cursor = sqliteDatabase.rawQuery(sql, null);

				int index = 0;
				String name;
				int type, enable, week, hour, minute;
				while (cursor.moveToNext())
				{
					name = cursor.getString(cursor.getColumnIndex("NAME"));
					type = cursor.getInt(cursor.getColumnIndex("TYPE"));
					enable = cursor.getInt(cursor.getColumnIndex("ENABLE"));
					week = cursor.getInt(cursor.getColumnIndex("WEEK"));
					hour = cursor.getInt(cursor.getColumnIndex("HOUR"));
					minute = cursor.getInt(cursor.getColumnIndex("MINUTE"));
					// Only the first 8 rows are kept; further rows are counted and dropped. A null
					// NAME becomes Clock plus the row number, so a third row without a name reads
					// Clock3.
					if (index < 8)
					{
						if (name == null)
						{
							clockName[index] = "Clock" + (index + 1);
						}
						else
						{
							clockName[index] = name;
						}	
						AlarmClockData[index][0] = type;
						AlarmClockData[index][1] = enable;
						AlarmClockData[index][2] = week;
						AlarmClockData[index][3] = hour;
						AlarmClockData[index][4] = minute;
					}
					index++;
				}
				cursor.close();
				sqliteDatabase.close();
			}catch (Exception e) {
				// On failure the fields keep the partly filled new arrays, and run() posts
				// nothing.
				return false;
			}

		}
		return true;
	}

	/********************************************************************************************************
	 *                   一周数据  from 蓝牙 
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 一周数据
	 * @param aWeek_date
	 * @param aWeek_distance
	 * @param aWeek_steps
	 */
	public void setWeekDataToDB_Async(String aWeek_date[] ,int aWeek_distance[][], int[][]aWeek_steps) {

		this.aWeek_date = aWeek_date;
		this.aWeek_distance = aWeek_distance;
		this.aWeek_steps = aWeek_steps;
		// 启动异步线程
		ExcuteThread(MainHandler.a1041_AsyncSetAweekSportData);
	}

	/**
	 * 本地数据库保存 一周数据
	 */
	private boolean setWeekDataToDB() {
		// Sorts the three arrays by date, then rewrites WeekData0 to WeekData6 with 24 rows each
		// (Hour 0 to 23, steps, distance and the day's date), so WeekData0 ends up holding the
		// oldest day.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		// 本地数据库
		if(aWeek_date.length==7&&aWeek_distance.length==7&&aWeek_steps.length==7){
			rankingDate();
		}
		if(aWeek_date.length!=7||aWeek_distance.length!=7||aWeek_steps.length!=7){
			return false;
		}

		synchronized (dbWriteLock) {
			sqliteDatabase = dbHelper.getWritableDatabase();

			// 设置表格名称
			String [] historyName = new String[7];
			// Deletes all seven tables first; a failing delete returns false with the earlier
			// tables already emptied.
			for (int i = 0; i < historyName.length; i++) {
				historyName[i] = "WeekData"+i;	
				String sqlDel = "delete from "+historyName[i];
				try {
					sqliteDatabase.execSQL(sqlDel);
				} catch (Exception e) {
					System.out.println("写入数据库异常" + e.toString());

					return false;
				}
			}

			// 前七天 各24小时 步数和距离
			ContentValues values = new ContentValues();
			for (int i = 0; i < historyName.length; i++) {

				values.clear();
				// Each day needs 24 values in both arrays. The first day that does not clears all
				// seven tables, including days already written, and returns false.
				if(aWeek_distance[i].length==24
						&&aWeek_steps[i].length==24
						){
					for (int j = 0; j < aWeek_steps[i].length; j++) {
						values.put("Hour", j);
						values.put("Steps", aWeek_steps[i][j]);
						values.put("Distance", aWeek_distance[i][j]);
						values.put("Date", aWeek_date[i]);

						// The insert result is not checked.
						sqliteDatabase.insert(historyName[i], null, values);

					}
				}
				else
				{
					// clearWeekTable takes dbWriteLock again; Java monitors are reentrant, so this
					// thread, which already holds it, does not block.
					clearWeekTable();
					System.out.println("一周数据有问题，存入数据库失败");

					return false;
				} 	
			}

		}
		return true;
	}
	/**
	 * 清除一周表所有数据
	 */
	public void clearWeekTable() {

		// Runs each delete on the sqliteDatabase field as it stands and does not open it; any
		// failure is printed, and the next table is still tried.
		String sqlDel = "";
		// 设置表格名称
		String [] historyName = new String[7];
		for (int i = 0; i < historyName.length; i++) {
			historyName[i] = "WeekData"+i;	
			sqlDel = "delete from "+historyName[i];
			try {
				synchronized (dbWriteLock) {
					sqliteDatabase.execSQL(sqlDel);
				}
			} catch (Exception e) {
				System.out.println("写入数据库异常" + e.toString());
			}
		}
	}
	/**
	 * 日期从小到大排序
	 */
	private void rankingDate() {
		// Turns each yyyy-MM-dd string into year*10000 + month*100 + day, so month 3 and day 7 add
		// 307 to year*10000 and numeric order matches date order. A string that does not split
		// into three parts keeps 0 and sorts first; an unparsable part counts as 0.
		long aWeek_dateLong[] = new long [7];// 一周日期
		long year[] = new long [7];// 临时数据值
		long month[] = new long [7];
		long day[] = new long [7];
		for (int j = 0; j < aWeek_date.length; j++) {
			String []dateParts = aWeek_date[j].split("-");
			if(dateParts.length==3)
			{

				try {
					year [j] = Integer.parseInt(dateParts[0]); 
				} catch (Exception e) {
					year [j] = 0; 
				}
				try {
					month [j] = Integer.parseInt(dateParts[1]); 
				} catch (Exception e) {
					month [j] = 0; 
				}
				try {
					day [j] = Integer.parseInt(dateParts[2]); 
				} catch (Exception e) {
					day [j] = 0; 
				}
				aWeek_dateLong[j] = year[j]*10000
						+month[j]*100
						+day[j];
			}

		}

		// Exchange sort into ascending order. Each swap moves the date, the steps row and the
		// distance row together, so each day's hourly data stays with its date.
		for(int i=0; i<aWeek_date.length; i++)  {  
			for( int j=i+1; j<aWeek_date.length; j++){  
				if(aWeek_dateLong[i]>aWeek_dateLong[j])
				{  
					long temp = aWeek_dateLong[i];  
					aWeek_dateLong[i] = aWeek_dateLong[j];  

					aWeek_dateLong[j]=temp; 
					//交换下标
					String tempDate= aWeek_date[i];
					aWeek_date[i] = aWeek_date[j];
					aWeek_date[j]=tempDate;



					int[] tempSteps= aWeek_steps[i];
					aWeek_steps[i] = aWeek_steps[j];
					aWeek_steps[j]=tempSteps;

					int[] tempDistance= aWeek_distance[i];
					aWeek_distance[i] = aWeek_distance[j];
					aWeek_distance[j]=tempDistance;

				}   
			}
			// Set on every pass to the same array, so it ends as the sorted values.
			dev_Data_Aweek_Date_Long =aWeek_dateLong;
		}  


	}

	/**
	 * 查询一周表所有数据
	 */
	public void getWeekDataFromDB_Async() {
		// 启动异步线程
		ExcuteThread(MainHandler.a10421_AsyncGetAweekSportData_Date);
	}
	/**
	 * 查询一周表所有数据
	 */
	private boolean getWeekDataFromDB() {
		// Replaces the three fields with new 7 by 24 arrays, fills them from WeekData0 to
		// WeekData6, and then shifts them so the last day is today.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		aWeek_date = new String [7];// 一周日期
		aWeek_distance = new int [7][24];
		aWeek_steps = new int[7][24];


		if(aWeek_date.length!=7||aWeek_distance.length!=7||aWeek_steps.length!=7){
			return false;
		}

		try {
			synchronized (dbWriteLock) {

				sqliteDatabase = dbHelper.getReadableDatabase();

				// 设置表格名称
				String [] historyName = new String[7];
				for (int i = 0; i < historyName.length; i++) {
					historyName[i] = "WeekData"+i;	
					String sqlSelect = "select * from "+historyName[i];

					Cursor cursor = sqliteDatabase.rawQuery(sqlSelect, null);
					// The cursor position is used as the hour index, so rows must come back in
					// insertion order, 24 per table; a 25th row throws and the read returns false.
					// An empty table leaves that day's date null and its hours zero.
					while (cursor.moveToNext()) {
						if(cursor.getPosition()==0){
							aWeek_date[i] = cursor.getString(cursor.getColumnIndex("Date"));
						}
						aWeek_distance[i][cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("Distance"));
						aWeek_steps[i][cursor.getPosition()] = cursor.getInt(cursor.getColumnIndex("Steps"));
					}

					cursor.close();

				}

				sqliteDatabase.close();

				// Runs while still holding the lock, but touches only the arrays.
				x6SportDataSwith();
			}

		} catch (Exception e) {
			System.out.println("读数据库异常" + e.toString());
			return false;
		}
		return true;
	}


	/**
	 * x6运动数据 日期处理
	 */

	private void x6SportDataSwith() {
		// 最大日期 到 当前日期 所隔天数 用来补0值
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		// Counts the days between the newest stored date and today with daysOfTwo; for each
		// missing day it drops the oldest day and appends a zero day. If the newest is two days
		// back, i = 0 appends yesterday and i = 1 appends today. A gap of seven or more replaces
		// all seven days, and a future date gives no shift.
		try {
			// A newest date that does not parse throws ParseException, caught below with no shift.
			// A null one throws NullPointerException, which reaches getWeekDataFromDB's catch and
			// makes the read return false.
			Date date = sdf.parse(aWeek_date[aWeek_date.length-1]);
			int days=	daysOfTwo(date);

			if (days > 0) {
				// 差值不为0  前移 后补齐日期 然后补0
				int [] data = new int[24];

				for (int i = 0; i < days; i++) {
					// 前移一位
					for (int j = 0; j < aWeek_date.length-1; j++) {
						aWeek_date[j] = aWeek_date[j+1];
						aWeek_distance[j] = aWeek_distance[j+1];
						aWeek_steps[j] = aWeek_steps[j+1];

					}
					//补齐日期  
					aWeek_date[aWeek_date.length-1] = GetMonthtoDate_New(0,0,-(days-1-i));
					// Every appended day gets the same zero array for both steps and distance, so
					// these slots share one object.
					aWeek_distance[aWeek_date.length-1] = data;
					aWeek_steps[aWeek_date.length-1] = data;

				}   
			}
		} catch (ParseException e) {
			System.out.println("时间对比异常"+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 距离今天间隔天数
	 * @param date
	 * @return  
	 */
	public static  int daysOfTwo(Date date) {     
		// Compares only day-of-year values, not years. If the date's day-of-year is later than
		// today's, it is taken as last year: today day 3 and date day 360 give 3 - 360 + 365 = 8.
		Calendar aCalendar = Calendar.getInstance();    
		int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);    
		aCalendar.setTime(date);    
		int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);    
		if (day2>day1) {
			// 日期在上一年
			return day1 - day2 + 365;
		}else{
			return day1- day2;
		}     
	} 
	private String  GetMonthtoDate_New( int year, int month,  int date){   

		// Starts from the current time, adds each nonzero offset, and formats the result as
		// yyyy-MM-dd; GetMonthtoDate_New(0, 0, -1) gives yesterday.
		Calendar   calendar   =   Calendar.getInstance();   
		if(year!=0){   
			calendar.add(Calendar.YEAR,   year);   
		}   
		if(month!=0){   
			calendar.add(Calendar.MONTH,   month);   
		}   
		if(date!=0){   
			calendar.add(Calendar.DATE,   date);   
		}   

		Date   date1   =   calendar.getTime();   
		SimpleDateFormat   format   =   new   SimpleDateFormat("yyyy-MM-dd");   
		return   format.format(date1);   
	} 

	/********************************************************************************************************
	 *            X6     一周数据  from 蓝牙 
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 X6 一周运动数据
	 * 
	 */
	public void setWeekDataToDB_Async_X6( int historyDetail_Steps_All[][][][],int historyDate_Map[][]
			) {
		this.historyDetail_Steps_All = historyDetail_Steps_All;
		this.historyDate_Map = historyDate_Map;
		// 启动异步线程
		ExcuteThread(MainHandler.a10101_AsyncSetAweekSportData_X6);
	}

	/**
	 * 本地数据库保存 X6 一周运动数据
	 */
	private boolean setWeekDataToDB_X6(int historyDetail_Steps_All[][][][], int historyDate_Map[][]) {
		// Replaces WeekData_X6 with one row per block and hour; for 7 blocks of 24 hours that is
		// 168 rows, IDs 0 to 167.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		// Only the steps array is null-checked. A null or short historyDate_Map, or an hour with
		// fewer than 30 slots, throws outside any try after the delete, so the exception leaves
		// the task with the table partly written.
		if(historyDetail_Steps_All ==null){
			return false;
		}

		synchronized (dbWriteLock) {
			sqliteDatabase = dbHelper.getWritableDatabase();

			String sql = "";

			sql = "delete from " + tableName_WeekData_X6;

			try {
				sqliteDatabase.execSQL(sql);
			} catch (Exception e) {
				System.out.println("写入数据库异常" + e.toString());

				return false;
			}

			ContentValues values = new ContentValues();
			int pos = 0;
			for (int n = 0; n < historyDetail_Steps_All.length; n++) {
				values.clear();
				// Map row n holds year, month and day at indexes 1 to 3; with month 3 and day 7
				// the date is year*10000 + 307.
				int date = historyDate_Map[n][1]*10000+historyDate_Map[n][2]*100+historyDate_Map[n][3];// yyyyMMdd

				for (int i = 0; i < historyDetail_Steps_All[n].length; i++) {
					// Each row stores slot s's [s][1] value as Steps<s> and its [s][0] value as
					// Type<s>, for s from 0 to 29.
					values.put("ID", pos);
					values.put("BlockID", n);
					values.put("Date", date);
					values.put("Hour", i);

					// 30组数据0-29 值 type steps
					values.put("Steps"+0, historyDetail_Steps_All[n][i][0][1]);
					values.put("Type"+0, historyDetail_Steps_All[n][i][0][0]);

					values.put("Steps"+1, historyDetail_Steps_All[n][i][1][1]);
					values.put("Type"+1, historyDetail_Steps_All[n][i][1][0]);

					values.put("Steps"+2, historyDetail_Steps_All[n][i][2][1]);
					values.put("Type"+2, historyDetail_Steps_All[n][i][2][0]);

					values.put("Steps"+3, historyDetail_Steps_All[n][i][3][1]);
					values.put("Type"+3, historyDetail_Steps_All[n][i][3][0]);

					values.put("Steps"+4, historyDetail_Steps_All[n][i][4][1]);
					values.put("Type"+4, historyDetail_Steps_All[n][i][4][0]);

					values.put("Steps"+5, historyDetail_Steps_All[n][i][5][1]);
					values.put("Type"+5, historyDetail_Steps_All[n][i][5][0]);

					values.put("Steps"+6, historyDetail_Steps_All[n][i][6][1]);
					values.put("Type"+6, historyDetail_Steps_All[n][i][6][0]);

					values.put("Steps"+7, historyDetail_Steps_All[n][i][7][1]);
					values.put("Type"+7, historyDetail_Steps_All[n][i][7][0]);

					values.put("Steps"+8, historyDetail_Steps_All[n][i][8][1]);
					values.put("Type"+8, historyDetail_Steps_All[n][i][8][0]);

					values.put("Steps"+9, historyDetail_Steps_All[n][i][9][1]);
					values.put("Type"+9, historyDetail_Steps_All[n][i][9][0]);

					values.put("Steps"+10, historyDetail_Steps_All[n][i][10][1]);
					values.put("Type"+10, historyDetail_Steps_All[n][i][10][0]);

					values.put("Steps"+11, historyDetail_Steps_All[n][i][11][1]);
					values.put("Type"+11, historyDetail_Steps_All[n][i][11][0]);

					values.put("Steps"+12, historyDetail_Steps_All[n][i][12][1]);
					values.put("Type"+12, historyDetail_Steps_All[n][i][12][0]);

					values.put("Steps"+13, historyDetail_Steps_All[n][i][13][1]);
					values.put("Type"+13, historyDetail_Steps_All[n][i][13][0]);

					values.put("Steps"+14, historyDetail_Steps_All[n][i][14][1]);
					values.put("Type"+14, historyDetail_Steps_All[n][i][14][0]);

					values.put("Steps"+15, historyDetail_Steps_All[n][i][15][1]);
					values.put("Type"+15, historyDetail_Steps_All[n][i][15][0]);

					values.put("Steps"+16, historyDetail_Steps_All[n][i][16][1]);
					values.put("Type"+16, historyDetail_Steps_All[n][i][16][0]);

					values.put("Steps"+17, historyDetail_Steps_All[n][i][17][1]);
					values.put("Type"+17, historyDetail_Steps_All[n][i][17][0]);

					values.put("Steps"+18, historyDetail_Steps_All[n][i][18][1]);
					values.put("Type"+18, historyDetail_Steps_All[n][i][18][0]);

					values.put("Steps"+19, historyDetail_Steps_All[n][i][19][1]);
					values.put("Type"+19, historyDetail_Steps_All[n][i][19][0]);

					values.put("Steps"+20, historyDetail_Steps_All[n][i][20][1]);
					values.put("Type"+20, historyDetail_Steps_All[n][i][20][0]);

					values.put("Steps"+21, historyDetail_Steps_All[n][i][21][1]);
					values.put("Type"+21, historyDetail_Steps_All[n][i][21][0]);

					values.put("Steps"+22, historyDetail_Steps_All[n][i][22][1]);
					values.put("Type"+22, historyDetail_Steps_All[n][i][22][0]);

					values.put("Steps"+23, historyDetail_Steps_All[n][i][23][1]);
					values.put("Type"+23, historyDetail_Steps_All[n][i][23][0]);

					values.put("Steps"+24, historyDetail_Steps_All[n][i][24][1]);
					values.put("Type"+24, historyDetail_Steps_All[n][i][24][0]);

					values.put("Steps"+25, historyDetail_Steps_All[n][i][25][1]);
					values.put("Type"+25, historyDetail_Steps_All[n][i][25][0]);

					values.put("Steps"+26, historyDetail_Steps_All[n][i][26][1]);
					values.put("Type"+26, historyDetail_Steps_All[n][i][26][0]);

					values.put("Steps"+27, historyDetail_Steps_All[n][i][27][1]);
					values.put("Type"+27, historyDetail_Steps_All[n][i][27][0]);

					values.put("Steps"+28, historyDetail_Steps_All[n][i][28][1]);
					values.put("Type"+28, historyDetail_Steps_All[n][i][28][0]);

					values.put("Steps"+29, historyDetail_Steps_All[n][i][29][1]);
					values.put("Type"+29, historyDetail_Steps_All[n][i][29][0]);



					sqliteDatabase.insert(tableName_WeekData_X6, null, values);
					pos++;
				}
			}
		}
		return true;
	}
	/**
	 * 查询一周运动数据 X6
	 */
	public void getWeekDataFromDB_Async_X6() {
		// 启动异步线程
		ExcuteThread(MainHandler.a10102_AsyncGetAweekSportData_X6);
	}

	/**
	 * 查询一周运动数据 X6
	 */
	private boolean getWeekDataFromDB_X6(int historyDetail_Steps_All[][][][], int historyDate_Map[][]) {
		// Fills the two given arrays from WeekData_X6. An empty table returns false at once,
		// leaving the cursor open.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		try {
			synchronized (dbWriteLock) {

				sqliteDatabase = dbHelper.getReadableDatabase();
				String sql = "select * from " + tableName_WeekData_X6;

				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				if(cursor.getCount()==0){

					return false;
				}
				while (cursor.moveToNext())
				{
					int date = cursor.getInt(cursor.getColumnIndex("Date"));

					// historyDate_Map is filled by BlockID; a BlockID of 7 or more throws on the
					// arrays run() passes, and the read returns false.
					int blockID = cursor.getInt(cursor.getColumnIndex("BlockID"));

					int hour = cursor.getInt(cursor.getColumnIndex("Hour"));

					// 日期处理

					historyDate_Map[blockID][0]= blockID;

					// Splits yyyyMMdd back apart: for year*10000 + 307, m = date/100 - y*100 = 3
					// and d = 7.
					int y = date /10000;
					int m = date/100- (y*100);
					int d = date -(y*10000)-(m*100);

					historyDate_Map[blockID][1] = y;// 年
					historyDate_Map[blockID][2] = m;// 月
					historyDate_Map[blockID][3] = d;// 日

					// The row's block is chosen by finding its date in
					// MyAplication.historyDate_Map, not by BlockID. A row whose date is not there
					// is skipped, and only the first matching block is filled.
					for (int i = 0; i < MyAplication.historyDate_Map.length; i++) {
						int y2 = MyAplication.historyDate_Map[i][1];
						int m2  = MyAplication.historyDate_Map[i][2];
						int d2  =  MyAplication.historyDate_Map[i][3];
						if (y==y2
								&&m ==m2
								&&d==d2) {
							for (int n = 0; n < 30; n++) {
								historyDetail_Steps_All[i][hour][n][0] = cursor.getInt(cursor.getColumnIndex("Type"+n));
								historyDetail_Steps_All[i][hour][n][1] = cursor.getInt(cursor.getColumnIndex("Steps"+n));

							}
							break;
						}

					}
				}

				cursor.close();
				sqliteDatabase.close();
			}

		} catch (Exception e) {
			System.out.println("读数据库异常" + e.toString());
			return false;
		}
		return true;
	}
	/********************************************************************************************************
	 *            A6     一周数据  from 蓝牙 
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 A6 运动数据
	 * 
	 */
	public void setTempDataToDB_Async_A6( List<int[]> historyData_List_A6) {
		this.historyData_List_A6 = historyData_List_A6;

		opCode_A6 = A6_SetData;
		// 启动异步线程
		ExcuteThread(MainHandler.a10103_AsyncSetAweekSportData_A6);
	}

	/**
	 * 本地数据库保存心率  net  
	 * 
	 */
	public void setTempDataToDB_Async_A6_Net( List<int[]> historyData_List_A6) {
		this.historyData_List_A6 = historyData_List_A6;

		opCode_A6 = A6_SetHeartRateNet;
		// 启动异步线程
		ExcuteThread(MainHandler.a10103_AsyncSetAweekSportData_A6);
	}

	/**
	 * 本地数据库 删除 A6 旧数据
	 * 
	 */
	public void deletTempDataToDB_Async_A6() {
		// Needs no list; the delete task works from MyAplication.currentTime.
		opCode_A6 = A6_Delet;
		// 启动异步线程
		ExcuteThread(MainHandler.a10103_AsyncSetAweekSportData_A6);
	}
	/**
	 * 本地数据库保存  A6 运动数据
	 */
	private boolean setTempDataToDB_A6(List<int[]> historyData_List_A6) {
		// Entries are year, month, day, hour, minute, type, then one value per minute from that
		// start. Values collect as Data<minute> and, unless type is 3, Type<minute>, and each
		// finished hour goes to setDatatoDB under the key yyyyMMdd, a space and the hour.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		if(historyData_List_A6==null){
			return false;
		}

		try {
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();

				int []lastDate = new int[4]; 
				int size = historyData_List_A6.size();
				int lastIndex = historyData_List_A6.size()-1;
				int num = 0;//记录整点存储次数

				// Starts at 1, so the entry at index 0 is never stored.
				for (int i = 1; i < size; i++) {
					// 年 月 日 时 分 类型 每分钟运动值...
					int [] data = historyData_List_A6.get(i);
					// Type 3 sends the hour to the heart-rate table and stores no Type columns;
					// any other type goes to the sport table.
					int type = data[5];

					for (int j = 6; j < data.length; j++) {

						int hour = data[3];
						// This is the minute of the value at j, and past 59 it carries into the
						// hour. Start minute 50 with j = 20 gives minute = 64, so hour goes up by 1
						// and minute becomes 4.
						int minute = data[4]+(j-6);
						if (minute/60>0) {
							hour=hour+minute/60;
							minute=minute%60;
						}
						//跨天
						if (hour>23) {
							int day = hour/24;
							hour =hour%24;
							// The entry's date moves to the next day, so its start hour moves back
							// by 24: the next minutes then give the same hour without a second move.
							// data[1] counts months from 1, Calendar from 0.
							data[3] = data[3] - day*24;
							// Calendar.set keeps the current time of day, but only year, month and
							// date are read back, so that time does not affect the result.
							Calendar calendar = Calendar.getInstance(); 
							// 设置当前时间
							calendar.set(data[0], (data[1]-1), data[2]);
							// 天数加
							calendar.add(Calendar.DATE, day); 
							//获取年
							int newYear = calendar.get(Calendar.YEAR);
							//获取月
							int newMonth = (calendar.get(Calendar.MONTH)+1);
							//获取日
							int newDay = calendar.get(Calendar.DATE);
							// These writes go into the arrays held by the caller's list, so after
							// the call the list holds the shifted dates and hours.
							data[0] = newYear;
							data[1] =newMonth;
							data[2] =newDay;

							System.out.println("日期跨天"+data[0]+"-"+data[1]+"-"+data[2]);
						}

						//每条数据开头 与上一条日期小时不同时 存储上一条
						if (i>1&&j==6) {
							//当前日期
							String dateKey = data[0]*10000+data[1]*100+data[2]+" "+hour;
							//上一条日期
							String lastDateKey = lastDate[0]*10000+lastDate[1]*100+lastDate[2]+" "+lastDate[3];

							// At the first minute of each entry after the second, values still
							// pending from the previous entry are stored under that entry's date
							// and hour when the key has changed. With a previous key ending in
							// hour 9 and a new one in hour 10, the minutes of hour 9 are flushed
							// before hour 10 starts.
							if (!dateKey.equals(lastDateKey)) {
								System.out.println("对比日期"+dateKey+" "+lastDateKey);

								if (values.size() > 0) {
									System.out.println("i="+i+" j="+(j-6)+"对比日期不一致，存储上一条");
									System.out.println(values.size()+"-1存储类型==="+type);

									values.put("Date", lastDateKey);
									values.put("Hour", lastDate[3]);
									values.put("Time",  ((lastDate[0] % 100) * 10000 + (lastDate[1]*100)+lastDate[2]));
									setDatatoDB(values,  lastDateKey,
											type);
									values.clear();
								}

							}

						}
						//写入值
						if (data[j] != 0) {
							// A zero value is not put, so on an update the stored minute keeps its
							// earlier value.
							values.put("Data" + minute, data[j]);

							if (type!=3) {
								values.put("Type" + minute, type);
							}

						}
						// 整点 存储一小时数据
						if (minute>58) {
							// Minute 59 closes the hour. Time gets (year % 100) * 10000 +
							// month*100 + day, so a two-digit year YY with month 3 and day 7 gives
							// YY0307, the form setTempDataToDB_DeleA6 compares against.
							num++;

							String dateKey =  data[0]*10000 + data[1]*100 + data[2]+ " " + hour;

							values.put("Date", dateKey);
							values.put("Hour", hour);
							values.put("Time",  ((data[0] % 100) * 10000 + (data[1]*100)+data[2]));
							
							if(num ==1){
								setDatatoDB(values,  dateKey,
										type);
							}else{
								setDatatoDB(values, 
										dateKey,
										type);
							}
							
							values.clear();

						} else if (i == lastIndex  ) {
							// 最后一条数据
							if(num ==1){
								// In the last entry, when exactly one hour has been flushed so
								// far, the first minute that is not 59 flushes at once and raises
								// num to 2. After that, and whenever num is not 1, the entry
								// flushes at its final value.
								String dateKey =  data[0]*10000 + data[1]*100 + data[2]+ " " + hour;

								values.put("Date", dateKey);
								values.put("Hour", hour);
								values.put("Time",  ((data[0] % 100) * 10000 + (data[1]*100)+data[2]));
								num++;
								setDatatoDB(values, dateKey,
										type);
								values.clear();
							} else {
								if (j == data.length-1) {
									String dateKey =  data[0]*10000 + data[1]*100 + data[2]+ " " + hour;

									values.put("Date", dateKey);
									values.put("Hour", hour);
									values.put("Time",  ((data[0] % 100) * 10000 + (data[1]*100)+data[2]));

									setDatatoDB(values, dateKey,
											type);
									values.clear();
								}
							}
						} else {
							// 记录上一条日期
							if (j == data.length-1) {					

								// lastDate comes from an entry's final value only when that minute
								// is not 59; an entry ending on minute 59 was flushed already and
								// leaves lastDate unchanged.
								lastDate[0] =data[0];
								lastDate[1] =data[1];
								lastDate[2] =data[2];
								lastDate[3] =hour;
							}
						}

					}
				}
				sqliteDatabase.close();
			}
		} catch (Exception e) {
			System.out.println("写入数据库异常" + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * 本地数据库保存  A6 心率数据 net 数据    
	 * @return 第一条数据的日期，失败返回 -1
	 */
	private int setTempDataToDB_A6_Net(List<int[]> historyData_List_A6) {
		// Entries are a yyyyMMdd date, hour, Time, then 60 heart-rate values, one per minute. Each
		// full entry becomes one heart-rate row and, when its date is in MyAplication.standyDate,
		// also an hourly summary in MyAplication.WeekData_HeartRate.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		if(historyData_List_A6==null){
			return -1;
		}

		try {
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();


				int size = historyData_List_A6.size();
				// The returned date is the first entry's; an empty list throws here and gives -1.
				int date= historyData_List_A6.get(0)[0];
				int position = 0;
				boolean isInWeek = false;
				// Only the first entry's date is looked up, so every entry uses that week position
				// and in-week flag.
				for (int i = 0; i < MyAplication.standyDate.length; i++) {
					if (date == MyAplication.standyDate[i]) {
						isInWeek = true;
						position = i;
						break;
					}
				}

				//算心率
				int age;
				try {
					// Both numbers are yyyyMMdd, so the difference divided by 10000 counts whole
					// years: a difference of 349699 gives age 34. A missing or unparsable birthday
					// gives 20.
					age = (MyAplication.standyDate[6]-Integer.parseInt(MyAplication.userInfo.getBirthday().replace("-", "")))/10000;
				} catch (Exception e) {
					age = 20;
				}
				// With age 20 the maximum is 200, and the thresholds, by integer division, are
				// 100, 120 and 140.
				int maxHeartRate = 220 - age;//最大心率
				int activeHeartRate_High =     (maxHeartRate*6/10) ;//活动心率
				int activeHeartRate_Normal = (maxHeartRate*5/10) ;//活动心率
				int activeHeartRate_Very_High = (maxHeartRate*7/10) ;//活动心率

				for (int i = 0; i < size; i++) {
					// 日期 小时 时间 每分钟心率值...
					int [] data = historyData_List_A6.get(i);
					int heartRateSum = 0;
					int activeTime = 0;
					int highTime = 0;
					int veryHighTime = 0;			
					int normalTime = 0;
					String dateKey = data[0]+" "+data[1];
					String key= "Date";// 日期

					values.put(key, dateKey);

					key = "Hour";// 小时
					values.put(key, data[1]);

					key = "Time";
					values.put(key, data[2]);

					// With 63 values, j runs from 0 to 59. Readings of 35 or less are neither
					// stored nor counted.
					for (int j = 0; j + 3 < data.length; j++) {
						int hr = data[j+3];
						key = "Data"+j;// 心率数据
						if (hr > 35) {
							values.put(key, hr);

							if (isInWeek) {
								activeTime++;
								heartRateSum+=hr;
								// Tiers: any reading above 50% counts as normal; above 70% it also
								// counts as very high, otherwise above 60% as high, so normalTime
								// is at least highTime plus veryHighTime.
								if (hr>activeHeartRate_Normal) {
									normalTime++;

									if (hr>activeHeartRate_Very_High) {
										veryHighTime++;	
									} else if (hr>activeHeartRate_High) {
										highTime++;
									}
								}
							}
						}

						// Minute 59 stores the row and writes the normal, high and very high
						// counts to slots 1 to 3, with a 1 in slot 0. An entry with fewer than 60
						// readings never gets here, so its values stay in values and are stored
						// with the next entry under that entry's Date, Hour and Time.
						if (j == 59) {

							setDatatoDB(values, dateKey,
									3);

							values.clear();

							if (isInWeek) {
								MyAplication.WeekData_HeartRate[position][data[1]][3] = veryHighTime;
								MyAplication.WeekData_HeartRate[position][data[1]][2] = highTime;
								MyAplication.WeekData_HeartRate[position][data[1]][1] = normalTime;
								MyAplication.WeekData_HeartRate[position][data[1]][0] = 1;//  这一时段 有数据
								normalTime = 0;
								veryHighTime = 0;
								highTime = 0;
							}
						}

						// 每10分钟 算平均心率
						if (isInWeek && (j+1)%10==0) {
							// Every tenth reading writes the mean of that block's valid readings
							// to slot (j+1)/10+3, slots 4 to 9: readings 80 and 90 among the first
							// ten give 85 in slot 4. A block with no valid reading leaves its slot
							// unchanged.
							if (activeTime != 0) {
								MyAplication.WeekData_HeartRate[position][data[1]][(j+1)/10+3] = heartRateSum/activeTime;
							}
							activeTime = 0;
							heartRateSum=0;
						}
					}

				}
				sqliteDatabase.close();
				return date;
			}

		} catch (Exception e) {
			System.out.println("写入数据库异常" + e.toString());
			return -1;
		}

	}
	private void setDatatoDB(ContentValues values, String date,
			int type) {
		// Upserts one hour by updating every row whose Date equals date and inserting only when
		// none matched. An update writes only the columns present in values, so minutes absent
		// from this batch keep what earlier syncs stored. Type 3 goes to the heart-rate table and
		// any other type to the sport table. It uses sqliteDatabase as opened by the caller, under
		// the caller's lock.
		int result;
		// type 3 为心率数据，存心率表
		if (type == 3) {
			String whereClause = "Date=?";// 更新条件
			String[] whereArgs = {date};// 更新条件

			result = sqliteDatabase.update(tableName_HistoryData_HeartRate_A6, values, whereClause, whereArgs);

			if (result < 1) {
				sqliteDatabase.insert(tableName_HistoryData_HeartRate_A6, null, values);//如果更新不成功
			}

		} else {
			String whereClause = "Date=?";// 更新条件
			String[] whereArgs = {date};// 更新条件

			result = sqliteDatabase.update(tableName_HistoryData_A6, values, whereClause, whereArgs);

			if (result < 1) {
				sqliteDatabase.insert(tableName_HistoryData_A6, null, values);//如果更新不成功
			}
		}
	}


	/**
	 * 本地数据库删除  A6 旧数据（早于上个月20日）
	 */
	private boolean setTempDataToDB_DeleA6(int pos) {
		// Deletes sport and heart rows whose Time is before day 20 of the previous month, written
		// as yyMMdd like the Time column. The heart delete is tried only if the sport delete
		// succeeded.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		synchronized (dbWriteLock) {
			sqliteDatabase = dbHelper.getWritableDatabase();
			int y = MyAplication.currentTime[0];
			int m = MyAplication.currentTime[1];
			// Month 5 gives (y % 100)*10000 + 420; month 1 steps back to month 12 of the year
			// before.
			if (m>1) {
				m=m-1;
			} else{
				y=y-1;
				m =12;
			}

			int time = (y%100)*10000 + m*100+20;
			System.out.println("删除数据库A6多余数据早于"+time);

			try {

				int result = sqliteDatabase.delete(tableName_HistoryData_A6, "Time < ?", new String[]{time+""});

				System.out.println("删除数据库A6运动多余数据"+result);
			} catch (Exception e) {
				System.out.println("写入数据库异常" + e.toString());

				return false;
			}
			try {

				int result = sqliteDatabase.delete(tableName_HistoryData_HeartRate_A6, "Time < ?", new String[]{time+""});

				System.out.println("删除数据库A6心率多余数据"+result);
			} catch (Exception e) {
				System.out.println("写入数据库异常" + e.toString());
				e.printStackTrace();
		         //定义 错误信息的写入对象  
		         StringWriter sw = new StringWriter();  
		         //定义PrintWriter 准备接收异常信息  
		         PrintWriter pw = new PrintWriter(sw, true);  
		         e.printStackTrace(pw);//将异常信息输出到pw中  
		         String errorlog = sw.toString();  
		         System.out.println("==========");
		         System.out.println(errorlog);
				return false;
			}

			return true;
		}

	}


	/**
	 * 查询运动历史数据 A6
	 */
	public void getTempDataFromDB_Async_A6() {
		opCode_A6 = A6_GetSport;
		// 启动异步线程
		ExcuteThread(MainHandler.a10104_AsyncGetAweekSportData_A6);
	}
	/**
	 * 查询心率数据历史 A6
	 */
	public void getTempHeartRateDataFromDB_Async_A6() {
		opCode_A6 = A6_GetHeartRate;
		// 启动异步线程
		ExcuteThread(MainHandler.a10105_AsyncGetAweekHeartRateData_A6);
	}

	/**
	 * 查询历史表所有数据 A6
	 */
	private List<int[]> getWeekDataFromDB_A6(int opCode_A6) {
		// Reads every row of the sport table for code 2, or of the heart-rate table for code 3,
		// into int arrays. For rows whose date is in MyAplication.standyDate it also fills
		// BluetoothLeService_Vidonn2.historyDetail_Steps_All, or
		// MyAplication.historyData_HeartRate and WeekData_HeartRate.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		List<int[]> temp_Sport_List_A6 = new ArrayList<>();

		try {
			synchronized (dbWriteLock) {

				sqliteDatabase = dbHelper.getReadableDatabase();

				String sql="";
				if (opCode_A6 == A6_GetSport) { 
					// 运动数据
					sql = "select * from " + tableName_HistoryData_A6;
				}else if (opCode_A6 == A6_GetHeartRate) {
					// 心率数据
					temp_Sport_List_A6.add(null);
					// The heart-rate list starts with a null element, so its rows begin at index
					// 1; the sport list has no such element.
					sql = "select * from " + tableName_HistoryData_HeartRate_A6;
				}else
				{
					sqliteDatabase.close();
					return null;	
				}

				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				System.out.println(opCode_A6+"查询A6数据cursor.getCount()="+cursor.getCount());

				// An empty table returns null with the cursor and database left open; task 10104
				// or 10105 still posts that null.
				if(cursor.getCount()==0){

					return null;
				}
				//算心率
				int age;
				try {
					age = (MyAplication.standyDate[6]-Integer.parseInt(MyAplication.userInfo.getBirthday().replace("-", "")))/10000;
				} catch (Exception e) {
					age = 20;
				}
				int maxHeartRate = 220 - age;//最大心率
				int activeHeartRate_High =     (maxHeartRate*6/10) ;//活动心率
				int activeHeartRate_Normal = (maxHeartRate*5/10) ;//活动心率
				int activeHeartRate_Very_High = (maxHeartRate*7/10) ;//活动心率

				while (cursor.moveToNext())
				{

					int[] data;
					if (opCode_A6 == A6_GetSport) {
						// Sport rows hold date, hour, 60 values and 60 types (122); heart rows
						// hold date, hour and 60 values (62).
						data = new int[122];
					} else{
						data = new int[62];
					}

					String date = cursor.getString(cursor.getColumnIndex("Date"));
					try {
						// The date is the yyyyMMdd part before the space in the stored key; a key
						// that does not parse takes the fixed fallback from the catch.
						data[0] = Integer.parseInt(date.substring(0, date.indexOf(" ")));// 天


					} catch (Exception e) {
						data[0] = 20160101;// 天
					}


					data[1] = cursor.getInt(cursor.getColumnIndex("Hour"));// 小时

					int position = 0;
					boolean isInWeek = false;

					for (int i = 0; i < MyAplication.standyDate.length; i++) {
						if (data[0] == MyAplication.standyDate[i]) {
							isInWeek = true;
							position = i;
							break;
						}
					}

					int heartRateSum = 0;//心率累计值

					int activeTime = 0;
					int highTime = 0;
					int veryHighTime = 0;			
					int normalTime = 0;

					int runSteps = 0;//临时值 跑步
					int walkSteps = 0;//临时值 走

					// block starts at the row's week position; an hour above 23 is written as hour
					// 0 of a later block, never past block 6.
					int block = position;


					for (int j = 0; j < 60; j++) {

						data[j+2] = cursor.getInt(cursor.getColumnIndex("Data"+j));
						if (opCode_A6 == A6_GetSport) {
							data[j+62] = cursor.getInt(cursor.getColumnIndex("Type"+j));
							if (isInWeek) {
								// Type 2 counts as running and any other type as walking. Each
								// pair of minutes fills slot j/2 (0 to 29): with any running steps
								// the slot becomes type 1 with only those, otherwise type 0 with
								// the walking steps. Running 30 and walking 20 in minutes 10 and
								// 11 give slot 5 type 1 with 30 steps. A pair with no steps leaves
								// the slot as it was.
								if (data[j+62] == 2) {
									runSteps += data[j+2];
								} else {
									walkSteps += data[j+2];
								}
								// 每2分钟合成一个值
								if (j%2==1) {
									int hour = data[1];
									int slotIndex = j/2;
									if (hour >23) {

										if ((block+1)>6) {
											block = 6;
											hour =0;
										}else
										{
											block =block+  1;
											hour =0;
										}

									}
									if (runSteps!=0) {

										BluetoothLeService_Vidonn2.historyDetail_Steps_All[block][hour][slotIndex][0] = 1;
										BluetoothLeService_Vidonn2.historyDetail_Steps_All[block][hour][slotIndex][1] = runSteps;

										runSteps = 0;
										walkSteps = 0;
									}else if (walkSteps!=0) {
										BluetoothLeService_Vidonn2.historyDetail_Steps_All[block][hour][slotIndex][0] = 0;
										BluetoothLeService_Vidonn2.historyDetail_Steps_All[block][hour][slotIndex][1] = walkSteps;
										runSteps = 0;
										walkSteps = 0;
									}
								}
							}
						} else{

							if (isInWeek) {
								int hour = data[1];
								if (hour >23) {

									if ((block+1)>6) {
										block = 6;
										hour =0;
									}else
									{
										block =block+  1;
										hour =0;
									}

								}


								// Valid readings above 35 are copied per minute into
								// MyAplication.historyData_HeartRate. Here the tiers nest, so a
								// reading above 70% counts as normal, high and very high, whereas
								// setTempDataToDB_A6_Net counts it as normal and very high only.
								if (data[j+2]> 35) {//心率有效时间
									MyAplication.historyData_HeartRate[block][hour][j] = data[j+2];
									heartRateSum+=data[j+2];
									activeTime++;//活跃时间
									if (data[j+2]>activeHeartRate_Normal) {//超过50%强度

										normalTime++;
										if (data[j+2]>activeHeartRate_High) {
											highTime++;
											if (data[j+2]>activeHeartRate_Very_High) {
												veryHighTime++;	
											}
										}
									}
								}

								// 每10分钟 算平均心率
								if((j+1) % 10 == 0){
									// The same 10-minute means as in setTempDataToDB_A6_Net,
									// written to slots 4 to 9.
									if(activeTime!=0){
										MyAplication.WeekData_HeartRate[block][hour][(j+1)/10+3] =heartRateSum/activeTime;
									}

									activeTime = 0;
									heartRateSum=0;
								}

								if (j == 59) {

									MyAplication.WeekData_HeartRate[block][hour][3] =veryHighTime;
									MyAplication.WeekData_HeartRate[block][hour][2] =highTime;
									MyAplication.WeekData_HeartRate[block][hour][1] =normalTime;
									MyAplication.WeekData_HeartRate[block][hour][0] = 1;//  这一时段 有数据

									veryHighTime = 0;
									highTime = 0;
									normalTime=0;
								}

							}
						}

					}
					// Every row is returned, including rows outside the week.
					temp_Sport_List_A6.add(data);
				}

				cursor.close();
				sqliteDatabase.close();
			}

		} catch (Exception e) {
			System.out.println("读数据库异常" + e.toString());
			e.printStackTrace();
	         //定义 错误信息的写入对象  
	         StringWriter sw = new StringWriter();  
	         //定义PrintWriter 准备接收异常信息  
	         PrintWriter pw = new PrintWriter(sw, true);  
	         e.printStackTrace(pw);//将异常信息输出到pw中  
	         String errorlog = sw.toString();  
	         System.out.println("==========");
	         System.out.println(errorlog);
	         
			
			// Any exception returns null and drops the rows read so far; the static arrays keep
			// what was already written into them.
			return null;
		}
		return temp_Sport_List_A6;
	}

	/********************************************************************************************************
	 *            A6     保存,读取心率历史
	 ********************************************************************************************************/

	/**
	 * 本地数据库异步保存 心率历史
	 * @param data_HeartRate_Day
	 */
	public void setHeartRateTrendDataToDB_Day_Async(TrendData data_HeartRate_Day) {
		this.data_HeartRate_Day = data_HeartRate_Day;
		// 启动异步线程
		ExcuteThread(MainHandler.a10106_AsyncSetHeartRateData_Day);
	}

	/**
	 * 本地数据库保存 心率历史
	 */
	private boolean setHeartRateTrendDataToDB_Day() {
		// Stores at most the last 30 items: each item's step value in Rate and its Acttime, with
		// its list index as ID.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		if (data_HeartRate_Day == null) {
			return false;
		}

		// 本地数据库
		synchronized (dbWriteLock) {
			try{
				sqliteDatabase = dbHelper.getWritableDatabase();
				String sql = "";

				sql = "delete from " + tableName_HistoryData_HeartRate_Day;

				try {
					sqliteDatabase.execSQL(sql);
				} catch (Exception e) {
					Log.e(TAG, "tableName_HistoryData_HeartRate_Day delete 写入数据库异常" + e.toString());
					return false;
				}

				ContentValues values = new ContentValues();
				int count = data_HeartRate_Day.trendDataList.size();
				int start = 0;
				if (count > 30) {
					start = count - 30;// 只取最后30条
				}
				if (count > 0) {
					for (int i = start; i < count; i++) {
						values.put("ID", i);
						values.put("Rate", data_HeartRate_Day.trendDataList.get(i).getStep());// 心率

						values.put("Acttime", data_HeartRate_Day.trendDataList.get(i).getActtime());// 时间

						try {
							sqliteDatabase.insert(tableName_HistoryData_HeartRate_Day, null, values);
						} catch (Exception e) {
							Log.e(TAG, "tableName_HistoryData_HeartRate_Day values.put 写入数据库异常" + e.toString());
							return false;
						}
						values.clear();
					}
					sqliteDatabase.close();
				}

			}catch (Exception e) {
				System.out.println("读数据库异常" + e.toString());
				e.printStackTrace();
		         //定义 错误信息的写入对象  
		         StringWriter sw = new StringWriter();  
		         //定义PrintWriter 准备接收异常信息  
		         PrintWriter pw = new PrintWriter(sw, true);  
		         e.printStackTrace(pw);//将异常信息输出到pw中  
		         String errorlog = sw.toString();  
		         System.out.println("==========");
		         System.out.println(errorlog);
				return false;
			}
			return true;
		}
	}

	/**
	 * 本地数据库异步读取 心率历史 一天
	 */
	public void getHeartRateTrendDataFromDB_Day_Async() {
		// 启动异步线程
		ExcuteThread(MainHandler.a10107_AsyncGetHeartRateData_Day);
	}

	/**
	 * 本地数据库读取 心率历史 一天
	 */
	private TrendData getHeartRateTrendDataFromDB_Day() {
		// Puts Rate back into the item's step field, the reverse of the saver; an exception gives
		// null, which task 10107 does not post.
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		TrendData data = new TrendData();


		try {
			// 本地数据库
			synchronized (dbWriteLock) {
				sqliteDatabase = dbHelper.getReadableDatabase();

				String sql = "";

				sql = "select * from " + tableName_HistoryData_HeartRate_Day;

				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext())
				{

					data.trendDataItem = data.getTrendDataItem();

					data.trendDataItem.setStep(cursor.getString(cursor.getColumnIndex("Rate")));// 心率
					data.trendDataItem.setActtime(cursor.getString(cursor.getColumnIndex("Acttime")));// 时间

					data.trendDataList.add(data.trendDataItem);
				}

				cursor.close();
				sqliteDatabase.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "getTrendDataFromDB_Day 读数据库异常" + e.toString());
			return null;
		}

		return data;
	}

	/********************************************************************************************************
	 *                   线程执行
	 ********************************************************************************************************/

	private void ExcuteThread(int type_SetData) {
		// submit returns a Future that nothing reads, so an exception escaping run() ends the task
		// silently and posts no message for it.
		executorService.submit(new DBAsyncThread(type_SetData));

	}

	private class DBAsyncThread implements Runnable {
		int type = -1;
		// The A6 operation and list, and the X6 week, as the queuing call set them; the fields may
		// hold a later call's by run().
		int opCode_A6 = DataManager.this.opCode_A6;
		List<int[]> historyData_List_A6 = DataManager.this.historyData_List_A6;
		int[][][][] historyDetail_Steps_All = DataManager.this.historyDetail_Steps_All;
		int[][] historyDate_Map = DataManager.this.historyDate_Map;

		// 传入数据 id
		public DBAsyncThread(int type_SetData) {
			// Runs on the queuing thread, which is when the field snapshots above are taken.
			type = type_SetData;
		}


		@Override
		public void run() {
			// Save tasks post nothing except 1041, 10106, and 10103 for codes 1 and 5; load tasks
			// post their result, some only when it is not null, as each case shows.
			boolean result = false;
			System.out.println("DataManager异步执行="+type);
			switch (type) {
			case a100_AsyncDeletAllData:
				// 清除用户信息和数据库，失败最多重试3次
				{
					// deletUserInfo's result is overwritten. The database clear is tried up to
					// three times and posts no message.
					result = deletUserInfo();
					result = deletDataFromDB();
					if(result)
					{
						System.out.println("删除数据库数据1次成功");
					}else
					{
						result = deletDataFromDB();
						if(result)
						{
							System.out.println("删除数据库数据2次成功");
						}else
						{
							result = deletDataFromDB();
							if(result)
							{
								System.out.println("删除数据库数据3次成功");
							}
						}
					}
				}break;
			case MainHandler.a1011_AsyncSetSportData_Day:
				// 存数据库
			{
				setTrendDataToDB_Day();
			}
			break; 
			case MainHandler.a1012_AsyncGetSportData_Day:
				// 取数据
				{
					TrendData td = getTrendDataFromDB_Day();

					if (td != null) {
						handler.obtainMessage(MainHandler.a1012_AsyncGetSportData_Day, td).sendToTarget();
					}
				}
				break;
			case MainHandler.a1021_AsyncSetSportData_Week:
				// 存数据库
			{
				setTrendDataToDB_Week();
			}
			break; 
			case MainHandler.a1022_AsyncGetSportData_Week:
				// 取数据
				{
					TrendData td = getTrendDataFromDB_Week();

					if (td != null) {
						handler.obtainMessage(MainHandler.a1022_AsyncGetSportData_Week, td).sendToTarget();
					}
				}
				break;
			case MainHandler.a1031_AsyncSetSportData_Month:
				// 存数据库
			{
				setTrendDataToDB_Month();
			}
			break; 
			case MainHandler.a1032_AsyncGetSportData_Month:
				// 取数据
				{
					TrendData td = getTrendDataFromDB_Month();

					if (td != null) {
						handler.obtainMessage(MainHandler.a1032_AsyncGetSportData_Month, td).sendToTarget();
					}
				}
				break;
			case MainHandler.a1041_AsyncSetAweekSportData:
				// 一周数据存数据库
			{
				setWeekDataToDB();

				// Posts dev_Data_Aweek_Date_Long whether the save succeeded or returned false, so
				// it can hold the values of an earlier sort, or null.
				handler.obtainMessage(MainHandler.a1041_AsyncSetAweekSportData, dev_Data_Aweek_Date_Long).sendToTarget();
			}
			break;
			case MainHandler.a1051_AsyncSetAlarmClockData:
				// 闹钟存数据库
			{
				setAlarmClockToDB();
			}
			break; 
			case MainHandler.a1061_AsyncSetPKData:
				// PK数据存数据库
			{
				setPKDataToDB();
			}
			break; 
			case MainHandler.a1062_AsyncGetPKData:
				// PK数据取数据
			{
				PKData pk = getPKDataFromDB();
				System.out.println("查询PK列表="+"："+(pk==null)+" "+(pk==null?0:pk.PKList.size()));

				if (pk != null) {
					handler.obtainMessage(MainHandler.a1062_AsyncGetPKData, pk).sendToTarget();
				}
			}
			break; 
			case MainHandler.a1071_AsyncSetSleepData:
				// 存数据库
			{
				setTrendData_Sleep_ToDB();
			}
			break; 
			case MainHandler.a1072_AsyncGetSleepData:
				// 取数据
				{
					// A failed read stores null in the field too, but sends no message.
					data_Sleep = getTrendData_Sleep_FromDB();

					if (data_Sleep != null) {
						handler.obtainMessage(MainHandler.a1072_AsyncGetSleepData, data_Sleep).sendToTarget();
					}
				}
				break;
			case MainHandler.a1081_AsyncSetFriendsData:
				// 存数据库  好友列表
			{
				setFriendsListToDB();
			}
			break; 
			case MainHandler.a1082_AsyncGetFriendsData:
				// 取数据  好友列表
			{
				FriendsData fd = getFriendsListDataFromDB();

				if (fd != null) {
					handler.obtainMessage(MainHandler.a1082_AsyncGetFriendsData, fd).sendToTarget();
				}
			}
			break; 
			case MainHandler.a1091_AsyncSetNotifyAppPackage:
				// 存数据库  推送应用包名
			{
				setAppPackageNotifyToDB();
			}
			break; 
			case MainHandler.a1092_AsyncGetNotifyAppPackage:
				// 取数据  推送应用包名
			{
				ArrayList<String> apn = getAppPackageNotifyFromDB();

				// An empty table gives an empty list, so no message is sent.
				if (apn != null&&apn.size()!=0) {
					handler.obtainMessage(MainHandler.a1092_AsyncGetNotifyAppPackage, apn).sendToTarget();
				}
			}
			break; 
			case MainHandler.a10101_AsyncSetAweekSportData_X6:
				// 存数据库  X6 历史 一周 数据
			{
				// Uses this task's snapshots, not the fields.
				setWeekDataToDB_X6(historyDetail_Steps_All, historyDate_Map);
			}
			break; 
			case MainHandler.a10102_AsyncGetAweekSportData_X6:
				// 取数据  X6 历史 一周 数据
				{
					// A local array that shadows the snapshot field. The map goes into a throwaway
					// array, and only the steps are posted, or null when the table is empty or the
					// read fails.
					int[][][][] historyDetail_Steps_All = new int[7][24][30][2];
					result = getWeekDataFromDB_X6(historyDetail_Steps_All, new int [7][4]);
					if(result){
						// Posts the arrays this task read into.
						handler.obtainMessage(MainHandler.a10102_AsyncGetAweekSportData_X6, historyDetail_Steps_All).sendToTarget();
					}
					else
					{
						handler.obtainMessage(MainHandler.a10102_AsyncGetAweekSportData_X6, null).sendToTarget();//读取数据库 失败
					}
				}
				break; 
			case MainHandler.a10103_AsyncSetAweekSportData_A6:
				// A6 数据 存储/删除
				{
					if(opCode_A6==A6_SetData)
					{
						result = setTempDataToDB_A6(historyData_List_A6);
						if(result){
							// obj is Integer 1, posted only when the save succeeded.
							handler.obtainMessage(MainHandler.a10103_AsyncSetAweekSportData_A6, 1).sendToTarget();
						}
					}else if(opCode_A6==A6_Delet)
					{
						// The delete's result is dropped and nothing is posted.
						setTempDataToDB_DeleA6(1);
					}
					else if(opCode_A6==A6_SetHeartRateNet)
					{
						int date = setTempDataToDB_A6_Net(historyData_List_A6);
						if (date !=-1) {
							// A successful heart-rate save posts its first entry's date under
							// 10108, not under the task's own number.
							handler.obtainMessage(MainHandler.a10108_AsyncSetAweekSportData_A6_Net, date).sendToTarget();
						}
					}
				}
				break; 

			case MainHandler.a10104_AsyncGetAweekSportData_A6: 
				// 取数据  A6 运动
			{
				// Posts the list even when it is null.
				List<int[]> aData = getWeekDataFromDB_A6(opCode_A6);
				handler.obtainMessage(MainHandler.a10104_AsyncGetAweekSportData_A6, aData).sendToTarget();
			}
			break; 
			case MainHandler.a10105_AsyncGetAweekHeartRateData_A6: 
				// 取数据  A6 心率
			{
				List<int[]> aData = getWeekDataFromDB_A6(opCode_A6);
				handler.obtainMessage(MainHandler.a10105_AsyncGetAweekHeartRateData_A6, aData).sendToTarget();
			}
			break; 
			case MainHandler.a10106_AsyncSetHeartRateData_Day:
				// 存数据库  心率历史
			{
				setHeartRateTrendDataToDB_Day();
				// Posted after the save whatever its result, with no obj.
				handler.obtainMessage(MainHandler.a10106_AsyncSetHeartRateData_Day).sendToTarget();
			}
			break; 
				case MainHandler.a10107_AsyncGetHeartRateData_Day: 
				// 取数据  心率历史
			{
				TrendData td = getHeartRateTrendDataFromDB_Day();
				if (td != null) {
					handler.obtainMessage(MainHandler.a10107_AsyncGetHeartRateData_Day, td).sendToTarget();
				}
			}
			break; 
			case MainHandler.a10421_AsyncGetAweekSportData_Date: 
				// 一周数据  从本地数据库读取
			{
				result = getWeekDataFromDB();

				if(result)
				{
					// Publishes the three arrays to MyAplication before posting 10423, a number
					// different from the task's own, with no obj; on failure nothing is posted.
					MyAplication.dev_Data_AWeekData_date = aWeek_date;
					MyAplication.dev_Data_AWeek_Distance = aWeek_distance;
					MyAplication.dev_Data_AWeek_Steps = aWeek_steps;
					handler.obtainMessage(MainHandler.a10423_AsyncGetAweekSportData_Steps).sendToTarget(); 
				}
			}
			break; 
			case MainHandler.a10521_AsyncGetAlarmClockData: 
				// 取数据  数据库闹钟
			{
				result = getAlarmClockFromDB();
				if(result)
				{
					// Posts the two new arrays this read built; a later read replaces the fields
					// rather than changing these arrays.
					handler.obtainMessage(MainHandler.a10521_AsyncGetAlarmClockData, AlarmClockData).sendToTarget();
					handler.obtainMessage(MainHandler.a10522_AsyncGetAlarmClockName, clockName).sendToTarget();
				}
			}
			break; 
			}
		}
	}
}
