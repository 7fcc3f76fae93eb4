/*
 * Shows one night of band sleep data as a landscape chart, in one of two views: a pillar chart of
 * a list entry's rolls, or a DataView_X6 chart of the service's history steps for one of seven day
 * slots, limited to a start and end hour the user can change. The list comes from the static
 * sleepData set through setSleepData before launch. onCreate sizes it and points
 * index_Data_TrendSleep at the last entry, onResume fills the labels and draws, and setNext,
 * setBack and the seek bars then move or reshape what is drawn. Two indexes move in step:
 * index_Data_TrendSleep into the list and index_Data_TrendSleep_X6, starting at 6, into the day
 * slots.
 */
package com.sz.vidonn2.activity.trendview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.data.SleepData;
import com.sz.vidonn.modle.SleepTrendView_Pillar;
import com.sz.vidonn2.module.DataView_X6;

/**
 * 睡眠趋势电子图
 */
public class TrendViewSleepActivity extends Activity implements
		OnClickListener, OnTouchListener {

	// 電子图板
	private static SleepTrendView_Pillar trendView_sleep;
	// 下一条睡眠数据
	private TextView nextButton;
	// 上一条睡眠数据
	private TextView backupButton;
	// 时间日期
	private TextView sleepDateYMStartTextView, sleepDateYMStopTextView,sleepDateStartTextView,
			sleepTimeStartTextView, sleepDateStopTextView,
			sleepTimeStopTextView;

	/**
	 * Row holding the two hour seek bars; it is visible only while the X6 chart is shown.
	 */
	private LinearLayout sleepTimeModifyLayout;
	// 数据概述
	private TextView timeStatisticsTextView,sleepCurrenTimeTextView;

	// 开始睡眠设置
	private TextView sleepTimeStart_M_TextView;
	// 结束睡眠设置
	private TextView sleepTimeStop_M_TextView;

	private Button backButton, helpButton;
	// X5和X6视图容器
	private RelativeLayout contextLayout, contextLayout_X6;
	// 当前点的时间
	private TextView sleepCurrentPointTextView;
	// 睡眠趋势电子图
	private DataView_X6 trendView_sleep_X6;
	// 睡眠数据对象
	private static SleepData sleepData;
	private ViewGroup.LayoutParams lp;
	// 屏幕的宽、高
	private int width, hight;
	// 当前显示睡眠数据的位置、数据条数
	private int index_Data_TrendSleep = 0, dataSize = 0,index_Data_TrendSleep_X6=6;
	// 开始时间和结束时间
	private String startTime, stopTime, startDate, stopDate, startDateTime, stopDateTime;
	
	/**
	 * Both bars run from 0 to 24 and feed sleep_Start and sleep_End.
	 */
	private SeekBar sleepStartBar,sleepEndBar;
	/**
	 * Hour window for the X6 chart. When sleep_Start is greater than sleep_End the window crosses
	 * midnight, as in the 22 to 8 default.
	 */
	private int sleep_Start=22,sleep_End=8;
	/**
	 * Window length as hours times 30, which calculationTime reads as two-minute units; the
	 * default of 300 is the 10 hours from 22 to 8.
	 */
	private int allSleepCount_Min=300;
	// 每个像素对应的睡眠时间单位
	private float sleepStaticTemp = 150f / 960f;
	private float viewWith = 0f;
	/**
	 * Half the display width, set in onCreate; onTouch uses it to split the pillar chart into a
	 * back half and a next half.
	 */
	private float viewWith_Half = 0f;
	// 用户按下 点击睡眠趋势电子图的时候，向左或者向右滑动
	private float keyDown_X = 0f;
	// 按下时的控件ID
	private float KeyDown_ID = 0f;
	// 判断用户是否为点击操作
	private boolean isClick = false, isBack = false;
	// 显示时间标头
	private TextView switchTitleTextView;
	/**
	 * Built once in onCreate; each show() on the builder opens a fresh dialog.
	 */
	private AlertDialog.Builder helpDialog;

	/**
	 * True while the pillar chart is shown. It starts true only when MyAplication.DevType is 0,
	 * and only devices with another type can toggle it from the title.
	 */
	private boolean isShowX5=true;

	// 设置睡眠数据
	public static void setSleepData(SleepData data) {
		// Static, so it must be set before the activity is created: onCreate reads the list size
		// once, and later calls do not update dataSize or the index.
		sleepData = data;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The chart is laid out for landscape, and width below is taken from the display in that
		// orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trend_view_sleep);
		// 获取屏幕的宽、高
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		// The full display width is used as the chart's pixel span in calculationSleepCount.
		width = display.getWidth();
		hight = display.getHeight();
		// 判断当前手环版本
			if(MyAplication.DevType == 0){
				isShowX5=true;
			}else{
				isShowX5=false;
			}
		
		switchTitleTextView = (TextView) findViewById(R.id.activity_trend_view_sleep_Title_textView);
		contextLayout = (RelativeLayout) findViewById(R.id.activity_trendView_sleep_RelativeLayout_Context);
		contextLayout_X6 = (RelativeLayout) findViewById(R.id.activity_trendView_sleep_RelativeLayout_Context_X6);
		backButton = (Button) findViewById(R.id.activity_trend_view_sleep_back_button);
		helpButton = (Button) findViewById(R.id.activity_trend_view_sleep_help_button);
		
		backupButton =  (TextView) findViewById(R.id.activity_trendView_sleep_backDay_textView);
		nextButton =  (TextView) findViewById(R.id.activity_trendView_sleep_nextDay_textView);
		timeStatisticsTextView=(TextView) findViewById(R.id.activity_trendView_sleep_timeStatistics_textView);
		
		sleepDateYMStartTextView = (TextView) findViewById(R.id.activity_trend_view_sleep_date_ym_start_TextView);
		sleepDateYMStopTextView = (TextView) findViewById(R.id.activity_trend_view_sleep_date_ym_stop_TextView);
		
		sleepDateStartTextView = (TextView) findViewById(R.id.activity_trend_view_sleep_date_start_TextView);
		sleepTimeStartTextView = (TextView) findViewById(R.id.activity_trend_view_sleep_time_start_TextView);
		sleepDateStopTextView = (TextView) findViewById(R.id.activity_trend_view_sleep_date_stop_TextView);
		sleepTimeStopTextView = (TextView) findViewById(R.id.activity_trend_view_sleep_time_stop_TextView);
		
		sleepCurrenTimeTextView=(TextView) findViewById(R.id.activity_trendView_sleep_currentTime_textView);
		
		sleepCurrentPointTextView=(TextView) findViewById(R.id.activity_trendView_sleep_currentPoint_textView);
		
		sleepTimeModifyLayout=(LinearLayout) findViewById(R.id.LinearLayout_bottom);
		sleepTimeStart_M_TextView=(TextView) findViewById(R.id.activity_trendView_sleep_startTime_textView);
		sleepTimeStop_M_TextView=(TextView) findViewById(R.id.activity_trendView_sleep_endTime_textView);
		sleepStartBar=(SeekBar) findViewById(R.id.activity_trend_view_sleep_starttime_seekBar);
		sleepEndBar=(SeekBar) findViewById(R.id.activity_trend_view_sleep_endtime_seekBar);
		
		// With a max of 24 the bars yield 0 to 24 inclusive, so 24 has to be handled by the
		// listeners.
		sleepStartBar.setMax(24);
		sleepEndBar.setMax(24);
		
		// These match the 22/8 field defaults. The listeners are attached afterwards, so these
		// calls fire no callback.
		sleepStartBar.setProgress(22);
		sleepEndBar.setProgress(8);
		
		sleepStartBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar allows 24 (max is 24); the start hour folds it back to 0 before the check
				// below. The end bar does not do this, so sleep_End can stay 24.
				if(sleep_Start==24){
					sleep_Start=0;
				}
				// An equal start and end would leave an empty window, so the start moves back one
				// hour, or the end moves forward when the start is 0. For example, 8 and 8 become
				// 7 and 8, while 0 and 0 become 0 and 1.
				if(sleep_Start==sleep_End){
					if(sleep_Start>0){
						sleep_Start--;
					}else{
						sleep_End++;
					}
				}
				// The per-pixel ratio must be recomputed before the redraw, so that touch times
				// match the new window.
				calculationSleepCount();
				sleepTimeStart_M_TextView.setText(sleep_Start+"");
				sleepTimeStop_M_TextView.setText(sleep_End+"");
				refleshSleepData();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {		
				sleepTimeStart_M_TextView.setText(progress+"");
				sleep_Start=progress;
			}
		});
		
		sleepEndBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				// Same equal-hours nudge as the start bar. Here a start of 0 with an end of 0
				// gives an end of 1.
				if(sleep_Start==sleep_End){
					if(sleep_Start>0){
						sleep_Start--;
					}else{
						sleep_End++;
					}
				}
				
				
				calculationSleepCount();
				sleepTimeStart_M_TextView.setText(sleep_Start+"");
				sleepTimeStop_M_TextView.setText(sleep_End+"");
				refleshSleepData();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {		
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {			
				sleepTimeStop_M_TextView.setText(progress+"");
				sleep_End=progress;
			}
		});
		
		
		// Only one chart container is visible at a time; the hour row and the statistics line
		// belong to the X6 view.
		if(isShowX5){
			contextLayout.setVisibility(View.VISIBLE);
			contextLayout_X6.setVisibility(View.GONE);
			sleepTimeModifyLayout.setVisibility(View.GONE);
			timeStatisticsTextView.setVisibility(View.GONE);
		}else{
			contextLayout.setVisibility(View.GONE);
			contextLayout_X6.setVisibility(View.VISIBLE);
			sleepTimeModifyLayout.setVisibility(View.VISIBLE);
			timeStatisticsTextView.setVisibility(View.VISIBLE);
		}
		
		trendView_sleep = (SleepTrendView_Pillar) findViewById(R.id.activity_trendView_sleep_SleepDataView);
		trendView_sleep_X6 = (DataView_X6) findViewById(R.id.activity_trendView_sleep_sleepTrendView_X6);
		// The X6 chart gets mHandler, whose message 1 fills timeStatisticsTextView.
		trendView_sleep_X6.setHandler(mHandler);

		helpDialog = new AlertDialog.Builder(this);
		helpDialog.setTitle(getResources().getString(
				R.string.TrendView_Sleep_Tip_Sleep_Help));
		helpDialog.setMessage(getResources().getString(
				R.string.TrendView_Sleep_Tip_Help_Contex));
		helpDialog.setPositiveButton(
				getResources().getString(R.string.Comm_Btn_Sure), null);

		// The help button and the title react through onTouch instead, on release, if the press
		// began on the same view.
		backButton.setOnClickListener(this);

		backupButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		trendView_sleep.setOnTouchListener(this);
		trendView_sleep_X6.setOnTouchListener(this);
		switchTitleTextView.setOnTouchListener(this);
		helpButton.setOnTouchListener(this);

		// With no data, dataSize and the index stay 0. An empty list gives an index of -1, which
		// makes onResume skip drawing.
		if (sleepData != null) {
			dataSize = sleepData.sleepList.size();
			index_Data_TrendSleep = dataSize - 1;
		}

		viewWith_Half = width / 2;

	}

	// 向下一条数据
	private void setNext() {

		if (sleepData != null) {
			
			// With fewer than 7 list entries, only the X6 view can step, and it walks the
			// service's day slots 0 to 6 instead of the list.
			if (dataSize < 7) {
				//當天手环下载的数据的范围
				if(!isShowX5){
					index_Data_TrendSleep_X6 ++;
					if(index_Data_TrendSleep_X6>-1&&index_Data_TrendSleep_X6<7){
						
						if (BluetoothLeService_Vidonn2.historyDate_Map != null) {
							String date_year_S="";
							String date_year_E="";
							
							
							// A slot's start date comes from the slot before it, so slot 0 has no
							// start date and its year-month label is blank.
							if(index_Data_TrendSleep_X6>0){
								date_year_S=BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6-1][1]+"-"+BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6-1][2]+"-";
								startDate=BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6-1][3]+"";
							}else{
								startDate="";
							}
							date_year_E=BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6][1] + "-"+ BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6][2] + "-";
							stopDate=BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6][3]+"";
							
							sleepDateYMStartTextView.setText(date_year_S);
							sleepDateYMStopTextView.setText(date_year_E);
							
							sleepDateStartTextView.setText(startDate);
							sleepTimeStartTextView.setText(sleep_Start + "");
							sleepDateStopTextView.setText(stopDate);
							sleepTimeStopTextView.setText(sleep_End + "");
							// Columns 1 and 2 of a historyDate_Map row give the year-month label
							// and column 3 the day. The hours shown are the current sleep_Start
							// and sleep_End.
							trendView_sleep_X6.setData(BluetoothLeService_Vidonn2.historyDetail_Steps_All,
									index_Data_TrendSleep_X6,sleep_Start,sleep_End);
						}
						
					}else{
						// Undoes the step so the slot index stays within 0 to 6 when the last slot
						// is reached.
						index_Data_TrendSleep_X6 --;
					}
					
				}
			} else {
				// The list can only move forward when a later entry exists, i.e. the index is at
				// most dataSize - 2.
				if (index_Data_TrendSleep >= 0
						&& index_Data_TrendSleep < (dataSize - 1)) {

					index_Data_TrendSleep++;
					// The slot index moves with the list index, so the last list entry maps to
					// slot 6, and entries more than six back fall below slot 0.
					index_Data_TrendSleep_X6 ++;
					startDateTime = sleepData.sleepList.get(index_Data_TrendSleep)
							.getDate_Start();//开始时间
					stopDateTime = sleepData.sleepList.get(index_Data_TrendSleep)
							.getDate_Stop();//结束时间
					
					// Characters 8 and 9 of the date string are taken as the day, 11 and 12 as the
					// hour, and 0 to 7 as the year-month label.
					startDate = startDateTime.substring(8, 10);
					startTime = startDateTime.substring(11, 13);
					stopDate = stopDateTime.substring(8, 10);
					stopTime = stopDateTime.substring(11, 13);
					
					// The parsed hours feed the X6 setData call below. The seek bars and
					// sleepStaticTemp are left as they were here; only onResume and the bars' stop
					// handlers recompute them.
					setSleepHoursFromTimes();
					
					
					sleepDateYMStartTextView.setText(startDateTime.substring(0, 8));
					sleepDateYMStopTextView.setText(stopDateTime.substring(0, 8));
					
					sleepDateStartTextView.setText(startDate);
					sleepTimeStartTextView.setText(startTime);
					sleepDateStopTextView.setText(stopDate);
					sleepTimeStopTextView.setText(stopTime);

					// 判断当前显示的是X5还是X6
					if(isShowX5){
						trendView_sleep
								.setData(sleepData.sleepList
										.get(index_Data_TrendSleep).getRolls());
					}else{
						// Outside slots 0 to 6 the X6 chart is given null data, with the same
						// index and hours.
						if (index_Data_TrendSleep_X6 > -1
								&& index_Data_TrendSleep_X6 < 7) {
							trendView_sleep_X6
									.setData(
											BluetoothLeService_Vidonn2.historyDetail_Steps_All,
											index_Data_TrendSleep_X6,sleep_Start,sleep_End);
						} else {
							trendView_sleep_X6.setData(null,
									index_Data_TrendSleep_X6,sleep_Start,sleep_End);
						}
					}

				}
			}

		}

	}

	// The shown night's start and stop hours, from startTime and stopTime. An hour that will not
	// parse falls back to the 22/8 defaults, the same values the bars start with.
	private void setSleepHoursFromTimes() {
		// Parse failures, including a null or non-numeric hour, are caught and fall back per
		// field, so one bad hour does not reset the other.
		try{
			sleep_Start = Integer.parseInt(startTime);
		}catch(Exception ex){
			sleep_Start=22;
		}
		try{
			sleep_End = Integer.parseInt(stopTime);
		}catch(Exception ex){
			sleep_End=8;
		}
	}

	// 向前一条数据
	private void setBack() {

		if (sleepData != null) {
			
			if (dataSize < 7) {
				//當天手环下载的数据的范围
				if(!isShowX5){
					// Mirror of setNext for the day slots. Moving below slot 0 is undone in the
					// else branch.
					index_Data_TrendSleep_X6 --;
					if(index_Data_TrendSleep_X6>-1&&index_Data_TrendSleep_X6<7){
						
						if (BluetoothLeService_Vidonn2.historyDate_Map != null) {
							
							String date_year_S="";
							String date_year_E="";
							
							
							if(index_Data_TrendSleep_X6>0){
								date_year_S=BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6-1][1]+"-"+BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6-1][2]+"-";
								startDate=BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6-1][3]+"";
							}else{
								startDate="";
							}
							date_year_E=BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6][1] + "-"+ BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6][2] + "-";
							stopDate=BluetoothLeService_Vidonn2.historyDate_Map[index_Data_TrendSleep_X6][3]+"";
							
							sleepDateYMStartTextView.setText(date_year_S);
							sleepDateYMStopTextView.setText(date_year_E);
							
							sleepDateStartTextView.setText(startDate);
							sleepTimeStartTextView.setText(sleep_Start + "");
							sleepDateStopTextView.setText(stopDate);
							sleepTimeStopTextView.setText(sleep_End + "");
							
								trendView_sleep_X6.setData(BluetoothLeService_Vidonn2.historyDetail_Steps_All,
										index_Data_TrendSleep_X6,sleep_Start,sleep_End);
						}
						
					}else{
						index_Data_TrendSleep_X6 ++;
					}
					
				}
			} else {

				
				// Stepping back needs an earlier entry, so index 0 stops here, as does an index
				// that is already at or past dataSize.
				if (index_Data_TrendSleep > 0
						&& index_Data_TrendSleep < dataSize) {
					index_Data_TrendSleep--;
					// Kept in lockstep with the list index, as in setNext.
					index_Data_TrendSleep_X6--;
					startDateTime = sleepData.sleepList.get(index_Data_TrendSleep)
							.getDate_Start();
					stopDateTime = sleepData.sleepList.get(index_Data_TrendSleep)
							.getDate_Stop();
					startDate = startDateTime.substring(8, 10);
					startTime = startDateTime.substring(11, 13);
					stopDate = stopDateTime.substring(8, 10);
					stopTime = stopDateTime.substring(11, 13);
					
					// Sets the hours the X6 redraw below uses.
					setSleepHoursFromTimes();
					
					sleepDateYMStartTextView.setText(startDateTime.substring(0, 8));
					sleepDateYMStopTextView.setText(stopDateTime.substring(0, 8));
					
					sleepDateStartTextView.setText(startDate);
					sleepTimeStartTextView.setText(startTime);
					sleepDateStopTextView.setText(stopDate);
					sleepTimeStopTextView.setText(stopTime);

					// 判断当前显示的是X5还是X6
					if(isShowX5){
						trendView_sleep
								.setData(sleepData.sleepList
										.get(index_Data_TrendSleep).getRolls());
					}else{
						if (index_Data_TrendSleep_X6 > -1
								&& index_Data_TrendSleep_X6 < 7) {
							trendView_sleep_X6
									.setData(
											BluetoothLeService_Vidonn2.historyDetail_Steps_All,
											index_Data_TrendSleep_X6,sleep_Start,sleep_End);
						} else {
							trendView_sleep_X6.setData(null,
									index_Data_TrendSleep_X6,sleep_Start,sleep_End);
						}
					}

				}
			}

		}

	}
	
	/**
	 * Redraws the current X6 slot after a seek bar release, keeping the dates and the index and
	 * only changing the hour window.
	 */
	private void refleshSleepData() {
		if (sleepData != null) {
			
			if (dataSize < 7) {
				//當天手环下载的数据的范围
			if(!isShowX5){
				if (BluetoothLeService_Vidonn2.historyDate_Map != null) {
					// A window that does not cross midnight (for example 1 to 8) lies wholly on
					// the stop day, so the start date label shows stopDate. A window of 22 to 8
					// keeps startDate.
					if(sleep_Start<sleep_End){
						sleepDateStartTextView.setText(stopDate);
					}else{
						sleepDateStartTextView.setText(startDate);
					}
					sleepTimeStartTextView.setText(sleep_Start + "");
					sleepTimeStopTextView.setText(sleep_End + "");
					trendView_sleep_X6.setData(BluetoothLeService_Vidonn2.historyDetail_Steps_All,
							index_Data_TrendSleep_X6,sleep_Start,sleep_End);
				}
			}
			} else {


					// In this branch the X6 chart is redrawn whichever view is visible, using the
					// same date rule as above.
					if(sleep_Start<sleep_End){
						sleepDateStartTextView.setText(stopDate);
					}else{
						sleepDateStartTextView.setText(startDate);
					}
					sleepTimeStartTextView.setText(sleep_Start + "");
					sleepTimeStopTextView.setText(sleep_End + "");
					
						// Slots outside 0 to 6 give the chart null data.
						if (index_Data_TrendSleep_X6 > -1
								&& index_Data_TrendSleep_X6 < 7) {
									trendView_sleep_X6.setData(BluetoothLeService_Vidonn2.historyDetail_Steps_All,
											index_Data_TrendSleep_X6,sleep_Start,sleep_End);
								} else {
									trendView_sleep_X6.setData(null,
											index_Data_TrendSleep_X6,sleep_Start,sleep_End);
								}

				}
			


		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears MainActivity's flag so the trend screen counts as closed.
		MainActivity.isOpenTrend=false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Skipped when there is no data or the list was empty (index -1); the screen then keeps
		// its layout defaults.
		if (sleepData != null && index_Data_TrendSleep > -1) {
			startDateTime = sleepData.sleepList.get(index_Data_TrendSleep).getDate_Start();
			stopDateTime = sleepData.sleepList.get(index_Data_TrendSleep).getDate_Stop();
			startDate = startDateTime.substring(8, 10);
			startTime = startDateTime.substring(11, 13);
			stopDate = stopDateTime.substring(8, 10);
			stopTime = stopDateTime.substring(11, 13);
			
			sleepDateYMStartTextView.setText(startDateTime.substring(0, 8));
			sleepDateYMStopTextView.setText(stopDateTime.substring(0, 8));
			
			sleepDateStartTextView.setText(startDate);
			sleepTimeStartTextView.setText(startTime);
			sleepDateStopTextView.setText(stopDate);
			sleepTimeStopTextView.setText(stopTime);
			
			// Same parsing and 22/8 fallbacks as setSleepHoursFromTimes.
			try{
				sleep_Start = Integer.parseInt(startTime);
			}catch(Exception ex){
				sleep_Start=22;
			}
			try{
				sleep_End = Integer.parseInt(stopTime);
			}catch(Exception ex){
				sleep_End=8;
			}
			// Must follow the hour parsing, so the per-pixel ratio fits the shown entry's window.
			// For example, 23 to 7 gives 7*30 + 1*30 = 240 units.
			calculationSleepCount();
			// setProgress runs the bars' onProgressChanged, which writes the same hours back and
			// updates the hour labels; onStopTrackingTouch does not run.
			sleepStartBar.setProgress(sleep_Start);
			sleepEndBar.setProgress(sleep_End);

			// The pillar chart draws the entry's rolls, while the X6 chart draws service history
			// for the matching slot, or null outside 0 to 6.
			if(isShowX5){
				trendView_sleep
						.setData(sleepData.sleepList.get(index_Data_TrendSleep).getRolls());
			}else if (index_Data_TrendSleep_X6 > -1
					&& index_Data_TrendSleep_X6 < 7) {
				trendView_sleep_X6.setData(BluetoothLeService_Vidonn2.historyDetail_Steps_All,
						index_Data_TrendSleep_X6,sleep_Start,sleep_End);
			}else{
				trendView_sleep_X6.setData(null,
						index_Data_TrendSleep_X6,sleep_Start,sleep_End);
			}

			
		}

	}

	@Override
	public void onClick(View v) {
		// Any exception thrown while stepping is caught and dropped, so the activity stays open.
		// Fields already changed before the throw keep their new values.
		try {
			switch (v.getId()) {
			// 返回
			case R.id.activity_trend_view_sleep_back_button:
				finish();
				break;
			// 下一条数据按钮
			case R.id.activity_trendView_sleep_nextDay_textView:
				setNext();
				break;
			// 上一条数据
			case R.id.activity_trendView_sleep_backDay_textView:
				setBack();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * For example, 22 to 8 crosses midnight: 8*30 + (24-22)*30 = 300 units. 1 to 8 gives (8-1)*30
	 * = 210. Dividing by the display width, 300 / 1280 gives 0.234 units per pixel.
	 */
	private void calculationSleepCount(){
		if(sleep_Start>sleep_End){
			allSleepCount_Min=sleep_End*30+(24-sleep_Start)*30;
		}else{
			allSleepCount_Min=(sleep_End-sleep_Start)*30;
		}
		
		sleepStaticTemp =(float)allSleepCount_Min/(width);
	}
	
	/**
	 * offset is the touch x in pixels. For example, with 0.234375 units per pixel and x = 640, it
	 * gives (int)150 units: hour 5, min 0. Added to a start of 22, that is 27, which wraps to 3
	 * and is shown as "3:0", since minutes are not zero-padded.
	 */
	private void calculationTime(float offset) {
		System.out.println("sleepStaticTemp="+sleepStaticTemp);
		int twoMinuteUnits = (int) (sleepStaticTemp * offset);
		
			int hour = twoMinuteUnits / 30;
			// Each unit is two minutes, so the remainder of 30 becomes 0 to 58 minutes.
			int min = (twoMinuteUnits % 30) * 2;
			// Wraps sums past 23 back to the next day's hour.
			if ((sleep_Start + hour) > 23) {
				sleepCurrenTimeTextView.setText(""+ (sleep_Start+ hour - 24) + ":" + min);
			} else {
				sleepCurrenTimeTextView.setText("" + (sleep_Start + hour) + ":" + min);
			}

		
	}

	/**
	 * Returning true for every event keeps the DOWN, MOVE and UP sequence coming to these views.
	 * KeyDown_ID records which view got the DOWN, so a release only counts as a tap on that same
	 * view.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//获取当前控件ID
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// 判断是哪一个控件的 滑动或者按下
			KeyDown_ID=v.getId();
		}
		
		switch (v.getId()) {
		case R.id.activity_trend_view_sleep_Title_textView:

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switchTitleTextView.setTextColor(Color.GRAY);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				switchTitleTextView.setTextColor(Color.WHITE);
				if(KeyDown_ID==v.getId()){
					isClick=true;
					// Devices of type 0 have only the pillar view, so the title toggles nothing
					// for them.
					if (MyAplication.DevType != 0) {
						if(isShowX5){
							isShowX5=false;
							contextLayout.setVisibility(View.GONE);
							contextLayout_X6.setVisibility(View.VISIBLE);
							sleepTimeModifyLayout.setVisibility(View.VISIBLE);
							timeStatisticsTextView.setVisibility(View.VISIBLE);
							
							// On switching to X6, the current slot is drawn right away, with null
							// data outside 0 to 6.
							if (index_Data_TrendSleep_X6>-1&&index_Data_TrendSleep_X6<7) {
								trendView_sleep_X6.setData(BluetoothLeService_Vidonn2.historyDetail_Steps_All,
										index_Data_TrendSleep_X6,sleep_Start,sleep_End);
									} else {
										trendView_sleep_X6.setData(null,
												index_Data_TrendSleep_X6,sleep_Start,sleep_End);
									}
							
						}else{
							isShowX5=true;
							contextLayout.setVisibility(View.VISIBLE);
							contextLayout_X6.setVisibility(View.GONE);
							sleepTimeModifyLayout.setVisibility(View.GONE);
							timeStatisticsTextView.setVisibility(View.GONE);
							
							// The pillar chart is redrawn only when a valid list entry exists.
							if(sleepData!=null&&index_Data_TrendSleep>-1){
								trendView_sleep
								.setData(sleepData.sleepList
										.get(index_Data_TrendSleep).getRolls());
							}
							
						}
					}
				}else{
					isClick=false;
				}
			}

			break;
		case R.id.activity_trend_view_sleep_help_button:
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				helpButton.setTextColor(Color.GRAY);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				helpButton.setTextColor(Color.WHITE);
				if(KeyDown_ID==v.getId()){
					isClick=true;
					helpDialog.show();
				}else{
					isClick=false;
				}
			}

			break;
		case R.id.activity_trendView_sleep_SleepDataView:
			// Updated on every event, so at release it holds the lift-off x. The x is relative to
			// the view, but it is compared with half the display width.
			keyDown_X = event.getX();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The half where the finger goes down decides the direction: left means back,
				// right means next.
				if (keyDown_X < viewWith_Half) {
					isBack = true;
				} else {
					isBack = false;
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Both release branches follow isBack, so lift-off position does not change the
				// direction. A release exactly on the midpoint does nothing.
				if (keyDown_X < viewWith_Half) {
					if (isBack) {
						setBack();
					} else {
						setNext();
					}
				} else if (keyDown_X > viewWith_Half) {
					if (isBack) {
						setBack();
					} else {
						setNext();
					}
				}

			}
			break;
		case R.id.activity_trendView_sleep_sleepTrendView_X6:

			// Only dragging updates the readout: the time under the finger goes into
			// sleepCurrenTimeTextView, and the point label follows the x.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float point = event.getX();
				
				calculationTime(point);
					
				
				// 当日当前时间textview中显示
				ViewHelper.setX(sleepCurrentPointTextView, point);

			}
			break;
		default:
			break;
		}
		return true;
	}
	
	// 接收X6趋势图发来的统计文字
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the statistics text in obj; every other code is ignored.
			switch (msg.what) {
			case 1:
				timeStatisticsTextView.setText(msg.obj+"");
				break;

			default:
				break;
			}
		}
	};

}
