/*
 * Turns coded messages into changes on the main activity. Each Message's what picks one case of
 * handleMessage, and its obj carries that case's payload, cast to the type the case expects, such
 * as a Boolean result, an Integer code or list position, an array or a parsed data object. Cases
 * keep results in MyAplication's static fields or on main and its fragments, persist them through
 * main.dataManager, start follow-up requests through main.netManager, or raise main's
 * isRequstWrite flags so a device write can happen later. Everything runs on the Looper of the
 * thread that built the handler, and setBluetooth must be called before the A6 history messages
 * arrive.
 */
package com.sz.vidonn2.activity.main.function;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.NetManager;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.data.FriendsData;
import com.sz.vidonn2.data.GoodOrBadData;
import com.sz.vidonn2.data.MsgData;
import com.sz.vidonn2.data.PKData;
import com.sz.vidonn2.data.RankingTop3;
import com.sz.vidonn2.data.RankingTop50;
import com.sz.vidonn2.data.SleepData;
import com.sz.vidonn2.data.TrendData;
import com.sz.vidonn2.data.UserInfoData;
import com.sz.vidonn2.net.DownImag;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Only two values live here: the firmware file index and the Bluetooth service reference. All
 * other state the cases read or change belongs to main or to MyAplication, so a case's effect
 * depends on what other messages have already stored there.
 */
public class MainHandler extends Handler {
    /**
     * Static and public, so any caller can set it. The r1 person-info case resets it to false and
     * clears main.isPersonInfoDevSync, but only when a user is on hand, so a true value survives
     * replies that leave MyAplication.userInfo null.
     */
    public static boolean userInfoModify = false;

    //服务器返回

    public final static int r1_Request_GetPersonInfo = 1;
    public final static int r2_Request_GetSleepTime = 2;
    public final static int r3_Request_SetSleepTime = 3;
    public final static int r4_Request_GetSportData_Day = 4;
    public final static int r5_Request_SetAweekData = 5;
    public final static int r6_Request_GetCheckVersion = 6;//服务器检查更新
    public final static int r7_Request_GetFriendSearch = 7;
    public final static int r8_Request_SetFriendAdd = 8;
    public final static int r9_Request_GetFriendList = 9;
    public final static int r10_Request_SetFriendConfirm = 10;
    public final static int r11_Request_SetFriendDelete = 11;
    public final static int r12_Request_GetFriendMessage = 12;
    public final static int r13_Request_GetSportData_Week = 13;
    public final static int r14_Request_GetSportData_Month = 14;
    public final static int r15_Request_SetPKAdd = 15;
    public final static int r16_Request_GetPKList = 16;
    public final static int r17_Request_GetImg_Friends = 17;
    public final static int r18_Request_GetImg_SearchFriendsResult = 18;
    public final static int r19_Request_GetSportData_Hour = 19;
    public final static int r20_Request_GetSleepData = 20;
    public final static int r21_Request_GetAlarmClockData_ClockData = 21;
    public final static int r22_Request_GetAlarmClockData_ClockName = 22;
    public final static int r23_Request_GetAlarmClockData_No_Data = 23;
    public final static int r24_Request_SetAlarmClockData = 24;
    public final static int r25_Request_GetPKMessage = 25;
    public final static int r26_Request_SetPKConfig = 26;
    public final static int r27_Request_SetPKDele = 27;
    public final static int r28_Request_GetTop3 = 28;
    public final static int r29_Request_GetTop3_Img = 29;
    public final static int r30_Request_SetGoodToFriend = 30;
    public final static int r31_Request_SetBadToFriend = 31;
    public final static int r32_Request_GetRankingTop50 = 32;
    public final static int r33_Request_GetRankingTop50_Img = 33;
    public final static int r34_Request_GetHistoryBest = 34;
    public final static int r35_Request_GetUserIcon_Location = 35;
    public final static int r36_Request_setRegistrationId = 36;
    public final static int r37_Request_GetEvaluationMessage = 37;
    public final static int r38_Request_SetDeleEvaluationMessage = 38;
    public final static int r39_Request_GetLastSyncTime_X6 = 39;
    public final static int r40_Request_SetAweekData_X6 = 40;
    public final static int r41_Request_GetFirmwareVision_X6 = 41;
    public final static int r42_Request_GetSportData_Hour_X6 = 42;
    public final static int r43_Request_GetSportData_Hour_Detail_X6 = 43;
    public final static int r44_Request_SetSportData_To_QQHealthCenter = 44;
    public final static int r45_Request_SetToken_QQHealthCenter = 45;
    public final static int r46_Request_GetAli_UUID = 46;

    public final static int r47_Request_SetData_Ali_UUID = 47;
    public final static int r48_Request_GetDeviceID = 48;
    public final static int r49_Request_SetDeviceID = 49;
    public final static int r50_Request_UpdatePassword = 50;
    //心率
    public final static int r51_Request_SetDataHeartRate = 54;
    public final static int r52_Request_GetDataHeartRate = 55;
    public final static int r53_Request_GetDataHeartRate_Day = 56;
    public final static int r54_Request_GetDataHeartRate_Detail = 57;
    public final static int r55_Request_GetServiceMsg = 58;


    /**
     * Codes starting with a report local database work. Several Set codes have empty cases. The
     * Get cases take the loaded data from msg.obj, keep or show it, and mostly ask the server for
     * newer data as well.
     */
    public final static int a1011_AsyncSetSportData_Day = 1011;
    public final static int a1012_AsyncGetSportData_Day = 1012;
    public final static int a1021_AsyncSetSportData_Week = 1021;
    public final static int a1022_AsyncGetSportData_Week = 1022;
    public final static int a1031_AsyncSetSportData_Month = 1031;
    public final static int a1032_AsyncGetSportData_Month = 1032;
    public final static int a1041_AsyncSetAweekSportData = 1041;
    /**
     * Of these three codes only the Steps one has work to do; the Date and Distance cases are
     * empty.
     */
    public final static int a10421_AsyncGetAweekSportData_Date = 10421;
    public final static int a10422_AsyncGetAweekSportData_Distance = 10422;
    public final static int a10423_AsyncGetAweekSportData_Steps = 10423;
    public final static int a1051_AsyncSetAlarmClockData = 1051;
    public final static int a10521_AsyncGetAlarmClockData = 10521;
    public final static int a10522_AsyncGetAlarmClockName = 10522;
    public final static int a1061_AsyncSetPKData = 1061;
    public final static int a1062_AsyncGetPKData = 1062;
    public final static int a1071_AsyncSetSleepData = 1071;
    public final static int a1072_AsyncGetSleepData = 1072;
    public final static int a1081_AsyncSetFriendsData = 1081;
    public final static int a1082_AsyncGetFriendsData = 1082;
    public final static int a1091_AsyncSetNotifyAppPackage = 1091;
    public final static int a1092_AsyncGetNotifyAppPackage = 1092;

    //UI交互
    public final static int u200_AddFriends_Agree = 200;//通过好友请求
    public final static int u201_AddFriends_Refuse = 201;//拒绝好友请求
    public final static int u202_PK_Agree = 202;//通过PK
    public final static int u203_PK_Refuse = 203;//拒绝PK
    public final static int u204_Dele_Evaluation = 204;//删除评价
    public final static int u210_Set_AlarmClock = 210;//更新闹钟
    public final static int u211_Set_Sleep = 211;//更新睡眠时间
    public final static int u212_Select_Dev = 212;//扫描蓝牙
    public final static int u213_Show_Status = 213;//显示连接状态
    public final static int u214_Save_Img = 214;//保存头像
    public final static int u215_Refresh_Img = 215;//刷新头像
    public final static int u216_Update_Firmware = 216;//升级固件
    public final static int u217_Set_Notify_Switch = 217;//消息提醒使能
    public final static int u218_Set_Notify_Package = 218;//消息提醒设置
    public final static int u219_Down_Firmware = 219;//下载固件
    public final static int u220_Set_Personal_Other = 220;//设置个人信息：是否保存数据,单位,时间制（其他）
    public final static int u221_Set_Personal_Language = 221;//设置个人信息：语言制式
    public final static int u222_Set_Personal_ScreenTurnOver = 222;//设置个人信息：翻屏
    public final static int u223_Set_Personal_HandUpLight = 223;//设置个人信息：抬手亮屏
    public final static int u224_Set_Personal_Sedentary = 224;//设置个人信息：久坐
    public final static int u225_ResetDev = 225;//设置个人信息：Reset
    public final static int u226_Set_Personal_TempMode = 226;//设置温度制式
    public final static int u227_Set_Personal_A6_Config = 227;//A6：屏幕切换，正反屏，时间制，摄像等开关
    public final static int u228_Set_Personal_A6_UI = 228;//A6：界面定制
    public final static int u229_Set_Personal_A6_HeartRate = 229;//A6：心率开关
    public final static int u2005_X6_Detail_Sum = 2005;//X6：步数明细记录数
    public final static int u2006_X6_Detail_UI_Length = 2006;
    public final static int u2007_Open_Left_Menu = 2007;//打开侧边栏
    public final static int u2008_Open_Right_Menu = 2008;//打开侧边栏
    public final static int u2009_Open_MainPage = 2009;//打开首页
    public final static int u20010_Check_Version = 20010;//检查更新

    //固件升级
    public final static int u2000_Update_Firmware_AllFileCount = 2000;//固件升级：文件总数
    public final static int u2001_Update_Firmware_Progress = 2001;//固件升级：进度
    public final static int u2002_Update_Firmware_Status = 2002;//固件升级：连接状态
    public final static int u2003_Update_Firmware_OK = 2003;//固件升级：升级成功
    public final static int u2011_SaveData_A6 = 2011;
    public final static int u2012_ReadDataNext_A6 = 2012;//A6：读取数据通知
    /**
     * 服务器通知
     */
    public static final int u1001_JPush = 1001;//通知首页
    /**
     * Toast消息
     */
    public static final int t50_Net_Not_available = 50;//网络不可用
    public static final int t51_Dev_Not_Connect = 51;//没有设备连接
    public static final int t52_Net_Stop_Refresh = 52;//不更新
    public static final int t53_Toast_Content = 53;
    /**
     * a10103 and a10104 drive the A6 history read. One steps the device read through
     * mBluetoothLeService, and the other hands loaded rows back to it.
     */
    public static final int a10101_AsyncSetAweekSportData_X6 = 10101;
    public static final int a10102_AsyncGetAweekSportData_X6 = 10102;
    public static final int a10103_AsyncSetAweekSportData_A6 = 10103;
    public static final int a10104_AsyncGetAweekSportData_A6 = 10104;
    public static final int a10105_AsyncGetAweekHeartRateData_A6 = 10105;
    public static final int a10106_AsyncSetHeartRateData_Day = 10106;
    public static final int a10107_AsyncGetHeartRateData_Day = 10107;
    public static final int a10108_AsyncSetAweekSportData_A6_Net = 10108;

    /**
     * Each case reaches its views and managers through this activity, so its fragments,
     * dataManager and netManager must exist before messages arrive. A null among them throws, and
     * the catch in handleMessage drops the message.
     */
    private MainActivity main;

    /**
     * Highest file index of a firmware upgrade, set by u2000 to the file count minus one. It stays
     * 0 until then, and u2001 returns without updating while it is 0.
     */
    private int firmwareLastFileIndex = 0;

    /**
     * Needed only by the A6 history cases a10103 and a10104; until setBluetooth is called it is
     * null.
     */
    private BluetoothLeService_Vidonn2 mBluetoothLeService;

    /**
     * Has to run before an a10103 with value 1, or an a10104 that passes its checks, since both
     * call into the service.
     */
    public void setBluetooth(BluetoothLeService_Vidonn2 mBluetoothLeService) {
        this.mBluetoothLeService = mBluetoothLeService;
    }

    /**
     * The implicit super() is Handler's no-argument constructor, which binds this handler to the
     * calling thread's Looper. All cases then run on that thread, and their widget updates assume
     * it is the UI thread.
     */
    public MainHandler(MainActivity main) {
        this.main = main;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Year scratch value shared by the a1012 and r20 date checks; each check resets it to
            // 0 before parsing.
            int parsedYear = 0;
            switch (msg.what) {
                case u20010_Check_Version:
                    // isHaveNewVersionUpdate and appDescription must already be set on main. When
                    // no update is known, the else branch tells the user a check is running and
                    // asks the server again instead of showing a dialog.
                    if (main.isHaveNewVersionUpdate) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(main);
                        builder.setTitle(main.getResources().getString(R.string.Friends_Msg_Tip_New_Version_Update_Description));
                        builder.setMessage(main.appDescription + "");
                        // Only the positive button starts the download, passing main.appUrl.
                        builder.setPositiveButton(main.getResources().getString(R.string.Comm_Btn_Sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                main.showDownloadNewApp(main.appUrl);
                            }
                        });
                        // A null listener makes Cancel just close the dialog.
                        builder.setNegativeButton(main.getResources().getString(R.string.Comm_Btn_Cancel), null);
                        builder.show();
                    } else {
                        Toast.makeText(main, main.getResources().getString(R.string.Comm_Tip_Menu_CheckUpdate) + "...", Toast.LENGTH_LONG).show();
                        main.netManager.getServiceUpateData(MyAplication.userID);
                    }
                    break;
                case u2000_Update_Firmware_AllFileCount:
                    // The file count arrives as an Integer and is kept as the last index: five
                    // files give 4.
                    firmwareLastFileIndex = (Integer) msg.obj;
                    firmwareLastFileIndex--;
                    break;
                case u2001_Update_Firmware_Progress:
                    // Guards the division below. With no u2000 yet, or with a single file whose
                    // last index is 0, the progress bar is left alone. Returning here has the same
                    // effect as break, since nothing follows the switch.
                    if (firmwareLastFileIndex == 0) {
                        return;
                    }
                    // Integer math on the current file index: with a last index of 4, index 3
                    // gives 3 * 100 / 4 = 75 and index 4 gives 100.
                    int progress = ((Integer) msg.obj) * 100 / firmwareLastFileIndex;
                    main.fragmentContent_Upgrade.updateFirmwareRoundProgressBar.setProgress(progress);
                    break;
                case u2002_Update_Firmware_Status:
                    main.fragmentContent_Upgrade.updateFirmwareConnectStatusTextView.setText(msg.obj + "");
                    break;
                case u2003_Update_Firmware_OK:
                    // Returns to page 0 first, then clears the upgrade page's bar and status text
                    // so a later upgrade starts from zero.
                    main.setPage(0);
                    main.fragmentContent_Upgrade.updateFirmwareRoundProgressBar.setProgress(0);
                    main.fragmentContent_Upgrade.statusTextView.setText("");
                    Toast.makeText(main, main.getResources()
                            .getString(R.string.page_FirmwareUpdate_OK_PleaseEnsure), Toast.LENGTH_LONG).show();
                    break;
                case u2006_X6_Detail_UI_Length:
                    break;
                case u2007_Open_Left_Menu:
                    // The Integer payload picks the action: 0 opens the left drawer if it is
                    // closed, 1 locks it closed, 2 unlocks it, and any other value does nothing.
                    switch ((int) msg.obj) {
                        case 0:
                            if (!main.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                                main.mDrawerLayout.openDrawer(Gravity.LEFT);
                            }
                            break;
                        case 1:
                            main.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);//锁定关闭
                            break;
                        case 2:
                            main.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);//解锁
                            break;
                        default:
                            break;
                    }
                    break;
                case u2008_Open_Right_Menu:
                    if (!main.mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        main.mDrawerLayout.openDrawer(Gravity.RIGHT);
                    }
                    break;
                case u2009_Open_MainPage:
                    // The Integer payload is passed straight to setPage as the page index.
                    main.setPage((int) msg.obj);
                    break;
                case t50_Net_Not_available://网络不可用
                    // Writes slot 1 of the main page text with a leading tab; unlike t51 it leaves
                    // isUIOnFresh_Main as it is.
                    main.fragmentContent_Main.setTextViewText(1, "\t" + main.getResources().getString(R.string.Comm_Tip_NetWork_Enable));
                    break;
                case t51_Dev_Not_Connect://设备没有连接
                    main.fragmentContent_Main.setTextViewText(1, main.getResources().getString(R.string.Main_Tip_Dev_Not_Connect));
                    // Clearing isUIOnFresh_Main ends the refresh state of the main page, as t52
                    // does without changing the text.
                    main.isUIOnFresh_Main = false;
                    break;
                case t52_Net_Stop_Refresh://不更新
                    main.isUIOnFresh_Main = false;
                    break;
                case u217_Set_Notify_Switch://消息提醒使能
                    // The payload is ignored. The sender must set MyAplication.isBackNotification
                    // first, and this case only saves it.
                    main.dataManager.setData("isBackNotification", MyAplication.isBackNotification);
                    break;
                case u218_Set_Notify_Package://消息提醒设置
                    // Saves the package list held in MyAplication.appNotificationPackageName, so
                    // the sender updates that list before posting.
                    main.dataManager.setAppPackage_NotifyToDB_Async(MyAplication.appNotificationPackageName);
                    break;
                case u219_Down_Firmware://弹框下载固件
                    main.showDownloadNewFirmware(MyAplication.devFirmwareVersion_Net_NewAddress);
                    break;
                case u220_Set_Personal_Other://设置个人信息：是否保存数据,单位,时间制（其他）
                    // Copies the first three entries of the int[] payload. An array shorter than
                    // three throws after a partial copy, and the write flag below is not raised.
                    int[] intList = (int[]) msg.obj;
                    main.personalData_Other[0] = intList[0];
                    main.personalData_Other[1] = intList[1];
                    main.personalData_Other[2] = intList[2];
                    // The personal-setting cases here only store the value and raise a request
                    // flag on main; no device write happens in this handler.
                    main.isRequstWritePersonalInfo_Other = true;
                    break;
                case u221_Set_Personal_Language://设置个人信息：语言制式
                    main.personalData_LanguageTypeCode = (int) msg.obj;
                    main.isRequstWritePersonalInfo_Language = true;
                    break;
                case u222_Set_Personal_ScreenTurnOver://翻屏
                    main.personalData_ScreenTurnOver = (int) msg.obj;
                    main.isRequstWritePersonalInfo_ScreenTurnOver = true;
                    break;
                case u223_Set_Personal_HandUpLight://抬手亮屏
                    main.personalData_handUpLights = (int) msg.obj;
                    main.isRequstWritePersonalInfo_HandUpLight = true;
                    break;
                case u224_Set_Personal_Sedentary://久坐
                    // Saves MyAplication.userInfo, not the payload, so the sedentary values must
                    // already be in that object.
                    main.dataManager.setUserInfoData(MyAplication.userInfo);
                    main.isRequstWritePersonalInfo_Sedentary = true;
                    break;
                case u225_ResetDev://reset
                    int flag_ResetDev = (int) msg.obj;
                    // 1 asks for a device reset and 2 for a find-device request; other values
                    // raise neither flag.
                    if (flag_ResetDev == 1) {
                        main.isRequstWriteDevReset = true;
                    } else if (flag_ResetDev == 2) {
                        main.isRequstWriteDevFind = true;
                    }
                    break;
                case u226_Set_Personal_TempMode://摄氏度华氏度
                    main.personalData_TempMode = (int) msg.obj;
                    main.isRequstWritePersonalInfo_TempMode = true;
                    break;
                case u227_Set_Personal_A6_Config:
                    // The array reference is kept, not copied, so later changes the sender makes
                    // to it show up in main.personalData_A6_Config. The same holds for the UI
                    // array below.
                    main.personalData_A6_Config = (int[]) msg.obj;
                    main.isRequstWriteA6_Config = true;
                    break;
                case u228_Set_Personal_A6_UI:
                    main.personalData_A6_UI = (int[]) msg.obj;
                    main.isRequstWriteA6_UI = true;
                    break;
                case u229_Set_Personal_A6_HeartRate:
                    // Unlike the other settings, the heart-rate value goes to a static field of
                    // MyAplication.
                    MyAplication.personalData_A6_HeartRate_Config = (int) msg.obj;
                    main.isRequstWriteA6_HeartRate = true;
                    break;
                case r3_Request_SetSleepTime:
                    // The Boolean payload picks the success or failure toast; no state changes.
                    if ((boolean) msg.obj) {
                        Toast.makeText(main.getApplicationContext(),
                                main.getResources().getString(R.string.Tip_Main_Set_SleepTime_OK), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(main.getApplicationContext(),
                                main.getResources().getString(R.string.Tip_Main_Set_SleepTime_Failed), Toast.LENGTH_LONG).show();
                    }
                    break;
                case r43_Request_GetSportData_Hour_Detail_X6:
                    // The payload is ignored; the X6 step details and date map already held in
                    // static fields are written to the database.
                    main.dataManager.setWeekDataToDB_Async_X6(BluetoothLeService_Vidonn2.historyDetail_Steps_All
                            , MyAplication.historyDate_Map);
                    break;
                case r40_Request_SetAweekData_X6:
                    // On success the upload is marked done and isStepsDataNetSync_Hour is cleared.
                    // The stored sync times, the delayed sleep fetch and the optional delayed
                    // upload follow.
                    if ((boolean) msg.obj) {
                        // Only when DevType is 10 is the A6 temp data deleted.
                        if (MyAplication.DevType == 10) {
                            main.dataManager.deletTempDataToDB_Async_A6();
                        }
                        main.isUpdateHistoryDataNetSync = true;
                        main.isStepsDataNetSync_Hour = false;
                        // Encodes the phone date as one number, year * 10000 + month * 100 + day,
                        // so month 3 and day 7 add 307 to year * 10000.
                        main.lastSync_Net_Date = main.getCurrentTime()[0] * 10000 + main.getCurrentTime()[1] * 100 + main.getCurrentTime()[2];
                        // The hour comes from last_Dev_SyncTime, while LastSyncHour below uses the
                        // phone clock, so the two saved hours can differ.
                        main.lastSync_Net_Hour = main.last_Dev_SyncTime[3];
                        main.dataManager.setData("lastSync_Net_Hour", main.lastSync_Net_Hour);
                        main.dataManager.setData("lastSync_Net_Date", main.lastSync_Net_Date);
                        Toast.makeText(main.getApplicationContext(),
                                main.getResources().getString(R.string.Main_Tip_Update_SportData_OK), Toast.LENGTH_LONG).show();
                        MyAplication.currentTime = main.getCurrentTime();
                        // Saves entry 6 of dev_Data_Aweek_Date_Long, the array stored by a1041.
                        // Without that array, or with fewer than seven entries, this throws and
                        // every later step of the case is skipped, including the sleep fetch.
                        main.dataManager.setData("LastSyncDate", main.dev_Data_Aweek_Date_Long[6]);
                        main.dataManager.setData("LastSyncHour", MyAplication.currentTime[3]);

                        // Posted on this handler, so the sleep request runs on the same thread one
                        // second later and uses main.lastSleepData_Date as it stands then.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                main.netManager.getSleepData(MyAplication.userID, main.lastSleepData_Date);
                            }
                        }, 1000);

                        //同步完成后更新最后一次同步时间
                        MyAplication.X6_dev_Data_LastSync_Date = MyAplication.currentTime[0] * 10000 + MyAplication.currentTime[1] * 100 + MyAplication.currentTime[2];
                        MyAplication.X6_dev_Data_LastSync_Hour = MyAplication.currentTime[3];
                        main.dataManager.setLastSyncTime_WeekData_X6(MyAplication.X6_dev_Data_LastSync_Date, MyAplication.X6_dev_Data_LastSync_Hour);

                        System.out.println("11同步数据到QQ健康中心=" + MyAplication.OtherloginID);
                        // When OtherloginID is 1 the sport upload is queued 15 seconds later on
                        // main.mHandler, not on this handler.
                        if (MyAplication.OtherloginID == 1) {
                            main.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    main.netManager.setSportDataToQQHealthCenter(MyAplication.userID, 6);
                                }
                            }, 15 * 1000);
                        }
                    } else {
                        // Failure only clears the done flag and shows a toast; no sync times are
                        // stored.
                        main.isUpdateHistoryDataNetSync = false;
                        Toast.makeText(main.getApplicationContext(),
                                main.getResources().getString(R.string.Main_Tip_Update_SportData_Failed), Toast.LENGTH_LONG).show();
                    }

                    break;
                case r41_Request_GetFirmwareVision_X6:
                    // Set before reading the payload, so the check counts as done even when the
                    // array is null or short.
                    main.isCheckVersionNetSync = true;
                    try {
                        String[] appVersion = (String[]) msg.obj;
                        if (appVersion != null) {
                            // Entry 0 is the version and entry 1 the address used by u219. An
                            // array of one entry throws after the version is stored, and the catch
                            // skips the broadcast.
                            MyAplication.devFirmwareVersion_Net_New = appVersion[0];
                            MyAplication.devFirmwareVersion_Net_NewAddress = appVersion[1];
                            main.sendBroadcast(new Intent(MainActivity.FIRMWAREVERSIONCHANGE));
                        }
                    } catch (Exception e) {
                        break;
                    }
                    break;
                case a1011_AsyncSetSportData_Day://同步日数据
                    break;
                case a1012_AsyncGetSportData_Day://获取日数据
                    // Handles three cases: no stored day data, an empty list, or a list with
                    // entries. The first two add one item for the GetMonthtoDate_New(0, 0, 0)
                    // string with every count set to "0", then stop without refreshing the view.
                    // The third updates lastDate_Day, refreshes, then appends such an item if
                    // needed.
                    MyAplication.trendData_Day = (TrendData) msg.obj;
                    if (MyAplication.trendData_Day == null) {
                        main.fragmentContent_Main.textView_Status.setText(main.getResources()
                                .getString(R.string.Tip_Main_Cue_Read_Ser_TrendData_Ing));
                        if (MyAplication.netEnable) {
                            main.netManager.getUserStepData(MyAplication.userID, 1, null);
                        }
                        // Replaces the null with a new TrendData so later cases can read its list.
                        MyAplication.trendData_Day = new TrendData();
                        TrendData.TrendDataItem trendDataItem = MyAplication.trendData_Day.getTrendDataItem();
                        trendDataItem.setActtime(NetManager.GetMonthtoDate_New(0, 0, 0));
                        trendDataItem.setCalorie("0");
                        trendDataItem.setDistance("0");
                        trendDataItem.setSleep("0");
                        trendDataItem.setStep("0");
                        trendDataItem.setStorey("0");
                        MyAplication.trendData_Day.trendDataList.add(trendDataItem);
                        break;
                    }
                    // Same placeholder as the null path, added to the existing object.
                    if (MyAplication.trendData_Day.trendDataList.size() == 0) {
                        main.fragmentContent_Main.textView_Status.setText(main.getResources()
                                .getString(R.string.Tip_Main_Cue_Read_Ser_TrendData_Ing));
                        if (MyAplication.netEnable) {
                            main.netManager.getUserStepData(MyAplication.userID, 1, null);
                        }
                        TrendData.TrendDataItem trendDataItem = MyAplication.trendData_Day.getTrendDataItem();
                        trendDataItem.setActtime(NetManager.GetMonthtoDate_New(0, 0, 0));
                        trendDataItem.setCalorie("0");
                        trendDataItem.setDistance("0");
                        trendDataItem.setSleep("0");
                        trendDataItem.setStep("0");
                        trendDataItem.setStorey("0");
                        MyAplication.trendData_Day.trendDataList.add(trendDataItem);
                        break;
                    }
                    // lastDate_Day takes the acttime of the last list item.
                    MyAplication.lastDate_Day = MyAplication.trendData_Day.trendDataList.get(
                            MyAplication.trendData_Day.trendDataList.size() - 1).getActtime();
                    main.fragmentContent_Main.textView_Status.setText(main.getResources()
                            .getString(R.string.Tip_Main_Cue_Read_Ser_TrendData_Ing));
                    // Each of the three paths sends the same day request, type 1 with a null date,
                    // and only when MyAplication.netEnable is true.
                    if (MyAplication.netEnable) {
                        main.netManager.getUserStepData(MyAplication.userID, 1, null);
                    }
                    String[] dateStr_Day = MyAplication.lastDate_Day.split("-");
                    // The first "-" separated field is parsed into parsedYear. An entry from
                    // an earlier year than the current one clears lastDate_Day. An unparsable
                    // field leaves parsedYear at 0, which also clears it.
                    if (dateStr_Day.length == 3) {
                        parsedYear = 0;
                        try {
                            parsedYear = Integer.parseInt(dateStr_Day[0]);
                        } catch (Exception e) {
                        }
                        MyAplication.currentTime = main.getCurrentTime();
                        if (MyAplication.currentTime[0] - parsedYear > 0) {
                            MyAplication.lastDate_Day = null;
                        }
                    }
                    // A failure to refresh the data view is logged and does not stop the
                    // placeholder check below.
                    try {
                        main.fragmentContent_Data.setData();
                    } catch (Exception e) {
                        System.out.println("r4_Request_GetSportData_Day异常:" + e.toString());
                    }
                    try {
                        // Adds a zero item for the GetMonthtoDate_New(0, 0, 0) string unless the
                        // last acttime contains it. The check uses contains, so an acttime with
                        // extra text after that string still matches. Any exception here is
                        // swallowed.
                        int sizeTemp = MyAplication.trendData_Day.trendDataList.size();
                        String currDate = NetManager.GetMonthtoDate_New(0, 0, 0);
                        String lastDate = MyAplication.trendData_Day.trendDataList.get(sizeTemp - 1).getActtime();
                        if (!lastDate.contains(currDate)) {
                            TrendData.TrendDataItem trendDataItem = MyAplication.trendData_Day.getTrendDataItem();
                            trendDataItem.setActtime(currDate);
                            trendDataItem.setCalorie("0");
                            trendDataItem.setDistance("0");
                            trendDataItem.setSleep("0");
                            trendDataItem.setStep("0");
                            trendDataItem.setStorey("0");
                            MyAplication.trendData_Day.trendDataList.add(trendDataItem);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case a1021_AsyncSetSportData_Week://同步周数据
                    break;
                case a1022_AsyncGetSportData_Week://获取周数据
                    // Stores the week data, even null, then requests type 2 starting from
                    // lastDate_Week.
                    MyAplication.trendData_Week = (TrendData) msg.obj;
                    main.fragmentContent_Main.textView_Status.setText(main.getResources()
                            .getString(R.string.Tip_Main_Cue_Read_Ser_TrendData_Ing));
                    if (MyAplication.netEnable) {
                        main.netManager.getUserStepData(MyAplication.userID, 2, MyAplication.lastDate_Week);
                    }
                    break;
                case a1031_AsyncSetSportData_Month://同步月数据
                    break;
                case a1032_AsyncGetSportData_Month://获取月数据
                    // Same as the week case, with type 3 and lastDate_Month.
                    MyAplication.trendData_Month = (TrendData) msg.obj;
                    main.fragmentContent_Main.textView_Status.setText(main.getResources()
                            .getString(R.string.Tip_Main_Cue_Read_Ser_TrendData_Ing));
                    if (MyAplication.netEnable) {
                        main.netManager.getUserStepData(MyAplication.userID, 3, MyAplication.lastDate_Month);
                    }
                    break;
                case a1041_AsyncSetAweekSportData://同步天数据
                    // Keeps the long[] of dates that r5 and r40 read entry 6 from.
                    main.dev_Data_Aweek_Date_Long = (long[]) msg.obj;
                    break;
                case a10421_AsyncGetAweekSportData_Date://同步天数据
                    break;
                case a10422_AsyncGetAweekSportData_Distance://同步天数据
                    break;
                case a10423_AsyncGetAweekSportData_Steps://同步天数据
                    // Requests hourly steps starting at lastDate_Hour: type 4 when DevType is 0,
                    // type 5 for any other device type.
                    main.fragmentContent_Main.textView_Status.setText(main.getResources()
                            .getString(R.string.Tip_Main_Cue_Read_Ser_TrendData_Ing));
                    if (MyAplication.netEnable) {
                        if (MyAplication.DevType == 0) {
                            main.netManager.getUserStepData(MyAplication.userID, 4, MyAplication.lastDate_Hour);
                        } else {
                            main.netManager.getUserStepData(MyAplication.userID, 5, MyAplication.lastDate_Hour);
                        }
                    }
                    // When current steps are not read from the device, shows today's figures from
                    // the last index of dev_Data_AWeek_Steps. The date is built as year/month/day
                    // without zero padding, so month 3 and day 7 end in /3/7.
                    if (main.isReadDevCurrentSteps == false) {
                        String date = MyAplication.currentTime[0] + "/" + MyAplication.currentTime[1] + "/" + MyAplication.currentTime[2];
                        main.showCurrentData(date, MyAplication.dev_Data_AWeek_Steps.length - 1, 0, -1);
                    }
                    break;
                case r20_Request_GetSleepData:
                    // The flag is set whatever the result. Only a result of 1 saves and processes
                    // MyAplication.sleepData, which the payload does not carry.
                    main.isGetSleepDataNetSync = true;
                    int resultCount = (int) msg.obj;
                    if (resultCount == 1) {
                        main.dataManager.setTrendData_Sleep_ToDB_Async(MyAplication.sleepData);
                        int sizeTemp = MyAplication.sleepData.sleepList.size();
                        if (MyAplication.sleepData.sleepList.size() > 0) {
                            // With an empty list, the previous lastSleepData_Date is kept and
                            // processed below.
                            main.lastSleepData_Date = MyAplication.sleepData.sleepList.get(sizeTemp - 1).getDate_Stop();
                        }
                        try {
                            if (main.lastSleepData_Date != null) {
                                // The split runs on the full stop date before it is cut at the
                                // first space, so the year test sees the first dash field. A date
                                // with no space makes indexOf return -1, substring throws, and the
                                // catch breaks out before anything is saved.
                                String[] dateStr = main.lastSleepData_Date.split("-");
                                main.lastSleepData_Date = main.lastSleepData_Date.substring(0, main.lastSleepData_Date.indexOf(" "));
                                if (dateStr.length == 3) {
                                    parsedYear = 0;
                                    try {
                                        parsedYear = Integer.parseInt(dateStr[0]);
                                    } catch (Exception e) {
                                    }
                                    MyAplication.currentTime = main.getCurrentTime();
                                    // An entry from an earlier year, or a year that fails to parse
                                    // (parsedYear stays 0), clears the date. That null is what gets
                                    // saved below.
                                    if (MyAplication.currentTime[0] - parsedYear > 0) {
                                        main.lastSleepData_Date = null;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("r20_Request_GetSleepData异常:" + e.toString());
                            break;
                        }
                        try {
                            // Saves the date, possibly null, then refreshes the sleep view; a
                            // failure in either is only logged.
                            main.dataManager.setData("lastSleepData_Date", main.lastSleepData_Date);
                            main.fragmentContent_Sleep.setData();
                        } catch (Exception e) {
                            System.out.println("r20_Request_GetSleepData异常:" + e.toString());
                        }
                    }
                    break;
                case r19_Request_GetSportData_Hour:
                case r42_Request_GetSportData_Hour_X6:
                    // r19 and r42 share this case. The flag is set even for a null payload, which
                    // leaves all stored data untouched.
                    main.isStepsDataNetSync_Hour = true;
                    if (msg.obj != null) {
                        MyAplication.trendData_Hour = (TrendData) msg.obj;
                        // The three week arrays are pulled from netManager, kept in MyAplication
                        // and saved to the database in one call.
                        MyAplication.dev_Data_AWeekData_date = main.netManager.getDev_Data_AWeekData_date_Net();
                        MyAplication.dev_Data_AWeek_Steps = main.netManager.getDev_Data_AWeek_Steps_Net();
                        MyAplication.dev_Data_AWeek_Distance = main.netManager.getDev_Data_AWeek_Distance_Net();
                        main.dataManager.setWeekDataToDB_Async(MyAplication.dev_Data_AWeekData_date,
                                MyAplication.dev_Data_AWeek_Distance, MyAplication.dev_Data_AWeek_Steps);
                        // Same current-day display as a10423.
                        if (main.isReadDevCurrentSteps == false) {
                            String date = MyAplication.currentTime[0] + "/" + MyAplication.currentTime[1] + "/" + MyAplication.currentTime[2];
                            main.showCurrentData(date, MyAplication.dev_Data_AWeek_Steps.length - 1, 0, -1);
                        }
                    }
                    break;
                case a1061_AsyncSetPKData:
                    break;
                case a1062_AsyncGetPKData:
                    // The adapter is only updated once the friends view is built, and the no-PK
                    // hint is hidden when the list has entries.
                    main.fragmentContent_Friends.pkData = (PKData) msg.obj;
                    if (main.fragmentContent_Friends.isInitView) {
                        main.fragmentContent_Friends.page2_Pk_ListAdpater.setPKData(main.fragmentContent_Friends.pkData);
                        main.fragmentContent_Friends.page2_Pk_ListAdpater.notifyDataSetChanged();
                        if (main.fragmentContent_Friends.pkData.PKList.size() > 0) {
                            main.fragmentContent_Friends.page2_Friends_PK_NoPK_Hint.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                case a1071_AsyncSetSleepData:
                    break;
                case a1072_AsyncGetSleepData:
                    // The server request goes out first, with main.lastSleepData_Date, and the
                    // stored data is taken from the payload after it.
                    main.fragmentContent_Main.textView_Status.setText(main.getResources()
                            .getString(R.string.Tip_Main_Cue_Read_Ser_SleepData_Ing));
                    if (MyAplication.netEnable) {
                        main.netManager.getSleepData(MyAplication.userID, main.lastSleepData_Date);
                    }
                    MyAplication.sleepData = (SleepData) msg.obj;
                    int sleepCount = MyAplication.sleepData.sleepList.size();
                    // Makes sure the list ends with an item for the GetMonthtoDate_New(0, 0, 0)
                    // string. It is appended when the last stop date does not contain that string
                    // or when the list is empty. Both branches build it with getSleepItem(8) and
                    // set start and stop to that string.
                    if (sleepCount > 0) {
                        String stopDate = MyAplication.sleepData.sleepList.get(sleepCount - 1).getDate_Stop();
                        String nowDate = NetManager.GetMonthtoDate_New(0, 0, 0);
                        if (!stopDate.contains(nowDate)) {
                            SleepData.SleepItem_Day sleepItem = MyAplication.sleepData.getSleepItem(8);
                            sleepItem.setDate_Start(nowDate);
                            sleepItem.setDate_Stop(nowDate);
                            MyAplication.sleepData.sleepList.add(sleepItem);
                        }
                    } else {
                        String nowDate = NetManager.GetMonthtoDate_New(0, 0, 0);
                        SleepData.SleepItem_Day sleepItem = MyAplication.sleepData.getSleepItem(8);
                        sleepItem.setDate_Start(nowDate);
                        sleepItem.setDate_Stop(nowDate);
                        MyAplication.sleepData.sleepList.add(sleepItem);
                    }
                    try {
                        // Refresh failures are only logged.
                        main.fragmentContent_Sleep.setData();
                    } catch (Exception e) {
                        System.out.println("r20_Request_GetSleepData异常:" + e.toString());
                    }
                    break;
                case a1081_AsyncSetFriendsData:
                    break;
                case a1082_AsyncGetFriendsData:
                    // A non-empty list from the database is shared with netManager,
                    // friendsListDownImgID is reset to -1, and the avatars are downloaded from the
                    // start. A null list triggers a server fetch when the network is enabled; an
                    // empty list does neither.
                    main.fragmentContent_Friends.friendsList_FriendsData = (FriendsData) msg.obj;
                    if (main.fragmentContent_Friends.friendsList_FriendsData != null) {
                        if (main.fragmentContent_Friends.friendsList_FriendsData.friendsList.size() > 0) {
                            main.netManager.friendsList = main.fragmentContent_Friends.friendsList_FriendsData;
                            NetManager.friendsListDownImgID = -1;
                            main.netManager.downloadFriendsImg(1);
                        }
                    } else {
                        if (MyAplication.netEnable) {
                            main.netManager.getFriendsList(MyAplication.userID);
                        }
                    }
                    if (main.fragmentContent_Friends.isInitView) {
                        // The adapter receives the list even when it is null.
                        main.fragmentContent_Friends.page2_Friends_ListAdpater.setFriendsListData(main.fragmentContent_Friends.friendsList_FriendsData);
                        main.fragmentContent_Friends.page2_Friends_ListAdpater.notifyDataSetChanged();
                    }
                    break;
                case a1091_AsyncSetNotifyAppPackage:
                    break;
                case a1092_AsyncGetNotifyAppPackage:
                    // Raw ArrayList cast; the element type is not checked here.
                    MyAplication.appNotificationPackageName = (ArrayList) msg.obj;
                    break;
                case r1_Request_GetPersonInfo:
                    // A null payload keeps the previous MyAplication.userInfo, and the steps below
                    // run on whichever user is held.
                    UserInfoData userInfo = (UserInfoData) msg.obj;
                    main.isPersonInfoNetSync = true;
                    if (userInfo != null) {
                        MyAplication.userInfo = userInfo;
                    }
                    if (MyAplication.userInfo != null) {
                        main.dataManager.setUserInfoData(MyAplication.userInfo);
                        try {
                            // Weight falls back to 60 when it is missing or not a whole number,
                            // for example "60.5".
                            MyAplication.userWeight = Integer.parseInt(MyAplication.userInfo.getWeight());
                        } catch (Exception e) {
                            MyAplication.userWeight = 60;
                        }
                        // The height likewise, falling back to 175 as initUserConfig does.
                        try {
                            MyAplication.userHeight = Integer.parseInt(MyAplication.userInfo.getHeight());
                        } catch (Exception e) {
                            MyAplication.userHeight = 175;
                        }
                        //版本公司版与个人版不同
                        if (MyAplication.APPVersionCode == 0) {
                            try {
                                if (MyAplication.userInfo.getGroupID().equals("-1")) {
                                    main.fragmentContent_Friends.setCompanyView(false);
                                } else {
                                    main.fragmentContent_Friends.setCompanyView(true);
                                }
                            } catch (Exception e) {
                                System.out.println("r1_Request_GetPersonInfo异常:" + e.toString());
                            }
                        }
                        // Consumes the one-shot flag and marks the person info as not yet synced
                        // to the device.
                        if (userInfoModify) {
                            userInfoModify = false;
                            main.isPersonInfoDevSync = false;
                        }
                    }
                    break;
                case r2_Request_GetSleepTime:
                    // Set before the payload check, so it is true even when the reply is rejected
                    // and the old hours are kept.
                    main.isSleepDataNetSync = true;
                    String[] sleepTime = (String[]) msg.obj;
                    // Requires exactly two strings: start hour, then stop hour.
                    if (sleepTime == null || sleepTime.length != 2) {
                        break;
                    }
                    try {
                        // If either value fails to parse, both hours become 24 and neither is
                        // saved.
                        MyAplication.sleepStartH = Integer.parseInt(sleepTime[0]);
                        MyAplication.sleepStopH = Integer.parseInt(sleepTime[1]);
                        main.dataManager.setData("sleepStartH", MyAplication.sleepStartH);
                        main.dataManager.setData("sleepStopH", MyAplication.sleepStopH);
                    } catch (Exception e) {
                        MyAplication.sleepStartH = 24;
                        MyAplication.sleepStopH = 24;
                    }
                    break;
                case r4_Request_GetSportData_Day:
                    // The payload is a result code. With 1, the day data saved is the object
                    // already in MyAplication.trendData_Day, and lastDate_Day moves to its last
                    // acttime. An empty list throws there, and the catch logs it after the save
                    // has been queued.
                    main.isGetStepsDataNetSync_Day = true;
                    if ((int) msg.obj == 1) {
                        main.dataManager.setTrendDataToDB_Day_Async(MyAplication.trendData_Day);
                        try {
                            MyAplication.lastDate_Day = MyAplication.trendData_Day.trendDataList.get(
                                    MyAplication.trendData_Day.trendDataList.size() - 1).getActtime();
                            main.fragmentContent_Data.setData_Day();
                        } catch (Exception e) {
                            System.out.println("r4_Request_GetSportData_Day异常:" + e.toString());
                        }
                    }
                    break;
                case r5_Request_SetAweekData:
                    // Same steps as r40 on success and failure, without the DevType 10 temp delete
                    // and without updating the X6 last sync time.
                    if ((boolean) msg.obj) {
                        main.isUpdateHistoryDataNetSync = true;
                        main.isStepsDataNetSync_Hour = false;
                        main.lastSync_Net_Date = main.getCurrentTime()[0] * 10000 + main.getCurrentTime()[1] * 100 + main.getCurrentTime()[2];
                        main.lastSync_Net_Hour = main.last_Dev_SyncTime[3];
                        main.dataManager.setData("lastSync_Net_Hour", main.lastSync_Net_Hour);
                        main.dataManager.setData("lastSync_Net_Date", main.lastSync_Net_Date);
                        Toast.makeText(main.getApplicationContext(),
                                main.getResources().getString(R.string.Main_Tip_Update_SportData_OK), Toast.LENGTH_LONG).show();
                        MyAplication.currentTime = main.getCurrentTime();
                        main.dataManager.setData("LastSyncDate", main.dev_Data_Aweek_Date_Long[6]);
                        main.dataManager.setData("LastSyncHour", MyAplication.currentTime[3]);

                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                main.netManager.getSleepData(MyAplication.userID, main.lastSleepData_Date);
                            }
                        }, 1000);

                        if (MyAplication.OtherloginID == 1) {
                            main.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    main.netManager.setSportDataToQQHealthCenter(MyAplication.userID, 6);
                                }
                            }, 15 * 1000);
                        }
                    } else {
                        main.isUpdateHistoryDataNetSync = false;
                        Toast.makeText(main.getApplicationContext(),
                                main.getResources().getString(R.string.Main_Tip_Update_SportData_Failed), Toast.LENGTH_LONG).show();
                    }
                    break;
                case r6_Request_GetCheckVersion://服务器检查更新
                    // Passes the String[] reply to main.checkUpdateInfo unchanged.
                    main.checkUpdateInfo((String[]) msg.obj);
                    break;
                case r51_Request_SetDataHeartRate:
                    // On success the heart-rate upload is no longer marked as needed. The date is
                    // stored as year * 10000 + month * 100 + day from MyAplication.currentTime,
                    // which is not refreshed here.
                    if ((boolean) msg.obj == true) {
                        main.isNeedUpateNetSync_HeartRate = false;
                        MyAplication.A6_dev_Data_LastSync_Date_HeartRate = MyAplication.currentTime[0] * 10000 + MyAplication.currentTime[1] * 100 + MyAplication.currentTime[2];
                        // One hour is subtracted, so at hour 14 it stores 13, and at hour 0 it
                        // stores -1.
                        MyAplication.A6_dev_Data_LastSync_Hour_HeartRate = MyAplication.currentTime[3] - 1;
                        System.out.println("A6心率数据:" + MyAplication.A6_dev_Data_LastSync_Date_HeartRate);
                        main.dataManager.setLastSyncTime_WeekData_A6(MyAplication.A6_dev_Data_LastSync_Date_HeartRate, MyAplication.A6_dev_Data_LastSync_Hour_HeartRate);
                    } else {
                        // Failure keeps the heart-rate upload marked as needed.
                        main.isNeedUpateNetSync_HeartRate = true;
                    }
                    break;
                case r36_Request_setRegistrationId://上传极光推送ID
                    break;

                case r7_Request_GetFriendSearch://获取好友搜索
                    // Null and empty results both show the search-over text; only a non-empty list
                    // hides it and fills the search adapter.
                    main.fragmentContent_Friends.friendSearchResult_FriendData = (FriendsData) msg.obj;
                    if (main.fragmentContent_Friends.friendSearchResult_FriendData == null) {
                        main.fragmentContent_Friends.page2_Friends_SearchResult_NoUser_TextView.setText(main.getResources().getString(R.string.Scan_Tip_SearchOver));
                        main.fragmentContent_Friends.page2_Friends_SearchResult_NoUser_TextView.setVisibility(View.VISIBLE);
                        break;
                    }
                    if (main.fragmentContent_Friends.friendSearchResult_FriendData.friendsList.size() == 0) {
                        main.fragmentContent_Friends.page2_Friends_SearchResult_NoUser_TextView.setText(main.getResources().getString(R.string.Scan_Tip_SearchOver));
                        main.fragmentContent_Friends.page2_Friends_SearchResult_NoUser_TextView.setVisibility(View.VISIBLE);
                        break;
                    }
                    main.fragmentContent_Friends.page2_Friends_SearchResult_NoUser_TextView.setVisibility(View.GONE);
                    main.fragmentContent_Friends.page2_FriendsSearchResult_ListAdpater.setFriendsListData(main.fragmentContent_Friends.friendSearchResult_FriendData);
                    main.fragmentContent_Friends.page2_FriendsSearchResult_ListAdpater.notifyDataSetChanged();
                    break;
                case r8_Request_SetFriendAdd:
                    if ((boolean) msg.obj) {
                        // A successful add refetches the friends list so the new entry appears.
                        main.netManager.getFriendsList(MyAplication.userID);
                        Toast.makeText(main, main.getResources().getString(R.string.Friends_Ranking_Tip_Add_Friend_OK), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(main, main.getResources().getString(R.string.Friends_Ranking_Tip_Add_Friend_Fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case r9_Request_GetFriendList://获取好友列表
                    // A null reply keeps the previous list and skips the database save.
                    if (msg.obj != null) {
                        main.fragmentContent_Friends.friendsList_FriendsData = (FriendsData) msg.obj;
                        main.dataManager.setFriendsListToDB_Async(main.fragmentContent_Friends.friendsList_FriendsData);
                    }
                    if (main.fragmentContent_Friends.isInitView) {
                        // The refresh and loading widgets are reset only when the friends view is
                        // built.
                        main.fragmentContent_Friends.page2_Ranking_SwipeLayout.setRefreshing(false);
                        main.fragmentContent_Friends.isOnFreshFriends = false;
                        main.fragmentContent_Friends.page2_Ranking_IsLoading_TextView.setVisibility(View.GONE);
                        main.fragmentContent_Friends.page2_Ranking_IsLoading_ProgressBar.setVisibility(View.GONE);
                        if (main.fragmentContent_Friends.friendsList_FriendsData == null) {
                            main.fragmentContent_Friends.page2_Ranking_IsLoading_TextView.setText(main.getResources().getString(R.string.Comm_Tip_Load_Failed));
                        } else {
                            // A list of one entry counts as no friends, and avatar downloads start
                            // only above one; the adapter gets the list in both cases.
                            if (main.fragmentContent_Friends.friendsList_FriendsData.friendsList.size() <= 1) {
                                //无好友
                                main.fragmentContent_Friends.page2_Ranking_IsLoading_TextView.setText(main.getResources().getString(R.string.Friends_Ranking_Tip_No_Friends));
                            } else if (main.fragmentContent_Friends.friendsList_FriendsData.friendsList.size() > 1) {
                                //有好友:下载头像
                                main.fragmentContent_Friends.page2_Ranking_NoFriends_Hint.setVisibility(View.GONE);
                                // Reset to -1 before downloadFriendsImg(1), as in the a1082 case.
                                NetManager.friendsListDownImgID = -1;
                                main.netManager.downloadFriendsImg(1);
                            }
                            //设置listview
                            main.fragmentContent_Friends.page2_Friends_ListAdpater.setFriendsListData(main.fragmentContent_Friends.friendsList_FriendsData);
                            main.fragmentContent_Friends.page2_Friends_ListAdpater.notifyDataSetChanged();
                        }
                    }
                    break;
                case r10_Request_SetFriendConfirm://确认好友请求
                    // Confirming or deleting a request refetches both the friends list and the
                    // pending request list.
                    main.netManager.getFriendsList(MyAplication.userID);
                    main.netManager.getFriendFriendApplyList(MyAplication.userID);
                    break;
                case r11_Request_SetFriendDelete://拒绝好友请求
                    main.netManager.getFriendsList(MyAplication.userID);
                    main.netManager.getFriendFriendApplyList(MyAplication.userID);
                    break;
                case r12_Request_GetFriendMessage://获取好友ApplyList
                    // Everything after the flag is inside a try, so a failure in any view update
                    // is logged and the counts may stay as before.
                    main.isGetFriendsApplyListSync = true;
                    try {
                        main.fragmentContent_Friends.applyApplyAddMeList_MsgData = (MsgData) msg.obj;
                        main.fragmentContent_Friends.page2_Friends_Msg_NewInfo_Button.setVisibility(View.GONE);
                        main.fragmentContent_Friends.page2_Msg_IsLoading_ProgressBar.setVisibility(View.GONE);
                        if (main.fragmentContent_Friends.applyApplyAddMeList_MsgData == null) {
                            main.fragmentContent_Friends.page2_Msg_IsLoading_TextView.setText(main.getResources().getString(R.string.Comm_Tip_Load_Failed));
                        } else {
                            if (main.fragmentContent_Friends.applyApplyAddMeList_MsgData.msgList.size() == 0) {
                                main.fragmentContent_Friends.page2_Msg_IsLoading_TextView.setText(main.getResources().getString(R.string.Friends_Msg_Tip_No_Msg));
                            }
                        }
                        if (main.fragmentContent_Friends.applyApplyAddMeList_MsgData != null && main.fragmentContent_Friends.applyApplyAddMeList_MsgData.msgList.size() != 0) {
                            main.fragmentContent_Friends.page2_Friends_Msg_NoMsg_Hint.setVisibility(View.GONE);
                        }
                        main.fragmentContent_Friends.page2_Msg_FriendsApply_ListAdpater.setMsg(main.fragmentContent_Friends.applyApplyAddMeList_MsgData);
                        main.fragmentContent_Friends.page2_Msg_FriendsApply_ListAdpater.notifyDataSetChanged();
                        // A null list counts as zero requests, and the total adds the PK count
                        // kept by r25.
                        main.fragmentContent_Friends.msgCount_Friend = main.fragmentContent_Friends.applyApplyAddMeList_MsgData == null ? 0 : main.fragmentContent_Friends.applyApplyAddMeList_MsgData.msgList.size();
                        main.fragmentContent_Friends.msgCount = main.fragmentContent_Friends.msgCount_Friend + main.fragmentContent_Friends.msgCount_PK;
                    } catch (Exception e) {
                        System.out.println(" r12_Request_GetFriendMessage异常:" + e.toString());
                    }
                    break;
                case r13_Request_GetSportData_Week:
                    break;
                case r14_Request_GetSportData_Month:
                    break;
                case r15_Request_SetPKAdd:
                    // On success the friends page switches to title 2, and both the PK list and
                    // the PK messages are refetched.
                    if ((boolean) msg.obj) {
                        Toast.makeText(main, main.getResources().getString(R.string.Friends_PK_Tip_PK_Add_OK), Toast.LENGTH_LONG).show();
                        main.fragmentContent_Friends.friendsTitleChange(2);
                        main.netManager.getPKItemList(MyAplication.userID);
                        main.netManager.getPKMessage(MyAplication.userID);
                    } else {
                        Toast.makeText(main, main.getResources().getString(R.string.Friends_PK_Tip_PK_Add_Fail), Toast.LENGTH_LONG).show();
                    }
                    break;
                case r16_Request_GetPKList://返回PK列表结果
                    // Cleared whether or not the view is built, so another refresh can start.
                    main.fragmentContent_Friends.isOnFreshPK = false;
                    // A null reply keeps the previous PK data and skips the database save.
                    if (msg.obj != null) {
                        main.fragmentContent_Friends.pkData = (PKData) msg.obj;
                        main.dataManager.setPKDataToDB_Async(main.fragmentContent_Friends.pkData);
                    }
                    if (main.fragmentContent_Friends.isInitView) {
                        main.fragmentContent_Friends.page2_PK_SwipeLayout.setRefreshing(false);
                        main.fragmentContent_Friends.page2_PK_IsLoading_ProgressBar.setVisibility(View.GONE);
                        if (main.fragmentContent_Friends.pkData == null) {
                            main.fragmentContent_Friends.page2_PK_IsLoading_TextView.setText(main.getResources().getString(R.string.Comm_Tip_Load_Failed));
                        } else {
                            //无PK显示无PK
                            if (main.fragmentContent_Friends.pkData.PKList.size() == 0) {
                                main.fragmentContent_Friends.page2_PK_IsLoading_TextView.setText(main.getResources().getString(R.string.Friends_PK_Tip_No_PK));
                            } else if (main.fragmentContent_Friends.pkData.PKList.size() > 0) {
                                //设置listview
                                main.fragmentContent_Friends.page2_Friends_PK_NoPK_Hint.setVisibility(View.INVISIBLE);
                                // Each PK opponent takes the avatar of the friend whose login ID
                                // matches, compared ignoring case. PKs without a matching friend
                                // keep their current avatar, and an empty or not yet loaded
                                // friend list copies nothing.
                                for (int i = 0; i < main.fragmentContent_Friends.pkData.PKList.size(); i++) {
                                    if (main.fragmentContent_Friends.friendsList_FriendsData != null && main.fragmentContent_Friends.friendsList_FriendsData.friendsList.size() != 0) {
                                        String loginID_Friends = main.fragmentContent_Friends.pkData.PKList.get(i).getCompID();
                                        for (int j = 0; j < main.fragmentContent_Friends.friendsList_FriendsData.friendsList.size(); j++) {
                                            if (main.fragmentContent_Friends.friendsList_FriendsData.friendsList.get(j).getLoginID().equalsIgnoreCase(loginID_Friends)) {
                                                main.fragmentContent_Friends.pkData.PKList.get(i).setCompHead(main.fragmentContent_Friends.friendsList_FriendsData.friendsList.get(j).getDrawableImg());
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs for any non-null PK data, including an empty list.
                            main.fragmentContent_Friends.page2_Pk_ListAdpater.setPKData(main.fragmentContent_Friends.pkData);
                            main.fragmentContent_Friends.page2_Pk_ListAdpater.notifyDataSetChanged();
                        }
                    }
                    break;
                case r17_Request_GetImg_Friends://返回朋友头像
                    // The DownImag index picks the friend whose avatar is set, so it must lie
                    // within the current friends list. Otherwise the throw is caught and the image
                    // is dropped.
                    DownImag friendsListDownImg = (DownImag) msg.obj;
                    main.fragmentContent_Friends.friendsList_FriendsData.friendsList.get(friendsListDownImg.getIndex()).setDrawableImg(friendsListDownImg.getImag());
                    main.fragmentContent_Friends.page2_Friends_ListAdpater.setFriendsListData(main.fragmentContent_Friends.friendsList_FriendsData);
                    main.fragmentContent_Friends.page2_Friends_ListAdpater.notifyDataSetChanged();
                    break;
                case r18_Request_GetImg_SearchFriendsResult://返回朋友头像
                    DownImag friendSearchResultDownImg = (DownImag) msg.obj;
                    // Same as r17 against the search results, but only notifies the adapter.
                    main.fragmentContent_Friends.friendSearchResult_FriendData.friendsList.get(friendSearchResultDownImg.getIndex()).setDrawableImg(friendSearchResultDownImg.getImag());
                    main.fragmentContent_Friends.page2_FriendsSearchResult_ListAdpater.notifyDataSetChanged();
                    break;

                case a1051_AsyncSetAlarmClockData://设置闹钟
                    break;
                case a10521_AsyncGetAlarmClockData:
                    // Replaces the alarm data even with null, unlike r21, which keeps the old data
                    // on null.
                    MyAplication.dev_Data_AlarmClock = (int[][]) msg.obj;
                    break;
                case a10522_AsyncGetAlarmClockName:
                    MyAplication.clockName = (String[]) msg.obj;
                    break;
                case r21_Request_GetAlarmClockData_ClockData:
                    // All three alarm replies mark the alarm sync as done.
                    main.isGetAlarmClockSync = true;
                    int[][] data = (int[][]) msg.obj;
                    if (data != null) {
                        MyAplication.dev_Data_AlarmClock = data;
                    }
                    break;
                case r22_Request_GetAlarmClockData_ClockName:
                    main.isGetAlarmClockSync = true;
                    // The names are replaced even when the payload is null.
                    MyAplication.clockName = (String[]) msg.obj;
                    break;
                case r23_Request_GetAlarmClockData_No_Data:
                    main.isGetAlarmClockSync = true;
                    break;
                case r24_Request_SetAlarmClockData:
                    if ((boolean) msg.obj) {
                        Toast.makeText(main, main.getResources().getString(R.string.MyBracelet_AlarmClock_Tip_Update_Service_OK), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(main, main.getResources().getString(R.string.MyBracelet_AlarmClock_Update_Tip_Service_Fail), Toast.LENGTH_LONG).show();
                    }
                    break;
                case r25_Request_GetPKMessage://获取PK Message
                    // The refresh state is reset before the payload is read.
                    main.fragmentContent_Friends.page2_Msg_SwipeLayout.setRefreshing(false);
                    main.fragmentContent_Friends.isOnFreshMsg = false;
                    main.isGetPKMessageSync = true;
                    main.fragmentContent_Friends.pkMessage_MsgData = (MsgData) msg.obj;
                    main.fragmentContent_Friends.page2_Msg_IsLoading_ProgressBar.setVisibility(View.GONE);
                    main.fragmentContent_Friends.page2_Msg_IsLoading_TextView.setVisibility(View.GONE);
                    if (main.fragmentContent_Friends.pkMessage_MsgData.msgList.size() != 0) {
                        main.fragmentContent_Friends.page2_Friends_Msg_NoMsg_Hint.setVisibility(View.GONE);
                    }
                    main.fragmentContent_Friends.page2_Msg_PK_ListAdpater.setMsg(main.fragmentContent_Friends.pkMessage_MsgData);
                    main.fragmentContent_Friends.page2_Msg_PK_ListAdpater.notifyDataSetChanged();
                    // The PK count is replaced, and the total is recomputed with the
                    // friend-request count from r12.
                    main.fragmentContent_Friends.msgCount_PK = main.fragmentContent_Friends.pkMessage_MsgData.msgList.size();
                    main.fragmentContent_Friends.msgCount = main.fragmentContent_Friends.msgCount_Friend + main.fragmentContent_Friends.msgCount_PK;
                    break;
                case r26_Request_SetPKConfig:
                    // Same refresh as a successful r15, without the toast.
                    if ((boolean) msg.obj) {
                        main.fragmentContent_Friends.friendsTitleChange(2);
                        main.netManager.getPKItemList(MyAplication.userID);
                        main.netManager.getPKMessage(MyAplication.userID);
                    }
                    break;
                case r27_Request_SetPKDele:
                    // Only a successful delete refetches the PK list.
                    if ((boolean) msg.obj) {
                        Toast.makeText(main, main.getResources().getString(R.string.Friends_PK_Tip_Set_Delet_PK_Success), Toast.LENGTH_SHORT).show();
                        main.netManager.getPKItemList(MyAplication.userID);
                    } else {
                        Toast.makeText(main, main.getResources().getString(R.string.Friends_PK_Tip_Set_Delet_PK_Failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case r28_Request_GetTop3://返回获取top3结果
                    // Views change only when exactly three names arrive; with fewer, the top-three
                    // strip keeps its previous visibility and texts.
                    main.isGetRankingTop3Sync = true;
                    main.fragmentContent_Friends.rankingTop3 = (RankingTop3) msg.obj;
                    if (main.fragmentContent_Friends.rankingTop3.getName().length == 3) {
                        main.fragmentContent_Friends.page2_Ranking_Top3_HorizontalScrollView.setVisibility(View.VISIBLE);
                        String addFriendText = main.getResources().getString(R.string.Friends_Ranking_Search_Tip_Add_Friend);
                        String isFriendText = main.getResources().getString(R.string.Friends_Ranking_Search_Tip_isFriend);
                        main.fragmentContent_Friends.page2_Ranking_Top3_first_Name_TextView.setText(main.fragmentContent_Friends.rankingTop3.getName()[0]);
                        // Only the exact string "False" shows the add-friend text; any other
                        // value, including "false", shows the is-friend text.
                        if (main.fragmentContent_Friends.rankingTop3.getIsFriend()[0].equals("False")) {
                            main.fragmentContent_Friends.page2_Ranking_Top3_first_IsFriend_TextView.setText(addFriendText);
                        } else {
                            main.fragmentContent_Friends.page2_Ranking_Top3_first_IsFriend_TextView.setText(isFriendText);
                        }
                        main.fragmentContent_Friends.page2_Ranking_Top3_second_Name_TextView.setText(main.fragmentContent_Friends.rankingTop3.getName()[1]);
                        if (main.fragmentContent_Friends.rankingTop3.getIsFriend()[1].equals("False")) {
                            main.fragmentContent_Friends.page2_Ranking_Top3_second_IsFriend_TextView.setText(addFriendText);
                        } else {
                            main.fragmentContent_Friends.page2_Ranking_Top3_second_IsFriend_TextView.setText(isFriendText);
                        }
                        main.fragmentContent_Friends.page2_Ranking_Top3_third_Name_TextView.setText(main.fragmentContent_Friends.rankingTop3.getName()[2]);
                        if (main.fragmentContent_Friends.rankingTop3.getIsFriend()[2].equals("False")) {
                            main.fragmentContent_Friends.page2_Ranking_Top3_third_IsFriend_TextView.setText(addFriendText);
                        } else {
                            main.fragmentContent_Friends.page2_Ranking_Top3_third_IsFriend_TextView.setText(isFriendText);
                        }
                    }
                    break;
                case r29_Request_GetTop3_Img:
                    // The image is stored in rankingTop3 for any index, but only indexes 0 to 2
                    // update a view.
                    DownImag top3Img = (DownImag) msg.obj;
                    main.fragmentContent_Friends.rankingTop3.setIcon(top3Img.getImag(), top3Img.getIndex());
                    switch (top3Img.getIndex()) {
                        case 0:
                            main.fragmentContent_Friends.page2_Ranking_Top3_first_Icon_TextView.setImageDrawable(top3Img.getImag());
                            break;
                        case 1:
                            main.fragmentContent_Friends.page2_Ranking_Top3_second_Icon_TextView.setImageDrawable(top3Img.getImag());
                            break;
                        case 2:
                            main.fragmentContent_Friends.page2_Ranking_Top3_third_Icon_TextView.setImageDrawable(top3Img.getImag());
                            break;
                        default:
                            break;
                    }
                    break;
                case r30_Request_SetGoodToFriend:
                    if ((boolean) msg.obj) {
                        String goodStatus = main.getResources().getString(R.string.Friends_Ranking_Tip_Good) + " "
                                + main.getResources().getString(R.string.Friends_Ranking_Tip_OK);
                        Toast toast = Toast.makeText(main, goodStatus, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        // The toast's default view is cast to LinearLayout, and adding the icon at
                        // position 0 puts it before the message.
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        ImageView toastIcon = new ImageView(main);
                        toastIcon.setImageResource(R.drawable.icon_page_friends_ranking_good);
                        toastView.addView(toastIcon, 0);
                        toast.show();
                    } else {
                        String goodStatus = main.getResources().getString(R.string.Friends_Ranking_Tip_Good) + " "
                                + main.getResources().getString(R.string.Friends_Ranking_Tip_Failed);
                        Toast.makeText(main, goodStatus, Toast.LENGTH_LONG).show();
                    }
                    break;
                case r31_Request_SetBadToFriend:
                    // Same as r30 with the bad icon, shown for the long duration.
                    if ((boolean) msg.obj) {
                        String BadStatus = main.getResources().getString(R.string.Friends_Ranking_Tip_Bad) + " "
                                + main.getResources().getString(R.string.Friends_Ranking_Tip_OK);
                        Toast toast = Toast.makeText(main, BadStatus, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        LinearLayout toastView = (LinearLayout) toast.getView();
                        ImageView toastIcon = new ImageView(main);
                        toastIcon.setImageResource(R.drawable.icon_page_friends_ranking_bad);
                        toastView.addView(toastIcon, 0);
                        toast.show();
                    } else {
                        String badStatus = main.getResources().getString(R.string.Friends_Ranking_Tip_Bad) + " "
                                + main.getResources().getString(R.string.Friends_Ranking_Tip_Failed);
                        Toast.makeText(main, badStatus, Toast.LENGTH_LONG).show();
                    }
                    break;
                case r32_Request_GetRankingTop50://top50
                    // The progress bar is hidden and the data replaced even when the reply is
                    // null; the adapter is only updated for a non-null reply.
                    main.fragmentContent_Friends.page2_Friends_Top50_ProgressBar.setVisibility(View.GONE);
                    main.fragmentContent_Friends.rankingTop50 = (RankingTop50) msg.obj;
                    if (msg.obj != null) {
                        main.fragmentContent_Friends.page2_Friends_Top50_ListAdpater.setRankingListData(main.fragmentContent_Friends.rankingTop50);
                        main.fragmentContent_Friends.page2_Friends_Top50_ListAdpater.notifyDataSetChanged();
                    }
                    break;
                case r33_Request_GetRankingTop50_Img:
                    DownImag top50Img = (DownImag) msg.obj;
                    // The DownImag index must lie within rankingTop50.rankingList.
                    main.fragmentContent_Friends.rankingTop50.rankingList.get(top50Img.getIndex()).setDrawableImg(top50Img.getImag());
                    main.fragmentContent_Friends.page2_Friends_Top50_ListAdpater.setRankingListData(main.fragmentContent_Friends.rankingTop50);
                    main.fragmentContent_Friends.page2_Friends_Top50_ListAdpater.notifyDataSetChanged();
                    break;
                case r34_Request_GetHistoryBest:
                    int[] historyBest = (int[]) msg.obj;
                    // Only an array of exactly three values is taken, in the order steps,
                    // distance, calorie.
                    if (historyBest.length == 3) {
                        MainActivity.historyBest_Step = historyBest[0];
                        MainActivity.historyBest_Distance = historyBest[1];
                        MainActivity.historyBest_calorie = historyBest[2];
                    }
                    break;
                case r35_Request_GetUserIcon_Location:
                    // Cast to BitmapDrawable; u214 later saves its bitmap.
                    MyAplication.myIcon = (BitmapDrawable) msg.obj;
                    break;
                case u200_AddFriends_Agree://通过好友
                    // The Integer payload is the row position in the friend-request adapter, and
                    // that row's login ID is sent as the confirmation.
                    String loginID_Agree = main.fragmentContent_Friends.page2_Msg_FriendsApply_ListAdpater.getFriendInfo((int) msg.obj).getLoginID();
                    main.netManager.setFriendConfirm(MyAplication.userID, loginID_Agree);
                    break;
                case u201_AddFriends_Refuse://拒绝好友添加
                    String loginID = main.fragmentContent_Friends.page2_Msg_FriendsApply_ListAdpater.getFriendInfo((int) msg.obj).getLoginID();
                    main.netManager.setFriendDelete(MyAplication.userID, loginID);
                    break;
                case u202_PK_Agree://接受PK
                    String pkID = main.fragmentContent_Friends.page2_Msg_PK_ListAdpater.getFriendInfo((int) msg.obj).getPKID();
                    // The third argument is "1" to accept and "0" to refuse.
                    main.netManager.setPKConfirm(MyAplication.userID, pkID, "1");
                    break;
                case u203_PK_Refuse://拒绝PK
                    String pkID_Refuse = main.fragmentContent_Friends.page2_Msg_PK_ListAdpater.getFriendInfo((int) msg.obj).getPKID();
                    main.netManager.setPKConfirm(MyAplication.userID, pkID_Refuse, "0");
                    break;
                case u204_Dele_Evaluation://删除评价
                    // The row position is looked up in the evaluation adapter, and its support
                    // user ID is sent for deletion.
                    String loginID_Dele = main.fragmentContent_Friends.page2_Msg_Evaluation_ListAdpater.getGoodOrBadInfo((int) msg.obj).getGoodSupportUserId();
                    main.netManager.setGoodOrBadItemDelet(MyAplication.userID, loginID_Dele);
                    break;
                case u210_Set_AlarmClock://更新闹钟
                    // Falls into the u211 block, which still saves only when
                    // isUserUpdate_SleepTime is true.
                    main.isRequstWriteAlarmClock = true;
                    //继续保存睡眠设置
                case u211_Set_Sleep://更新睡眠时间
                    // The flag is read but not cleared here. Only the start and stop hours go to
                    // the server; the minutes, silent period and siesta values are saved locally
                    // only.
                    if (MyAplication.isUserUpdate_SleepTime) {
                        main.netManager.setUserSleepTime(MyAplication.userID, MyAplication.sleepStartH + ""
                                , MyAplication.sleepStopH + "");
                        main.dataManager.setData("sleepStartH", MyAplication.sleepStartH);
                        main.dataManager.setData("sleepStartM", MyAplication.sleepStartM);
                        main.dataManager.setData("sleepStopH", MyAplication.sleepStopH);
                        main.dataManager.setData("sleepStopM", MyAplication.sleepStopM);
                        main.dataManager.setData("silentEnable", MyAplication.silentEnable);
                        main.dataManager.setData("silentStartH", MyAplication.silentStartH);
                        main.dataManager.setData("silentStartM", MyAplication.silentStartM);
                        main.dataManager.setData("silentStopH", MyAplication.silentStopH);
                        main.dataManager.setData("silentStopM", MyAplication.silentStopM);
                        main.dataManager.setData("siestaEnable", MyAplication.siesta_Enable);
                        main.dataManager.setData("siestaStart", MyAplication.startTime_AllMinutes_Siesta);
                        main.dataManager.setData("siestaStop", MyAplication.endTime_AllMinutes_Siesta);
                    }
                    break;
                case u212_Select_Dev://扫描蓝牙
                    // Without Bluetooth 4 support the scan is not started and only a toast is
                    // shown.
                    if (MyAplication.IsSupportBluetooth4) {
                        main.selectDev();
                    } else {
                        Toast.makeText(main, main.getResources().getString(R.string.Comm_Tip_Cue_Dev_Not_Support_Bluetooth4), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case u213_Show_Status://显示连接状态
                    // The String payload replaces slot 1 of the main page text.
                    main.fragmentContent_Main.setTextViewText(1, (String) msg.obj);
                    break;
                case u214_Save_Img://保存头像
                    // Needs MyAplication.myIcon to be set, as r35 does; the bitmap is saved as
                    // myIcon.jpg.
                    main.netManager.saveImg(MyAplication.myIcon.getBitmap(), "myIcon.jpg");
                    break;
                case u215_Refresh_Img://刷新头像
                    break;
                case u216_Update_Firmware:
                    // Closes the menu and sets the upgrade flags on MyAplication and main; no
                    // upgrade step is started in this handler.
                    main.mDrawerLayout.closeDrawer(Gravity.LEFT);
                    MyAplication.isInFirmwareUpdate = true;
                    main.isResetDev = true;
                    main.IsInUpgradeFirmwareConnectDev = false;
                    break;
             /*    服务器异步通知 */
                case u1001_JPush:
                    // Refetches with 0 as the second argument, as r38 does.
                    main.netManager.getGoodOrBadList(MyAplication.userID, 0);
                    break;
                case r37_Request_GetEvaluationMessage://获取评价
                    // All view updates are in one try; a null payload is caught and logged after
                    // the loading widgets are hidden.
                    try {
                        main.fragmentContent_Friends.page2_Msg_SwipeLayout.setRefreshing(false);
                        main.fragmentContent_Friends.isOnFreshMsg = false;
                        main.fragmentContent_Friends.page2_Msg_IsLoading_ProgressBar.setVisibility(View.GONE);
                        main.fragmentContent_Friends.page2_Msg_IsLoading_TextView.setVisibility(View.GONE);
                        main.fragmentContent_Friends.goodOrBadData = (GoodOrBadData) msg.obj;
                        if (main.fragmentContent_Friends.goodOrBadData.goodOrBadInfoList.size() > 0) {
                            main.fragmentContent_Friends.page2_Friends_Msg_NoMsg_Hint.setVisibility(View.GONE);
                        }
                        main.fragmentContent_Friends.page2_Msg_Evaluation_ListAdpater.setGoodOrBad(main.fragmentContent_Friends.goodOrBadData);
                        main.fragmentContent_Friends.page2_Msg_Evaluation_ListAdpater.notifyDataSetChanged();
                    } catch (Exception e) {
                        System.out.println("r37_Request_GetEvaluationMessage异常:" + e.toString());
                    }
                    break;
                case r38_Request_SetDeleEvaluationMessage://删除评价
                    if ((boolean) msg.obj) {
                        // A successful delete refetches the evaluation list.
                        main.netManager.getGoodOrBadList(MyAplication.userID, 0);
                    }
                    break;
                case u2011_SaveData_A6:
                    // Queues the List payload for the A6 temp table.
                    main.dataManager.setTempDataToDB_Async_A6((List) msg.obj);
                    break;
                case a10102_AsyncGetAweekSportData_X6:
                    // The server request goes out first. A non-null payload then replaces the
                    // static step details and marks them usable.
                    if (MyAplication.netEnable) {
                        main.netManager.getUserStepData_X6(MyAplication.userID, null);
                    }
                    if (msg.obj != null) {
                        BluetoothLeService_Vidonn2.historyDetail_Steps_All = (int[][][][]) msg.obj;
                        BluetoothLeService_Vidonn2.isAble_historyDetail_Steps_All = true;
                    }
                    break;
                case a10103_AsyncSetAweekSportData_A6:// A6 已写到数据库
                    // 1 steps the device read forward, 2 loads the temp rows from the database,
                    // and other values do nothing.
                    int req = (int) msg.obj;
                    if (req == 1) {
                        try {
                            // Any failure, including a service not yet set, ends the history read
                            // by clearing isReadHistoryData.
                            mBluetoothLeService.readDataNext_A6();
                        } catch (Exception e) {
                            System.out.println("异常重置参数=");
                            main.isReadHistoryData = false;
                        }
                    } else if (req == 2) {
                        main.dataManager.getTempDataFromDB_Async_A6();
                    }
                    break;
                case a10104_AsyncGetAweekSportData_A6:
                    List value = (List) msg.obj;
                    // Set to 2 before the heart-rate rows are requested, so an a10105 reply that
                    // finds it still at 2 sends the read-history broadcast.
                    main.flag_get_location_data_heartRate = 2;
                    main.dataManager.getTempHeartRateDataFromDB_Async_A6();
                    // Acts only during a history read with loaded rows: the service is switched
                    // first, then the rows are stored in MyAplication.historyData_A6_Temp.
                    if (main.isReadHistoryData && value != null) {
                        mBluetoothLeService.switchHistoryDataToX5_X6();
                        MyAplication.historyData_A6_Temp = value;
                    }
                    break;
                case a10108_AsyncSetAweekSportData_A6_Net:
                    // The Integer payload is the date passed to the chart after the heart-rate
                    // data is completed.
                    int date = (int) msg.obj;
                    main.fragmentContent_HeartRate.complementHeartRate();
                    main.fragmentContent_HeartRate.setDataToAchart(date);
                    break;
                case a10105_AsyncGetAweekHeartRateData_A6:
                    // A null payload keeps the previous heart-rate data, which is still completed.
                    List valueNet = (List) msg.obj;
                    if (valueNet != null) {
                        MyAplication.historyData_HeartRate_Temp = valueNet;
                    }
                    main.fragmentContent_HeartRate.complementHeartRate();
                    // A flag of 1 only moves to 2; any other value sends the read-history
                    // broadcast.
                    if (main.flag_get_location_data_heartRate == 1) {
                        main.flag_get_location_data_heartRate = 2;
                    } else {
                        main.sendBroadcast(new Intent("com.vidonn2.bluetooth.le.ACTION_READ_HISTORY_SPORT"));
                    }
                    break;
                case a10106_AsyncSetHeartRateData_Day:
                    break;
                // These replies need no work here.
                case a10107_AsyncGetHeartRateData_Day:
                case r44_Request_SetSportData_To_QQHealthCenter:
                case r45_Request_SetToken_QQHealthCenter:
                case r46_Request_GetAli_UUID:
                case r47_Request_SetData_Ali_UUID:
                    break;
                case r48_Request_GetDeviceID:
                    // Marks the device ID as fetched; a function value of 2 also shows the bind
                    // toast.
                    main.isGetDeviceID = true;
                    int function = (int) msg.obj;
                    if (function == 2) {
                        Toast.makeText(main, main.getResources().getString(R.string.Tip_Co_Bind_Count_OK), Toast.LENGTH_LONG).show();
                    }
                    break;
                case r49_Request_SetDeviceID:
                    break;
                case r53_Request_GetDataHeartRate_Day:
                case r52_Request_GetDataHeartRate:
                    break;
                case r54_Request_GetDataHeartRate_Detail:
                    // Saves the List payload through the Net variant of the A6 temp write.
                    main.dataManager.setTempDataToDB_Async_A6_Net((List) msg.obj);
                    break;
                case r55_Request_GetServiceMsg:
                    // Shows the String payload in a dialog whose only button dismisses it.
                    String msgData = (String) msg.obj;
                    SweetAlertDialog sweetAlertDialog_Msg = new SweetAlertDialog(main, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog_Msg.setTitleText(main.getString(R.string.Scan_Tip_Tip));
                    sweetAlertDialog_Msg.setContentText(msgData);
                    sweetAlertDialog_Msg.setConfirmText(main.getString(R.string.Comm_Btn_Sure));
                    sweetAlertDialog_Msg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
                    sweetAlertDialog_Msg.show();

                    break;
            }
        } catch (Exception e) {
            // Logs the error and its stack trace twice: once through printStackTrace to standard
            // error, and once as text to standard output. The message is then dropped.
            System.out.println("Handler异常:" + e.toString());
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            String str = sw.toString();
            System.out.println("==========");
            System.out.println(str);
        }
    }
}
