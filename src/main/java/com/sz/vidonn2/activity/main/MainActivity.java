/*
 * Runs the app's main screen for a paired Bluetooth LE band that records steps, sleep and heart
 * rate: it hosts six fragment pages, binds the LE service and drives device and server sync from
 * one background loop. mainTimerTaskThread wakes every space_TimerTask ms, loads local data in
 * stages, calls devTask and then issues network requests on tick-count schedules. devTask picks
 * the next pending device request by the round-robin index timerTaskID and marks the link busy
 * with setBluetoothUsing(true). mGattUpdateReceiver clears that flag when the service broadcasts
 * the reply, or devTask clears it after a tick-count timeout. Many flags here and in MyAplication
 * are shared by the loop thread, the receiver, the handler and other screens, which raise request
 * flags that the loop later consumes.
 */
package com.sz.vidonn2.activity.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sz.page.FragmentContent_Data;
import com.sz.page.FragmentContent_Friends;
import com.sz.page.FragmentContent_HeartRate;
import com.sz.page.FragmentContent_Main;
import com.sz.page.FragmentContent_Sleep;
import com.sz.page.FragmentContent_Upgrade;
import com.sz.vidonn.R;
import com.sz.vidonn.activity.device.AlarmClickSettingActivity;
import com.sz.vidonn.activity.device.OtherSettinsActivity;
import com.sz.vidonn.activity.more.PersonalInfoActivity;
import com.sz.vidonn2.activity.bind.SelectDevActivity;
import com.sz.vidonn2.activity.login.LoginActivity;
import com.sz.vidonn2.activity.main.function.MainFunction;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.activity.main.function.MainOnClickListener;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.bluetooth.service.DevOperation_A6;
import com.sz.vidonn2.module.HeadIcon;
import com.sz.vidonn2.net.Updateversion;
import com.sz.vidonn2.service.MainService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Most state is kept in public fields, so the helpers constructed with this activity (the handler,
 * managers, listener and fragments) can read and set it directly. Static fields outlive a single
 * activity instance.
 */
public class MainActivity extends Activity {
    /**
     * Action of the broadcast sent when the receiver gets a firmware version string from the
     * device; the version itself is stored in MyAplication.devFirmwareVersion.
     */
    public static final String FIRMWAREVERSIONCHANGE = "FIRMWAREVERSIONCHANGE";
    // 即时运动数据
    public static int[] dev_Data_CurrentSport;
    public static int historyBest_Distance;
    public static int historyBest_Step;
    public static int historyBest_calorie;
    // 首页当前显示的是第几天
    public static int index_Data_TrendImage = 6;
    public static boolean isOpenMoreChild;
    public static boolean isOpenShare;
    public static boolean isOpenTrend;

    /**
     * All six pages are created once and reused. setPage hides the shown fragment and then shows
     * or adds the target, so a page keeps its state while hidden.
     */
    public FragmentContent_Main fragmentContent_Main = new FragmentContent_Main(); // 首页
    public FragmentContent_Data fragmentContent_Data = new FragmentContent_Data(); // 数据记录
    public FragmentContent_Sleep fragmentContent_Sleep = new FragmentContent_Sleep(); // 睡眠信息
    public FragmentContent_Friends fragmentContent_Friends = new FragmentContent_Friends(); // 好友
    public FragmentContent_Upgrade fragmentContent_Upgrade = new FragmentContent_Upgrade();//升级
    public FragmentContent_HeartRate fragmentContent_HeartRate = new FragmentContent_HeartRate();//心率

    // 当前显示的第几页
    public int currentPageID = 0;
    public boolean isUIOnFresh_Main = false;
    // 趋势图 显示项目个数
    public int showCount = 7;
    // 睡眠趋势图 当前显示第几屏
    public int index_Data_TrendSleep = 0;
    // 上一次同步时间
    public int[] last_Dev_SyncTime;// 运动上一次同步时间
    public int[] last_Net_SyncTime;// 上次上传到服务器的时间
    // 所有历史步数数据的日期
    public long[] dev_Data_Aweek_Date_Long;

    /**
     * Firmware version string from the last ACTION_READ_DEV_VISION broadcast.
     */
    private String dev_Data_Version;
    /**
     * Last battery reading from the device. setPage refuses the upgrade page below 60, and the
     * default of 100 lets that page open before the first reading arrives.
     */
    public int batteryLevel = 100;//电量
    /**
     * Consumed once by devTask while a firmware update is running: it resets the device and then
     * clears itself.
     */
    public boolean isResetDev = false;//是否直接重启设备
    /**
     * Set when the user logs out from the exit dialog. onDestroy then skips System.exit, so the
     * login screen it just started keeps running, and it clears isBackNotification.
     */
    private boolean isOutLog = false;

    /**
     * Left drawer holding the settings entries. The options menu unlocks it, and it is locked
     * closed while the upgrade page is shown.
     */
    public DrawerLayout mDrawerLayout;
    // 侧栏
    private HeadIcon leftUserHeadIcon;
    private TextView leftUserNameTextView;
    private TextView alarmClockSetButton;
    private TextView sleepSetButton;
    private TextView silentSetButton;
    private TextView otherSettingsButton;
    private TextView selectBraceletButton;
    private TextView silentSetButton_line;
    private TextView otherSettingsButton_line;

    public MainFunction mainFunction;
    public MainOnClickListener mainOnClickListener;
    /**
     * Created in the field initializer, so it already exists when initView in onCreate hands it to
     * the fragments and the settings screens.
     */
    public MainHandler mHandler = new MainHandler(this);
    public NetManager netManager;
    public DataManager dataManager;
    public MyAplication myAplication;
    /**
     * A committed FragmentTransaction can't be reused, so setPage begins a fresh one on each call.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * The fragment currently visible; every page switch hides this one first.
     */
    private Fragment showContentFragment;

    /**
     * Busy flag for the Bluetooth link. setBluetoothUsing(true) sets it when a request is sent and
     * zeroes bluetoothUsingTimeCount. The receiver clears it when the reply arrives; otherwise
     * devTask counts ticks in bluetoothUsingTimeCount and clears it after a timeout, so a lost
     * reply stalls the queue only for a bounded number of ticks.
     */
    public boolean bluetoothIsUsing = false;//蓝牙是否被占用
    public int bluetoothUsingTimeCount = 0;

    public PowerManager pm;
    // 是否处于固件更新中
    public boolean IsInUpgradeFirmwareConnectDev = false;
    /**
     * Loop tick counter. Every schedule of the form timeTaskTimes % N uses it, so with 2000 ms
     * ticks "% 20" means about every 40 s. devTask resets it above 1000 while connected, and
     * initDevConfig zeroes it.
     */
    private int timeTaskTimes = 0;// 定时循环执行的次数
    /**
     * Counts devTask passes that got past the readiness checks; the current-steps and battery
     * reads are scheduled on this count.
     */
    private int devTaskTimes = 0;// 蓝牙设备的信息任务 执行次数
    /**
     * Startup stage. 0 loads local data over the first four ticks; 1 to 3 each send one-time
     * server requests once the network is up; 4 means done.
     */
    private int timeTaskFirst = 0;
    public int dev_Data_CurrentSport_Temp = 0;//用于存储实时运动步数的总和
    /**
     * Steps are read on every 10th counted devTask pass while the home page is in front, and also
     * on passes 1 and 2.
     */
    public int dev_Data_CurrentSport_Read_Freq = 10;//读取时间频率
    /**
     * Request codes matched in onActivityResult; request code 1 there carries a friend QR scan
     * result.
     */
    private int IntentCode_selectDevRequestCode = 18;//选择设备
    private int IntentCode_goSettingBlutoothDevRequestCode = 21;//蓝牙设置
    private int IntentCode_goSettingNotificationAccessRequestCode = 20;
    private int IntentCode_openBluetoothDevRequestCode = 19;//打开蓝牙任务
    /**
     * True while the system enable-Bluetooth prompt is open, and for 3 s after resetBluetooth;
     * devTask shows no new prompt while it is set.
     */
    private boolean isRequestBlutoothOpening = false;//是否正在请求打开蓝牙
    /**
     * IsOnRestBluetooth stops a second resetBluetooth while one is pending, and the enable-prompt
     * result clears it. IsNeedRestBluetooth is set when a GATT error broadcast asks the user to
     * reset Bluetooth. IsGoSetBluetooth keeps repeat settings dialogs from opening, and while it
     * is true devTask does nothing when the adapter is off.
     */
    public boolean IsOnRestBluetooth = false;
    public boolean IsNeedRestBluetooth = false;
    public boolean IsGoSetBluetooth = false;
    private int noteShowTimes = 0;

    public boolean isChangeView = false;
    /**
     * Sleep between loop ticks in milliseconds; every tick-count schedule and timeout in this
     * class scales with it.
     */
    private int space_TimerTask = 2000;
    private boolean firstExcute_TimerTask = true;//第一次

    /**
     * Null until onServiceConnected runs, and set back to null after each unbindService. devTask
     * rebinds when it finds null, and the receiver ignores all broadcasts in the meantime.
     */
    public BluetoothLeService_Vidonn2 mBluetoothLeService;
    // 本地蓝牙适配器
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager bluetoothManager;
    /**
     * Filled by initMustConfig: [0] SDK, [1] release, [2] model, [3] device, [4] build id. The
     * receiver compares [2] against one model name on GATT errors.
     */
    public String[] dev_Phone_Info = new String[6];
    /**
     * Compared with the server's version code in checkUpdateInfo; stays 0 if the package lookup
     * fails.
     */
    private int currentVersionCode = 0;// 当前APP版本号
    public String appUrl = "";// 最新的APP地址
    public String appDescription = "";// APP的日志

    /**
     * Last server upload point, as an integer date plus an hour, passed to set_Aweek_DATA;
     * initDevConfig restores 20001010 and 0.
     */
    public long lastSync_Net_Date = 20001010L;// 上一次同步到服务器的日期
    public int lastSync_Net_Hour = 0;// 上一次同步到服务器的小时
    /**
     * Month of the last image-cache clean. The loop clears the cache when this differs from the
     * current month by more than 5. With the default 20 and month 3 the gap is 17, so a first run
     * cleans; a stored 1 against month 12 gives 11 and also cleans.
     */
    public int lastClean_ImgCache_Month = 20;// 上一次清除缓存图片的月份

    /**
     * Date string passed to getSleepData. initUserConfig cuts off any time part and sets it to
     * null when its year is before the current one.
     */
    public String lastSleepData_Date = null;

    // 个人设置
    public int[] personalData_Other = new int[]{0, 0, 0};
    /**
     * Set in onResume from the locale (1 for Korean, 0 otherwise) and sent by the language case of
     * devTask_X6 or devTask_A6.
     */
    public int personalData_LanguageTypeCode = 0;
    public int personalData_ScreenTurnOver = 0;
    public int personalData_handUpLights = 0;
    public int personalData_TempMode = 0;

    /**
     * Counts history reads made in the immediate mode; after one such read, devTask_X6 switches to
     * normal mode.
     */
    private int readHistoryDataTimes = 0;
    /**
     * True from the start of a history read until ACTION_READ_HISTORY_SPORT arrives or a timeout
     * resets it; devTask_X6 and devTask_A6 start no second read meanwhile.
     */
    public boolean isReadHistoryData = false;
    /**
     * Selects the 6-tick alarm-read timeout in devTask; cleared by ACTION_READ_ALARM_CLOCK.
     */
    private boolean isReadAlarmClockData = false;

    // 需要写入设备的任务
    public boolean isRequstWriteAlarmClock = false;
    public boolean isRequstWritePersonalInfo_Other = false;
    /**
     * Starts true, so the language is written to the device on the first pass through its task
     * case.
     */
    public boolean isRequstWritePersonalInfo_Language = true;
    public boolean isRequstWritePersonalInfo_ScreenTurnOver = false;
    public boolean isRequstWritePersonalInfo_HandUpLight = false;
    public boolean isRequstWritePersonalInfo_Sedentary = false;
    public boolean isRequstWriteDevReset = false;
    public boolean isRequstWriteDevFind = false;
    public boolean isRequstWritePersonalInfo_TempMode = false;
    public boolean isRequstWriteA6_Config = false;
    public boolean isRequstWriteA6_UI = false;
    public boolean isRequstWriteA6_HeartRate = false;

    // 服务器同步状态
    public boolean isPersonInfoNetSync = false;
    public boolean isSleepDataNetSync = false;
    public boolean isStepsDataNetSync_Hour = false;
    public boolean isGetStepsDataNetSync_Day = false;
    public boolean isGetStepsDataNetSync_Week = false;
    public boolean isGetStepsDataNetSync_Month = false;
    public boolean isCheckVersionNetSync = false;
    public boolean isHaveNewVersionUpdate = false;
    public boolean isGetRankingTop3Sync = false;
    public boolean isGetFriendsApplyListSync = false;
    public boolean isGetPKMessageSync = false;
    public boolean isUpdateHistoryDataNetSync = false;
    public boolean isNeedUpateNetSync_HeartRate = false;
    public boolean isGetSleepDataNetSync = false;
    public boolean isGetAlarmClockSync = false;
    public boolean isGetDeviceID = false;

    // 设备同步状态
    public boolean isPersonInfoDevReadSync = false;
    public boolean isDevInfoDevSync = false;
    /**
     * Starts true, so personal data is written to the device only after something clears it, such
     * as the loop's new-owner branch, a device selection or initDevConfig. Even then the write
     * waits until isPersonInfoNetSync is true.
     */
    public boolean isPersonInfoDevSync = true;
    public boolean isAlarmClockDataDevSync = false;
    public boolean isCurrentDateDevSync = false;
    public boolean isHistoryDataDevSync = false;
    /**
     * Set when a device history read completes, so the next tick uploads it without waiting for
     * the 60-tick schedule; cleared when that upload starts.
     */
    public boolean isFirstUpdateHistory = false;
    public boolean isReadDevCurrentSteps = false;

    /**
     * Round-robin position in the device task list. Cases 0 to 7 are shared and live in devTask;
     * cases from 8 belong to devTask_X6 (up to 15) or devTask_A6 (up to 12), which wrap it back to
     * 0. The receiver also reads it on ACTION_WRITE_STATUS.
     */
    int timerTaskID = 0;

    /**
     * Created only when BLE is supported. When DevType is not 0, MainService receives opCode 0
     * through it in onCreate and -1 in onDestroy.
     */
    public Intent mainServiceIntent;

    public Bundle mainServiceBundle;

    private final String TAG = "MainActivity";

    public int heartRate = 0;

    /**
     * Background countdown in loop ticks. It is -1 while resumed; onPause sets it to 1 and the
     * loop raises it each tick. Reaching 71 finishes the activity, about 140 s after pausing. The
     * lifecycle methods run on the main thread and the loop on its own thread, hence the lock.
     */
    private Integer inBackStackTimes = -1;
    // Guards inBackStackTimes; the counter itself is a new Integer after each change.
    private final Object inBackStackTimesLock = new Object();
    /**
     * Body of the periodic loop; onCreate starts it on a new thread unless DevType is 20. It runs
     * while MyAplication.isAppStart is true, which onDestroy clears. Each pass sleeps, advances
     * the countdown, runs the startup stage, the device task and then the network tasks, in that
     * order.
     */
    Thread mainTimerTaskThread = new Thread() {
        @Override
        public void run() {
            while (MyAplication.isAppStart) {
                try {
                    // An interrupt only cuts the sleep short; the pass still runs.
                    sleep(space_TimerTask);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    System.out.println("Thread.sleep异常：" + e.toString());
                }
                try {
                    // Counts only after onPause; a value of -1 is left untouched.
                    synchronized (inBackStackTimesLock) {
                        if (inBackStackTimes > 0) {
                            inBackStackTimes++;
                            if (inBackStackTimes > 70) {
                                finish();
                            }
                        }
                    }
                } catch (Exception ex) {

                }

                // Stage 0 spreads the local database loads over ticks 0 to 3, so each asynchronous
                // read starts on its own tick, and moves to stage 1 on tick 3.
                if (timeTaskFirst == 0) {
                    // Cached data belongs to dataOwner. When another user is logged in, nothing is
                    // loaded: personal data is flagged for writing to the device and the new user
                    // is stored as owner.
                    if (MyAplication.userID.equals(MyAplication.dataOwner)) {
                        if (timeTaskTimes == 0) {
                            // 异步读取一周历史数据
                            dataManager.getWeekDataFromDB_Async();
                            // 异步读取当天 趋势图数据
                            dataManager.getTrendDataFromDB_Day_Async();
                            // Clears the image cache when the stored month is more than 5 away
                            // from the current one, then records the current month.
                            if (Math.abs(MyAplication.currentTime[1]
                                    - lastClean_ImgCache_Month) > 5) {
                                netManager.deleteImgCache();
                                dataManager.setConfig("lastClean_ImgCache_Month",
                                        MyAplication.currentTime[1]);
                            }
                        } else if (timeTaskTimes == 1) {
                            // 异步读取25小时的数据
                            dataManager.getTrendData_Sleep_FromDB_Async();

                        } else if (timeTaskTimes == 2) {
                            // 异步读取闹钟
                            dataManager.getAlarmClockFromDB_Async();
                        } else if (timeTaskTimes == 3) {
                            timeTaskFirst = 1;
                        }

                    } else {
                        timeTaskFirst = 1;
                        isPersonInfoDevSync = false;
                        dataManager.setConfig("dataOwner", MyAplication.userID);
                    }
                }
                // Incremented after the stage check, so the stage-0 branches see 0, 1, 2 and 3 on
                // the first four passes.
                timeTaskTimes++;
                // Device work runs only on phones with BLE; its exceptions are printed and the
                // loop goes on.
                if (MyAplication.IsSupportBluetooth4) {
                    try {
                        // 蓝牙任务
                        devTask();
                    } catch (Exception ex) {
                        System.out.println("----------devTask异常" + ex.toString());
                        ex.printStackTrace();
                        StringWriter stringWriter = new StringWriter();
                        ex.printStackTrace(new PrintWriter(stringWriter, true));
                        String string = stringWriter.toString();
                        System.out.println("==========");
                        System.out.println(string);
                    }
                }
                // The network is checked on the first passes (timeTaskTimes 1 to 4) and then on
                // every 20th tick; between checks, MyAplication.netEnable keeps the last result.
                try {
                    // 每20次循环检测一次网络
                    if (timeTaskTimes % 20 == 0 || timeTaskTimes < 5) {
                        MyAplication.netEnable = isNetworkConnected();
                        // 无法连接网络
                        if (MyAplication.netEnable == false) {
                            mHandler.obtainMessage(MainHandler.t50_Net_Not_available).sendToTarget();
                        }
                    }
                    if (MyAplication.netEnable) {
                        // Device history goes to the server every 60 ticks, or on the first tick
                        // after a device read finished. It is sent only when a read has completed
                        // and dev_Data_Aweek_Date_Long is set.
                        if (timeTaskTimes % 60 == 0 || isFirstUpdateHistory) {
                            // 上传历史历史数据
                            if (isUpdateHistoryDataNetSync == false
                                    && isHistoryDataDevSync
                                    && null != dev_Data_Aweek_Date_Long) {
                                mHandler.obtainMessage(MainHandler.u213_Show_Status,
                                        getResources().getString(R.string.Tip_Main_Cue_Write_Ser_AweekData_Ing))
                                        .sendToTarget();
                                isFirstUpdateHistory = false;
                                // DevType 0 uploads the decoded week arrays. Other types upload
                                // per-hour step detail with a date map, which for type 10 comes
                                // from MyAplication and otherwise from the service.
                                if (MyAplication.DevType == 0) {
                                    netManager.set_Aweek_DATA(MyAplication.userID,
                                            MyAplication.UserCurrentSelcetDevAddr,
                                            dev_Data_Aweek_Date_Long,
                                            lastSync_Net_Date, lastSync_Net_Hour,
                                            MyAplication.userWeight,
                                            MyAplication.sleepStartH,
                                            MyAplication.sleepStopH,
                                            MyAplication.dev_Data_AWeekData_date,
                                            MyAplication.dev_Data_AWeek_Distance,
                                            MyAplication.dev_Data_AWeek_Steps);
                                } else {

                                    if (MyAplication.DevType == 10) {
                                        // For type 10 this also marks heart-rate data for upload,
                                        // which happens just below in the same pass.
                                        isNeedUpateNetSync_HeartRate = true;// 心率数据的上传，应该放在计步数据
                                        // A6
                                        netManager.setSyncData_X6_New(MyAplication.userID,
                                                MyAplication.UserCurrentSelcetDevAddr,
                                                MyAplication.X6_dev_Data_LastSync_Date,
                                                MyAplication.X6_dev_Data_LastSync_Hour,
                                                MyAplication.userHeight,
                                                MyAplication.userWeight,
                                                MyAplication.historyDate_Map,
                                                BluetoothLeService_Vidonn2.historyDetail_Steps_All);
                                    } else {
                                        netManager.setSyncData_X6_New(MyAplication.userID,
                                                MyAplication.UserCurrentSelcetDevAddr,
                                                MyAplication.X6_dev_Data_LastSync_Date,
                                                MyAplication.X6_dev_Data_LastSync_Hour,
                                                MyAplication.userHeight,
                                                MyAplication.userWeight,
                                                BluetoothLeService_Vidonn2.historyDate_Map,
                                                BluetoothLeService_Vidonn2.historyDetail_Steps_All);
                                    }
                                }
                            }

                            // The heart-rate upload for type 10 runs on the same schedule and
                            // repeats on each scheduled pass while its flag stays true.
                            if (MyAplication.DevType == 10 && isNeedUpateNetSync_HeartRate) {
                                // 上传"A6" 的心率数据
                                netManager.setSyncData_A6_HeartRate(MyAplication.userID,
                                        MyAplication.A6_dev_Data_LastSync_Date_HeartRate,
                                        MyAplication.A6_dev_Data_LastSync_Hour_HeartRate,
                                        MyAplication.historyData_HeartRate_Temp);
                            }
                        }

                        // Stages 1 to 3 advance one per networked tick. The home steps and
                        // messages, and then the user info and latest steps (query type 4 for
                        // DevType 0, 5 otherwise), are each requested once per activity.
                        if (timeTaskFirst == 1) {
                            timeTaskFirst = 2;
                            // 获取首页的步数数据
                            netManager.getUserStepData(MyAplication.userID, 1, null);
                            // 获取首页的消息
                            netManager.getServiceMsg();
                        } else if (timeTaskFirst == 2) {
                            timeTaskFirst = 3;
                            // 获取服务器上的用户信息
                            netManager.getUserInfo(MyAplication.userID);
                            // 获取自己最新的数据
                            if (MyAplication.DevType == 0) {
                                netManager.getUserStepData(MyAplication.userID, 4,
                                        MyAplication.lastDate_Hour);
                            } else {
                                netManager.getUserStepData(MyAplication.userID, 5,
                                        MyAplication.lastDate_Hour);
                            }
                        } else if (timeTaskFirst == 3) {
                            timeTaskFirst = 4;
                        }

                        // Server reads in priority order. User info and best records are fetched
                        // every 4th tick until isPersonInfoNetSync is set. Then sleep times are
                        // fetched once, and then the device id on each networked tick while
                        // isGetDeviceID stays false.
                        if (!isPersonInfoNetSync) {
                            if (timeTaskTimes % 4 == 0) {
                                // 读取服务器上的个人信息
                                mHandler.obtainMessage(MainHandler.u213_Show_Status,
                                        getResources().getString(R.string.Tip_Main_Cue_Read_Ser_Info_Ing))
                                        .sendToTarget();
                                netManager.getUserInfo(MyAplication.userID);
                                netManager.getHistoryBest(MyAplication.userID);
                            }
                        } else if (!isSleepDataNetSync) {
                            // 读取服务器上的睡眠时间
                            isSleepDataNetSync = true;
                            mHandler.obtainMessage(MainHandler.u213_Show_Status,
                                    getResources().getString(R.string.Tip_Main_Cue_Read_Ser_SleepTime_Ing))
                                    .sendToTarget();
                            netManager.getUserSleepTime(MyAplication.userID);
                        } else if (!isGetDeviceID) {
                            netManager.getDeviceID_Co(MyAplication.userID);
                        }

                        // 检查服务器上的固件版本
                        if (!isCheckVersionNetSync && timeTaskTimes % 3 == 0
                                && MyAplication.devFirmwareVersion != null
                                && !MyAplication.devFirmwareVersion.isEmpty()
                                && MyAplication.UserCurrentSelcetDevName != null
                                && !MyAplication.UserCurrentSelcetDevName.equals("")) {
                            // The server is queried with the part of the device name before the
                            // first '-', lowercased, so "ABC-1234" gives "abc". The check repeats
                            // every 3rd tick until isCheckVersionNetSync is set.
                            int index = MyAplication.UserCurrentSelcetDevName.indexOf("-");
                            String devName = MyAplication.UserCurrentSelcetDevName.substring(0, index).toLowerCase();
                            netManager.getFirmwareVersion(MyAplication.userID, devName,
                                    checkSpecialFirmware());
                        }
                    }
                } catch (Exception ex) {
                    System.out.println("----------定时器异常" + ex.toString());
                    ex.printStackTrace();
                    StringWriter stringWriter = new StringWriter();
                    ex.printStackTrace(new PrintWriter(stringWriter, true));
                    String string = stringWriter.toString();
                    System.out.println("==========");
                    System.out.println(string);
                }
            }
        }
    };

    // 蓝牙服务连接
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Runs on the main thread once bindService connects. It hands the service to the upgrade
        // page and the handler, and finishes the activity if the service can't initialize. It then
        // connects to the saved address when not yet connected, or refreshes the UUIDs of an
        // existing connection.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService_Vidonn2.LocalBinder) service).getService();
            fragmentContent_Upgrade.setBle(mBluetoothLeService);
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
            mHandler.setBluetooth(mBluetoothLeService);
            mBluetoothLeService.setHandler(mHandler);
            if (BluetoothLeService_Vidonn2.mConnectionState != BluetoothProfile.STATE_CONNECTED) {
                // Skipped when no device address is saved, as after initDevConfig.
                if (mBluetoothLeService != null
                        && !MyAplication.UserCurrentSelcetDevAddr.equals("")) {
                    mBluetoothLeService.connect(MyAplication.UserCurrentSelcetDevAddr);
                }
            } else {
                mBluetoothLeService.initUUID();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only records the state; devTask sees the disconnected state on its next tick and
            // starts reconnecting.
            BluetoothLeService_Vidonn2.mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        }
    };

    /**
     * Each page's first local or server load runs once per activity; setPage sets these flags on
     * the first visit.
     */
    private boolean flag_get_location_data_steps = false;
    private boolean flag_get_location_data_sleep = false;
    private boolean flag_get_location_data_friendslist = false;
    private boolean flag_get_location_data_pklist = false;
    public int flag_get_location_data_heartRate = 0;

    /**
     * Adds settings, messages with the friend-message count, about and exit, with the item ids 1
     * to 4 that onOptionsItemSelected switches on.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, getResources().getString(R.string.Comm_Tip_Menu_Set));
        menu.add(0, 2, 1, getResources().getString(R.string.Comm_Tip_Msg)
                + "(" + fragmentContent_Friends.msgCount + ")");
        menu.add(0, 3, 2, getResources().getString(R.string.Comm_Tip_Menu_About));
        menu.add(0, 4, 3, getResources().getString(R.string.Comm_Tip_Menu_Exit));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rebuilds the menu before each display with only ids 3 and 4, so the menu shows about and
     * exit.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(0, 3, 2, getResources().getString(R.string.Comm_Tip_Menu_About));
        menu.add(0, 4, 3, getResources().getString(R.string.Comm_Tip_Menu_Exit));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * While a firmware update runs, any choice only shows a toast. Otherwise id 1 opens and
     * unlocks the drawer, 2 requests the friend apply list, 3 shows the app version and 4 opens
     * the exit dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 升级中不响应菜单
        if (MyAplication.isInFirmwareUpdate) {
            Toast.makeText(this, getResources().getString(R.string.page_FirmwareUpdate_IsUpdate),
                    Toast.LENGTH_SHORT).show();
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case 1:
                // 打开侧栏
                mDrawerLayout.openDrawer(Gravity.LEFT);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
                break;
            case 2:
                netManager.getFriendFriendApplyList(MyAplication.userID);
                break;
            case 3:
                new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText(getResources().getString(R.string.Comm_Tip_Menu_About))
                        .setContentText("Version:" + MyAplication.currentVersionName).show();
                break;
            case 4:
                showExitDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The init calls depend on their order. initModle creates dataManager and mainOnClickListener,
     * which initMustConfig and initLeftMenu use. initMustConfig loads userID, dataOwner and
     * DevType before initUserConfig and the DevType checks below read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        // 启动界面
        setContentView(R.layout.activity_main);
        MyAplication.isAppStart = true;
        // 每一页内容
        initView();
        // 各种基础类
        initModle();
        // 侧栏变量
        initLeftMenu();
        // 时间变量
        initHistoryDateParams();
        // 初始化配置信息
        initMustConfig();
        //初始化用户配置
        initUserConfig();
        setView();
        // The LE service is bound, and MainService started, only on BLE phones; without BLE,
        // mBluetoothLeService stays null and the loop skips devTask.
        if (MyAplication.IsSupportBluetooth4) {
            Intent gattServiceIntent = new Intent(this, BluetoothLeService_Vidonn2.class);
            bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            mainServiceIntent = new Intent(this, MainService.class);
            mainServiceBundle = new Bundle();
            // MainService gets opCode 0 here; onDestroy sends -1 through the same intent and
            // bundle.
            if (MyAplication.DevType != 0) {
                mainServiceBundle.clear();
                mainServiceBundle.putInt("opCode", 0);
                mainServiceIntent.putExtras(mainServiceBundle);
                startService(mainServiceIntent);
            }
        }
        // 设备类型为20时直接进入升级页面
        if (MyAplication.DevType == 20) {
            // DevType 20 opens the upgrade page directly, with batteryLevel still at 100 so its
            // battery gate passes. The loop thread is not started, so no device or network tasks
            // run.
            setPage(4);
        } else {
            new Thread(mainTimerTaskThread).start();
        }

    }

    /**
     * Gives every page the handler and, except the upgrade page, this activity, then puts the home
     * page into R.id.main_content as the shown fragment. The settings screens get the same handler
     * through their static setters.
     */
    private void initView() {
        fragmentContent_Main.setHandler(mHandler);
        fragmentContent_Data.setHandler(mHandler);
        fragmentContent_Sleep.setHandler(mHandler);
        fragmentContent_Friends.setHandler(mHandler);
        fragmentContent_Upgrade.setHandler(mHandler);
        fragmentContent_HeartRate.setHandler(mHandler);
        fragmentContent_Main.setMain(this);
        fragmentContent_Data.setMain(this);
        fragmentContent_Sleep.setMain(this);
        fragmentContent_Friends.setMain(this);
        fragmentContent_HeartRate.setMain(this);
        // The first page is placed with replace; later switches in setPage use add, show and hide
        // against showContentFragment.
        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        showContentFragment = fragmentContent_Main;
        fragmentTransaction.replace(R.id.main_content, fragmentContent_Main);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        AlarmClickSettingActivity.setHandler(mHandler);
        PersonalInfoActivity.setHandler(mHandler);
        OtherSettinsActivity.setHandler(mHandler);
        // Translucent status bar only above API 18.
        if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 初始化侧栏菜单
     */
    private void initLeftMenu() {
        // Binds the drawer items to mainOnClickListener, which initModle must already have
        // created. The right drawer is locked closed here and again each time a drawer closes.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        leftUserHeadIcon = (HeadIcon) findViewById(R.id.left_menu_user_Icon);
        leftUserNameTextView = (TextView) findViewById(R.id.left_menu_username_textView);
        alarmClockSetButton = (TextView) findViewById(R.id.left_menu_AlarmClockSet_RelativeLayout);
        sleepSetButton = (TextView) findViewById(R.id.left_menu_Sleep_RelativeLayout);
        silentSetButton = (TextView) findViewById(R.id.left_menu_Silent_RelativeLayout);
        otherSettingsButton = (TextView) findViewById(R.id.left_menu_Other_Settings_RelativeLayout);
        selectBraceletButton = (TextView) findViewById(R.id.left_menu_Dev_Select_Bracelet_RelativeLayout);
        silentSetButton_line = (TextView) findViewById(R.id.left_menu_Silent_line_RelativeLayout);
        otherSettingsButton_line = (TextView) findViewById(R.id.left_menu_Other_Settings_line_RelativeLayout);
        alarmClockSetButton.setOnClickListener(mainOnClickListener);
        sleepSetButton.setOnClickListener(mainOnClickListener);
        silentSetButton.setOnClickListener(mainOnClickListener);
        otherSettingsButton.setOnClickListener(mainOnClickListener);
        selectBraceletButton.setOnClickListener(mainOnClickListener);
        // The user name refreshes on any drawer state change and the head icon when the drawer
        // opens, so edits made elsewhere show the next time the drawer is used.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                if (MyAplication.userInfo != null) {
                    leftUserNameTextView.setText("" + MyAplication.userInfo.getName());
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (MyAplication.myIcon != null) {
                    leftUserHeadIcon.setImageDrawable(MyAplication.myIcon);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
        });
    }

    /**
     * Set to this activity at the start of onCreate; the delayed checkApp call in initModle passes
     * it.
     */
    private Context context;

    /**
     * 检查升级工具程序的版本，版本过低时提示安装，然后检查通知权限
     *
     * @return false
     */
    private boolean checkApp(final Context context) {
        // Looks through the installed packages for the upgrade tool package named below. If that
        // tool's versionCode is under 15, a dialog offers to install the copy bundled in assets.
        // Afterwards the notification access check runs, and the method returns false.
        List<PackageInfo> list = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo packageInfo = list.get(i);
            if ("com.vidonn.airupgrade".equals(packageInfo.packageName)) {
                // 判断版本
                if (packageInfo.versionCode < 15) {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                            context, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setTitleText(getResources().getString(
                            R.string.Tip_Tools_Update));
                    sweetAlertDialog.setContentText(getResources().getString(
                            R.string.Friends_Msg_Tip_New_Version_Update));
                    sweetAlertDialog.setConfirmText(getResources().getString(
                            R.string.Comm_Btn_Sure));
                    sweetAlertDialog
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    copyApkFromAssets(context, "tool.reapk");
                                    sweetAlertDialog.dismiss();
                                }
                            });
                    sweetAlertDialog.setCancelText(getResources().getString(
                            R.string.Comm_Btn_Cancel));
                    sweetAlertDialog.show();

                }
            }
        }
        // 检查 通知权限，是否获取
        checkNotificationAccess();
        return false;
    }

    /**
     * 判断SD卡是否存在
     *
     * @return true 存在 false 不存在
     */
    private boolean hasSDCard() {
        // True only when external storage reports MEDIA_MOUNTED; any other state, read-only
        // included, gives false.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * 将assets 中的apk 拷贝到SD 卡，然后安装程序
     * (Not to the SD card: the copy goes to the app's private cache, which no other app can write,
     * and the installer reads it through the FileProvider.)
     *
     * @param context
     * @param fileName
     */
    private boolean copyApkFromAssets(Context context, String fileName) {
        // Overwrites tool.apk under the cache path with the asset's bytes, then opens the system
        // package installer on it. Returns true once the copy finished; an IOException while
        // opening, creating or copying is printed, and the method returns false without starting
        // the installer.
        boolean copyIsFinish = false;
        try {
            InputStream is = context.getAssets().open(fileName);
            File file;
            // 得到Apk的存放路径
            file = new File(getCacheDir().getAbsolutePath()
                    + MyAplication.filePath_newapp);
            // 如果不存在则创建目录
            if (!file.exists()) {
                file.mkdirs();
            }
            // 创建apk文件
            File apkFile = new File(file, "tool.apk");
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }
            apkFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(apkFile);
            int len = 0;
            // Copies 1024-byte chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[1024];
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            copyIsFinish = true;

            // FLAG_ACTIVITY_NEW_TASK lets the passed context start the installer even when it is
            // not an activity, and FLAG_GRANT_READ_URI_PERMISSION lets the installer read the
            // content URI.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(context, MyAplication.fileProviderAuthority, apkFile),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }

    /**
     * 检查通知使用权，没有打开的不能分发通知数据
     */
    private void checkNotificationAccess() {
        // When the app lacks notification listener access, resets the notification package list to
        // a fixed set of messaging apps (two of them are left out when APPVersionCode is 2) and
        // tells the handler to apply it. It then asks the user to open the listener settings; the
        // result comes back in onActivityResult.
        Boolean isEnableNotificationAccess = isEnabled_NotificationListeners();
        if (isEnableNotificationAccess == false) {
            MyAplication.appNotificationPackageName = new ArrayList<>();
            if (MyAplication.APPVersionCode != 2) {
                MyAplication.appNotificationPackageName.add("com.tencent.mobileqq");
                MyAplication.appNotificationPackageName.add("com.tencent.mm");
            }
            MyAplication.appNotificationPackageName.add("com.facebook.katana");
            MyAplication.appNotificationPackageName.add("com.twitter.android");
            MyAplication.appNotificationPackageName.add("com.skype.rover");
            MyAplication.appNotificationPackageName.add("com.whatsapp");
            mHandler.obtainMessage(MainHandler.u218_Set_Notify_Package).sendToTarget();
            // 提示
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setTitle(getResources().getString(
                    R.string.MyBracelet_OtherSettings_Notify_Accees_Notes));
            builder.setMessage(getResources().getString(
                    R.string.MyBracelet_OtherSettings_Notify_Accees_Notes_Context));
            builder.setPositiveButton(getResources().getString(
                    R.string.Comm_Btn_Sure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(
                                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                            startActivityForResult(intent,
                                    IntentCode_goSettingNotificationAccessRequestCode);
                        }
                    });
            builder.setNegativeButton(getResources().getString(
                    R.string.Comm_Btn_Cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialogInterface, int i) {

                        }
                    });
            builder.show();
        }
    }

    /**
     * 本应用是否已获得通知使用权
     */
    private boolean isEnabled_NotificationListeners() {
        // The secure setting holds colon-separated flattened component names such as
        // "pkg/cls:pkg2/cls2". Access counts as granted when any entry's package equals this app's
        // package; an empty or missing setting gives false.
        String packageName = getPackageName();
        String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                ComponentName componentName = ComponentName.unflattenFromString(names[i]);
                if (componentName != null
                        && TextUtils.equals(packageName, componentName.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets the device binding state. Type 2 (logout) also clears the stored config, sets DevType
     * to 0 and closes the link, then continues as type 1. Type 1 clears the device address and
     * name, the sync markers and the device sync flags. Other values change nothing.
     */
    public void initDevConfig(int type) {

        if (type == 2) {
            // 清除配置信息
            MyAplication.DevType = 0;
            dataManager.cleanConfig();
            // Errors from closing the link are ignored, including the case where no service is
            // bound.
            try {
                mBluetoothLeService.disconnect(true);
                mBluetoothLeService.close();
            } catch (Exception ex) {

            }
            type = 1;
        }
        if (type == 1) {
            // 初始化一些信息
            lastSync_Net_Hour = 0;
            // The same values initUserConfig falls back to when nothing is stored.
            lastSync_Net_Date = 20001010L;// 清除服务器设备时间
            MyAplication.X6_dev_Data_LastSync_Date = 20001010;
            MyAplication.X6_dev_Data_LastSync_Hour = 0;
            MyAplication.A6_dev_Data_LastSync_Date_HeartRate = 20001010;
            MyAplication.A6_dev_Data_LastSync_Hour_HeartRate = 0;
            isCurrentDateDevSync = false;// 设置没有同步本地时间
            MyAplication.UserCurrentSelcetDevAddr = "";// 清除设备地址
            MyAplication.UserCurrentSelcetDevName = "";// 清除设备名称
            dataManager.setConfig("UserCurrentSelcetDevAddr", "");// 清除设备地址
            dataManager.setConfig("UserCurrentSelcetDevName", "");// 清除设备名称
            dataManager.setData("lastSync_Net_Hour", 0);
            dataManager.setData("lastSync_Net_Date", 20001010L);// 清除服务器设备时间
            dataManager.setLastSyncTime_WeekData_X6(MyAplication.X6_dev_Data_LastSync_Date,
                    MyAplication.X6_dev_Data_LastSync_Hour);
            dataManager.setLastSyncTime_WeekData_A6(MyAplication.A6_dev_Data_LastSync_Date_HeartRate,
                    MyAplication.A6_dev_Data_LastSync_Hour_HeartRate);
            // Zeroing the tick counter restarts the modulo schedules. The stage-0 loads also check
            // timeTaskFirst, so they don't run again once it has moved past 0.
            timeTaskTimes = 0;
            isPersonInfoDevSync = false;
            isAlarmClockDataDevSync = false;
            isCurrentDateDevSync = false;
            isDevInfoDevSync = false;
            isHistoryDataDevSync = false;
            isUpdateHistoryDataNetSync = false;
            isNeedUpateNetSync_HeartRate = false;
            isCheckVersionNetSync = false;// 检测服务器固件版本
            // A year-2000 sync time makes checkSyncAweek return true, so the next history pass
            // reads from the device.
            last_Dev_SyncTime = new int[]{2000, 1, 1, 1, 1, 1};
            dataManager.setLastSyncTime_WeekData(last_Dev_SyncTime);
        }
    }

    /**
     * Switches the visible page. pageFlag 0 to 5 pick home, data, sleep, friends, upgrade and
     * heart rate; 11 only opens the exit dialog. Selecting the page already shown does nothing.
     */
    public void setPage(int pageFlag) {
        if (currentPageID == pageFlag) {
            return;
        } else if (currentPageID == 4 && pageFlag == 0) {
            // Leaving the upgrade page for home ends update mode, unlocks the drawer and releases
            // the wake lock taken when the page opened.
            MyAplication.isInFirmwareUpdate = false;
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
            wakeLock.release();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        // currentPageID changes before the case runs, so the upgrade gate below sets it back to 0
        // when it refuses.
        currentPageID = pageFlag;
        switch (pageFlag) {
            case 0:
                // 个人信息
                if (fragmentContent_Main.isAdded()) {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.show(fragmentContent_Main);
                } else {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.add(R.id.main_content, fragmentContent_Main);
                }
                fragmentTransaction.setCustomAnimations(R.anim.enteranim_r_l,
                        R.anim.exitanim_r_l);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss doesn't throw when it is called after
                // onSaveInstanceState, where commit would.
                fragmentTransaction.commitAllowingStateLoss();
                showContentFragment = fragmentContent_Main;
                fragmentContent_Main.showWaveAnimation();
                break;

            case 1:
                // 数据记录
                if (fragmentContent_Data.isAdded()) {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.show(fragmentContent_Data);
                } else {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.add(R.id.main_content, fragmentContent_Data);
                }
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                showContentFragment = fragmentContent_Data;
                fragmentContent_Data.setData();
                fragmentContent_Data.showWaveAnimation();
                // The first visit to this page or to the sleep page loads the week data for device
                // types other than 0; the shared flag keeps the other page from loading it again.
                if (flag_get_location_data_steps == false) {
                    flag_get_location_data_steps = true;
                    if (MyAplication.DevType != 0) {
                        dataManager.getWeekDataFromDB_Async_X6();
                    }
                }
                break;

            case 2:
                // 睡眠信息
                if (fragmentContent_Sleep.isAdded()) {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.show(fragmentContent_Sleep);
                } else {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.add(R.id.main_content, fragmentContent_Sleep);
                }
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                showContentFragment = fragmentContent_Sleep;
                fragmentContent_Sleep.setData();
                fragmentContent_Sleep.showWaveAnimation();
                if (flag_get_location_data_steps == false) {
                    flag_get_location_data_steps = true;
                    if (MyAplication.DevType != 0) {
                        dataManager.getWeekDataFromDB_Async_X6();
                    }
                }
                // Sleep data is requested from the server once, passing lastSleepData_Date, which
                // may be null.
                if (flag_get_location_data_sleep == false) {
                    flag_get_location_data_sleep = true;
                    // 获取自己的睡眠数据
                    netManager.getSleepData(MyAplication.userID, lastSleepData_Date);

                }
                break;

            case 3:
                // 好友
                if (fragmentContent_Friends.isAdded()) {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.show(fragmentContent_Friends);
                } else {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.add(R.id.main_content, fragmentContent_Friends);
                }
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                showContentFragment = fragmentContent_Friends;
                // The friends and PK lists are loaded from the database on the first visit only.
                if (flag_get_location_data_friendslist == false) {
                    flag_get_location_data_friendslist = true;
                    dataManager.getFriendsListDataFromDB_Async();
                }
                if (flag_get_location_data_pklist == false) {
                    flag_get_location_data_pklist = true;
                    dataManager.getPKDataFromDB_Async();
                }
                break;

            // 升级借口调用模块
            case 4:
                // Below a reading of 60 the upgrade page is not shown: a toast appears and
                // currentPageID returns to 0.
                if (batteryLevel < 60) {
                    Toast.makeText(MainActivity.this,
                            getResources().getString(R.string.page_FirmwareUpdate_Context),
                            Toast.LENGTH_SHORT).show();
                    currentPageID = 0;
                    return;
                }
                // Keeps the screen on (dimmed) during the upgrade. It is released when leaving
                // this page for home, or in onDestroy.
                wakeLock.acquire();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                // 升级
                if (fragmentContent_Upgrade.isAdded()) {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.show(fragmentContent_Upgrade);
                } else {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.add(R.id.main_content, fragmentContent_Upgrade);
                }
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                showContentFragment = fragmentContent_Upgrade;
                // Starts the upgrader each time the page opens, and locks the drawer closed while
                // it runs.
                fragmentContent_Upgrade.startUpgrader();
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
                break;
            case 5:
                // 心率
                if (fragmentContent_HeartRate.isAdded()) {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.show(fragmentContent_HeartRate);
                } else {
                    fragmentTransaction.hide(showContentFragment);
                    fragmentTransaction.add(R.id.main_content, fragmentContent_HeartRate);
                }
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
                showContentFragment = fragmentContent_HeartRate;
                fragmentContent_HeartRate.setData();
                fragmentContent_HeartRate.showWaveAnimation();
                // Temporary heart-rate data is loaded from the database the first time this page
                // opens.
                if (flag_get_location_data_heartRate == 0) {
                    flag_get_location_data_heartRate = 1;
                    // 获取临时缓存的数据
                    dataManager.getTempHeartRateDataFromDB_Async_A6();
                }
                break;
            // Only opens the exit dialog; no fragment changes.
            case 11:
                // 退出
                showExitDialog();
                break;

            default:
                break;
        }
    }

    // 打开扫描界面
    public void selectDev() {
        // Opens device selection. It sets isInSelectDev, which keeps devTask from reconnecting and
        // the receiver from reacting to connections. It also clears the device config, closes any
        // open link and unbinds the service. onActivityResult reloads the chosen device.
        Log.e(TAG, "解除绑定");
        MyAplication.isInSelectDev = true;
        // 初始化配置信息
        initDevConfig(1);
        if (BluetoothLeService_Vidonn2.mConnectionState != BluetoothProfile.STATE_DISCONNECTED
                && mBluetoothLeService != null) {
            mBluetoothLeService.disconnect(true);
            mBluetoothLeService.close();
        }
        // After this, mBluetoothLeService is null; devTask rebinds it on a later tick once
        // selection ends.
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService = null;
            Intent openSelectDev = new Intent(MainActivity.this,
                    SelectDevActivity.class);
            startActivityForResult(openSelectDev, IntentCode_selectDevRequestCode);
        } else {
            Intent openSelectDev = new Intent(MainActivity.this,
                    SelectDevActivity.class);
            startActivityForResult(openSelectDev, IntentCode_selectDevRequestCode);
        }
    }

    /**
     * 是否有网络连接权
     *
     * @return true 有网络
     */
    public boolean isNetworkConnected() {
        // True when an active network exists and reports itself available; no active network gives
        // false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * 显示信息
     *
     * @param date
     * @param index       某一天
     * @param steps
     * @param distanceInt
     */
    public void showCurrentData(String date, int index, int steps, int distanceInt) {
        // Sends steps, distance and calorie to the home page. With distanceInt -1, the hourly
        // steps of day index in MyAplication.dev_Data_AWeek_Steps are added to the steps passed
        // in, and distance is derived from height; it returns without change when that array is
        // null. Otherwise distanceInt is used as given.
        float distance = 0;
        // 计算动态目标
        float calorie;
        // 在page 首页显示
        if (distanceInt == -1) {
            if (MyAplication.dev_Data_AWeek_Steps == null)
                return;
            for (int i = 0; i < MyAplication.dev_Data_AWeek_Steps[index].length; i++) {
                steps += MyAplication.dev_Data_AWeek_Steps[index][i];
            }
            // Integer math: height 175 and 10000 steps give 1750000 / 241 = 7261.
            distance = MyAplication.userHeight * steps / 241;
        } else {
            distance = distanceInt;
        }
        // Float math on the distance: weight 60 and distance 7261 give 435660 / 965 ≈ 451.5, sent
        // as 451.
        calorie = MyAplication.userWeight * distance / 965;
        fragmentContent_Main.setSteps(steps, (int) distance, (int) calorie);
        fragmentContent_Main.setDate(date);
    }

    /**
     * versionInfo holds [0] version code, [2] download URL and, with exactly five entries, [3]
     * notes for "zh" locales and [4] notes for other locales. Fewer than three entries are
     * ignored. A code above currentVersionCode marks the update and colors the home update text
     * red; otherwise a toast says there is no update.
     */
    public void checkUpdateInfo(String[] versionInfo) {
        if (versionInfo.length < 3) {
            return;
        }
        int newVersionCode = 0;
        try {
            // An unparseable code stays 0 and is treated as no update.
            newVersionCode = Integer.parseInt(versionInfo[0]);
        } catch (Exception ex) {

        }
        if (newVersionCode > currentVersionCode) {
            isHaveNewVersionUpdate = true;
            fragmentContent_Main.textView_Click_Update.setTextColor(Color.RED);
            fragmentContent_Main.textView_Click_Update
                    .setText(getResources().getString(
                            R.string.Friends_Msg_Tip_New_Version_Update));
            appUrl = versionInfo[2];
            if (versionInfo.length == 5) {
                if (MyAplication.LanguageType.toLowerCase().contains("zh")) {
                    appDescription = versionInfo[3];
                } else {
                    appDescription = versionInfo[4];
                }
            }
        } else {
            Toast.makeText(MainActivity.this,
                    getResources().getString(R.string.Comm_Tip_Menu_NoUpdate),
                    Toast.LENGTH_LONG).show();
            isHaveNewVersionUpdate = false;
            fragmentContent_Main.textView_Click_Update.setTextColor(Color.WHITE);
            fragmentContent_Main.textView_Click_Update
                    .setText(getResources().getString(
                            R.string.Comm_Tip_Menu_CheckUpdate));
        }
    }

    /**
     * Downloads an app package through Updateversion with mode 1 when the network was last seen
     * up; otherwise it shows a toast.
     */
    public void showDownloadNewApp(String url) {
        if (MyAplication.netEnable) {
            Updateversion update = new Updateversion(MainActivity.this, 1);
            update.setApkUrl(url);
            update.showDownloadDialog();
        } else {
            Toast.makeText(MainActivity.this,
                    getResources().getString(R.string.Comm_Tip_NetWork_Enable),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as showDownloadNewApp, but with Updateversion mode 2 for a firmware file.
     */
    public void showDownloadNewFirmware(String url) {
        if (MyAplication.netEnable) {
            Updateversion update = new Updateversion(MainActivity.this, 2);
            update.setApkUrl(url);
            update.showDownloadDialog();
        } else {
            Toast.makeText(MainActivity.this,
                    getResources().getString(R.string.Comm_Tip_NetWork_Enable),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取当前日期
     */
    public int[] getCurrentTime() {
        // Returns [year, month 1-12, day, hour 0-23, minute, second] in local time.
        int[] currentTime = new int[6];
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        currentTime[0] = calendar.get(Calendar.YEAR);
        currentTime[1] = calendar.get(Calendar.MONTH) + 1;
        currentTime[2] = calendar.get(Calendar.DAY_OF_MONTH);
        currentTime[3] = calendar.get(Calendar.HOUR);
        currentTime[4] = calendar.get(Calendar.MINUTE);
        currentTime[5] = calendar.get(Calendar.SECOND);
        int amPm = calendar.get(Calendar.AM_PM);
        // Calendar.HOUR runs 0-11, so PM adds 12: 3 PM reads 3 and becomes 15, and noon reads 0
        // with PM and becomes 12.
        if (amPm == Calendar.PM && currentTime[3] < 12) {
            currentTime[3] = currentTime[3] + 12;
        }
        return currentTime;
    }

    // 初始化必需的配置
    private void initMustConfig() {
        // 判断是否支持蓝牙4.0
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without the BLE feature no device tasks run: onCreate binds no service and the loop
            // skips devTask.
            MyAplication.IsSupportBluetooth4 = false;
        } else {
            MyAplication.IsSupportBluetooth4 = true;
        }
        isOpenTrend = false;
        isOpenMoreChild = false;
        isOpenShare = false;
        isReadHistoryData = false;
        // Device, user and option settings are read from the config preferences; missing keys give
        // empty strings, 0 or the booleans shown.
        MyAplication.UserCurrentSelcetDevAddr = dataManager.sharedprefernces_Config.getString(
                "UserCurrentSelcetDevAddr", "");
        MyAplication.UserCurrentSelcetDevName = dataManager.sharedprefernces_Config.getString(
                "UserCurrentSelcetDevName", "");
        MyAplication.userID = dataManager.sharedprefernces_Config.getString("UserID", "");
        MyAplication.userPW = dataManager.sharedprefernces_Config.getString("UserPW", "");
        MyAplication.dataOwner = dataManager.sharedprefernces_Config.getString("dataOwner", "");
        MyAplication.isUnitMetric = dataManager.sharedprefernces_Config.getBoolean("isUnitMetric", true);
        MyAplication.DevType = dataManager.sharedprefernces_Config.getInt("DevType", 0);
        // The heart-rate switch is loaded only for DevType 10. devTask and the receiver treat
        // values above 9 as a one-time measurement request.
        if (MyAplication.DevType == 10) {
            MyAplication.personalData_A6_HeartRate_Config =
                    dataManager.sharedprefernces_Config.getInt("HeartRate_Switch_Config", 0);
        }
        // 是否需要记录日志
        MyAplication.isRecodeNotificationLog = dataManager.sharedprefernces_Config.getBoolean("X6_LogCollection", false);
        MyAplication.isOpenStatusBar = dataManager.sharedprefernces_Config.getBoolean("X6_OpenStatusBar", true);
        MyAplication.isSyncQQHealth = dataManager.sharedprefernces_Config.getBoolean("X6_SyncQQHealth", true);

        try {
            // A failed lookup leaves currentVersionCode at 0 and the version name unset.
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
            MyAplication.currentVersionName = packageInfo.versionName;
        } catch (Exception ex) {

        }
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        dev_Phone_Info[0] = Build.VERSION.SDK;// SDK 版本
        dev_Phone_Info[1] = Build.VERSION.RELEASE;// Android的版本号
        dev_Phone_Info[2] = Build.MODEL;// 手机型号
        dev_Phone_Info[3] = Build.DEVICE;
        dev_Phone_Info[4] = Build.ID;
    }

    private void initUserConfig() {
        // Loads the cached per-user settings only when the logged-in userID owns the cached data.
        // Otherwise all local data is deleted and the device sync markers are reset, and the
        // fields keep their defaults.
        if (MyAplication.userID.equals(MyAplication.dataOwner)) {
            // 设备类信息
            this.last_Dev_SyncTime = dataManager.getLastSyncTime_WeekData();
            try {
                // getLong throws ClassCastException when the key was stored as another type; the
                // default is used then.
                this.lastSync_Net_Date = dataManager.sharedprefernces_Config.getLong("lastSync_Net_Date", 20001010L);
            } catch (Exception ex) {
                this.lastSync_Net_Date = 20001010L;
            }
            this.lastClean_ImgCache_Month = dataManager.sharedprefernces_Config.getInt("lastClean_ImgCache_Month", 20);
            String dateSeparator = "-";
            // 运动时间同步
            this.lastSync_Net_Hour = dataManager.sharedprefernces_Config.getInt("lastSync_Net_Hour", 0);
            this.lastSleepData_Date = dataManager.sharedprefernces_Config.getString("lastSleepData_Date", null);
            if (lastSleepData_Date != null) {
                // The split happens before the time part is cut off, so a "Y-M-D h:m" value still
                // gives three parts with the year first. A value from a year before the current
                // one is set to null.
                String[] dateTemp = lastSleepData_Date.split(dateSeparator);
                if (lastSleepData_Date.indexOf(" ") != -1) {
                    lastSleepData_Date = lastSleepData_Date.substring(0, lastSleepData_Date.indexOf(" "));
                }
                if (dateTemp.length == 3) {
                    int lastSleepData_Year = 0;
                    try {
                        lastSleepData_Year = Integer.parseInt(dateTemp[0]);
                    } catch (Exception ex) {

                    }// 校验数据年份
                    if (MyAplication.currentTime[0] - lastSleepData_Year > 0) {
                        lastSleepData_Date = null;
                    }
                }
            }
            // 获取Other 包名字和对应的通知权限
            if (MyAplication.DevType != 0) {
                // Notification package settings are loaded only for device types other than 0.
                dataManager.getAppPackageNotifyFromDB_Async();
            }
            MyAplication.OtherloginID = dataManager.sharedprefernces_Config.getInt("OtherloginID", 0);
            MyAplication.isBackNotification = dataManager.sharedprefernces_Config.getBoolean("isBackNotification", true);
            MyAplication.isBackAntiLost = dataManager.sharedprefernces_Config.getBoolean("AntiLost_ListenLost", false);
            // 睡眠监测和静默生活
            MyAplication.sleepStartH = dataManager.sharedprefernces_Config.getInt("sleepStartH", 0);
            MyAplication.sleepStartM = dataManager.sharedprefernces_Config.getInt("sleepStartM", 0);
            MyAplication.sleepStopH = dataManager.sharedprefernces_Config.getInt("sleepStopH", 0);
            MyAplication.sleepStopM = dataManager.sharedprefernces_Config.getInt("sleepStopM", 0);
            MyAplication.silentEnable = dataManager.sharedprefernces_Config.getInt("silentEnable", 0);
            MyAplication.silentStartH = dataManager.sharedprefernces_Config.getInt("silentStartH", 0);
            MyAplication.silentStartM = dataManager.sharedprefernces_Config.getInt("silentStartM", 0);
            MyAplication.silentStopH = dataManager.sharedprefernces_Config.getInt("silentStopH", 0);
            MyAplication.silentStopM = dataManager.sharedprefernces_Config.getInt("silentStopM", 0);

            MyAplication.siesta_Enable = dataManager.sharedprefernces_Config.getBoolean("siestaEnable", false);
            MyAplication.startTime_AllMinutes_Siesta = dataManager.sharedprefernces_Config.getInt("siestaStart", 750);
            MyAplication.endTime_AllMinutes_Siesta = dataManager.sharedprefernces_Config.getInt("siestaStop", 810);
            MyAplication.X6_dev_Data_LastSync_Date = dataManager.sharedprefernces_Config.getInt("X6_dev_Data_LastSync_Date", 20001010);
            MyAplication.X6_dev_Data_LastSync_Hour = dataManager.sharedprefernces_Config.getInt("X6_dev_Data_LastSync_Hour", 0);
            MyAplication.A6_dev_Data_LastSync_Date_HeartRate = dataManager.sharedprefernces_Config.getInt("A6_dev_Data_LastSync_Date_HeartRate", 20001010);
            MyAplication.A6_dev_Data_LastSync_Hour_HeartRate = dataManager.sharedprefernces_Config.getInt("A6_dev_Data_LastSync_Hour_HeartRate", 0);
            // The device name is stored in userInfo as its device id. Height and weight fall back
            // to 175 and 60 when the stored strings don't parse.
            MyAplication.userInfo = dataManager.getUserInfoData();
            MyAplication.userInfo.setDeviceID(MyAplication.UserCurrentSelcetDevName);
            try {
                MyAplication.userWeight = Integer.parseInt(MyAplication.userInfo.getWeight());
            } catch (Exception ex) {
                MyAplication.userWeight = 60;
            }
            try {
                MyAplication.userHeight = Integer.parseInt(MyAplication.userInfo.getHeight());
            } catch (Exception ex) {
                MyAplication.userHeight = 175;
            }
            // 异步获取 文件中头像"myIcon.jpg"
            netManager.getImgFromFileToHandler("myIcon.jpg");
        } else {
            // 删除用户所有数据
            dataManager.deletAllData_Async();
            dataManager.initDevLastSyncData();
        }
    }

    /**
     * Creates the helpers that the later init steps use, records the screen size, makes the screen
     * wake lock used by the upgrade page and stores the current time. The tool and notification
     * checks run 2 s later through the handler.
     */
    private void initModle() {
        dataManager = new DataManager(this, mHandler);
        netManager = new NetManager(this, mHandler);
        mainOnClickListener = new MainOnClickListener(this);
        mainFunction = new MainFunction(this);
        myAplication = (MyAplication) this.getApplicationContext();

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        WindowManager wm = this.getWindowManager();
        MyAplication.screenWidth = wm.getDefaultDisplay().getWidth();
        MyAplication.screenHight = wm.getDefaultDisplay().getHeight();
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag");
        MyAplication.currentTime = getCurrentTime();

        //检测升级工具和通知权限
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkApp(context);
            }
        }, 2000);

    }

    /**
     * Offers three items: log out, exit app and cancel; the listener switches on view ids 1000 to
     * 1002. Logout clears the device config, opens the login screen and finishes with isOutLog
     * set, so onDestroy doesn't end the process.
     */
    public void showExitDialog() {
        final String[] stringItems = {
                getResources().getString(R.string.Comm_Tip_ExitLogin),
                getResources().getString(R.string.Comm_Tip_ExitApp), getResources()
                .getString(R.string.Comm_Btn_Cancel)};
        final SweetAlertDialog dialog = new SweetAlertDialog(MainActivity.this, 6);
        dialog.setTitleText(getResources().getString(R.string.Comm_Tip_Menu_SureExit));
        dialog.setTitleTextColor(MainActivity.this.getResources().getColor(
                R.color.new_color1_title));
        dialog.setItemText(stringItems);
        dialog.setItemClickListener(new SweetAlertDialog.OnSweetItemClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 退出登录
                    case 1000:
                        // 初始化配置信息
                        initDevConfig(2);

                        Intent toLoginActivity = new Intent(
                                MainActivity.this, LoginActivity.class);
                        startActivity(toLoginActivity);
                        isOutLog = true;
                        MainActivity.this.finish();
                        break;
                    // 退出应用
                    case 1001:
                        // For DevType 0 both background features are turned off first, so
                        // onDestroy stops MainService and ends the process; other types keep their
                        // saved settings.
                        if (MyAplication.DevType == 0) {
                            MyAplication.isBackNotification = false;
                            MyAplication.isBackAntiLost = false;
                            MainActivity.this.finish();
                        } else {
                            MainActivity.this.finish();
                        }
                        break;
                    // 取消
                    case 1002:
                        dialog.dismiss();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
                // The dialog is dismissed after every choice.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 固件版本号最后一段是否包含"55"
     */
    private boolean checkSpecialFirmware() {
        // True when the part after the last '.' contains "55", as in "1.0.155". A version without
        // a dot is tested whole, and a null version returns false through the catch.
        boolean isSpecial;
        try {
            int lastIndex = MyAplication.devFirmwareVersion.lastIndexOf(".");
            isSpecial = MyAplication.devFirmwareVersion.substring(lastIndex + 1).contains("55");
        } catch (Exception ex) {
            return false;
        }
        if (isSpecial) {
            return true;
        }
        return false;
    }

    /**
     * 初始化最近7天的历史日期
     */
    private void initHistoryDateParams() {
        // Fills the seven-day date map in place. Row i is [i + 1, year, month, day] from
        // NetManager.GetMonthtoDate_Date with a day offset of i - 6, so row 6 uses offset 0.
        // standyDate gets the same dates as integers. The arrays are created only when null, so
        // existing references stay shared.
        if (MyAplication.historyDate_Map == null) {
            MyAplication.historyDate_Map = new int[7][4];
        }
        if (MyAplication.standyDate == null)
            MyAplication.standyDate = new int[7];
        for (int i = 0; i < MyAplication.historyDate_Map.length; i++) {
            Calendar calendar = NetManager.GetMonthtoDate_Date(0, 0, i - 6);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            MyAplication.historyDate_Map[i] = new int[]{i + 1,
                    year, month, day};
            // For month 3 and day 5 this adds 305 to year * 10000.
            MyAplication.standyDate[i] = year * 10000 + month * 100 + day;
        }
    }

    /**
     * 把闹钟写入数据库和设备
     */
    public void setAlarmClock() {
        // Saves the eight alarms to the database, then writes them to the device if the user
        // changed them and the service is up. Every path that writes nothing clears the busy flag
        // set by the calling task case; isRequstWriteAlarmClock is cleared only after a write.
        if (MyAplication.dev_Data_AlarmClock != null && MyAplication.dev_Data_AlarmClock.length == 8) {
            dataManager.setAlarmClockToDB_Async(MyAplication.dev_Data_AlarmClock, MyAplication.clockName);
        }
        if (MyAplication.isUserUpdate_dev_Data_AlarmClock && MyAplication.dev_Data_AlarmClock != null) {
            if (mBluetoothLeService == null) {
                setBluetoothUsing(false);
                return;
            }
            MyAplication.isUserUpdate_dev_Data_AlarmClock = false;
            if (MyAplication.dev_Data_AlarmClock.length == 8) {
                // 前4个闹钟
                int[][] alarmClock_First = new int[4][5];
                // Each row holds five ints; DevType 0 sends them four rows at a time.
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 5; j++) {
                        alarmClock_First[i][j] = MyAplication.dev_Data_AlarmClock[i][j];
                    }
                }
                if (MyAplication.DevType == 0) {
                    mBluetoothLeService.writeAlarmClockData(0, alarmClock_First);
                    // 500毫秒后写入后4个闹钟
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[][] alarmClock_Second = new int[4][5];
                            for (int i = 4; i < 8; i++) {
                                for (int j = 0; j < 5; j++) {
                                    alarmClock_Second[i - 4][j] = MyAplication.dev_Data_AlarmClock[i][j];
                                }
                            }
                            mBluetoothLeService.writeAlarmClockData(1, alarmClock_Second);
                            isRequstWriteAlarmClock = false;
                        }
                    }, 500);
                } else {
                    mBluetoothLeService.writeAlarmClockData(0, MyAplication.dev_Data_AlarmClock);
                    isRequstWriteAlarmClock = false;
                }
            } else {
                setBluetoothUsing(false);
            }
        } else {
            setBluetoothUsing(false);
        }
    }

    /**
     * 蓝牙设备任务
     */
    private void devTask() {
        // 蓝牙未开启时请求打开
        if (!mBluetoothAdapter.isEnabled()) {
            // With Bluetooth off and the app in front, the service is unbound, and the system
            // enable prompt is shown on every third tick until one is open. In the background
            // nothing happens.
            if (MyAplication.isAppOnFront) {
                // 正在蓝牙设置界面时不处理
                if (IsGoSetBluetooth) {
                    return;
                }
                if (isRequestBlutoothOpening == false) {
                    // 断开蓝牙
                    if (MyAplication.isInFirmwareUpdate
                            && IsInUpgradeFirmwareConnectDev == false) {
                        // During an upgrade, marks the reconnect phase as begun, so after
                        // Bluetooth returns devTask scans for the device instead of rebinding
                        // again.
                        IsInUpgradeFirmwareConnectDev = true;
                    }
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.disconnect(true);
                        unbindService(mServiceConnection);
                        mBluetoothLeService = null;
                    }
                    if (timeTaskTimes % 3 == 0) {
                        Intent mEnableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(mEnableBtIntent,
                                IntentCode_openBluetoothDevRequestCode);
                        isRequestBlutoothOpening = true;
                    }
                }
            }
        } else {
            // The adapter is on but no service is bound, for example after the prompt path or
            // selectDev. The home page shows "not connected" and the service is rebound; later
            // ticks proceed once onServiceConnected sets the field.
            if (mBluetoothLeService == null) {
                mHandler.obtainMessage(MainHandler.t51_Dev_Not_Connect).sendToTarget();
                // 服务未绑定时重新绑定
                bindService(new Intent(this, BluetoothLeService_Vidonn2.class),
                        mServiceConnection, BIND_AUTO_CREATE);
            } else {
                if (firstExcute_TimerTask == true) {
                    firstExcute_TimerTask = false;
                }
                // Refreshes MyAplication.currentTime every 10 ticks, so it can lag real time by
                // about 20 s; checkSyncAweek compares against it.
                if (timeTaskTimes % 10 == 0) {
                    MyAplication.currentTime = getCurrentTime();
                }
                MyAplication.isScreenOn = pm.isScreenOn();
                // Device work runs under the service's monitor. While connected, it handles
                // timeouts, readiness, one-off requests and then the task cases; while
                // disconnected, it reconnects on a schedule.
                synchronized (mBluetoothLeService) {
                    // 已连接时执行设备任务
                    if (BluetoothLeService_Vidonn2.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                        // RSSI is read each tick only while anti-lost setup is on; onResume turns
                        // that flag off.
                        if (MyAplication.AntiLost_Setting) {
                            mBluetoothLeService.readRssi();
                        }
                        // Both counters restart past 1000 ticks, about 33 minutes.
                        if (timeTaskTimes > 1000) {// 重新计数
                            timeTaskTimes = 0;
                            devTaskTimes = 0;
                        }
                        // 是否升级固件
                        if (MyAplication.isInFirmwareUpdate) {
                            // During a firmware update only the one-time reset request runs; the
                            // normal task list is skipped.
                            if (isResetDev) {
                                isResetDev = false;
                                mBluetoothLeService.resetDev();
                            }
                            return;
                        } else {
                            // 正在与设备进行通信中
                            if (bluetoothIsUsing) {
                                // A busy link first waits 4 ticks for any request. After that, a
                                // history read waits until the counter passes 120 (about 240 s in
                                // all), or 40 in immediate mode when DevType is not 10. An alarm
                                // read waits until it passes 6 (about 14 s), and any other request
                                // is released at once. On release the flags clear and the same
                                // tick goes on to the tasks.
                                if (bluetoothUsingTimeCount <= 3) {
                                    bluetoothUsingTimeCount += 1;
                                    return;
                                } else {
                                    if (isReadHistoryData) {
                                        // 历史数据读取的超时次数
                                        int waitTime = 120;
                                        // 即时读取方式的超时次数
                                        if (MyAplication.DevType != 10
                                                && BluetoothLeService_Vidonn2.historyDataReadMode_Normal == false) {
                                            waitTime = 40;
                                        }
                                        if (bluetoothUsingTimeCount <= waitTime) {
                                            bluetoothUsingTimeCount += 1;
                                            return;
                                        }
                                        isReadHistoryData = false;
                                        bluetoothIsUsing = false;
                                        bluetoothUsingTimeCount = 0;
                                    } else {
                                        // 闹钟时间读取时间超时判断
                                        if (isReadAlarmClockData) {
                                            if (bluetoothUsingTimeCount <= 6) {
                                                bluetoothUsingTimeCount += 1;
                                                return;
                                            } else {
                                                bluetoothIsUsing = false;
                                                bluetoothUsingTimeCount = 0;
                                            }
                                        } else {
                                            bluetoothIsUsing = false;
                                            bluetoothUsingTimeCount = 0;
                                        }
                                    }
                                }
                            }

                            // 设备未就绪时不执行任务
                            if (MyAplication.DevType != 0) {
                                // For device types other than 0, tasks wait until
                                // ACTION_GATT_X6_ISOK sets isX6DevOK; a disconnect clears it
                                // again.
                                if (!MyAplication.isX6DevOK) {
                                    return;
                                }
                            }
                            // 任务次数计数
                            devTaskTimes++;
                            // 有消息到来时跳过本次任务
                            if (mBluetoothLeService.flag_IsMessageComing) {
                                // An incoming message from the device takes this tick: the flag is
                                // cleared and the tasks run on the next tick.
                                mBluetoothLeService.flag_IsMessageComing = false;
                                return;
                            }
                            // 重启设备
                            if (isRequstWriteDevReset) {
                                // Reset and find requests are one-shot and handled only for device
                                // types other than 0.
                                if (MyAplication.DevType != 0) {
                                    isRequstWriteDevReset = false;
                                    mHandler.obtainMessage(MainHandler.u213_Show_Status, getResources()
                                            .getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                                    mBluetoothLeService.resetDev_Normal();
                                }
                            } else if (isRequstWriteDevFind) {
                                // 查找设备
                                if (MyAplication.DevType != 0) {
                                    isRequstWriteDevFind = false;
                                    mBluetoothLeService.writeSpecialNotice((byte) 0x03);
                                }
                            }
                            // Heart-rate request for type 10. A config above 9 asks the device for
                            // one measurement. A value of 0 to 9 is written as personal info item
                            // 16, stored, and announced with the "personal data other" broadcast,
                            // whose handler below releases the link and shows a toast.
                            if (isRequstWriteA6_HeartRate && MyAplication.DevType == 10) {
                                isRequstWriteA6_HeartRate = false;
                                setBluetoothUsing(true);
                                if (MyAplication.personalData_A6_HeartRate_Config > 9) {
                                    // 测量一次心率
                                    mBluetoothLeService.readHeartRateValue();
                                } else {
                                    byte[] datas = new byte[1];
                                    datas[0] = (byte) MyAplication.personalData_A6_HeartRate_Config;
                                    mBluetoothLeService.devOperation_A6.writePersonalInfo(
                                            (byte) 16, datas);
                                    dataManager.edit_Config.putInt("HeartRate_Switch_Config",
                                            MyAplication.personalData_A6_HeartRate_Config);
                                    dataManager.edit_Config.commit();
                                    sendBroadcast(new Intent(
                                            "com.vidonn2.bluetooth.le.ACTION_WRITE_PERSIONALDATA_OTHER"));
                                }
                            }
                            // Clears the home status line before a task is chosen.
                            mHandler.obtainMessage(MainHandler.u213_Show_Status, "")
                                    .sendToTarget();
                            System.out.println("执行任务" + timerTaskID);
                            // Each case advances timerTaskID and then either starts its request
                            // and returns, or falls through to the next case when it has nothing
                            // to do. A tick that reaches case 7 continues into devTask_X6 or
                            // devTask_A6 at case 8. A tick that starts at 8 or above goes there
                            // directly through default.
                            try {
                                // 每轮只执行一个任务，执行后等待下一轮
                                switch (timerTaskID) {
                                    // 同步即时时间
                                    case 0:
                                        // The clock is synced once until initDevConfig or an
                                        // upgrade reconnect clears isCurrentDateDevSync: DevType 0
                                        // writes the phone time, and other types read the device
                                        // date.
                                        timerTaskID = 1;
                                        if (isCurrentDateDevSync == false) {
                                            setBluetoothUsing(true);
                                            mHandler.obtainMessage(
                                                    MainHandler.u213_Show_Status,
                                                    getResources().getString(
                                                            R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                                            if (MyAplication.DevType == 0) {
                                                mBluetoothLeService.writeCurrentDate();
                                            } else {
                                                mBluetoothLeService.readCurrentDate();
                                            }
                                            isCurrentDateDevSync = true;
                                            return;
                                        }
                                        // 读取即时步数
                                    case 1:
                                        timerTaskID = 2;
                                        // 判断是不是在首页
                                        if (MyAplication.isAppOnFront) {
                                            if (currentPageID == 0) {
                                                // With the default frequency of 10, passes 1, 2, 10,
                                                // 20, 30 and so on read the steps.
                                                if (devTaskTimes
                                                        % dev_Data_CurrentSport_Read_Freq == 0
                                                        || devTaskTimes < 3) {
                                                    setBluetoothUsing(true);
                                                    mBluetoothLeService.readCurrentValue();
                                                    mHandler.obtainMessage(
                                                            MainHandler.u213_Show_Status,
                                                            getResources().getString(
                                                                    R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                                                    return;
                                                }
                                            }
                                        }
                                        // 读取电池电量
                                    case 2:
                                        timerTaskID = 3;
                                        if (MyAplication.isAppOnFront) {
                                            if (currentPageID == 0) {
                                                // The battery is read on passes 1 to 3 and on five
                                                // passes in every 30 (30 to 34, 60 to 64 and so on),
                                                // only while the home page is in front.
                                                if ((devTaskTimes % 30 < 5 || devTaskTimes < 4)) {
                                                    setBluetoothUsing(true);
                                                    mHandler.obtainMessage(
                                                            MainHandler.u213_Show_Status,
                                                            getResources().getString(
                                                                    R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                                                    mBluetoothLeService.readBatteryValue();
                                                    return;
                                                }
                                            }
                                        }
                                        // 闹钟时间
                                    case 3:
                                        timerTaskID = 4;
                                        // Alarms are read until ACTION_READ_ALARM_CLOCK sets
                                        // isAlarmClockDataDevSync; DevType 0 first resets its
                                        // decoder buffer.
                                        if (isAlarmClockDataDevSync == false) {
                                            setBluetoothUsing(true);
                                            mHandler.obtainMessage(
                                                    MainHandler.u213_Show_Status,
                                                    getResources().getString(
                                                            R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                                            isReadAlarmClockData = true;
                                            if (MyAplication.DevType == 0) {
                                                mBluetoothLeService.devDecode.initData_AlarmClock();
                                                mBluetoothLeService.readAlarmClockData();
                                            } else {
                                                mBluetoothLeService.readAlarmClockData();
                                            }
                                            return;
                                        }
                                        // 个人信息
                                    case 4:
                                        // Personal data goes to the device once each time
                                        // isPersonInfoDevSync is cleared, and only after the
                                        // server profile has arrived, so the device receives the
                                        // server values.
                                        timerTaskID = 5;
                                        // 服务器信息同步后才回写
                                        if (isPersonInfoDevSync == false
                                                && isPersonInfoNetSync) {
                                            if (MyAplication.userInfo != null) {
                                                setBluetoothUsing(true);
                                                mHandler.obtainMessage(
                                                        MainHandler.u213_Show_Status,
                                                        getResources().getString(
                                                                R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                                                isPersonInfoDevSync = true;
                                                // Fields that don't parse use defaults: height 170,
                                                // weight 60, sex 0, age 22 and target 10000. Age is
                                                // the current year minus the first '-' field of the
                                                // birthday.
                                                int userHeight = 170;
                                                try {
                                                    userHeight = Integer.parseInt(MyAplication.userInfo.getHeight());
                                                } catch (Exception ex) {

                                                }
                                                int userWeight = 60;
                                                try {
                                                    userWeight = Integer.parseInt(MyAplication.userInfo.getWeight());
                                                } catch (Exception ex) {

                                                }
                                                int userSex = 0;
                                                try {
                                                    userSex = Integer.parseInt(MyAplication.userInfo.getSex());
                                                } catch (Exception ex) {

                                                }
                                                int userAge = 22;
                                                try {
                                                    String[] ageS = MyAplication.userInfo.getBirthday().split("-");
                                                    userAge = MyAplication.currentTime[0]
                                                            - Integer.parseInt(ageS[0]);
                                                } catch (Exception ex) {
                                                }
                                                int userTarget = 10000;
                                                try {
                                                    userTarget = Integer.parseInt(MyAplication.userInfo.getScoreTaget());
                                                } catch (Exception ex) {

                                                }
                                                try {
                                                    mBluetoothLeService.writePersonalData_Auto(userHeight,
                                                            userWeight, userSex, userAge, userTarget);
                                                } catch (Exception ex) {
                                                    // A failed write clears the flag again, so the next
                                                    // round retries, and releases the link.
                                                    isPersonInfoDevSync = false;
                                                    System.out.println("写入个人信息异常="
                                                            + ex.toString());
                                                    setBluetoothUsing(false);
                                                }
                                                return;
                                            } else {
                                                // Without a profile object, the server read is
                                                // marked undone, so the loop fetches the user info
                                                // again.
                                                isPersonInfoNetSync = false;
                                                return;
                                            }
                                        }
                                    case 5:
                                        // Writes pending alarm changes through setAlarmClock,
                                        // which releases the link itself when it writes nothing.
                                        timerTaskID = 6;
                                        if (isRequstWriteAlarmClock) {
                                            setBluetoothUsing(true);
                                            mHandler.obtainMessage(
                                                    MainHandler.u213_Show_Status,
                                                    getResources().getString(
                                                            R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                                            setAlarmClock();
                                            return;
                                        }
                                    case 6:
                                        // Reads the firmware version once per connection setup.
                                        // The receiver sets isDevInfoDevSync and picks the history
                                        // read mode from the version.
                                        timerTaskID = 7;
                                        if (isDevInfoDevSync == false) {
                                            setBluetoothUsing(true);
                                            mBluetoothLeService.readDevVision();
                                            return;
                                        }
                                    case 7:
                                        // Nothing to do here; moves on to the device-specific
                                        // cases from 8.
                                        timerTaskID = 8;
                                        break;
                                    default:

                                        break;
                                }
                                // Type 10 uses the A6 list; every other type, DevType 0 included,
                                // uses the X6 list.
                                if (MyAplication.DevType == 10) {
                                    devTask_A6();
                                } else {
                                    devTask_X6();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                System.out.println("任务异常" + ex.toString());
                            }
                        }
                    } else {
                        // 不在选择设备时重新连接
                        if (!MyAplication.isInSelectDev) {
                            // 进行连接操作
                            if (MyAplication.isInFirmwareUpdate) {
                                // 应用在前台时
                                if (MyAplication.isAppOnFront) {
                                    // 初始化升级
                                    isCurrentDateDevSync = false;
                                    // During an upgrade with the app in front, the first
                                    // disconnect unbinds and rebinds the service for a fresh
                                    // connection. After that, each tick scans for the saved
                                    // address until ACTION_GATT_CONNECTED clears
                                    // IsInUpgradeFirmwareConnectDev.
                                    isDevInfoDevSync = false;
                                    if (IsInUpgradeFirmwareConnectDev == false) {
                                        IsInUpgradeFirmwareConnectDev = true;
                                        // 断开蓝牙
                                        mBluetoothLeService.disconnect(true);
                                        //注销服务
                                        unbindService(mServiceConnection);
                                        mBluetoothLeService = null;
                                        //是否绑定成功
                                        boolean isBound = bindService(new Intent(this,
                                                        BluetoothLeService_Vidonn2.class),
                                                mServiceConnection, BIND_AUTO_CREATE);
                                        System.out.println("绑定结果=" + isBound);
                                    } else if (!MyAplication.UserCurrentSelcetDevAddr.equals("")) {
                                        mBluetoothLeService
                                                .connect_Scan(MyAplication.UserCurrentSelcetDevAddr);
                                    }
                                }
                            } else {
                                // Normal reconnect: every 5th tick closes the GATT, and every 2nd
                                // tick shows "not connected". On ticks that are multiples of 10,
                                // the close is followed by a new connect to the saved address.
                                if (timeTaskTimes % 5 == 0) {
                                    mBluetoothLeService.disconnect(false); //  断开链接，解绑Gatt Server
                                    mBluetoothLeService.close();        //  关闭蓝牙，释放资源
                                }
                                if (timeTaskTimes % 2 == 0) {
                                    mHandler.obtainMessage(MainHandler.t51_Dev_Not_Connect).sendToTarget();
                                    if (!MyAplication.UserCurrentSelcetDevAddr.equals("") && (timeTaskTimes % 5 == 0)) {
                                        mBluetoothLeService.connect(MyAplication.UserCurrentSelcetDevAddr);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设备任务 X6
     */
    private void devTask_X6() {
        // X6-list cases 8 to 15 follow the devTask pattern: each advances timerTaskID, runs its
        // request and breaks when its flag is set, or falls through. Case 15 wraps to 0. Only the
        // history read marks the link busy, so the writes don't hold back the next tick.
        switch (timerTaskID) {
            case 8:
                timerTaskID = 9;
                // 读取历史数据
                boolean isReadHistoryData_Time = checkSyncAweek();
                // History is read when checkSyncAweek says it is due. Otherwise the device clock
                // is written if not yet synced. Only when neither applies does the case fall
                // through.
                if (isReadHistoryData_Time == true) {
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    if (!isReadHistoryData) {
                        System.out.println("==isReadHistoryData=" + isReadHistoryData);
                        // 判断读取方式
                        if (BluetoothLeService_Vidonn2.historyDataReadMode_Normal == false) {
                            // In immediate mode (historyDataReadMode_Normal false) the first read
                            // stays immediate and later ones switch to normal, since
                            // readHistoryDataTimes is not reset here.
                            if (readHistoryDataTimes > 0) {
                                BluetoothLeService_Vidonn2.historyDataReadMode_Normal = true;
                            } else {
                                readHistoryDataTimes++;
                            }
                        }
                        setBluetoothUsing(true);
                        isReadHistoryData = true;
                        // DevType 0 reads everything in one request, and the receiver's watchdog
                        // then checks that 56 packets arrived; other types start by reading the X6
                        // date map.
                        if (MyAplication.DevType == 0) {
                            BluetoothLeService_Vidonn2.historyDataCount = 0;
                            // 获取如下信息 dev_Data_AWeek_Steps;
                            // dev_Data_AWeekData_date; dev_Data_AWeek_Distance
                            mBluetoothLeService.readAllHistoryValue();
                        } else {
                            mBluetoothLeService.readHistoryDateMap_X6();
                        }
                    }
                    break;
                } else {
                    // 同步设备时间
                    if (isCurrentDateDevSync == false) {
                        mHandler.obtainMessage(MainHandler.u213_Show_Status,
                                getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                        mBluetoothLeService.writeCurrentDate();
                        isCurrentDateDevSync = true;
                        break;
                    }
                }
            case 9:
                timerTaskID = 10;
                // 回写睡眠监测时间
                // sleepStartH睡眠监测开始时间-小时,
                // sleepStartM睡眠监测开始时间-分钟, sleepStopH睡眠监测结束时间-小时,
                // sleepStopM睡眠监测结束时间-分钟
                if (MyAplication.DevType != 0 && MyAplication.isUserUpdate_SleepTime) {
                    // Cleared before the write, so the new sleep times are sent once.
                    MyAplication.isUserUpdate_SleepTime = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    mBluetoothLeService.writePersonalData_Sleep(
                            MyAplication.sleepStartH, MyAplication.sleepStartM,
                            MyAplication.sleepStopH, MyAplication.sleepStopM);
                    break;
                }
            case 10:
                timerTaskID = 11;
                // 回写基本个人信息
                if (MyAplication.DevType != 0 && isRequstWritePersonalInfo_Other) {
                    isRequstWritePersonalInfo_Other = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    mBluetoothLeService.writePersonalData_Other(personalData_Other[0],
                            personalData_Other[1], personalData_Other[2]);
                    break;
                }
            case 11:
                timerTaskID = 12;
                // 回写界面语言
                if (MyAplication.DevType != 0 && isRequstWritePersonalInfo_Language) {
                    isRequstWritePersonalInfo_Language = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    mBluetoothLeService.writePersonalData_Language(personalData_LanguageTypeCode);
                    break;
                }
            case 12:
                timerTaskID = 13;
                // 回写屏幕翻转设置
                if (MyAplication.DevType != 0 && isRequstWritePersonalInfo_ScreenTurnOver) {
                    isRequstWritePersonalInfo_ScreenTurnOver = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    mBluetoothLeService
                            .writePersonalData_ScreenTurnOver(personalData_ScreenTurnOver);
                    break;
                }
            case 13:
                timerTaskID = 14;
                // 回写抬手亮屏设置
                if (MyAplication.DevType != 0 && isRequstWritePersonalInfo_HandUpLight) {
                    isRequstWritePersonalInfo_HandUpLight = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    mBluetoothLeService.writePersonalData_HandUpLight(personalData_handUpLights);
                    break;
                }
            case 14:
                timerTaskID = 15;
                // 久坐与静默生活
                if (MyAplication.DevType != 0 && isRequstWritePersonalInfo_Sedentary) {
                    isRequstWritePersonalInfo_Sedentary = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    mBluetoothLeService.writePersonalData_Sedentary();
                    break;
                }
            case 15:
                // Wraps the index, so the next round starts again at case 0.
                timerTaskID = 0;
                // X6 运动模式设置
                if (MyAplication.DevType != 0 && isRequstWritePersonalInfo_TempMode) {
                    isRequstWritePersonalInfo_TempMode = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    mBluetoothLeService.writePersonalData_TempMode(personalData_TempMode);
                    break;
                }
            default:

                break;
        }
    }

    // A6 配置参数
    public int[] personalData_A6_Config = new int[]{0, 0, 3600};
    // [0,0,0,0,0,0,1,0] 共8项 用于设置UI功能
    public int[] personalData_A6_UI = new int[]{0, 0, 0, 0, 0, 0, 1, 0};

    /**
     * 设备任务 A6
     */
    private void devTask_A6() {
        // A6-list cases 8 to 12 follow the same pattern; case 12 wraps timerTaskID to 0 and breaks
        // whether or not it wrote.
        switch (timerTaskID) {
            // 读取历史数据
            case 8:
                timerTaskID = 9;
                boolean isReadHistoryData_Time = checkSyncAweek();
                if (isReadHistoryData_Time == true) {
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Read_Dev_HistoryData_Ing)).sendToTarget();
                    if (!isReadHistoryData) {
                        setBluetoothUsing(true);
                        isReadHistoryData = true;
                        // Type 10 reads history in normal mode.
                        BluetoothLeService_Vidonn2.historyDataReadMode_Normal = true;
                        mBluetoothLeService.readHistoryData_Start_X6();
                    }
                    break;
                }
            // 隐藏时间、睡眠与达标提醒设置
            case 9:
                timerTaskID = 10;
                // 判断隐藏时间配置信息
                if (isRequstWriteA6_Config) {
                    isRequstWriteA6_Config = false;
                    // Config [0] is converted to minutes and sent as the two bytes from
                    // DevOperation_A6.int2Bytes_2Bytes, followed by [1] and [2] as one byte each.
                    // The byte cast keeps only the low 8 bits, so 300 would be sent as 44.
                    int hideTime_Minute = personalData_A6_Config[0] * 60;
                    int goodSleep_switch = personalData_A6_Config[1];
                    int hitGoalTip_switch = personalData_A6_Config[2];
                    try {
                        byte[] datas_Temp = DevOperation_A6.int2Bytes_2Bytes(hideTime_Minute);
                        byte[] datas = new byte[4];
                        datas[0] = datas_Temp[0];
                        datas[1] = datas_Temp[1];
                        datas[2] = (byte) goodSleep_switch;
                        datas[3] = (byte) hitGoalTip_switch;
                        mBluetoothLeService.devOperation_A6.writePersonalInfo(
                                (byte) 5, datas);
                    } catch (Exception ex) {
                        System.out.println("数据异常");
                    }
                    break;
                }
            case 10:
                timerTaskID = 11;
                // 设置A6界面显示功能
                if (isRequstWriteA6_UI) {
                    isRequstWriteA6_UI = false;
                    int a6_UI_BoJi = personalData_A6_UI[0];
                    int a6_UI_YouCha = personalData_A6_UI[1];
                    int a6_UI_DianLu = personalData_A6_UI[2];
                    int a6_UI_Phone = personalData_A6_UI[3];
                    int a6_UI_Timer = personalData_A6_UI[4];
                    int a6_UI_Send = personalData_A6_UI[5];
                    int a6_UI_City = personalData_A6_UI[6];
                    int a6_UI_PM = personalData_A6_UI[7];
                    String logStr = "";
                    for (int j = 0; j < personalData_A6_UI.length; j++) {
                        logStr += "-" + personalData_A6_UI[j];
                    }
                    // Each entry is used as one bit: byte0 has City in bit 0, DianLu in bit 6 and
                    // YouCha in bit 7; byte1 has Phone in bit 0 and Timer in bit 1; byte2 has PM
                    // in bit 0 and Send in bit 7. With City 1 and YouCha 1, byte0 is 0x81. Values
                    // other than 0 or 1 spill into other bits.
                    byte byte0_Temp = (byte) (a6_UI_City | (a6_UI_YouCha << 7) | (a6_UI_DianLu << 6));
                    byte byte1_Temp = (byte) ((a6_UI_Timer << 1) | a6_UI_Phone);
                    byte byte2_Temp = (byte) (a6_UI_PM | (a6_UI_Send << 7));
                    try {
                        byte[] temp = new byte[]{(byte) a6_UI_BoJi,
                                byte0_Temp, byte1_Temp, byte2_Temp};
                        mBluetoothLeService.devOperation_A6.writePersonalInfo(
                                (byte) 6, temp);
                        // The break sits inside the try, so a failed write falls through to the
                        // sleep case in the same tick.
                        break;
                    } catch (Exception ex) {
                        System.out.println("数据异常");
                    }
                }
            case 11:
                timerTaskID = 12;
                // 睡眠监测目标
                if (MyAplication.DevType != 0 && MyAplication.isUserUpdate_SleepTime) {
                    MyAplication.isUserUpdate_SleepTime = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    mBluetoothLeService.writePersonalData_Sleep(
                            MyAplication.sleepStartH, MyAplication.sleepStartM,
                            MyAplication.sleepStopH, MyAplication.sleepStopM);
                    break;
                }
            case 12:
                timerTaskID = 0;
                // 界面显示语言
                if (MyAplication.DevType != 0 && isRequstWritePersonalInfo_Language) {
                    isRequstWritePersonalInfo_Language = false;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Sync_Ing)).sendToTarget();
                    // Item 7 payload: the language code followed by four 0xff bytes.
                    byte[] temp = new byte[]{
                            (byte) personalData_LanguageTypeCode, (byte) 0xff,
                            (byte) 0xff, (byte) 0xff, (byte) 0xff};
                    mBluetoothLeService.devOperation_A6.writePersonalInfo(
                            (byte) 7, temp);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every change of the busy flag resets the timeout counter, so a new request gets the full
     * wait.
     */
    private void setBluetoothUsing(boolean isUsing) {
        this.bluetoothUsingTimeCount = 0;
        this.bluetoothIsUsing = isUsing;
    }

    /**
     * 判断是不是同步Aweek
     *
     * @return true 要同步
     */
    private boolean checkSyncAweek() {
        // Due when the date or the hour differs from the last completed sync, or when more than 20
        // minutes passed within the same hour: 10:05 then 10:30 gives 25 > 20, so a read is due. A
        // null or short array also counts as due, through the catch.
        try {
            if (MyAplication.currentTime[0] == last_Dev_SyncTime[0]
                    && MyAplication.currentTime[1] == last_Dev_SyncTime[1]
                    && MyAplication.currentTime[2] == last_Dev_SyncTime[2]
                    && MyAplication.currentTime[3] == last_Dev_SyncTime[3]) {
                if (MyAplication.currentTime[4] - last_Dev_SyncTime[4] > 20) {// 相隔20分钟
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception ex) {
            System.out.println("对比出错，需要更新");
            return true;
        }
    }

    /**
     * 重置蓝牙设备
     * <p/>         条件：蓝牙未修复、主界面在最前、处于首页或升级中
     */
    public void resetBluetooth() {
        // Acts only when the repair flag is false, this activity is the top activity of the
        // running task, and the home page or an upgrade is showing. It closes the link and turns
        // Bluetooth off through the service.
        if (BluetoothLeService_Vidonn2.isBluetoothRepairOK == false
                && ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningTasks(1).get(0).topActivity.getClassName().equals(
                MainActivity.class.getName())
                && (currentPageID == 0 || MyAplication.isInFirmwareUpdate)) {
            mBluetoothLeService.close();
            mBluetoothLeService.setBluetooth(false);
            // Blocks the enable prompt in devTask for 3 s after the adapter is switched off.
            isRequestBlutoothOpening = true;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isRequestBlutoothOpening = false;
                }
            }, 3000);
        }
    }

    @Override
    protected void onResume() {
        // Cancels the background countdown, marks the app as in front and picks the device
        // language code. It registers the receiver once, redraws the home data after a unit
        // change, and hides the silent and other-settings drawer items for DevType 0.
        super.onResume();
        synchronized (inBackStackTimesLock) {
            inBackStackTimes = -1;
        }
        System.gc();
        MyAplication.isQQOpenAPP = false;
        MyAplication.isAppOnFront = true;
        MyAplication.AntiLost_Setting = false;
        // 获取手机语言
        MyAplication.LanguageType = this.getResources().getConfiguration().locale.getLanguage();
        // Any locale language containing "ko" gives code 1; the language task sends it when
        // isRequstWritePersonalInfo_Language is set.
        if (MyAplication.LanguageType.contains("ko")) {
            personalData_LanguageTypeCode = 1;
        } else {
            personalData_LanguageTypeCode = 0;
        }
        if (currentPageID == 0) {
            fragmentContent_Main.showWaveAnimation();
        }
        // Registered once, at the first resume, and kept while paused; onDestroy unregisters it.
        if (!isGattUpdateReceiverRegistered) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            isGattUpdateReceiverRegistered = true;
        }
        if (MyAplication.isUnitChange) {
            // Recomputes today's home values from the week data (distance -1) after a unit change.
            if (null != MyAplication.dev_Data_AWeek_Steps) {
                showCurrentData(MyAplication.currentTime[0] + "/"
                        + MyAplication.currentTime[1] + "/"
                        + MyAplication.currentTime[2], index_Data_TrendImage, 0, -1);
            }

            MyAplication.isUnitChange = false;
        }
        // DevType 为0时隐藏部分侧栏功能
        if (MyAplication.DevType == 0) {
            otherSettingsButton.setVisibility(View.GONE);
            silentSetButton.setVisibility(View.GONE);
            otherSettingsButton_line.setVisibility(View.GONE);
            silentSetButton_line.setVisibility(View.GONE);
        } else {
            otherSettingsButton.setVisibility(View.VISIBLE);
            silentSetButton.setVisibility(View.VISIBLE);
            otherSettingsButton_line.setVisibility(View.VISIBLE);
            silentSetButton_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Starts the background countdown that the loop advances; see inBackStackTimes.
        MyAplication.isAppOnFront = false;
        synchronized (inBackStackTimesLock) {
            inBackStackTimes = 1;
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        // After device selection, personal data is written to the new device on a later round and
        // the saved address and name are reloaded. DevType 20 goes straight to the upgrade page.
        if (requestCode == IntentCode_selectDevRequestCode) {
            isPersonInfoDevSync = false;
            MyAplication.isInSelectDev = false;
            MyAplication.UserCurrentSelcetDevAddr = dataManager.sharedprefernces_Config.getString(
                    "UserCurrentSelcetDevAddr", "");
            MyAplication.UserCurrentSelcetDevName = dataManager.sharedprefernces_Config.getString(
                    "UserCurrentSelcetDevName", "");
            fragmentContent_Main.textView_DevName.setText(""
                    + MyAplication.UserCurrentSelcetDevName);
            if (MyAplication.DevType == 0) {
                MyAplication.isBackNotification = false;
            } else if (MyAplication.DevType == 20) {
                setPage(4);
            }
        } else if (requestCode == this.IntentCode_openBluetoothDevRequestCode) {
            // The prompt has closed; if Bluetooth is still off, devTask may prompt again on a
            // later third tick.
            isRequestBlutoothOpening = false;
            if (resultCode == Activity.RESULT_OK) {
                IsOnRestBluetooth = false;
            }
        } else if (requestCode == IntentCode_goSettingBlutoothDevRequestCode) {
            IsGoSetBluetooth = false;
        }// 侧栏进入之后，进入的通知权限获取界面
        else if (requestCode == IntentCode_goSettingNotificationAccessRequestCode) {
            // Background notifications follow whether access was granted on the settings screen.
            Boolean isEnableNotificationAccess = isEnabled_NotificationListeners();
            if (isEnableNotificationAccess) {
                MyAplication.isBackNotification = true;
                // 告知显示
                mHandler.obtainMessage(MainHandler.u217_Set_Notify_Switch).sendToTarget();
            } else {
                MyAplication.isBackNotification = false;
            }
        } else if (requestCode == 1) {
            // 扫描好友二维码
            if (resultCode == Activity.RESULT_OK) {
                if (MyAplication.netEnable) {
                    String result = data.getStringExtra("RESULT");
                    if (result != null) {
                        // The scanned text is split on '-', and its first part must contain '@' to
                        // be sent as a friend request: "user@host-xyz" sends "user@host".
                        String[] temp = result.trim().split("-");
                        if (temp.length > 0) {
                            if (temp[0].contains("@")) {
                                netManager.setFriendAdd(MyAplication.userID, temp[0]);
                                Toast.makeText(MainActivity.this,
                                        getResources().getString(R.string.page_friends_send_ok),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MainActivity.this,
                                        getResources().getString(R.string.Login_Tip_No_User),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(MainActivity.this,
                                    getResources().getString(R.string.Login_Tip_No_User),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this,
                            getResources().getString(R.string.Comm_Tip_NetWork_Enable),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Actions that the service, the updater and other screens broadcast to this activity; priority
     * 1000 orders this receiver early for ordered broadcasts.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyAplication.ACTION_Finish_MainActivity);
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_X6_ISOK");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_ERROR");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_ERROR_PUBLIC");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_GO_SETTING_BLUTOOTH");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_WRITE_STATUS");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_DEV_VISION");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_DEV_HARDVISION");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_CURRENT_SPORT");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_HISTORY_SPORT");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_ALARM_CLOCK");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_CURRENT_DATE");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_MAC_SERIAL");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_DATA_PERSONAL_INFO");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_BATTERY_LEVEL");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_BATTERY_LEVEL_Auto");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_HEART_RATE");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_START_READ_HISTORY_SPORT");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_START_READ_HISTORY_SPORT_Immediately");
        intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_WRITE_PERSIONALDATA_OTHER");
        intentFilter.addAction(Updateversion.action_Down_Status);
        intentFilter.setPriority(1000);
        return intentFilter;
    }

    /**
     * Limits registerReceiver in onResume to the first call, and lets onDestroy unregister only
     * what was registered.
     */
    private boolean isGattUpdateReceiverRegistered = false;
    // 数据解析
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Runs on the main thread. Most replies clear the busy flag with setBluetoothUsing(false),
        // so devTask can send the next request, and update the pages. An exception in any branch
        // is printed and the broadcast is dropped.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Every action, including the finish request, is ignored while no service is bound.
            if (mBluetoothLeService == null) {
                return;
            }
            try {
                // The link status icon is reset on every broadcast; the disconnect and error
                // branches set it back to 1.
                fragmentContent_Main.setBleStatus(0);
                if ("com.vidonn2.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                    // 正在进行扫描
                    if (MyAplication.isInSelectDev) {
                        // Connections made during device selection are left to the selection
                        // screen.
                        return;
                    }
                    // 初始化升级完成
                    if (IsInUpgradeFirmwareConnectDev) {
                        // Ends the upgrade reconnect phase that devTask started.
                        IsInUpgradeFirmwareConnectDev = false;
                    }
                    fragmentContent_Main.setBleStatus(0);
                    fragmentContent_Main.textView_Status.setText("");
                    if (MyAplication.isInFirmwareUpdate) {
                        fragmentContent_Upgrade.button_Connect
                                .setText(getResources().getString(
                                        R.string.page_FirmwareUpdate_disconnect));
                        fragmentContent_Upgrade.updateFirmwareConnectStatusTextView
                                .setBackgroundColor(getResources().getColor(R.color.outline_3));
                        fragmentContent_Upgrade.statusTextView
                                .append("\n"
                                        + getResources()
                                        .getString(
                                                R.string.MyBracelet_OtherSettings_Bluetooth_Connected));
                    }
                } else if ("com.vidonn2.bluetooth.le.ACTION_GATT_DISCONNECTED"
                        .equals(action)) {
                    // Releases the link, marks the device not ready so devTask waits for
                    // ACTION_GATT_X6_ISOK again, and shows "disconnected".
                    setBluetoothUsing(false);
                    MyAplication.isX6DevOK = false;
                    fragmentContent_Main.setBleStatus(1);
                    if (MyAplication.isInFirmwareUpdate) {
                        fragmentContent_Upgrade.button_Connect
                                .setText(getResources().getString(
                                        R.string.page_FirmwareUpdate_connect));
                        fragmentContent_Upgrade.updateFirmwareConnectStatusTextView
                                .setBackgroundColor(getResources()
                                        .getColor(R.color.red));
                        fragmentContent_Upgrade.statusTextView
                                .append("\n"
                                        + getResources()
                                        .getString(
                                                R.string.MyBracelet_OtherSettings_Bluetooth_NoConnect));
                    }
                } else if ("com.vidonn2.bluetooth.le.ACTION_GATT_X6_ISOK"
                        .equals(action)) {
                    MyAplication.isX6DevOK = true;
                } else if (MyAplication.ACTION_Finish_MainActivity.equals(action)) {
                    // 关闭主界面
                    MainActivity.this.finish();
                } else if (Updateversion.action_Down_Status.equals(action)) {
                    // 开始固件更新
                    fragmentContent_Upgrade.startUpgrader();
                } else if ("com.vidonn2.bluetooth.le.ACTION_GATT_ERROR".equals(action)) {
                    // Nexus 4 需要重置蓝牙
                    if (MainActivity.this.dev_Phone_Info[2].equals("Nexus 4")) {
                        // On the one phone model checked above, a GATT error asks the user to
                        // reset Bluetooth. During an upgrade the reset runs at once, and only once
                        // until the enable-prompt result clears IsOnRestBluetooth.
                        IsNeedRestBluetooth = true;
                        fragmentContent_Main.textView_Status.setText(getResources().getString(
                                R.string.Main_Tip_ClickToResetBluetooth));
                        fragmentContent_Main.setBleStatus(1);
                        if (MyAplication.isInFirmwareUpdate) {
                            IsNeedRestBluetooth = false;
                            if (IsOnRestBluetooth == false) {
                                IsOnRestBluetooth = true;
                                resetBluetooth();
                                Toast.makeText(MainActivity.this,
                                        getResources().getString(R.string.Main_Tip_ResetBluetoothing),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MainActivity.this,
                                        getResources().getString(R.string.Main_Tip_ResetBluetoothing),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if ("com.vidonn2.bluetooth.le.ACTION_GATT_ERROR_PUBLIC".equals(action)) {
                    // 提示重启蓝牙
                    IsNeedRestBluetooth = true;
                    fragmentContent_Main.textView_Status.setText(getResources().getString(
                            R.string.Main_Tip_ClickToResetBluetooth));
                } else if ("com.vidonn2.bluetooth.le.ACTION_GATT_GO_SETTING_BLUTOOTH"
                        .equals(action)) {
                    // The flag blocks a second dialog while one shows. Any dismissal, including
                    // the one after the settings screen is launched, sets it back to false.
                    if (IsGoSetBluetooth == false) {
                        IsGoSetBluetooth = true;
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                                MainActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialog.setTitleText(getResources().getString(
                                R.string.Main_Tip_ResetBluetooth_Title));
                        sweetAlertDialog.setContentText(getResources().getString(
                                R.string.Main_Tip_ResetBluetooth_Content));
                        sweetAlertDialog.setConfirmText(getResources().getString(
                                R.string.Comm_Btn_Sure));
                        sweetAlertDialog
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        IsGoSetBluetooth = true;
                                        Intent intent = new Intent(
                                                android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                                        startActivityForResult(intent,
                                                IntentCode_goSettingBlutoothDevRequestCode);
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                        sweetAlertDialog.setCancelText(getResources().getString(
                                R.string.Comm_Btn_Cancel));
                        sweetAlertDialog
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        IsGoSetBluetooth = false;
                                        sweetAlertDialog.dismiss();
                                    }
                                });
                        sweetAlertDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        IsGoSetBluetooth = false;
                                    }
                                });
                        sweetAlertDialog.show();
                    }

                } else if ("com.vidonn2.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
                        .equals(action)) {
                    // For device types other than 0, UUID setup waits 500 ms after discovery and
                    // is skipped if the service was unbound in the meantime.
                    if (MyAplication.DevType != 0) {
                        // 连接成功以后，需要读写的服务加载
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mBluetoothLeService != null) {
                                    mBluetoothLeService.initUUID();
                                }
                            }
                        }, 500);
                    }

                } else if ("com.vidonn2.bluetooth.le.ACTION_WRITE_STATUS".equals(action)) {
                    // Generic write acknowledgement: frees the link for the next task.
                    setBluetoothUsing(false);
                    mHandler.obtainMessage(MainHandler.u213_Show_Status, "").sendToTarget();
                    switch (timerTaskID) {
                        case 4:
                            mHandler.obtainMessage(MainHandler.u213_Show_Status, "")
                                    .sendToTarget();
                            break;
                        case 5:
                            mHandler.obtainMessage(MainHandler.u213_Show_Status, "")
                                    .sendToTarget();
                            break;
                        default:
                            break;
                    }
                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_DEV_VISION".equals(action)) {
                    // The version read ends the info task. For types other than 0 the version is
                    // published, and, unless a history read is running, it sets the read mode:
                    // DevType 1 uses normal mode below firmware number 2700, type 10 uses normal
                    // mode, and other types above 1 use immediate mode.
                    isDevInfoDevSync = true;
                    setBluetoothUsing(false);
                    mHandler.obtainMessage(MainHandler.u213_Show_Status, "").sendToTarget();
                    dev_Data_Version = intent
                            .getStringExtra("com.vidonn2.bluetooth.le.EXTRA_DATA");
                    if (MyAplication.DevType != 0) {
                        MyAplication.devFirmwareVersion = dev_Data_Version;
                        sendBroadcast(new Intent(FIRMWAREVERSIONCHANGE));
                        if (isReadHistoryData == false) {
                            if (MyAplication.DevType == 1) {
                                // 按固件版本号选择历史数据读取方式
                                Pattern pattern = Pattern.compile("[^0-9]");
                                // Non-digits are removed before parsing, so "V2.7.10" becomes
                                // 2710; that is at least 2700, which selects immediate mode.
                                Matcher matcher = pattern.matcher(MyAplication.devFirmwareVersion);
                                String version_code = matcher.replaceAll("").trim();
                                int typeVersion = Integer.parseInt(version_code);
                                int minLimit = 2700;
                                if (typeVersion < minLimit) {
                                    BluetoothLeService_Vidonn2.historyDataReadMode_Normal = true;
                                } else {
                                    BluetoothLeService_Vidonn2.historyDataReadMode_Normal = false;
                                }
                            } else if (MyAplication.DevType == 10) {
                                BluetoothLeService_Vidonn2.historyDataReadMode_Normal = true;
                            } else if (MyAplication.DevType > 1) {
                                BluetoothLeService_Vidonn2.historyDataReadMode_Normal = false;
                            }
                        }
                    }

                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_DEV_HARDVISION".equals(action)) {
                    MyAplication.devHardwareVersion = intent
                            .getStringExtra("com.vidonn2.bluetooth.le.EXTRA_DATA");

                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_MAC_SERIAL".equals(action)) {
                    mHandler.obtainMessage(MainHandler.u213_Show_Status, "").sendToTarget();
                    setBluetoothUsing(false);

                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_BATTERY_LEVEL".equals(action)) {
                    // Reply to the battery read; a missing extra reads as 100. Above 80 shows the
                    // full icon, above 60 the 80 icon, above 40 the 60 icon, above 20 the 20 icon,
                    // and otherwise the empty one, so 65 shows the 80 icon.
                    batteryLevel = intent.getIntExtra(
                            "com.vidonn2.bluetooth.le.EXTRA_DATA", 100);
                    if (batteryLevel > 80) {// 80以上 满格
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_100));
                    } else if (batteryLevel > 60) {
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_80));
                    } else if (batteryLevel > 40) {
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_60));
                    } else if (batteryLevel > 20) {
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_20));
                    } else {// 显示0格
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_00));
                    }
                    fragmentContent_Main.textView_Battery.setText(batteryLevel + "");
                    mHandler.obtainMessage(MainHandler.u213_Show_Status, "").sendToTarget();
                    setBluetoothUsing(false);
                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_HEART_RATE".equals(action)) {
                    try {
                        // A missing value reads as 80; only the home page shows it.
                        heartRate = intent.getIntExtra(
                                "com.vidonn2.bluetooth.le.EXTRA_DATA", 80);
                        // 显示
                        if (currentPageID == 0) {
                            // 是实时心率测试还是临时显示
                            if (MyAplication.personalData_A6_HeartRate_Config > 9) {
                                // A config above 9 marked the one-time measurement requested by
                                // devTask; subtracting 10 restores the stored switch value, so 13
                                // becomes 3.
                                MyAplication.personalData_A6_HeartRate_Config -= 10;
                                fragmentContent_Main.setHeartRate(heartRate);
                            }
                            if (heartRate > 0) {
                                fragmentContent_Main.showHeartRate(heartRate + "");
                            } else {
                                fragmentContent_Main.showHeartRate("-/-");
                            }
                        }
                    } catch (Exception ex) {

                    }
                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_BATTERY_LEVEL_Auto".equals(action)) {
                    // Unsolicited battery report: same icon levels, but the busy flag is left
                    // alone because no request is waiting on it.
                    batteryLevel = intent.getIntExtra(
                            "com.vidonn2.bluetooth.le.EXTRA_DATA", 100);
                    if (batteryLevel > 80) {// 80以上 满格
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_100));
                    } else if (batteryLevel > 60) {
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_80));
                    } else if (batteryLevel > 40) {
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_60));
                    } else if (batteryLevel > 20) {
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_20));
                    } else {// 显示0格
                        fragmentContent_Main.textView_Battery_Icon
                                .setBackground(getResources().getDrawable(
                                        R.drawable.icon_page_personal_battery_00));
                    }
                    fragmentContent_Main.textView_Battery.setText(batteryLevel + "");
                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_CURRENT_DATE".equals(action)) {
                    mHandler.obtainMessage(MainHandler.u213_Show_Status, "").sendToTarget();
                    setBluetoothUsing(false);

                } else if ("com.vidonn2.bluetooth.le.ACTION_WRITE_PERSIONALDATA_OTHER"
                        .equals(action)) {
                    setBluetoothUsing(false);
                    Toast.makeText(
                            MainActivity.this,
                            getResources().getString(
                                    R.string.MyBracelet_OtherSettings_Task_Finish),
                            Toast.LENGTH_SHORT).show();

                } else if ("com.vidonn2.bluetooth.le.ACTION_DATA_PERSONAL_INFO".equals(action)) {
                    isPersonInfoDevReadSync = true;
                    mHandler.obtainMessage(MainHandler.u213_Show_Status, "").sendToTarget();
                    setBluetoothUsing(false);

                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_CURRENT_SPORT".equals(action)) {
                    // DevType 0 gets nine ints from the decoder: [0..2] form the date tag, and
                    // [6], [7] and [8] are steps, distance and calorie, the same layout the other
                    // branch fills.
                    if (MyAplication.DevType == 0) {
                        setBluetoothUsing(false);
                        dev_Data_CurrentSport = mBluetoothLeService.devDecode
                                .getCurrentSportData();
                        if (null != dev_Data_CurrentSport
                                && dev_Data_CurrentSport.length == 9) {
                            // 设置到数据库
                            dataManager.setCurrentDateData(dev_Data_CurrentSport);
                            // 显示
                            if (MyAplication.dev_Data_AWeek_Steps.length - 1 == index_Data_TrendImage) {
                                // Home values are refreshed only when the home page shows the last
                                // day of the week arrays.
                                isReadDevCurrentSteps = true;
                                String timeTag = dev_Data_CurrentSport[0] + "/"
                                        + dev_Data_CurrentSport[1] + "/"
                                        + dev_Data_CurrentSport[2];
                                showCurrentData(timeTag, index_Data_TrendImage,
                                        dev_Data_CurrentSport[6],
                                        dev_Data_CurrentSport[7]);
                            }
                            mHandler.obtainMessage(MainHandler.u213_Show_Status, "")
                                    .sendToTarget();
                        }
                        // On the data page, the last entry of today's trend list takes the live
                        // values.
                        if (currentPageID == 1) {
                            int index_Temp = MyAplication.trendData_Day.trendDataList.size() - 1;
                            MyAplication.trendData_Day.trendDataList.get(index_Temp).setStep(
                                    dev_Data_CurrentSport[6] + "");
                            MyAplication.trendData_Day.trendDataList.get(index_Temp).setDistance(
                                    dev_Data_CurrentSport[7] + "");
                            MyAplication.trendData_Day.trendDataList.get(index_Temp).setCalorie(
                                    dev_Data_CurrentSport[8] + "");
                        }
                    } else {

                        // Other types send only the step count, and distance and calorie are
                        // derived in integer math: height 175 and 5000 steps give 875000 / 241 =
                        // 3630, and weight 60 then gives 217800 / 965 = 225. The array is created
                        // on first use and stamped with the current time.
                        int currentSportData = intent
                                .getIntExtra("com.vidonn2.bluetooth.le.EXTRA_DATA", 100);
                        int distance = MyAplication.userHeight * currentSportData / 241;
                        int cal = MyAplication.userWeight * distance / 965;
                        isReadDevCurrentSteps = true;
                        String timeTag = MyAplication.currentTime[0] + "/"
                                + MyAplication.currentTime[1] + "/" + MyAplication.currentTime[2];
                        showCurrentData(timeTag, index_Data_TrendImage,
                                currentSportData, distance);

                        if (dev_Data_CurrentSport == null)
                            dev_Data_CurrentSport = new int[9];
                        dev_Data_CurrentSport[0] = MyAplication.currentTime[0];
                        dev_Data_CurrentSport[1] = MyAplication.currentTime[1];
                        dev_Data_CurrentSport[2] = MyAplication.currentTime[2];
                        dev_Data_CurrentSport[3] = MyAplication.currentTime[3];
                        dev_Data_CurrentSport[4] = MyAplication.currentTime[4];
                        dev_Data_CurrentSport[5] = MyAplication.currentTime[5];
                        dev_Data_CurrentSport[6] = currentSportData;
                        dev_Data_CurrentSport[7] = distance;
                        dev_Data_CurrentSport[8] = cal;
                        if (currentPageID == 1) {
                            int index_Temp = MyAplication.trendData_Day.trendDataList.size() - 1;
                            MyAplication.trendData_Day.trendDataList.get(index_Temp).setStep(
                                    dev_Data_CurrentSport[6] + "");
                            MyAplication.trendData_Day.trendDataList.get(index_Temp).setDistance(
                                    dev_Data_CurrentSport[7] + "");
                            MyAplication.trendData_Day.trendDataList.get(index_Temp).setCalorie(
                                    dev_Data_CurrentSport[8] + "");
                        }
                    }

                } else if ("com.vidonn2.bluetooth.le.ACTION_START_READ_HISTORY_SPORT_Immediately"
                        .equals(action)) {
                    if (null != MyAplication.dev_Data_AWeek_Steps) {
                        // The service publishes one cell as [row in its date map, hour column,
                        // value]. The row's date is looked up in the app's date map before the
                        // value is written and the home page is refreshed for that day.
                        int Y_Index = BluetoothLeService_Vidonn2.historyData_Immediately[0];
                        int X_Index = BluetoothLeService_Vidonn2.historyData_Immediately[1];
                        int value = BluetoothLeService_Vidonn2.historyData_Immediately[2];
                        int year = BluetoothLeService_Vidonn2.historyDate_Map[Y_Index][1];
                        int month = BluetoothLeService_Vidonn2.historyDate_Map[Y_Index][2];
                        int day = BluetoothLeService_Vidonn2.historyDate_Map[Y_Index][3];
                        for (int Y_Index_2 = 0; Y_Index_2 < MyAplication.historyDate_Map.length; Y_Index_2++) {
                            int year2 = MyAplication.historyDate_Map[Y_Index_2][1];
                            int month2 = MyAplication.historyDate_Map[Y_Index_2][2];
                            int day2 = MyAplication.historyDate_Map[Y_Index_2][3];

                            if (year == year2 && month == month2 && day == day2) {
                                MyAplication.dev_Data_AWeek_Steps[Y_Index_2][X_Index] = value;
                                // 显示数据
                                String timeTag = BluetoothLeService_Vidonn2.historyDate_Map[Y_Index][1]
                                        + "-"
                                        + BluetoothLeService_Vidonn2.historyDate_Map[Y_Index][2]
                                        + "-"
                                        + BluetoothLeService_Vidonn2.historyDate_Map[Y_Index][3];
                                showCurrentData(timeTag,
                                        Y_Index_2, 0, -1);
                            }

                        }
                    }

                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_ALARM_CLOCK".equals(action)) {
                    // Alarm read done: releases the link, stops further alarm reads and saves the
                    // alarms to the database; for DevType 0 they are taken from the decoder first.
                    mHandler.obtainMessage(MainHandler.u213_Show_Status, "").sendToTarget();
                    isReadAlarmClockData = false;
                    isAlarmClockDataDevSync = true;
                    setBluetoothUsing(false);
                    // 设置到数据库
                    if (MyAplication.DevType == 0) {
                        MyAplication.dev_Data_AlarmClock = mBluetoothLeService.devDecode.getAlarmClock();
                    }
                    dataManager.setAlarmClockToDB_Async(MyAplication.dev_Data_AlarmClock,
                            MyAplication.clockName);

                } else if ("com.vidonn2.bluetooth.le.ACTION_START_READ_HISTORY_SPORT".equals(action)) {
                    // 读取运动信息
                    mHandler.obtainMessage(
                            MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Read_Dev_HistoryData_Ing)).sendToTarget();
                    // For DevType 0 a watchdog runs after 5 minutes in normal mode or 1 minute
                    // otherwise. If the packet count is not 56, the read is marked incomplete and
                    // the decoder's week data is cleared, so a later round reads again.
                    if (MyAplication.DevType == 0) {
                        int readTime = BluetoothLeService_Vidonn2.historyDataReadMode_Normal ? 60000 * 5 : 60000;
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    setBluetoothUsing(false);
                                    if (BluetoothLeService_Vidonn2.historyDataCount != 56) {
                                        // 设置状态
                                        mHandler.obtainMessage(
                                                MainHandler.u213_Show_Status,
                                                getResources().getString(R.string.Tip_Main_Cue_Read_Dev_HistoryData_NotOK)).sendToTarget();
                                        // 数据不完整
                                        isReadHistoryData = false;
                                        BluetoothLeService_Vidonn2.historyDataCount = 0;
                                        // 数据初始化
                                        mBluetoothLeService.devDecode.initWeekData();
                                    } else {
                                        BluetoothLeService_Vidonn2.historyDataCount = 0;
                                    }

                                } catch (Exception ex) {

                                }

                            }
                        }, readTime);
                    }
                } else if ("com.vidonn2.bluetooth.le.ACTION_READ_HISTORY_SPORT".equals(action)) {

                    // 读取到所有的数据，开始更新本地数据
                    setBluetoothUsing(false);
                    // Full history received: the read counts as finished, and the flags make the
                    // loop upload it on its next tick.
                    isFirstUpdateHistory = true;
                    isHistoryDataDevSync = true;
                    isUpdateHistoryDataNetSync = false;
                    isReadHistoryData = false;
                    // 设置状态
                    mHandler.obtainMessage(
                            MainHandler.u213_Show_Status,
                            getResources().getString(R.string.Tip_Main_Cue_Read_Dev_HistoryData_OK))
                            .sendToTarget();
                    // 解析数据
                    if (MyAplication.DevType == 0) {
                        MyAplication.dev_Data_AWeekData_date = mBluetoothLeService.devDecode
                                .getHistoryDate();
                        MyAplication.dev_Data_AWeek_Distance = mBluetoothLeService.devDecode
                                .getHistoryDistan();
                        MyAplication.dev_Data_AWeek_Steps = mBluetoothLeService.devDecode
                                .getHistorySteps();

                    } else {
                        MyAplication.dev_Data_AWeekData_date = mBluetoothLeService.dev_Data_AWeekData_date;
                        MyAplication.dev_Data_AWeek_Distance = mBluetoothLeService.dev_Data_AWeek_Distance;
                        MyAplication.dev_Data_AWeek_Steps = mBluetoothLeService.dev_Data_AWeek_Steps;
                        // Type 10 pushes the app's date map into the service; other types copy the
                        // service's map into the app.
                        if (MyAplication.DevType == 10) {
                            BluetoothLeService_Vidonn2.historyDate_Map = MyAplication.historyDate_Map;
                        } else {
                            MyAplication.historyDate_Map = BluetoothLeService_Vidonn2.historyDate_Map
                                    .clone();
                        }
                        // Stores the per-hour detail, then asks the server for step data 3 s
                        // later.
                        dataManager
                                .setWeekDataToDB_Async_X6(
                                        BluetoothLeService_Vidonn2.historyDetail_Steps_All,
                                        BluetoothLeService_Vidonn2.historyDate_Map);
                        // 同步服务器
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // 3秒之后才调用服务器数据
                                netManager.getUserStepData_X6(MyAplication.userID, null);
                            }
                        }, 3000);
                    }
                    fragmentContent_Data.setData_Day();
                    dataManager.setWeekDataToDB_Async(MyAplication.dev_Data_AWeekData_date,
                            MyAplication.dev_Data_AWeek_Distance, MyAplication.dev_Data_AWeek_Steps);
                    // 更新同步时间
                    last_Dev_SyncTime = getCurrentTime();
                    // Saving the sync time makes checkSyncAweek wait at least 20 minutes before
                    // the next read.
                    dataManager.setLastSyncTime_WeekData(last_Dev_SyncTime);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("==========MainAcitivity广播接收器异常" + ex.toString());
                ex.printStackTrace();
                StringWriter stringWriter = new StringWriter();
                ex.printStackTrace(new PrintWriter(stringWriter, true));
                String string = stringWriter.toString();
                System.out.println("==========");
                System.out.println(string);
            }
        }
    };


    /**
     * Stops the loop by clearing isAppStart, unregisters the receiver, releases the wake lock and,
     * when DevType is not 0, sends opCode -1 to MainService. If the service is bound, it unbinds.
     * If neither background notifications nor anti-lost stay on, it stops MainService and ends the
     * process, unless isOutLog or MyAplication.isQQOpenAPP is set. Any exception here ends the
     * process.
     */
    @Override
    protected void onDestroy() {
        try {
            MyAplication.isAppStart = false;
            if (isGattUpdateReceiverRegistered) {
                unregisterReceiver(mGattUpdateReceiver);
                isGattUpdateReceiverRegistered = false;
            }
            // held while the firmware upgrade page (page 4) is shown
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            isReadHistoryData = false;
            if (MyAplication.DevType != 0) {
                mainServiceBundle.clear();
                mainServiceBundle.putInt("opCode", -1);
                mainServiceIntent.putExtras(mainServiceBundle);
                startService(mainServiceIntent);
            }

            Log.e(TAG, "解除绑定 ");
            if (MyAplication.IsSupportBluetooth4) {
                if (mBluetoothLeService == null) {
                } else {
                    MyAplication.isInFirmwareUpdate = false;
                    unbindService(mServiceConnection);
                    mBluetoothLeService = null;
                    // 不需要后台运行时停止服务
                    if (!MyAplication.isBackNotification && !MyAplication.isBackAntiLost) {
                        stopService(mainServiceIntent);
                        if (!MyAplication.isQQOpenAPP && !isOutLog) {
                            //关闭进程
                            System.exit(0);
                        }
                    }
                    // After a logout, background notifications are turned off.
                    if (isOutLog) {
                        MyAplication.isBackNotification = false;
                    }
                }
            }
        } catch (Exception ex) {
            System.exit(0);
        }
        super.onDestroy();
    }

    // 监听后退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 双击退出页面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the friends page, back goes up one level from sub-pages 4, 11 and 12, and to home
            // otherwise.
            if (currentPageID == 3) {
                switch (fragmentContent_Friends.friendsCurrentPageID) {
                    // 好友子页面，返回上一级
                    case 4:
                    case 11:
                    case 12:
                        fragmentContent_Friends.friendsTitleChange(1);
                        break;
                    default:
                        setPage(0);
                        break;
                }
                return false;
            } else if (currentPageID == 4) {
                // 如果是升级框体
                final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
                        MainActivity.this, SweetAlertDialog.NORMAL_TYPE);
                // Leaving the upgrade page needs confirmation. Confirming goes home, which ends
                // update mode, and clears the progress display.
                sweetAlertDialog.setTitleText(getResources().getString(
                        R.string.Scan_Tip_Tip));
                sweetAlertDialog.setContentText(getResources().getString(
                        R.string.page_FirmwareUpdate_IsUpdate));
                sweetAlertDialog.setConfirmText(getResources().getString(
                        R.string.Comm_Btn_Sure));
                sweetAlertDialog
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                setPage(0);
                                fragmentContent_Upgrade.updateFirmwareRoundProgressBar.setProgress(0);
                                fragmentContent_Upgrade.statusTextView.setText("");
                                sweetAlertDialog.dismiss();
                            }
                        });
                sweetAlertDialog.setCancelText(getResources().getString(
                        R.string.Comm_Btn_Cancel));
                sweetAlertDialog.show();
                return false;
            } else if (currentPageID == 0) {
                // 心率分析
                if (fragmentContent_Main.pageID == 1) {
                    // On the home page's second panel, back returns to the first panel and stops
                    // the test animation.
                    fragmentContent_Main.setHeartRateTestAnimition(false);
                    fragmentContent_Main.viewPager_Data.setCurrentItem(0);
                    return false;
                }
            } else if (currentPageID != 0) {
                // 返回首页
                setPage(0);
                return false;
            }

            // 菜单显示
            if (fragmentContent_Main.relativeLayout_more_opration.getVisibility() == View.VISIBLE) {
                // An open home menu closes first; only after that does back count toward exit.
                fragmentContent_Main.changeMenuShow();
                return false;
            }
            if (fragmentContent_Friends.isOnFriendsDialog) {
                fragmentContent_Friends.isOnFriendsDialog = false;
            }
            exitBy2Click();
        }

        // The key event is reported as not handled on every path.
        return false;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static, so the two-press window is shared by every instance of this activity.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        Timer tExit = null;

        // 2秒内再次按返回键退出
        if (isExit == false) {
            // The first press shows a hint and opens a 2 s window, which a Timer thread closes; a
            // second press inside the window finishes the activity.
            isExit = true;
            Toast.makeText(this, getResources().getString(R.string.Comm_Tip_DoubleClickExit),
                    Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    private void setView() {
    }

}
