/*
 * Builds the four slide animations used for screen switches and picks the folder that debug logs
 * go to. It also appends timestamped text entries to one file per log category per day. The
 * constructor sets the static dirFile that writeLogtoFile writes into, so a MainFunction has to be
 * built before log entries land in the chosen folder. Timestamps come from getCurrentTime and pass
 * through the shared MyAplication.currentTime array.
 */
package com.sz.vidonn2.activity.main.function;

import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class MainFunction {
	
	public Animation enterAnim_R2L ;//切换锁面的动画，右->左进入
	public Animation enterAnim_L2R ;//切换锁面的动画，左->右进入
	public Animation exitAnim_R2L;//切换锁面的动画，右->左推出
	public Animation exitAnim_L2R ;//切换锁面的动画，左->右推出
	
	
	private MainActivity main;
	
	
	
	
	/**
	 * Loads the animations from the activity's resources, then chooses and creates the log folder.
	 */
	public  MainFunction(MainActivity mainActivity) {
		
		main=mainActivity;
		
		//初始化
		enterAnim_R2L = AnimationUtils.loadAnimation(main, R.anim.enteranim_r_l);
		enterAnim_L2R = AnimationUtils.loadAnimation(main, R.anim.enteranim_l_r);
		exitAnim_R2L = AnimationUtils.loadAnimation(main, R.anim.exitanim_r_l);
		exitAnim_L2R = AnimationUtils.loadAnimation(main, R.anim.exitanim_l_r);
		

		

		// Two choices give four possible folders. APPVersionCode 0 picks the Vidonn2 suffix, and
		// any other value picks SmartBand. A mounted card puts it under the external storage root,
		// otherwise it goes under the app cache directory, for example cache + "/Vidonn2/log".
		if(MyAplication.APPVersionCode == 0)
		{
			if (hasSDCard()) {// SD卡根目录
				isSDcard = true;
				dirFile = new File(Environment.getExternalStorageDirectory()+ MyAplication.filePath_log);
			} else {
				isSDcard = false;
				dirFile = new File(  main.getCacheDir().getAbsolutePath() + MyAplication.filePath_log);
			}
		}else{
			if (hasSDCard()) {// SD卡根目录
				isSDcard = true;
				dirFile = new File(Environment.getExternalStorageDirectory()+ MyAplication.filePath_log1);
			} else {
				isSDcard = false;
				dirFile = new File(  main.getCacheDir().getAbsolutePath() + MyAplication.filePath_log1);
			}
		}

		// mkdirs also creates missing parent folders; its result is not checked.
		if(!dirFile.exists()){
			  dirFile.mkdirs();
			}
	}
	



	
	//判断SD卡是否存在
	private boolean isSDcard = true;
	/**
	 * True only for the MEDIA_MOUNTED state, so read-only or removed storage counts as no card.
	 */
	public boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
     return Environment.MEDIA_MOUNTED.equals(status);
	}
	

	
	//把信息写入文件中的方法
	public static String[] logName = new String[]{"DevResourceLog","DevSwitchLog","PostLog","GetLog","MsgGetLog","MsgPushLog"};
	/**
	 * Setting this false turns writeLogtoFile into a no-op.
	 */
	public static boolean isDebug = true;
	/**
	 * Static and reassigned by every constructor call, so the most recently built MainFunction
	 * decides where all logs go.
	 */
	public static File dirFile;
	
	public static void writeLogtoFile(int num, String s) {
		//检查是否写log文件
		if(!isDebug)
			return;
		// The clock is re-read only while userInfo is null; otherwise the last value stored in
		// MyAplication.currentTime is reused.
		if(MyAplication.userInfo==null)
		MyAplication.currentTime = MainFunction.getCurrentTime();
		
		// Date parts are not zero-padded, so month 3 is written as 3, not 03. Entries of one
		// category on one day share a file.
		String finalName = logName[num] + "_" + MyAplication.currentTime[0] + "-"
				+ MyAplication.currentTime[1] + "-" + MyAplication.currentTime[2]+".txt";
		
		File myFile = new File(dirFile, finalName);
		
		// Each entry starts with two blank lines, then an unpadded H:M:S stamp and a marker line,
		// then the message.
		String textLog = "\n\n" + MyAplication.currentTime[3] + ":"
				+ MyAplication.currentTime[4] + ":" + MyAplication.currentTime[5]
				+ "(系统时间)-------------\n" + s;

		// On IOException the entry is dropped and only a stack trace is printed. Callers never see
		// the failure.
		// Both writers are closed when the try ends, also after a failed write.
		try (FileWriter writer = new FileWriter(myFile, true);
				BufferedWriter bwriter = new BufferedWriter(writer)) {
			bwriter.write(textLog);
			bwriter.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}



	}
	


	/**
	 * Returns a new six-element array on each call: year, month 1 to 12, day, hour 0 to 23, minute
	 * and second.
	 */
	public static int[] getCurrentTime() {
		
		// 获取当前时间
		int currentTime[] = new int[6];

		Calendar calCurrent = Calendar.getInstance();
		int hour = calCurrent.get(Calendar.HOUR_OF_DAY);// 小时

		currentTime[0] = calCurrent.get(Calendar.YEAR);// 年
		// Calendar.MONTH counts from 0, so January comes back as 0 and is stored as 1.
		currentTime[1] = calCurrent.get(Calendar.MONTH) + 1;// 月
		currentTime[2] = calCurrent.get(Calendar.DAY_OF_MONTH);// 日
		// HOUR is the 12-hour value 0 to 11, and the PM step below lifts it to 24-hour form. For
		// example, 3 PM gives HOUR 3, stored as 15, and 12:10 PM gives HOUR 0, stored as 12.
		currentTime[3] = calCurrent.get(Calendar.HOUR);// 时

		currentTime[4] = calCurrent.get(Calendar.MINUTE);// 分钟
		currentTime[5] = calCurrent.get(Calendar.SECOND);// 秒

		// 下午时转换为24小时制
		if (calCurrent.get(Calendar.AM_PM) == Calendar.PM
				&& currentTime[3] < 12) {
			currentTime[3] = currentTime[3] + 12;
		}

		return currentTime;

	}

}
