/*
 * Keeps a Bluetooth LE link to a wearable device alive in the background, forwards queued phone
 * notifications to it, and raises an anti-loss alarm by dialog, vibration and sound. Callers drive
 * it through onStartCommand extras: opCode 0 binds the BLE service and registers the receiver,
 * opCodes 6 and -1 set appStatus to 1 and start the polling loop, and opCode 5 replaces the
 * anti-loss settings. Messages enter through setData into messageList. sendData writes one message
 * header, then the ACTION_WRITE_NOTIFY_TITLE broadcast sends that message's body. The polling
 * thread reconnects on a tick schedule. mHandler refreshes the foreground notification with link
 * state and step count.
 */
package com.sz.vidonn2.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainFunction;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.dbhelp.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A started service only: onBind returns null, so all control arrives as onStartCommand extras.
 */
public class MainService extends Service {
	public static int INVOKE_TYPE;
	public static final int TYPE_INSTALL_APP = 2;
	public static final int TYPE_KILL_APP = 1;
	public static final int TYPE_UNINSTALL_APP = 3;
	public String comingCallNumber;

	private SharedPreferences sharedprefernces_Config;

	/**
	 * Static, so it is shared across the process; set in onServiceConnected and nulled when that
	 * binding drops or the service is destroyed, and every device operation here goes through it.
	 */
	public static BluetoothLeService_Vidonn2 mBluetoothLeService;

	public NotificationMonitor notificationMonitor;
	private PhoneSMSReceiver phoneReceiver;
	/**
	 * Loop condition of the polling thread; clearing it lets the thread leave after its current
	 * sleep.
	 */
	private boolean isServiceThreadAlive = false;
	private Thread serviceThread;
	private boolean isGattReceiverRegistered = false;
	/**
	 * Outgoing notifications, oldest first; sendData only ever takes the element at index 0.
	 */
	private ArrayList<MessageData> messageList;
	/**
	 * Polling tick counter used for modulo schedules such as RSSI reads and the every-third-tick
	 * checks; the loop sets it back to 1 when it reaches 1000.
	 */
	private int serviceThreadTimes = 1;
	/**
	 * Ticks spent disconnected; a connect is tried whenever it is a multiple of
	 * bluetoothDisconnectedTimes_Stand.
	 */
	private int bluetoothDisconnectedTimes = 0;
	//断开后尝试重新连接次数
	private int bluetoothDisconnectedTimes_Stand = 5;

	/**
	 * Polling period in milliseconds; initAntilostParams replaces it with the stored scan interval
	 * in seconds when that interval is 1 to 9.
	 */
	private int serviceThreadSleepTime = 2000;
	private int flag_CheckConnettion = 0;

	/**
	 * Ticks spent in the connecting state; the loop resets it to 1 whenever the link is connected
	 * or disconnected.
	 */
	private int bluetoothConnectingTimes = 0;

	/**
	 * At each multiple of this value the loop tears the link down and connects again. The counter
	 * starts at 1, so this takes 14 consecutive connecting ticks, 28 s at 2000 ms.
	 */
	private int bluetoothConnectingTimes_Stand = 15;

	/**
	 * Connected broadcasts since the last every-third-tick check; more than 4 in that window
	 * forces a disconnect and close.
	 */
	private int exception_connectTimes = 0;

	private int exception_disconnectTimes = 0;

	/**
	 * Header writes whose 2 s timer fired before any acknowledgement; the timer wraps it to 0 at
	 * 20, and a value above 4 at a check forces a reconnect.
	 */
	private int exception_falseconnectTimes = 0;
	/**
	 * 1 while a header write waits for its acknowledgement, 2 once the acknowledgement arrives, 0
	 * after the timer runs.
	 */
	private int exception_falseconnectFlag = 0;
	private int opCode = 0;
	/**
	 * 0 after opCode 0 and 1 after opCodes 6 and -1; most receiver branches and all reconnect work
	 * in the loop act only while it is 1.
	 */
	private int appStatus = 0;

	/**
	 * Set from a header write until its 2 s timer, a disconnect or an error clears it; sendData
	 * sends nothing while it is set.
	 */
	public boolean isSendMsgUsing = false;
	public boolean isPhone = false;
	public int isMissedCall = 0;
	public boolean needSendPhone = false;
	/**
	 * title, packageName and tickerText hold the message taken off the queue, between its header
	 * write and the acknowledgement handler that sends its body.
	 */
	private String title = "";
	private String packageName = "";
	private String tickerText = "";

	private boolean isListenLost = false;

    //信号强度阀值，大于该值发生防丢提醒
	private int listenLostRssiStand = 85;

    //距离信号阀值发生次数，如果大于设定次数发生防丢提醒
	private int listenLostHappenTimesStand = 3;

    //检查距离信号时间间隔 单位秒
	private int listenLostScanTimeSpaceStand = 2;

    //触发类型，为1时按信号强度触发防丢提醒
	private int listenLostTriggerType = 1;
	/**
	 * Key into map_Soundpool that picks which of the six loaded alarm sounds plays.
	 */
	private int RangID = 0;
	/**
	 * Stream id of the last play call, kept so the looping sound can be stopped.
	 */
	private int soundID = 1;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> map_Soundpool;
	private int rssiValue = 50;
	private Vibrator vibrator;
	private long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
	/**
	 * Set when the user confirms the alarm dialog; it blocks further alarms and RSSI reads until
	 * opCode 5, 6 or -1 clears it.
	 */
	private boolean isAlertLock = false;
	/**
	 * True while an alarm is active, so repeated triggers do not restart the alarm.
	 */
	private boolean isAlert = false;
	private boolean isRanging = false;
	/**
	 * Consecutive RSSI readings below the threshold; any reading at or above the threshold resets
	 * it.
	 */
	private int listenLostAlertHappenTimes = 0;

	private Notification notificationBar;
	public boolean isSendNotification = false;
	private RemoteViews notify_View;
	/**
	 * Last step count received; it is written into the notification each time the notification is
	 * built.
	 */
	private int steps_Recode = 0;
	/**
	 * Foreground notification id; onCreate replaces it by 16880 plus the app version code for
	 * codes 1 to 7, so code 3 gives 16883.
	 */
	private int Notification_ID = 16880;
	private Dialog dialog;


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		if (MyAplication.APPVersionCode == 1)
			Notification_ID = 16881;
		else if (MyAplication.APPVersionCode == 2)
			Notification_ID = 16882;
		else if (MyAplication.APPVersionCode == 3)
			Notification_ID = 16883;
		else if (MyAplication.APPVersionCode == 4)
			Notification_ID = 16884;
		else if (MyAplication.APPVersionCode == 5)
			Notification_ID = 16885;
		else if (MyAplication.APPVersionCode == 6)
			Notification_ID = 16886;
		else if (MyAplication.APPVersionCode == 7)
			Notification_ID = 16887;
		if (MyAplication.isRecodeNotificationLog)
			MainFunction.writeLogtoFile(4, "Service onCreate");
		// Each helper is created only if absent and is handed this service through setService.
		if (notificationMonitor == null) {
			notificationMonitor = new NotificationMonitor();
			notificationMonitor.setService(this);
		}
		if (phoneReceiver == null) {
			phoneReceiver = new PhoneSMSReceiver();
			phoneReceiver.setService(this);
		}
		if (messageList == null)
			messageList = new ArrayList<MessageData>();
		// The foreground notification is shown only when a device type is chosen and the status
		// bar option is on.
		if (MyAplication.DevType != 0 && MyAplication.isOpenStatusBar) {
			initNotificationBarprocess();

		}
		// This also opens the preferences that onStartCommand case 6 reads, so it has to run
		// before any start command arrives.
		initAntilostParams();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		try {
			// Clears the loop flag so the polling thread leaves after its current sleep.
			isServiceThreadAlive = false;
			mHandler.obtainMessage(1).sendToTarget();
			stopForeground(true);
			if (MyAplication.isRecodeNotificationLog)
				MainFunction
						.writeLogtoFile(4, "Service onDestroy");
			appStatus = 0;
			isAlertLock = false;
			// unBindService also unregisters the receiver. Nulling the static reference makes
			// bindService and the loop treat the BLE service as unbound.
			unBindService();
			mBluetoothLeService=null;
		} catch (Exception e) {
			mBluetoothLeService = null;
		}
		System.out.println("主Service     onDestroy=");
		// When background notifications are enabled, broadcasts the com.sz.vidonn2.Restart action
		// on the way down.
		if (MyAplication.isBackNotification)
			sendBroadcast(new Intent("com.sz.vidonn2.Restart"));
		super.onDestroy();
	}

	/**
	 * Builds the status notification from a RemoteViews layout showing link state and step count,
	 * then promotes the service to the foreground with it. Exceptions are swallowed, and because
	 * startForeground is the last step, a failure skips the promotion.
	 */
	private void initNotificationBarprocess() {
		try {
			notificationBar = new Notification(R.drawable.logo, getResources().getString(R.string.Tip_app_name),
					System.currentTimeMillis());
			notify_View = new RemoteViews(getPackageName(), R.layout.layout_notification_view);
			notificationBar.contentView = notify_View;
			// 2 = 已连接
			if(BluetoothLeService_Vidonn2.mConnectionState==BluetoothProfile.STATE_CONNECTED){
				mBluetoothLeService.readCurrentValue();
				notificationBar.contentView
						.setTextViewText(R.id.notification_bluetooth_status_textView, getResources().getString(R.string.MyBracelet_OtherSettings_Bluetooth_Connected));
			}
			else
				notificationBar.contentView
						.setTextViewText(R.id.notification_bluetooth_status_textView, getResources().getString(R.string.MyBracelet_OtherSettings_Bluetooth_NoConnect));
			// Shows the last step count received, which is 0 until a step broadcast arrives.
			notificationBar.contentView.setTextViewText(R.id.notification_steps_textView, ""+steps_Recode);
			isSendNotification = true;
			startForeground(Notification_ID, notificationBar);
		} catch (Exception e) {
		}
	}

	/**
	 * Each part runs only once per instance: the sound pool loads only while vibrator is null, and
	 * the preferences load only while unset, so later calls from onStartCommand change nothing.
	 */
	private void initAntilostParams() {
		if (vibrator == null) {
			vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
			initSoundpool();
		}
		if (sharedprefernces_Config == null) {
			// Replaces the helpers made in onCreate with new instances, each handed this service.
			notificationMonitor = new NotificationMonitor();
			notificationMonitor.setService(this);
			phoneReceiver = new PhoneSMSReceiver();
			phoneReceiver.setService(this);

			sharedprefernces_Config = getSharedPreferences("Vidonn2.0_Config", Context.MODE_PRIVATE);
			isListenLost = sharedprefernces_Config.getBoolean("AntiLost_ListenLost", false);
			listenLostRssiStand = sharedprefernces_Config.getInt("AntiLost_RssiStand", 85);
			listenLostHappenTimesStand = sharedprefernces_Config.getInt("AntiLost_HappenTimesStand", 3);
			// The stored default here is 3 while the field starts at 2. On a fresh install the
			// loop therefore sleeps 3000 ms and reads RSSI every third tick, once every 9 s.
			listenLostScanTimeSpaceStand = sharedprefernces_Config.getInt("AntiLost_ScanTimeSpaceStand", 3);
			listenLostAlertType = sharedprefernces_Config.getInt("AntiLost_AlertType", 1);
			listenLostTriggerType = sharedprefernces_Config.getInt("AntiLost_TriggerType", 1);
			RangID = sharedprefernces_Config.getInt("AntiLost_RangID", 0);
			MyAplication.isRecodeNotificationLog = sharedprefernces_Config.getBoolean("X6_LogCollection", false);
			// Example: a stored interval of 3 sets a 3000 ms period, while 0 or 10 and above keep
			// 2000 ms.
			if (listenLostScanTimeSpaceStand < 10 && listenLostScanTimeSpaceStand>0)
				serviceThreadSleepTime = listenLostScanTimeSpaceStand * 1000;

		}
	}

	/** 释放静态数据 **/
	private void clearnStaticParams() {
		// Drops the data cached in static MyAplication fields; opCode -1 calls this.
		MyAplication.historyDate_Map = null;
		MyAplication.dev_Data_AWeekData_date = null;
		MyAplication.dev_Data_AWeek_Steps = null;
		MyAplication.dev_Data_AWeek_Distance = null;
		MyAplication.userInfo = null;
		MyAplication.trendData_Day = null;
		MyAplication.trendData_Week = null;
		MyAplication.trendData_Month = null;
		MyAplication.trendData_Hour = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("主Service     onStartCommand=");
		try {
			// A null intent, as a sticky service gets when the system restarts it, or an intent
			// without extras changes nothing.
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// A missing opCode reads as 0, which is the start case.
					opCode = bundle.getInt("opCode");
					System.out.println("主Service  opCode=" + opCode + "(-1退出，0启动，6自启动)");
					if (MyAplication.isRecodeNotificationLog)
						MainFunction.writeLogtoFile(4,
								"Service onStartCommand opCode=" + opCode + "(-1退出，0启动，6自启动)");
					switch (opCode) {
						case 6: // 自启动

							isAlertLock = false;
							appStatus = 1;
							MyAplication.isBackNotification = sharedprefernces_Config.getBoolean("isBackNotification", false);
							MyAplication.DevType = sharedprefernces_Config.getInt("DevType", 0);
							// Continues only when a device type is stored and background
							// notifications are enabled. It then reloads the target address and
							// siesta window, starts the loop and status notification, and loads
							// the package list.
							if (MyAplication.DevType != 0 && MyAplication.isBackNotification) {
								initAntilostParams();
								MyAplication.UserCurrentSelcetDevAddr = sharedprefernces_Config.getString("UserCurrentSelcetDevAddr", "");
								MyAplication.siesta_Enable = sharedprefernces_Config.getBoolean("siestaEnable", false);
								// Siesta defaults in minutes after midnight: 12*60+30 = 750 is
								// 12:30, and 13*60+30 = 810 is 13:30.
								MyAplication.startTime_AllMinutes_Siesta = sharedprefernces_Config.getInt("siestaStart", 12 * 60 + 30);
								MyAplication.endTime_AllMinutes_Siesta = sharedprefernces_Config.getInt("siestaStop", 13 * 60 + 30);
								messageList.clear();
								if (!MyAplication.isBackNotification) {
									if (!isListenLost) {
										isServiceThreadAlive = false;
										mBluetoothLeService.disconnect(true);
									} else {
										isServiceThreadAlive = true;
										startServiceThread();
									}
								} else {
									isServiceThreadAlive = true;
									startServiceThread();
									if (MyAplication.isOpenStatusBar)
										initNotificationBarprocess();
								}
								// Package names allowed to forward notifications; this is null if
								// the database read fails.
								MyAplication.appNotificationPackageName=getAppPackageNotifyFromDB();
							}
							break;
						case 0: // 启动
							// opCode 0 puts appStatus at 0, so the receiver ignores link events,
							// the loop stops and pending messages are dropped. It then binds the
							// BLE service with its receiver and silences any alarm.
							appStatus = 0;
							isServiceThreadAlive = false;
							isSendMsgUsing = false;
							messageList.clear();
							bindService();
							alertUser(false);
							break;
						case 5: // 防丢参数设置
							// opCode 5 takes the anti-loss settings from the extras alone. It
							// neither writes them to preferences nor recomputes the loop's sleep
							// period.
							isAlertLock = false;
							isListenLost = bundle.getBoolean("AntiLost_ListenLost", false);
							listenLostRssiStand = bundle.getInt("AntiLost_RssiStand", 85);
							listenLostHappenTimesStand = bundle.getInt("AntiLost_HappenTimesStand", 3);
							listenLostScanTimeSpaceStand = bundle.getInt("AntiLost_ScanTimeSpaceStand", 2);
							listenLostAlertType = bundle.getInt("AntiLost_AlertType", 1);
							listenLostTriggerType = bundle.getInt("AntiLost_TriggerType", 1);
							RangID = bundle.getInt("AntiLost_RangID", 0);
							break;

						case -1:
							// opCode -1 keeps the loop running when background notifications or
							// anti-loss are on, and otherwise disconnects. The foreground
							// notification stays only with a device type and the status bar
							// option.
							isAlertLock = false;
							appStatus = 1;
							initAntilostParams();
							clearnStaticParams();
							messageList.clear();
							if (!MyAplication.isBackNotification) {
								if (!isListenLost) {
									isServiceThreadAlive = false;
									mBluetoothLeService.disconnect(true);
								} else {
									isServiceThreadAlive = true;
									startServiceThread();
								}
							} else {
								isServiceThreadAlive = true;
								startServiceThread();
							}
							if (MyAplication.DevType != 0) {
								if (MyAplication.isOpenStatusBar)
									initNotificationBarprocess();
								else
									stopForeground(true);
							} else
								stopForeground(true);
							break;
						default:
							break;
					}

				}
			}
		} catch (Exception e) {
			System.out.println("主Service     onStartCommand=异常" + e.toString());
			if (MyAplication.isRecodeNotificationLog)
				MainFunction.writeLogtoFile(4,
						"Service onStartCommand 异常");
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * Combines the BLE service's actions with the screen on, screen off and user-present actions.
	 * The screen actions reach only receivers registered in code, which is why they are added to
	 * this filter.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_WRITE_STATUS");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_WRITE_NOTIFY_TITLE");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_RSSI");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_X6_ISOK");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_ERROR");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_CURRENT_SPORT");

		intentFilter.addAction(ACTION_SCREEN_ON);
		intentFilter.addAction(ACTION_SCREEN_OFF);
		intentFilter.addAction(ACTION_USER_PRESENT);
		intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		return intentFilter;
	}

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Stores the bound BLE service in the static field and caches its adapter, which the loop
	 * checks for being enabled; an initialization failure is only logged.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService_Vidonn2.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e("Scan", "Unable to initialize Bluetooth");
			}
			mBluetoothAdapter = mBluetoothLeService.getBluetoothAdapter();

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	public void bindService() {
		// Binding is requested only while no reference exists; the reference arrives later in
		// onServiceConnected, so code right after this call still sees null.
		if (mBluetoothLeService == null) {
			Intent gattServiceIntent = new Intent(this, BluetoothLeService_Vidonn2.class);
			bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
		// Registered once, however often this runs while the binding is pending or on each start.
		if (!isGattReceiverRegistered) {
			registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
			isGattReceiverRegistered = true;
		}
	}

	public void unBindService() {
		try {
			// Both calls share one try, so if unbinding throws, the receiver stays registered and
			// the flag stays true.
			unbindService(mServiceConnection);
			unregisterReceiver(mGattUpdateReceiver);
			isGattReceiverRegistered = false;
		} catch (Exception e) {
		}
	}

	/**
	 * Wraps a non-phone app notification with event flag 0 and category 4, then tries to send it.
	 */
	public void setData(String msgTitle, String packageName, String tickerText) {
		// With more than five queued, the element at index 1 is dropped before appending, so index
		// 0 stays next to send and the queue holds at most six. For example, 6 queued, remove one,
		// add one, and 6 remain.
		if (messageList.size() > 5)
			messageList.remove(1);
		MessageData data = new MessageData();
		data.setTitle(msgTitle);
		data.setTickerText(tickerText);
		data.setPackageName(packageName);
		data.setPhoneFlag(false);
		data.setEventFlag(0);
		data.setCategoryID(4);
		messageList.add(data);
		sendData();
	}

	/**
	 * Same queue bound as above for a message the caller built.
	 */
	public void setData(MessageData data) {
		if (messageList.size() > 5)
			messageList.remove(1);
		messageList.add(data);
		sendData();
	}

	public void setNotificationPackage(ArrayList<String> appList) {
		MyAplication.appNotificationPackageName = appList;
	}

	/**
	 * Takes the oldest message and writes its header only. The body goes out when
	 * ACTION_WRITE_NOTIFY_TITLE arrives, and the next message waits for the 2 s timer started
	 * here.
	 */
	public void sendData() {
		if (messageList.size() > 0) {
			try {
				System.gc();
				// Sends only when bound, connected and no header is in flight; otherwise the
				// message waits for the next sendData call from the timer, an acknowledgement or
				// the device-ready broadcast.
				if (mBluetoothLeService != null && BluetoothLeService_Vidonn2.mConnectionState == BluetoothProfile.STATE_CONNECTED
						&& !isSendMsgUsing) {
					if (MyAplication.isRecodeNotificationLog)
						MainFunction.writeLogtoFile(4,
								"2-写入通知头:" + messageList.size());
					// The head is copied into fields and removed before the write, so the
					// acknowledgement handler sends the body of this exact message.
					Boolean isPhone = messageList.get(0).isPhoneFlag();
					byte eventflag = (byte) messageList.get(0).getEventFlag();
					byte categoryID = (byte) messageList.get(0).getCategoryID();
					this.isPhone = isPhone;
					isSendMsgUsing = true;
					title = messageList.get(0).getTitle();
					tickerText = messageList.get(0).getTickerText();
					packageName = messageList.get(0).getPackageName();
					messageList.remove(0);
					mBluetoothLeService.writeNotificationTitle(eventflag, categoryID);
					// Marks the header as unacknowledged; the acknowledgement handler changes this
					// to 2.
					exception_falseconnectFlag = 1;
					// After 2 s the timer clears the in-flight flag, counts a missed
					// acknowledgement if the flag is still 1, and retries the queue.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							isSendMsgUsing = false;
							if (exception_falseconnectFlag == 1) {
								exception_falseconnectTimes++;
								if (exception_falseconnectTimes == 20)
									exception_falseconnectTimes = 0;
							}
							exception_falseconnectFlag = 0;
							sendData();
						}
					}, 2000);
				}
			} catch (Exception e) {
				//通知一些异常情况导致通知一直处于发送中不可用
				System.out.println("写入图通知头异常" + e.toString());
				isSendMsgUsing = false;
			}
		}
	}

	public final static String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
	public final static String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	public final static String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";

	/**
	 * Reacts to BLE and screen broadcasts. It runs on the main thread, shares the in-flight
	 * message fields with sendData, and swallows any exception per broadcast.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if ("com.vidonn2.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
					// 发送到UI线程
					mHandler.obtainMessage(2).sendToTarget();
					// Counted for the loop's every-third-tick flapping check, and wrapped to 0 at
					// 1000.
					exception_connectTimes++;
					if (exception_connectTimes == 1000)
						exception_connectTimes = 0;
				} else if (ACTION_SCREEN_ON.equals(action)){//屏幕点亮
					if (appStatus==1){
						// While in the background, screen on sets the reconnect spacing to 10
						// ticks and tries a connect at once if disconnected.
						bluetoothDisconnectedTimes_Stand = 10;
						if (BluetoothLeService_Vidonn2.mConnectionState==BluetoothProfile.STATE_DISCONNECTED){
							mBluetoothLeService.connect(MyAplication.UserCurrentSelcetDevAddr);
						}
					}
				}else if (ACTION_SCREEN_OFF.equals(action)){//屏幕锁屏

					if (appStatus==1){
						// Screen off widens the spacing to 20 ticks, 40 s at 2000 ms, and also
						// tries a connect at once if disconnected.
						bluetoothDisconnectedTimes_Stand = 20;
						if (BluetoothLeService_Vidonn2.mConnectionState==BluetoothProfile.STATE_DISCONNECTED){
							mBluetoothLeService.connect(MyAplication.UserCurrentSelcetDevAddr);
						}
					}
				}else if (ACTION_USER_PRESENT.equals(action)){//解锁屏幕
					if (appStatus==1){
						// Unlocking restores the 5-tick spacing.
						bluetoothDisconnectedTimes_Stand = 5;
						if (BluetoothLeService_Vidonn2.mConnectionState==BluetoothProfile.STATE_DISCONNECTED){
							mBluetoothLeService.connect(MyAplication.UserCurrentSelcetDevAddr);
						}
					}
				}
				else if ("com.vidonn2.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
					if (appStatus==1) {
						// Counts and alarms only while the Bluetooth adapter is on, so switching
						// Bluetooth off does not ring.
						if (mBluetoothLeService.getBluetoothAdapter().isEnabled()) {
							exception_disconnectTimes++;
							if (exception_disconnectTimes == 1000)
								exception_disconnectTimes = 0;
							if (isListenLost){
								// Rechecks after 5 s and alarms only if still disconnected, so a
								// drop that reconnects within that time stays silent.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (BluetoothLeService_Vidonn2.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) {
											alertUser(true);
										}
									}
								},5000);
							}
						}
					}
					// Any disconnect releases the in-flight lock, so the queue can move after a
					// reconnect, and the notification shows disconnected.
					isSendMsgUsing = false;
					mHandler.obtainMessage(1).sendToTarget();
				} else if ("com.vidonn2.bluetooth.le.ACTION_WRITE_STATUS".equals(action)) {
					if (appStatus==1) {
						if (flag_CheckConnettion == 1) {
							flag_CheckConnettion = 0;
							isSendMsgUsing = false;
						}
						// A write reported as failed, or one with no extra, closes the link; the
						// loop reconnects it later.
						if (!intent.getBooleanExtra("com.vidonn2.bluetooth.le.EXTRA_DATA", false)){
							mBluetoothLeService.disconnect(false);
							mBluetoothLeService.close();
						}
						}
				} else if ("com.vidonn2.bluetooth.le.ACTION_READ_RSSI".equals(action)) {
					if (appStatus==1) {
					// A missing extra reads as -50.
					rssiValue = intent.getIntExtra("com.vidonn2.bluetooth.le.EXTRA_DATA", -50);
					if (isListenLost && (listenLostTriggerType == 1)) {
						// Example with threshold 85: -90 is below -85 and counts, and with the
						// default of 3 the third consecutive count rings. A reading of -80 resets
						// the count and silences the alarm.
						if (rssiValue < -(listenLostRssiStand)) {
							listenLostAlertHappenTimes++;
							if (listenLostAlertHappenTimes >= listenLostHappenTimesStand)
								alertUser(true);
						} else {
							listenLostAlertHappenTimes = 0;
							alertUser(false);
						}
					}
					}

				} else if ("com.vidonn2.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					if (appStatus==1) {
						System.out.println("后台服务初始化UUID");
						mBluetoothLeService.initUUID();
					}

				} else if ("com.vidonn2.bluetooth.le.ACTION_GATT_ERROR".equals(action)) {
					if (appStatus==1) {
						mBluetoothLeService.disconnect(false);
						mBluetoothLeService.close();
					}
				} else if ("com.vidonn2.bluetooth.le.ACTION_GATT_X6_ISOK".equals(action)) {
					// 准备好了，发送其他数据
					if (appStatus==1) {
					// The device reports itself ready, so the queue is flushed from here.
					sendData();
					}
						} else if ("com.vidonn2.bluetooth.le.ACTION_READ_CURRENT_SPORT".equals(action)) {
					if (MyAplication.DevType!=0)
					{
						// A missing extra reads as 100. The value is also stored so a rebuilt
						// notification keeps it, and handler case 3 receives it in msg.obj.
						int steps=intent.getIntExtra("com.vidonn2.bluetooth.le.EXTRA_DATA",100);
						steps_Recode=steps;
						mHandler.obtainMessage(3,steps).sendToTarget();
					}
				} else if ("com.vidonn2.bluetooth.le.ACTION_WRITE_NOTIFY_TITLE".equals(action)) {
					if (MyAplication.isRecodeNotificationLog) {
						MainFunction
								.writeLogtoFile(4,
										"4-写入通知头返,剩余消息数据:" + messageList.size());
					}
					try {
						// Marks the header as acknowledged, so the 2 s timer does not count a
						// miss.
						exception_falseconnectFlag = 2;
						if (tickerText == null)
							tickerText = "";
						if (title == null)
							title = "";

						BluetoothLeService_Vidonn2.flag_IsMessageComing = true;
						// Phone messages send the title with an empty body. Device type 10 goes
						// through devOperation_A6 and every other type through devOperation_X6.
						if (isPhone) {
							if (MyAplication.DevType==10) {
								mBluetoothLeService.devOperation_A6.sendNotificationData(title, "", packageName);
							} else {
								mBluetoothLeService.devOperation_X6.sendNotificationData(title, "", packageName);
							}
						} else {
							if (MyAplication.DevType==10) {
								mBluetoothLeService.devOperation_A6.sendNotificationData(title, tickerText, packageName);
							} else {
								mBluetoothLeService.devOperation_X6.sendNotificationData(title, tickerText, packageName);
							}
						}
						// Clears the in-flight copy. isSendMsgUsing is still set here, so this
						// sendData call sends nothing and the next message leaves with the 2 s
						// timer.
						title = "";
						tickerText = "";
						packageName = "";
						sendData();
					} catch (Exception e) {
						isSendMsgUsing = false;
						System.out.println("写入个消息Exception" + e.toString());
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Holds one queued notification. eventFlag and categoryID are cast to byte when sent, so only
	 * their low 8 bits reach the device.
	 */
	static class MessageData {
		private boolean phoneFlag;
		private int categoryID, eventFlag;
		private String title, tickerText, packageName;

		public boolean isPhoneFlag() {
			return phoneFlag;
		}

		public void setPhoneFlag(boolean phoneFlag) {
			this.phoneFlag = phoneFlag;
		}

		public int getEventFlag() {
			return eventFlag;
		}

		public void setEventFlag(int eventFlag) {
			this.eventFlag = eventFlag;
		}

		public int getCategoryID() {
			return categoryID;
		}

		public void setCategoryID(int categoryID) {
			this.categoryID = categoryID;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTickerText() {
			return tickerText;
		}

		public void setTickerText(String tickerText) {
			this.tickerText = tickerText;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

	}

	/**
	 * Created on the thread that builds the service, which is the main thread for a Service.
	 * Message 1 shows disconnected, 2 shows connected and 3 sets steps from msg.obj. Each calls
	 * startForeground again with the same id to refresh the notification, and only once
	 * notificationBar exists.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						if (notificationBar != null) {
							notificationBar.contentView.setTextViewText(R.id.notification_bluetooth_status_textView,
									getResources().getString(R.string.MyBracelet_OtherSettings_Bluetooth_NoConnect));
							notificationBar.contentView = notify_View;
							isSendNotification = true;
							startForeground(Notification_ID, notificationBar);
						}
						break;
					case 2:
						if (notificationBar != null) {
							notificationBar.contentView
									.setTextViewText(R.id.notification_bluetooth_status_textView, getResources().getString(R.string.MyBracelet_OtherSettings_Bluetooth_Connected));
							notificationBar.contentView = notify_View;
							isSendNotification = true;
							startForeground(Notification_ID, notificationBar);
						}
						break;
					case 3:
						if (notificationBar != null) {
							notificationBar.contentView.setTextViewText(R.id.notification_steps_textView, msg.obj+"");
							notificationBar.contentView = notify_View;
							isSendNotification = true;
							startForeground(Notification_ID, notificationBar);
						}
						break;
				}

			} catch (Exception e) {
			}
			super.handleMessage(msg);
		}
	};
	/** Starts the loop unless its thread still runs; that thread reads isServiceThreadAlive again when it wakes. */
	private void startServiceThread() {
		if (serviceThread == null || !serviceThread.isAlive()) {
			serviceThread = new Thread(mainServiceThread);
			serviceThread.start();
		}
	}

	/**
	 * Given to a new Thread as its Runnable. Each tick stops the loop if no device type is set.
	 * While appStatus is 1 it binds if needed, steers the connection state and runs the
	 * every-third-tick checks, then sleeps serviceThreadSleepTime.
	 */
	Thread mainServiceThread = new Thread() {
		@Override
		public void run() {
			while (isServiceThreadAlive) {
				try {
					// Device type 0 ends the loop, drops the foreground notification and closes
					// the link.
					if (MyAplication.DevType == 0) {
						isServiceThreadAlive = false;
						stopForeground(true);
						mBluetoothLeService.disconnect(false);
						mBluetoothLeService.close();
						break;
					}
					if (appStatus==1){
						if (mBluetoothLeService == null) {
							bindService();
						} else {
							if (mBluetoothAdapter.isEnabled()) {
								// 连接状态：0 未连接，1 连接中，2 已连接
								switch (BluetoothLeService_Vidonn2.mConnectionState) {

									case 0:
										bluetoothDisconnectedTimes++;
										bluetoothConnectingTimes = 1;
										// Example at 2000 ms with a spacing of 5: disconnected
										// ticks 5, 10, 15 and so on each trigger a connect, one
										// try every 10 s.
										if ((bluetoothDisconnectedTimes) % (bluetoothDisconnectedTimes_Stand) == 0) {
											mBluetoothLeService.connect(MyAplication.UserCurrentSelcetDevAddr);
										}
										break;
									case 2:
										// RSSI is read only with anti-loss on, no confirmed alarm,
										// and on the scan interval; an interval of 2 means every
										// second tick.
										if (isListenLost && !isAlertLock && (serviceThreadTimes % listenLostScanTimeSpaceStand == 0))
											mBluetoothLeService.readRssi();
										// Both counters go back to 1 so neither modulo check fires
										// on the next tick.
										bluetoothDisconnectedTimes = 1;
										bluetoothConnectingTimes = 1;
										break;
									case 1:
										bluetoothConnectingTimes++;
										break;
								}
								if ((bluetoothConnectingTimes) % (bluetoothConnectingTimes_Stand) == 0) {
									if (bluetoothConnectingTimes == 1000)
										bluetoothConnectingTimes = 1;
									mBluetoothLeService.disconnect(false);
									mBluetoothLeService.close();
									if (mBluetoothLeService.getHandler() == null)
										mBluetoothLeService.setHandler(mHandler);
									mBluetoothLeService.connect(MyAplication.UserCurrentSelcetDevAddr);
								}
							}
						}
						// Every third tick, more than 4 connect broadcasts in that window, or more
						// than 4 missed header acknowledgements, forces a close that the loop
						// later reconnects. The window counters then restart.
						if (serviceThreadTimes % 3 == 0) {
							if (exception_connectTimes > 4) {
								mBluetoothLeService.disconnect(false);
								mBluetoothLeService.close();
							}
							else if (exception_falseconnectTimes > 4) {
								exception_falseconnectTimes = 0;
								mBluetoothLeService.disconnect(false);
								mBluetoothLeService.close();
							}
							exception_connectTimes = 0;
							exception_disconnectTimes = 0;
						}

						if (serviceThreadTimes == 1000)
							serviceThreadTimes = 1;
					}
				} catch (Exception e) {
				}
				serviceThreadTimes++;
				try {
					Thread.sleep(serviceThreadSleepTime);
				} catch (InterruptedException e) {
					// An interrupt during the sleep ends the loop.
					isServiceThreadAlive = false;
					e.printStackTrace();
				}
			}

		}

	};

	/**
	 * Returns the APPPACKAGENAME column of each row of AppPackage_Notification: an empty list when
	 * there are no rows, and null on any error.
	 */
	private ArrayList<String> getAppPackageNotifyFromDB() {
		DBHelper dbHelper = new DBHelper(MainService.this);
		ArrayList<String> packageList = new ArrayList<String>();

		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			Cursor cursor = db.rawQuery("select * from AppPackage_Notification", null);
			while (cursor.moveToNext())
				packageList.add(cursor.getString(cursor.getColumnIndex("APPPACKAGENAME")));

			cursor.close();
			db.close();
			return packageList;
		} catch (Exception ex) {
			return null;
		}
	}

	private void initSoundpool() {
		try {
			// Single-stream pool on the system audio stream. Keys 0 to 5 map to the six alarm
			// sounds that RangID selects.
			soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
			map_Soundpool = new HashMap<Integer, Integer>();
			map_Soundpool.put(0, soundPool.load(this, R.raw.alarm1, 1));
			map_Soundpool.put(1, soundPool.load(this, R.raw.alarm2, 1));
			map_Soundpool.put(2, soundPool.load(this, R.raw.alarm3, 1));
			map_Soundpool.put(3, soundPool.load(this, R.raw.alarm4, 1));
			map_Soundpool.put(4, soundPool.load(this, R.raw.alarm5, 1));
			map_Soundpool.put(5, soundPool.load(this, R.raw.alarm6, 1));
		} catch (Exception e) {
		}
	}
	/**
	 * 1 vibrates and rings, 2 rings only, and 3 vibrates only, per the two checks in alertUser.
	 */
	private int listenLostAlertType = 1;

	/**
	 * With true, starts dialog, vibration and sound unless the alarm is confirmed or already
	 * running, and stops itself after 30 s. With false, it stops all three.
	 */
	private void alertUser(boolean isAlert) {
		try {
			if (isAlert) {
				if (isAlertLock)
					return;
				if (this.isAlert)
					return;
				showDialog();
				if (listenLostAlertType != 2)
					vibrator.vibrate(pattern, 2);
				if (listenLostAlertType != 3) {
					if (!isRanging) {
						// A loop value of -1 repeats the sound until it is stopped; isRanging
						// keeps a second play from starting.
						soundID = soundPool.play(map_Soundpool.get(RangID), 1, 1, 0, -1, 1);
						isRanging = true;
					}
				}
				this.isAlert = true;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						alertUser(false);
					}
				}, 30000);
			} else {
				this.isAlert = false;
				isRanging = false;
				vibrator.cancel();
				if (soundID != 0)
					soundPool.stop(soundID);
				if (dialog != null)
					dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Built on the application context with a system alert window type, since a service has no
	 * activity window. Confirming sets isAlertLock, which suppresses further alarms.
	 */
	private void showDialog() {

				try {
					if (!isAlert) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
						builder.setTitle(getResources().getString(R.string.OutLine_Setting_Anti_Lost_Ring));
						builder.setPositiveButton(getResources().getString(R.string.Comm_Btn_Sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isAlertLock = true;
								alertUser(false);
							}
						});
						dialog=builder.create();
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						dialog.show();
					}
				} catch (Exception e) {
				}
			}

}
