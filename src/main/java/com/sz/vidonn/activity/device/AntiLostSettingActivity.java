/*
 * Lets the user configure phone-side anti-loss alerts: an on/off checkbox, a trigger mode, an
 * alert mode, three sliders (signal threshold, hit count, scan interval) and an alarm ring choice.
 * onCreate reads the values from the "Vidonn2.0_Config" preferences into fields and sets the
 * widgets from them, and widget listeners write changes back into those fields. onDestroy commits
 * the fields to the same preferences and sends them to MainService with opCode 5. A broadcast
 * receiver shows the live signal value, and a SoundPool plus the Vibrator play or stop the alert
 * and the ring previews.
 */
package com.sz.vidonn.activity.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.service.MainService;

import java.util.HashMap;

//output : AntiLost_ListenLost   AntiLost_RssiStand  AntiLost_HappenTimesStand  AntiLost_ScanTimeSpaceStand  AntiLost_TriggerType  AntiLost_AlertType  AntiLost_RangID
//防丢失设置页面
public class AntiLostSettingActivity extends Activity implements View.OnClickListener {
	private CheckBox listenLostCheckBox;//开启防丢失
	private RadioGroup listenLostAlertTypeRadioGroup;//提醒类型
	private RadioGroup listenLostTriggerRadioGroup;//触发方式
	private TextView listenLostRssiTextView;//信号区间阀值
	private TextView listenLostTimesTextView;//连续次数阀值
	private TextView listenLostTimeSpaceTextView;//扫描时间间隔
	private TextView listenLostCurrentRssiTextView;//当前信号值
	private SeekBar listenLostRssiSeekBar;//信号阀值拖动条
	private SeekBar listenLostTimesSeekBar;//次数阀值拖动条
	private SeekBar listenLostTimeSpaceSeekBar;//时间间隔拖动条
	private ImageButton backButton;//返回设置主页面
	private Button listenLostRestButton;//重置按钮
	private LinearLayout setting_ListenLostRangLayout;//设置铃声
	private SoundPool soundPool;//铃声控制器
	/**
	 * Holds the stream id last returned by SoundPool.play; every stop call skips it when it is 0.
	 */
	private int soundID = 1;//当前播放铃声id
	private boolean isConnecttedDev=false;//是否连接上设备
	private HashMap<Integer, Integer> map_Soundpool;//铃声序号与加载ID的映射
	private SharedPreferences sharedprefernces_Config;//获取保存的配置文件
	private SharedPreferences.Editor edit_Config;//编辑配置

	private Vibrator vibrator;//手机震动

	/**
	 * Vibrator pattern in milliseconds, alternating off and on: wait 100, vibrate 400, wait 100,
	 * vibrate 400.
	 */
	long[] pattern = { 100, 400, 100, 400 };   // 震动开/关的时间

	private boolean isListenLost=false;//是否开启防丢失
	/**
	 * Kept as a positive magnitude and shown with a leading "-", so 85 is displayed as "-85".
	 */
	private int listenLostRssiStand=85;//防丢失信号阀值，这里是绝对值，需要在后面信号的值在加”-“号
	private int listenLostHappenTimesStand=3;//防丢失信号上下限次数阀值
	private int listenLostScanTimeSpaceStand=2;//防丢失扫描时间间隔
	private int listenLostAlertType=1;//防丢失提醒方式
	private int listenLostTriggerType=1;//防丢失触发方式
	private int RangID=0;//防丢失铃声ID

	/**
	 * While true, alertUser(true) neither vibrates nor rings; turning the checkbox on clears it.
	 */
	private boolean isAlertLock=false;//提醒锁

	private boolean isAlert = false;//是否正在提醒
	private boolean isRanging=false;//是否在播放铃声
	private int listenLostAlertHappenTimes=0;//信号出发次数
	private int listenLostAlertTime=120;//提醒连续时间
	private int listenLostAlertCount=0;//提醒次数累加
	
	/**
	 * Shows each signal-value broadcast in the current-signal label; any exception while handling
	 * it is swallowed.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			try{
				if ("com.vidonn2.bluetooth.le.ACTION_READ_RSSI".equals(action)) {							
					// Falls back to -50 when the broadcast carries no value.
					int Rssi_Value = intent.getIntExtra("com.vidonn2.bluetooth.le.EXTRA_DATA", -50);
					listenLostCurrentRssiTextView.setText(Rssi_Value + "");
				}
			}catch(Exception e){
				
			}
		}
	};

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_RSSI");	
		// Priority only orders delivery of ordered broadcasts among receivers of the same action.
		intentFilter.setPriority(1000);
		return intentFilter;
	}

	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must be called before setContentView, or the window feature request fails.
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.activity_antilost);
			TextView spaceTextView=(TextView)findViewById(R.id.textView_page_main_top_spacefor4);
			// Above API 18 the status bar is made translucent, so the spacer view is shown to push
			// content below it; otherwise the spacer is removed.
			if(MyAplication.sdkVersion>Build.VERSION_CODES.JELLY_BEAN_MR2){
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				spaceTextView.setVisibility(View.VISIBLE);
			}else{
				spaceTextView.setVisibility(View.GONE);
			}
			
			// The fallback values here match the ones the reset button restores.
			sharedprefernces_Config=getSharedPreferences("Vidonn2.0_Config", MODE_PRIVATE);
			edit_Config=sharedprefernces_Config.edit();
			isListenLost=sharedprefernces_Config.getBoolean("AntiLost_ListenLost", false);
			listenLostRssiStand=sharedprefernces_Config.getInt("AntiLost_RssiStand", 85);
			listenLostHappenTimesStand=sharedprefernces_Config.getInt("AntiLost_HappenTimesStand", 3);
			listenLostScanTimeSpaceStand=sharedprefernces_Config.getInt("AntiLost_ScanTimeSpaceStand", 2);
			listenLostAlertType=sharedprefernces_Config.getInt("AntiLost_AlertType", 1);
			listenLostTriggerType=sharedprefernces_Config.getInt("AntiLost_TriggerType", 1);
			RangID=sharedprefernces_Config.getInt("AntiLost_RangID", 0);
			initSoundpool();
			vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
				
				// Registered for the whole life of the screen and unregistered in onDestroy.
				registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
				listenLostCheckBox=(CheckBox)findViewById(R.id.outline_listenlost_open_checkBox);
				listenLostAlertTypeRadioGroup=(RadioGroup)findViewById(R.id.outline_listenlost_notifytype_radioGroup);
				listenLostTriggerRadioGroup=(RadioGroup)findViewById(R.id.outline_listenlost_Trigger_radioGroup);
				listenLostRssiTextView=(TextView)findViewById(R.id.outline_listenlost_rssi_textView);
				listenLostTimesTextView=(TextView)findViewById(R.id.outline_listenlost_times_textView);
				listenLostTimeSpaceTextView=(TextView)findViewById(R.id.outline_listenlost_timespace_textView);
				listenLostCurrentRssiTextView =(TextView)findViewById(R.id.outline_listenlost_current_Rssi_textView);
				
				listenLostRssiSeekBar=(SeekBar)findViewById(R.id.outline_listenlost_rssi_seekBar);
				listenLostTimesSeekBar=(SeekBar)findViewById(R.id.outline_listenlost_times_seekBar);
				listenLostTimeSpaceSeekBar=(SeekBar)findViewById(R.id.outline_listenlost_timespace_seekBar);
				listenLostRestButton=(Button)findViewById(R.id.outline_listenlost_reset_button);
				backButton=(ImageButton)findViewById(R.id.activity_AntiLost_back_button);
				setting_ListenLostRangLayout=(LinearLayout)findViewById(R.id.outline_setting_rang_LinearLayout);
				listenLostRestButton.setOnClickListener(AntiLostSettingActivity.this);
				backButton.setOnClickListener(AntiLostSettingActivity.this);
				setting_ListenLostRangLayout.setOnClickListener(AntiLostSettingActivity.this);
				// The checkbox is set before its listener is attached, so restoring the saved
				// state does not run the listener's side effects.
				if(isListenLost){
					listenLostCheckBox.setChecked(true);
					listenLostCheckBox.setText(getResources().getString(R.string.OutLine_ListenLost_Open));
				}
				listenLostCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Turning protection on clears the alert lock and the alert count; turning
						// it off stops an alert that is running.
						isListenLost=isChecked;
						if(isChecked){
							listenLostCheckBox.setText(getResources().getString(R.string.OutLine_ListenLost_Open));
							isAlertLock=false;
							listenLostAlertCount=0;
						}else{
							listenLostCheckBox.setText(getResources().getString(R.string.OutLine_ListenLost_Close));
							if(isAlert){
								alertUser(false);
							}
						}

					}
				});
				// Restored before the listener is attached; a stored value other than 1 or 2
				// leaves no trigger radio checked.
				if(listenLostTriggerType==1){
					listenLostTriggerRadioGroup.check(R.id.outline_listenlost_lostandrssi_radio);
				}else if(listenLostTriggerType==2){
					listenLostTriggerRadioGroup.check(R.id.outline_listenlost_alarm_lost_radio);
				}
				listenLostTriggerRadioGroup.setOnCheckedChangeListener(
						new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group, int checkedId) {

								// Mode 1 enables the three sliders; mode 2 disables them and, when
								// the connected flag is set, stops any alert.
								switch (group.getCheckedRadioButtonId()) {
									case R.id.outline_listenlost_lostandrssi_radio://部分丢失            
										listenLostRssiSeekBar.setEnabled(true);
										listenLostTimesSeekBar.setEnabled(true);
										listenLostTimeSpaceSeekBar.setEnabled(true);
										listenLostTriggerType=1;
										break;
									case R.id.outline_listenlost_alarm_lost_radio://完全丢失
										listenLostRssiSeekBar.setEnabled(false);
										listenLostTimesSeekBar.setEnabled(false);
										listenLostTimeSpaceSeekBar.setEnabled(false);
										listenLostTriggerType=2;
										if(isConnecttedDev){
											alertUser(false);
										}
										
										break;										
									default:
										break;
								}
							}
						});
				
				// Same pattern as the trigger group: 1, 2 or 3 selects a radio, and any other
				// value selects none.
				if(listenLostAlertType==1){
					listenLostAlertTypeRadioGroup.check(R.id.outline_listenlost_VandR_radio);
				}else if(listenLostAlertType==2){
					listenLostAlertTypeRadioGroup.check(R.id.outline_listenlost_ring_radio);
				}else if(listenLostAlertType==3){
					listenLostAlertTypeRadioGroup.check(R.id.outline_listenlost_vibrator_radio);
				}
				listenLostAlertTypeRadioGroup.setOnCheckedChangeListener(
						new RadioGroup.OnCheckedChangeListener() {
							public void onCheckedChanged(RadioGroup group, int checkedId) {

								// Choosing ring-only stops a running vibration (cancelAlert(1)),
								// and choosing vibrate-only stops a running sound
								// (cancelAlert(2)).
								switch (group.getCheckedRadioButtonId()) {
									case R.id.outline_listenlost_VandR_radio://震动和铃声            
										listenLostAlertType=1;
										break;
									case R.id.outline_listenlost_ring_radio://铃声
										listenLostAlertType=2;
										if(isAlert){
											cancelAlert(1);
										}
										break;
									case R.id.outline_listenlost_vibrator_radio://震动
										listenLostAlertType=3;
										if(isAlert){
											cancelAlert(2);
										}
										break;
									default:
										break;
								}
							}
						});
				// Slider progress is the threshold magnitude itself; the listener is attached
				// afterwards, so this call fires no callback.
				listenLostRssiSeekBar.setProgress(listenLostRssiStand);
				listenLostRssiTextView.setText("-" + listenLostRssiStand);
				listenLostRssiSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// The dragged value is kept here and copied to the field only when the drag
					// ends, so intermediate positions never reach the saved setting.
					int rssiTemp=listenLostRssiStand;
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {//当进度条停止拖动
						listenLostRssiStand=rssiTemp;
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {//开始拖动
					}
					@Override
					public void onProgressChanged(SeekBar seekBar,//拖动过程中
					int progress, boolean fromUser) {
						rssiTemp=progress;
						listenLostRssiTextView.setText("-" + progress);
					}
				});
				listenLostTimesSeekBar.setProgress(listenLostHappenTimesStand);
				listenLostTimesTextView.setText(listenLostHappenTimesStand+"");
				listenLostTimesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					int timesTemp=listenLostHappenTimesStand;
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {//当进度条停止拖动		
						// The minimum is 1; a drag that ends at 0 saves 1 and corrects the label
						// to "1".
						if(timesTemp<1){
							timesTemp=1;
							listenLostTimesTextView.setText(timesTemp+"");
						}
						listenLostHappenTimesStand=timesTemp;
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {//开始拖动
					}
					@Override
					public void onProgressChanged(SeekBar seekBar,//拖动过程中
					int progress, boolean fromUser) {
						timesTemp=progress;
						listenLostTimesTextView.setText(progress+"");
					}
				});
				// This slider works in half-seconds: progress = seconds * 2, so 2 seconds is
				// progress 4.
				listenLostTimeSpaceSeekBar.setProgress(listenLostScanTimeSpaceStand*2);
				listenLostTimeSpaceTextView.setText(listenLostScanTimeSpaceStand+"");
				listenLostTimeSpaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					float space=listenLostScanTimeSpaceStand*2;
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {//当进度条停止拖动
						// The minimum is 1 second; progress 0 or 1 is raised to 2 before halving.
						if(space<2){
							space=2;
							listenLostTimeSpaceTextView.setText((int)(space/2)+"");
						}
						listenLostScanTimeSpaceStand=(int)(space/2);
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {//开始拖动
					}
					@Override
					public void onProgressChanged(SeekBar seekBar,//拖动过程中
					int progress, boolean fromUser) {
						// The label shows the progress halved and truncated, so progress 5 shows
						// "2".
						space=progress;
						listenLostTimeSpaceTextView.setText((int)(space/2)+"");
					}
				});
			}
	private void initSoundpool(){

		// A pool of one simultaneous stream on the music stream; ring indices 0 to 5 map to the
		// sample ids that load returns, which are what play expects.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		map_Soundpool = new HashMap<Integer, Integer>();
		map_Soundpool.put(0,soundPool.load(this, R.raw.alarm1, 1));
		map_Soundpool.put(1,soundPool.load(this, R.raw.alarm2, 1));
		map_Soundpool.put(2,soundPool.load(this, R.raw.alarm3, 1));
		map_Soundpool.put(3,soundPool.load(this, R.raw.alarm4, 1));
		map_Soundpool.put(4,soundPool.load(this, R.raw.alarm5, 1));
		map_Soundpool.put(5,soundPool.load(this, R.raw.alarm6, 1));
	}
	/**
	 * Plays a ring preview at the user's music volume ratio, e.g. volume 7 of max 15 gives about
	 * 0.47 on both channels. SoundPool treats number as extra repeats, so 1 plays the ring twice.
	 */
	private void playSound(int sound, int number) {
		AudioManager mgr = (AudioManager) this
			.getSystemService(Context.AUDIO_SERVICE);    // 实例化AudioManager对象
		float streamVolumeMax = mgr
			.getStreamMaxVolume(AudioManager.STREAM_MUSIC);    // 返回当前AudioManager对象的最大音量值
		// 返回当前AudioManager对象的音量值
		float streamVolumeCurrent = mgr
			.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = streamVolumeCurrent / streamVolumeMax;    // 计算音量值，值为float,（当前音量/最大音量）
		// Stops whatever stream is current, alarm or preview, before starting the new one.
		if (soundID != 0) {// 停止当前播放的音乐
			soundPool.stop(soundID);

		}
		soundID = soundPool.play(map_Soundpool.get(sound),
				volumnCurrent, volumnCurrent,
				1, number, 1f);
	}
	/**
	 * Starts or stops the alert and records the state in isAlert. When started and not locked, it
	 * vibrates unless the type is ring-only (2), and it loops the chosen ring forever at full
	 * volume unless the type is vibrate-only (3) or a ring is already playing. When stopped, it
	 * clears isRanging and stops both sound and vibration; exceptions are swallowed.
	 */
	private void alertUser(boolean alarm){
	    isAlert=alarm;
	    try{
	        if(alarm){
	            if(!isAlertLock){
	                if(listenLostAlertType!=2)
	                	vibrator.vibrate(pattern, 2);
	                if(listenLostAlertType!=3){
			            if(isRanging==false){
							soundID=soundPool.play(map_Soundpool.get(RangID),
												   1, 1, 0, -1, 1);
							isRanging=true;
	                    }
	                }                
	            }
	        }else{
	            isRanging=false;
	            if(soundID!=0)
	            soundPool.stop(soundID);
	            vibrator.cancel();
	        }
	    }catch (Exception e) {
		}
	}
	/**
	 * Type 1 stops only vibration and type 2 stops only the current sound stream; isAlert and
	 * isRanging are left unchanged.
	 */
	private void cancelAlert(int type){    
   if(type ==1){
    vibrator.cancel();         
    }
    if(type ==2){
    	  if(soundID!=0)
              soundPool.stop(soundID);
    }
}
public void onBackPressed() {
	super.onBackPressed();
	this.finish();
}

@Override
protected void onDestroy() {
	// Commits all seven settings under the keys onCreate reads, so the screen reopens with them,
	// and copies the on/off flag to MyAplication.isBackAntiLost.
	unregisterReceiver(mGattUpdateReceiver);
	MyAplication.isBackAntiLost=isListenLost;
	edit_Config.putBoolean("AntiLost_ListenLost", isListenLost);
	edit_Config.putInt("AntiLost_RssiStand", listenLostRssiStand);
	edit_Config.putInt("AntiLost_HappenTimesStand", listenLostHappenTimesStand);
	edit_Config.putInt("AntiLost_ScanTimeSpaceStand", listenLostScanTimeSpaceStand);
	edit_Config.putInt("AntiLost_TriggerType", listenLostTriggerType);
	edit_Config.putInt("AntiLost_AlertType", listenLostAlertType);
	edit_Config.putInt("AntiLost_RangID", RangID);		
	edit_Config.commit();
	
	// Sends the same settings to MainService as a Bundle tagged opCode 5.
	Intent notifyChange = new Intent(this,MainService.class);
	Bundle db_Config = new Bundle();
	db_Config.putInt("opCode", 5);
	db_Config.putBoolean("AntiLost_ListenLost", isListenLost);
	db_Config.putInt("AntiLost_RssiStand", listenLostRssiStand);
	db_Config.putInt("AntiLost_HappenTimesStand", listenLostHappenTimesStand);
	db_Config.putInt("AntiLost_ScanTimeSpaceStand", listenLostScanTimeSpaceStand);
	db_Config.putInt("AntiLost_TriggerType", listenLostTriggerType);
	db_Config.putInt("AntiLost_AlertType", listenLostAlertType);
	db_Config.putInt("AntiLost_RangID", RangID);		
	notifyChange.putExtras(db_Config);
	startService(notifyChange);
	Toast.makeText(this, getResources().getString(R.string.OutLine_ListenLost_Save_Config_OK), Toast.LENGTH_SHORT).show();
	super.onDestroy();
}

@Override
public void onClick(View v) {
	switch (v.getId())
	{
		case R.id.activity_AntiLost_back_button:
			finish();
			break;
		case R.id.outline_setting_rang_LinearLayout:
			// The five choices are the localized ring label followed by 1 to 5; the dialog
			// preselects the current RangID.
			String ringName=getResources().getString(R.string.OutLine_Setting_Ring);

			final String[] AlertSong={ringName+"1",ringName+"2",ringName+"3",ringName+"4",ringName+"5"
			};
			if(soundID!=0)
			soundPool.stop(soundID);
	        
			AlertDialog.Builder builder = new AlertDialog.Builder(
			AntiLostSettingActivity.this);
			builder.setTitle(getResources().getString(R.string.OutLine_Setting_Anti_Lost_Ring) );
			builder.setSingleChoiceItems(AlertSong, RangID, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) 
			{			
				// Each tap saves the choice immediately and plays it as a preview, even if the
				// dialog is later dismissed.
				RangID=which;			
				playSound(RangID, 1);
			}
	});
	builder.setPositiveButton(getResources().getString(R.string.Comm_Btn_Sure), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stops the preview only when no alarm ring is flagged as playing.
			if(isRanging==false){
				if(soundID!=0)
				soundPool.stop(soundID);
			}									
		}
	});
	builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog,
							 int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0 ){
				if(isRanging==false){
					if(soundID!=0)
					soundPool.stop(soundID);
				}
			}
			// Returning false lets the dialog still handle the back key and dismiss itself.
			return false;}});
			builder.show();
			break;
		case R.id.outline_listenlost_reset_button:
			// Restores the defaults that onCreate uses as fallbacks; the on/off flag and RangID
			// stay as they are.
			listenLostRssiStand=85;
			listenLostHappenTimesStand=3;
			listenLostScanTimeSpaceStand=2;
			listenLostAlertType=1;
			listenLostTriggerType=1;
			if(listenLostTriggerType==1){
				// Checking a radio fires its group's listener, which also re-enables the sliders
				// for mode 1.
				listenLostTriggerRadioGroup.check(R.id.outline_listenlost_lostandrssi_radio);
			}else if(listenLostAlertType==2){
				listenLostTriggerRadioGroup.check(R.id.outline_listenlost_alarm_lost_radio);
			}
			if(listenLostAlertType==1){
				listenLostAlertTypeRadioGroup.check(R.id.outline_listenlost_VandR_radio);
			}else if(listenLostAlertType==2){
				listenLostAlertTypeRadioGroup.check(R.id.outline_listenlost_ring_radio);
			}else if(listenLostAlertType==3){
				listenLostAlertTypeRadioGroup.check(R.id.outline_listenlost_vibrator_radio);
			}
			// These setProgress calls reach the slider listeners' onProgressChanged, so their held
			// temporary values follow the reset too.
			listenLostRssiSeekBar.setProgress(listenLostRssiStand);
			listenLostRssiTextView.setText("-" + listenLostRssiStand);                                            
			listenLostTimesSeekBar.setProgress(listenLostHappenTimesStand);
			listenLostTimesTextView.setText(listenLostHappenTimesStand+"");
			listenLostTimeSpaceSeekBar.setProgress(listenLostScanTimeSpaceStand*2);
			listenLostTimeSpaceTextView.setText(listenLostScanTimeSpaceStand+"");
			break;	
			default:
			break;	
		}	
	}
}
