/*
 * Holds app-wide state as public static fields on the Application subclass, so every class reads
 * and writes the same values directly for as long as the process lives. It defines no lifecycle
 * methods, so each field keeps the value given here until some other code assigns it. Other
 * classes use these fields to steer their behavior: MainFunction picks its log folder from
 * APPVersionCode and the log path fields, and MainOnClickListener gates menu entries on DevType
 * and IsSupportBluetooth4. Some fields start null, such as userInfo, currentTime and the history
 * lists, and stay null until other code assigns them.
 */
package com.sz.vidonn2.activity.main;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;

import com.sz.vidonn2.data.SleepData;
import com.sz.vidonn2.data.TrendData;
import com.sz.vidonn2.data.UserInfoData;

import java.util.ArrayList;
import java.util.List;

public class MyAplication extends Application{
	
	/**
	 * Intent action name kept as a plain static String, not a constant, so any class can read it
	 * or reassign it.
	 */
	public static String ACTION_Finish_MainActivity = "com.vidonn2.ACTION_Finish_MainActivity";
	

	public static String currentVersionName = "Version:3.0.0.1";
	/**
	 * MainFunction reads this to pick the log folder: 0 selects filePath_log under the Vidonn2
	 * tree, and any other value selects filePath_log1 under the SmartBand tree.
	 */
	public static int APPVersionCode = 0;//版本分类
		
	/**
	 * MainOnClickListener treats 0 as a block: the Other Settings and Silent menu entries return
	 * without opening anything while this stays 0.
	 */
	public static int DevType = 0;//手环类型
	

	
	public static boolean isBackAntiLost = false;   //进入防丢失模式后，屏蔽其它提示
	public static boolean isBackNotification = false;  //进入缓存时
	public static boolean isMessageCome = false;  //短信、微信提示过了，别重复
	public static boolean isTelephoneCome = false;//来电提醒过了不要重复
	public static boolean isAppStart = false;  //是否APP启动
	
	public static boolean isQQOpenAPP = false;//QQ是否开启了
	
	
	public static int screenWidth = 0;  public static int screenHight = 0;//屏幕高度和宽度
	
	
	public static int sdkVersion = 0 ;//手机的SDK版本号
	
	public static boolean netEnable = false;
	
	/**
	 * While false, the alarm clock menu entry only shows a toast and opens nothing.
	 */
	public static boolean IsSupportBluetooth4 = false;
	
	
	//===========================================APP语言情况=====================================================
	public static  int APPLanguageCode = 0;  //要确定是哪种语言？  0：中文  1：英文  2：繁体
	public static  String LanguageType  = "zh"; //仅仅作为分享的时候用
	
	
	//===========================================用户基本信息===================================================
	public static String userID;
	public static String userPW;
	public static String dataOwner; //数据来源
	/**
	 * Starts as an empty string, not null, so string calls on it work before a band is chosen.
	 */
	public static String UserCurrentSelcetDevAddr = "";//用户当前选中的手环的地址
	public static String UserCurrentSelcetDevName = "";//用户当前选中的手环的名字
	
	public static int OtherloginID = 0;//第三方登录类型
	


     
	//============================= 其他=======================================
	public static boolean isAppOnFront = false;
	
	public static boolean isScreenOn = true;
	
	//===========================  本地配置和用户状态   ===================================================================================================================
	
	public static boolean  isX6DevOK  = false;//是否支持x6手环
	public static boolean  isInSelectDev  = false;//是否在选择手环界面
	
	
	public static BitmapDrawable myIcon;
	
	public static String qqInputOpenID;//来自qq帐号标识
	public static int Firmware_Update_Process = 0;//固件升级进度

	//========================================历史数据========================================================
			public static int[][] historyDate_Map = new int[7][4];//日期
			/**
			 * Null until assigned, unlike the fixed-size arrays further down.
			 */
			public static  List<int[]> historyData_A6_Temp;    //用于读取所有
			public static  List<int[]> historyData_HeartRate_Temp;
			
			public static TrendData trendData_Hour; //趋势图的数据
			public static TrendData trendData_Day; //趋势图的数据
			public static TrendData trendData_Week; //趋势图的数据
			public static TrendData trendData_Month; //趋势图的数据
			
			public static String lastDate_Hour;
			public static String lastDate_Day;
			public static String lastDate_Week;
			public static String lastDate_Month;
			
			public static UserInfoData userInfo; 
			public static SleepData   sleepData ;
			
			public static int X6_dev_Data_LastSync_Date = 20001010;
			public static int X6_dev_Data_LastSync_Hour = 0;//用于X6
			

	//===========================================X6手环特有数据===================================================
			public static int[][] dev_Data_AlarmClock;//闹钟的数据
			public static boolean  isUserUpdate_dev_Data_AlarmClock = false;//用户是否更新过手环的闹钟数据
			
			public static boolean  isUserUpdate_SleepTime = false;//用户是否设置过睡眠时间
			public static int[]    standyDate;
			/**
			 * The default sleep window runs from 22:00 to 07:00. It crosses midnight, so the start
			 * hour is larger than the stop hour.
			 */
			public static int sleepStartH =22    ;public static int sleepStopH =7;
			public static int sleepStartM= 0;     public static int sleepStopM =0;
			public static int[][] dev_Data_AWeek_Distance;
			public static int    personalData_A6_HeartRate_Config = 0;
			public static int A6_dev_Data_LastSync_Date_HeartRate = 20001010;
			public static int A6_dev_Data_LastSync_Hour_HeartRate = 0;
			public static int userHeight = 170;
			public static int userWeight = 60;
			
	//===========================================用于A6的数据===================================================
			
			
			
			//  HeartRate的数据展示   
			
			public static int[][] dev_Data_AWeek_Steps = new int[7][24];  //保存一周的步数
			public static String[] dev_Data_AWeekData_date = new String[7];   //最近一周的日期
			public static int currentTime[];
			/**
			 * Allocated eagerly at class load: 7*24*62 = 10,416 ints here and 7*24*10 = 1,680 in
			 * WeekData_HeartRate below.
			 */
			public static int [][][]historyData_HeartRate  = new int[7][24][62];
			public static int [][][]WeekData_HeartRate  = new int[7][24][10];
			/**
			 * Starts as an empty list, not null.
			 */
			public static List<int[][]> List_HeartRate = new ArrayList<int[][]>();
			
			
	//===============================  是不是同步QQ健康的数据 ==========================================================================
	public static boolean  isSyncQQHealth = true;
			public static int co_DeviceFlag = 0;
			public static String co_ServiceDevName = "";
	//===============================防丢模式===========================================================================		
			
			public static boolean  AntiLost_Setting = false; //是否设置了防丢模式
			
	//===============================软件升级参数=============================================================================
			public static boolean  isInFirmwareUpdate = false;//标记是否在升级过程中。
			public static String devFirmwareVersion = "";
			public static String devHardwareVersion = "";
			
			public static String devFirmwareVersion_Net_New;//最新的一版本
			public static String devFirmwareVersion_Net_NewAddress ="";//网络获取的最新的版本地址
			
	//===============================APP信息统计=============================================================================	

			public static boolean  isRecodeNotificationLog= false; //是否记录短信记录

			
	//================================APP 的内部保存位置========================================================            
			public static  String filePath_log = "/Vidonn2/log"; //系统LOG
			/**
			 * Each path is a relative suffix; MainFunction joins filePath_log or filePath_log1 to
			 * either the external storage root or the app cache directory.
			 */
			public static  String filePath_newapp = "/Vidonn2/apk/cache";
			public static  String filePath_img = "/Vidonn2/img/cache";
			public static  String filePath_firmware = "/Vidonn2/firmware/cache";
			/** Authority of the manifest's FileProvider, which hands files under the cache and SD folders to other apps. */
			public static final String fileProviderAuthority = "com.sz.vidonn.fileprovider";
			
			/**
			 * Used in place of the Vidonn2 set when APPVersionCode is not 0.
			 */
			public static  String filePath_log1 = "/SmartBand/log"; //系统LOG
			public static  String filePath_newapp1 = "/SmartBand/apk/cache";
			public static  String filePath_img1 = "/SmartBand/img/cache";
			public static  String filePath_firmware1 = "/SmartBand/firmware/cache";
			

	//================================系统设置======================================================================            	
			public static boolean isOpenStatusBar = true;
		
	//================================警情+来电=====================================================================            		
			public static  ArrayList<String> appNotificationPackageName;
			
	//================================闹钟名字=======================================================================            	
			public static  String clockName[] = new String[]{"Clock1","Clock2","Clock3","Clock4","Clock5","Clock6","Clock7","Clock8"};
			
	
	//=====================================勿扰模式====================================================================
			public static int  silentStartH =22   ;   
			/**
			 * Like the sleep window, the default quiet period spans 22:00 to 07:00. Hours and
			 * minutes are held as separate fields, and silentEnable is an int, not a boolean.
			 */
			public static int  silentStopH  = 7;
			public static int  silentStartM= 0;   
			public static int  silentStopM =0;
			public static int  silentEnable = 0;
			
	//=====================================午睡功能====================================================================	
			public static boolean  siesta_Enable = true; //午睡功能是否生效 
			/**
			 * Stored as minutes since midnight: 12*60+30 = 750, and 750/60 = 12 with 750%60 = 30
			 * gives 12:30. The end value 810 gives 13:30, a 60-minute nap window.
			 */
			public static int  startTime_AllMinutes_Siesta = 12* 60 +30  ;  //作为分钟来算的，实际利用的时候，需要转换
			public static int  endTime_AllMinutes_Siesta = 13*60+30;  
			
			
	//=================================公英制情况下距离、体重等单位的变换============================================
			public static boolean  isUnitChange= false;  //是不是换了单位
			/**
			 * True means metric, false means imperial; isUnitChange records separately whether the
			 * unit was switched.
			 */
			public static boolean  isUnitMetric = true;  //当前是公制还是英制
}
