/*
 * Runs the bracelet's "other settings" screen. It loads saved values from the "Vidonn2.0_Config"
 * preferences and from global MyAplication state into switches, spinners and text views, and only
 * then attaches listeners. Each later user change updates a field, sends a message through the
 * static mHandler to push the setting to the device, and commits the value back to preferences.
 * When DevType is 10, most changes send one combined int array (u228 or u227); other device types
 * send one message per setting. Two network tasks fetch and remove the server bind list, and a
 * broadcast receiver refreshes the firmware version text. setHandler must be called before
 * onCreate, because initGetView already posts messages through mHandler.
 */
package com.sz.vidonn.activity.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sz.vidonn.R;
import com.sz.vidonn.modle.SwitchButton;
import com.sz.vidonn.wxapi.WXEntryActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.net.AESXmlStr;
import com.sz.vidonn2.net.NetAsyncTask;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public class OtherSettinsActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	/**
	 * Opened in onCreate before initGetView reads from it; edit_Config is the one editor reused
	 * for every commit on this screen.
	 */
	public SharedPreferences sharedprefernces_Config;
	/**
	 * Secure settings key holding the enabled notification listener components as flattened names
	 * joined by ':'; parsed by isEnabled_NotificationListeners.
	 */
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	private Button devInfo_CheckUpdateButton,weichatAuthButton;
	private RelativeLayout qqHealthLayout,weChatSportLayout,logCollectionLayout,resetDevButton,findDevButton,setNotificationAppButton,setAntiLostButton;
	private ImageButton backButton;
	private SwitchButton timeTypeSwitch,showDateSwitch,disconnectNotiySwitch,setBackNotificationSwitch,
	screenTurnOverSwitch,screenAutoLightSwitch,screenShowVerticalSwitch,tempModeSwitch,qqHealthSwitch,logCollectionSwitch,statusBarSwitch;
	private Spinner uiTypeSpinner,languageSpinner;
	/**
	 * Cached notification-access result, refreshed in initGetView and onResume; the
	 * background-notification switch reads it to decide whether to show the access prompt.
	 */
	private boolean isOpenNotificationAccess=false;
	private String[] languageTypeItems;
	/**
	 * Drawable ids for the UI type spinner. The position doubles as the type code kept in the low
	 * six bits of personalOtherData[2].
	 */
	private int[] numberTypeItems;
	private TextView timeTypeTextView,sedentaryTextView,braceletTextView;
	/**
	 * Counts taps on braceletTextView. After five counted taps, the next tap reveals the hardware
	 * version and the update button.
	 */
	private int clickCount_HardVersion=0;
	/**
	 * auto_uiType and auto_language swallow the first onItemSelected callback after the spinners
	 * are filled, so the initial selection is not sent to the device. weChatBund mirrors the last
	 * bind state read from the server or preferences.
	 */
	private boolean auto_uiType=false,auto_language=false,weChatBund=false;
	private SharedPreferences.Editor edit_Config;
	private TextView devInfo_NameTextView,devInfo_TypeTextView,devInfo_FirmwareVersionTextView,devInfo_FirmwareVersion_New_TextView;
	/**
	 * [0] disconnect/anti-lost notify (1 = on), [1] time format (0 = 24h, 1 = 12h), [2] the packed
	 * UI word from switchUIType. The array object itself is passed as the message payload.
	 */
	private int[] personalOtherData={0,0,0};
	/**
	 * uiContent 1 means the date is shown (flag 0x80 in the packed word); uiType is the spinner
	 * index of the number style.
	 */
	private int uiContent,uiType=0;
	private AlertDialog.Builder sedentarySelectDialog;
	/**
	 * Sedentary reminder interval in minutes, where 0 means off. Stays 60 when
	 * MyAplication.userInfo is null.
	 */
	private int sedentary=60;
	/**
	 * Index 0 holds the "close" label; indexes 1..19 are filled by initSedentaryValue with minute
	 * values.
	 */
	private String sedentary_Items[]=new String[20];
	/**
	 * Digits-only firmware number cached by switchFirmwareVersion; 0 means not parsed yet or parse
	 * failed, so the next call tries again.
	 */
	private int firmwareVersion=0;
	
	/**
	 * personalData_ScreenAutoLight packs the hand-up light switch in bit 0 and the vertical flag
	 * in bit 1; _Switch and _Vertical hold those bits unpacked. TempMode 0 is shown as a checked
	 * switch.
	 */
	private int personalData_LanguageTypeCode=0,personalData_ScreenTurnOver=0,personalData_ScreenAutoLight=0,personalData_ScreenAutoLight_Switch=0,
			personalData_ScreenAutoLight_Vertical=0,personalData_TempMode=0;

	/**
	 * Static, so it is shared by every instance of this activity; every device command on this
	 * screen is posted through it, and setHandler must have run before onCreate.
	 */
	private static Handler mHandler;
	public static void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	/*
	*<br/>类说明:固件版本更改广播接收器
	*/
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			try{
				if("FIRMWAREVERSIONCHANGE".equals(action))//固件版本更改
				{
					devInfo_FirmwareVersionTextView.setText(""+MyAplication.devFirmwareVersion);
					// A null newest version shows the "none available" text instead of a number.
					if(MyAplication.devFirmwareVersion_Net_New==null)
						devInfo_FirmwareVersion_New_TextView.setText(getResources().getString(R.string.page_FirmwareUpdate_None_Available));
					else
						devInfo_FirmwareVersion_New_TextView.setText(""+MyAplication.devFirmwareVersion_Net_New);
				}
			}catch(Exception e)
			{
				
				
			}
		}
	};
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_dev_other_settings);
        
        TextView statusBarTextView=(TextView)findViewById(R.id.textView_page_main_top_spacefor4);
		// JELLY_BEAN_MR2 is API 18, so this branch runs on API 19 and up. There the status bar is
		// made translucent and the spacer text view is shown so content is not drawn under the
		// bar; otherwise the spacer is removed.
		if(MyAplication.sdkVersion>Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			Window window=getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statusBarTextView.setVisibility(View.VISIBLE);
		}else
		{
			statusBarTextView.setVisibility(View.GONE);
		}
        
		sharedprefernces_Config=getSharedPreferences("Vidonn2.0_Config", Context.MODE_PRIVATE);
		edit_Config=sharedprefernces_Config.edit();
        
        initGetView();
        initSetView();
        initSetAction();
    }
    
    
    /**
     * 
     *<br/>功能简述:获取控件对象
     */
    private void initGetView()
    {
    	backButton=(ImageButton)findViewById(R.id.activity_more_devsettins_back_button);
    	backButton.setOnClickListener(this);
    	
    	logCollectionLayout=(RelativeLayout)findViewById(R.id.relativeLayout_logCollection);
		qqHealthLayout=(RelativeLayout)findViewById(R.id.relativeLayout_QQ_Health);
		weChatSportLayout=(RelativeLayout)findViewById(R.id.relativeLayout_WeChatSport);
		// Any APPVersionCode other than 0 hides both service rows.
		if(MyAplication.APPVersionCode!=0)
		{
			qqHealthLayout.setVisibility(View.GONE);
			weChatSportLayout.setVisibility(View.GONE);
		}
		
		devInfo_NameTextView=(TextView)findViewById(R.id.page_more_mybracelet_devinfo_devName_textView);
		devInfo_TypeTextView=(TextView)findViewById(R.id.page_more_mybracelet_devinfo_devTpye_textView);
		devInfo_FirmwareVersionTextView=(TextView)findViewById(R.id.page_more_mybracelet_devinfo_firmware_version_textView);
		devInfo_FirmwareVersion_New_TextView=(TextView)findViewById(R.id.page_more_mybracelet_devinfo_firmware_version_new_textView);
		devInfo_CheckUpdateButton=(Button)findViewById(R.id.page_more_mybracelet_devinfo_check_update_button);
		weichatAuthButton=(Button)findViewById(R.id.activity_more_Dev_Set_wechat_auth_Button);
    	
    	uiTypeSpinner=(Spinner)findViewById(R.id.activity_more_Dev_Set_Bracelet_UI_Spinner);
    	languageSpinner=(Spinner)findViewById(R.id.activity_more_Dev_Language_Code__Spinner);
    	timeTypeTextView=(TextView)findViewById(R.id.activity_more_Dev_Set_Bracelet_Time_Type_textView);
    	timeTypeSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_Set_Bracelet_Time_Type_Switch);
    	disconnectNotiySwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_Disconnect_Notification_Switch);
    	showDateSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_Set_Bracelet_Time_Content_Switch);
    	sedentaryTextView=(TextView)findViewById(R.id.activity_more_personal_Sedentary_TextView);
    	braceletTextView=(TextView)findViewById(R.id.page_more_mybracelet_main_MyIcon_textView);
    	
    	screenTurnOverSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_ScreenTurnOver_Switch);
    	screenAutoLightSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_HandUpLight_Switch);
    	
    	resetDevButton=(RelativeLayout)findViewById(R.id.activity_more_Dev_Set_Bracelet_Reset_RelativeLayout);
    	findDevButton=(RelativeLayout)findViewById(R.id.activity_more_Dev_Set_seachDev_RelativeLayout);
    	
    	screenShowVerticalSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_HandUpLight_Vertical_Switch);
    	
    	tempModeSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_Set_Bracelet_TemporaryMode_Switch);
    	logCollectionSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_Set_Bracelet_Recode_Log_Switch);
    	statusBarSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_Set_Background_Status_Bar_Switch);
    	qqHealthSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_Set_QQ_Health_Switch);
    	
    	logCollectionSwitch.setChecked(MyAplication.isRecodeNotificationLog);
    	statusBarSwitch.setChecked(MyAplication.isOpenStatusBar);
    	qqHealthSwitch.setChecked(MyAplication.isSyncQQHealth);
    	
    	// Without userInfo, sedentary keeps its default of 60 and the text view keeps its layout
    	// text.
    	if(MyAplication.userInfo!=null)
		{
    		sedentary=MyAplication.userInfo.getSedentary();
    		if(sedentary==0)
    			sedentaryTextView.setText(getResources().getString(R.string.More_Personal_Tip_Sedentary_Close));
    		else
    			sedentaryTextView.setText(sedentary+"("+getResources().getString(R.string.Comm_Tip_Minute)+")");
		}
    	initSedentaryValue();
    	sedentarySelectDialog=new AlertDialog.Builder(this);
    	sedentarySelectDialog.setCancelable(false);
    	
    	// Stored defaults: anti-lost 1 (on), time type 0 (24h), number type 0.
    	personalOtherData[0]=sharedprefernces_Config.getInt("X6_Personal_AntiLost", 1);
    	personalOtherData[1]=sharedprefernces_Config.getInt("X6_Personal_TimeType", 0);
    	personalOtherData[2]=sharedprefernces_Config.getInt("X6_Personal_NumberType", 0);
    	
    	weChatBund=sharedprefernces_Config.getBoolean("WeChatBundStatus", false);
    	
    	// Unpacks the stored word; index 1 of the result is always 0 and unused. Example: stored
    	// 0x83 gives side 1 and type 3, so uiContent=1 and uiType=3.
    	int[] uiInfo=switchUITypeBack(personalOtherData[2]);
    	uiContent=uiInfo[0];
    	uiType=uiInfo[2];
    	
    	personalData_LanguageTypeCode=sharedprefernces_Config.getInt("X6_PersonalData_LanguageTypeCode", 0);
    	personalData_ScreenTurnOver=sharedprefernces_Config.getInt("X6_PersonalData_ScreenTurnOver", 0);
    	personalData_ScreenAutoLight=sharedprefernces_Config.getInt("X6_PersonalData_HandUpLights", 0);
    	personalData_TempMode=sharedprefernces_Config.getInt("X6_PersonalData_TempMode", 0);
    	if(personalData_ScreenTurnOver!=0)
    		screenTurnOverSwitch.setChecked(true);
    	// Bit 0 of the stored hand-up value drives the light switch.
    	if((personalData_ScreenAutoLight&0x01)==0)
    	{
    		personalData_ScreenAutoLight_Switch=0;
    	}else
    	{
    		personalData_ScreenAutoLight_Switch=1;
    		screenAutoLightSwitch.setChecked(true);
    	}
    	
    	
    	// The meaning of bit 1 depends on device type. For DevType 10, a set bit means vertical=1
    	// with the switch checked; for others a clear bit means vertical=0 with the switch
    	// checked. The vertical switch handler keeps the same inversion when writing back.
    	if(MyAplication.DevType==10)
    	{
    		if((personalData_ScreenAutoLight&0x02)==0x02)
    		{
    			personalData_ScreenAutoLight_Vertical=1;
    			screenShowVerticalSwitch.setChecked(true);
    		}else
    			personalData_ScreenAutoLight_Vertical=0;
    	}else
    	{
    		if((personalData_ScreenAutoLight&0x02)==0x00)
    		{
    			personalData_ScreenAutoLight_Vertical=0;
    			screenShowVerticalSwitch.setChecked(true);
    		}else
    			personalData_ScreenAutoLight_Vertical=1;
    	}
    	
    	// Pushes the restored trio to the device whenever a device type is known; this requires
    	// mHandler to be set already.
    	if(MyAplication.DevType!=0)
    		mHandler.obtainMessage(MainHandler.u220_Set_Personal_Other, personalOtherData).sendToTarget();
    	
    	if(personalOtherData[0]==1)
    		disconnectNotiySwitch.setChecked(true);
    	
    	if(personalOtherData[1]==0)
    	{
    		timeTypeTextView.setText("24h");
    		timeTypeSwitch.setChecked(true);
    	}else
    		timeTypeTextView.setText("12h");

    	// Debug print of device type and the restored date flag.
    	System.out.println(MyAplication.DevType+"类型uiContent="+uiContent);
    	if(uiContent==1)
    		showDateSwitch.setChecked(true);
    	
    	// Inverted: a stored 0 shows the switch as checked, matching the temporary-mode handler.
    	if(personalData_TempMode==0)
    		tempModeSwitch.setChecked(true);
    	
    	numberTypeItems=new int[]{R.drawable.numtype0,R.drawable.numtype1,R.drawable.numtype2,R.drawable.numtype3,R.drawable.numtype4};
    	TimeUITypeListAdpater uiTypeAdapter=new TimeUITypeListAdpater();
    	uiTypeSpinner.setAdapter(uiTypeAdapter);
    	// Raised after setAdapter so the spinner's initial selection callback is swallowed by the
    	// listener.
    	auto_uiType=true;
    	if(uiType!=0)
    		uiTypeSpinner.setSelection(uiType);
    	
    	
    	languageTypeItems=new String[]{getResources().getString(R.string.MyBracelet_OtherSettings_Language_Default),
    							getResources().getString(R.string.MyBracelet_OtherSettings_Language_KO),
    							getResources().getString(R.string.MyBracelet_OtherSettings_Language_More),
    							getResources().getString(R.string.MyBracelet_OtherSettings_Language_ISO),
    							};
    	LanguageTypeListAdpater languageTypeAdapter=new LanguageTypeListAdpater();
    	languageSpinner.setAdapter(languageTypeAdapter);
    	auto_language=true;
    	// A Korean app locale forces index 1 whatever code is stored; otherwise a nonzero stored
    	// code selects that index.
    	if(MyAplication.LanguageType.contains("ko"))
    		languageSpinner.setSelection(1);
    	else if(personalData_LanguageTypeCode!=0)
    		languageSpinner.setSelection(personalData_LanguageTypeCode);
    	
    	devInfo_NameTextView.setText(MyAplication.UserCurrentSelcetDevName);
    	// The hardware version text stays hidden until the tap counter on braceletTextView reaches
    	// its limit.
    	devInfo_TypeTextView.setVisibility(View.INVISIBLE);
    	devInfo_TypeTextView.setText(MyAplication.devHardwareVersion);
			devInfo_FirmwareVersionTextView.setText(""+MyAplication.devFirmwareVersion);
			if(MyAplication.devFirmwareVersion_Net_New==null)
				devInfo_FirmwareVersion_New_TextView.setText(getResources().getString(R.string.page_FirmwareUpdate_None_Available));
			else
				devInfo_FirmwareVersion_New_TextView.setText(""+MyAplication.devFirmwareVersion_Net_New);
    	
    	
    	setNotificationAppButton=(RelativeLayout)findViewById(R.id.activity_more_Dev_Set_Notification_RelativeLayout);
    	setAntiLostButton=(RelativeLayout)findViewById(R.id.activity_more_Dev_Set_AntiLost_RelativeLayout);
    	setBackNotificationSwitch=(SwitchButton)findViewById(R.id.activity_more_Dev_Back_Notification_Switch);
    	// Without notification access, background notification is forced off and the package list
    	// is reset to a default set, then u218 tells the handler to push the list. APPVersionCode
    	// 2 leaves the first two packages out.
    	isOpenNotificationAccess=isEnabled_NotificationListeners();
    	if(isOpenNotificationAccess)
    		setBackNotificationSwitch.setChecked(MyAplication.isBackNotification);
    	else
    	{
    		MyAplication.isBackNotification=false;
    		setBackNotificationSwitch.setChecked(false);
    		MyAplication.appNotificationPackageName=new ArrayList<String>();
    		if(MyAplication.APPVersionCode!=2)
    		{
        		MyAplication.appNotificationPackageName.add("com.tencent.mobileqq");
    			MyAplication.appNotificationPackageName.add("com.tencent.mm");
    		}
    		MyAplication.appNotificationPackageName.add("com.facebook.katana");
    		MyAplication.appNotificationPackageName.add("com.twitter.android");
    		MyAplication.appNotificationPackageName.add("com.skype.rover");
    		MyAplication.appNotificationPackageName.add("com.whatsapp");
    		mHandler.obtainMessage(MainHandler.u218_Set_Notify_Package).sendToTarget();
    	}
    	
    	setNotificationAppButton.setOnClickListener(this);
    	setAntiLostButton.setOnClickListener(this);
    	devInfo_CheckUpdateButton.setOnClickListener(this);
    	weichatAuthButton.setOnClickListener(this);
    	resetDevButton.setOnClickListener(this);
    	findDevButton.setOnClickListener(this);
    	sedentaryTextView.setOnClickListener(this);
    	braceletTextView.setOnClickListener(this);
    }
    
	/**
	 * 
	 *<br/>功能简述:设置控件属性
	 */
    private void initSetView()
    {
    	devInfo_FirmwareVersionTextView.setText(""+MyAplication.devFirmwareVersion);
		if(MyAplication.devFirmwareVersion_Net_New==null)
			devInfo_FirmwareVersion_New_TextView.setText(getResources().getString(R.string.page_FirmwareUpdate_None_Available));
		else
			devInfo_FirmwareVersion_New_TextView.setText(""+MyAplication.devFirmwareVersion_Net_New);
		
		getWeChat_BindList(MyAplication.userID);
    }
    
    /**
     * 
     *<br/>功能简述:设置控件监听
     */
    private void initSetAction()
    {
    	registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    	setBackNotificationSwitch.setOnCheckedChangeListener(this);
    	timeTypeSwitch.setOnCheckedChangeListener(this);
    	disconnectNotiySwitch.setOnCheckedChangeListener(this);
    	screenTurnOverSwitch.setOnCheckedChangeListener(this);
    	screenAutoLightSwitch.setOnCheckedChangeListener(this);
    	screenShowVerticalSwitch.setOnCheckedChangeListener(this);
    	tempModeSwitch.setOnCheckedChangeListener(this);
    	showDateSwitch.setOnCheckedChangeListener(this);
    	logCollectionSwitch.setOnCheckedChangeListener(this);
    	statusBarSwitch.setOnCheckedChangeListener(this);
    	qqHealthSwitch.setOnCheckedChangeListener(this);
    	languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Swallows the one callback produced by filling the spinner, then clears the flag
				// so real choices are handled.
				if(auto_language)
				{
					auto_language=false;
					return;
				}
				Toast.makeText(OtherSettinsActivity.this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				// The spinner position is sent as the language code and saved under the same key
				// initGetView reads. This path does not check the connection state.
				mHandler.obtainMessage(MainHandler.u221_Set_Personal_Language, position).sendToTarget();
				edit_Config.putInt("X6_PersonalData_LanguageTypeCode", position);
				edit_Config.commit();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
    	});
    	
    	uiTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(auto_uiType)
				{
					auto_uiType=false;
					return;
				}
				// While disconnected, the new choice is neither sent nor saved; only a toast is
				// shown.
				if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(OtherSettinsActivity.this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
				uiType=position;
				// Rebuilds the packed word so the saved number type carries the new style together
				// with the current date flag.
				personalOtherData[2]=switchUIType(uiType, uiContent);
				edit_Config.putInt("X6_Personal_AntiLost", personalOtherData[0]);
				edit_Config.putInt("X6_Personal_TimeType", personalOtherData[1]);
				edit_Config.putInt("X6_Personal_NumberType", personalOtherData[2]);
				edit_Config.commit();
				
				// DevType 10 receives the eight-element UI array [time type, uiContent, language
				// flag, vertical, turn-over, hand-up switch, uiType, 0]. The same layout is built
				// in onCheckedChanged, so the element order must stay the same everywhere.
				if(MyAplication.DevType==10)
				{
					boolean isEnglish=true;
					// The flag is 1 unless the app language contains "zh"; any exception, such as
					// a null LanguageType, keeps it at 1.
					try{isEnglish=!MyAplication.LanguageType.toLowerCase().contains("zh");}catch(Exception e){}
					int[] setting={personalOtherData[1],uiContent,(isEnglish?1:0),
							personalData_ScreenAutoLight_Vertical,personalData_ScreenTurnOver,
							personalData_ScreenAutoLight_Switch,uiType,0};
					mHandler.obtainMessage(MainHandler.u228_Set_Personal_A6_UI, setting).sendToTarget();
				}else
					mHandler.obtainMessage(MainHandler.u220_Set_Personal_Other, personalOtherData).sendToTarget();
				Toast.makeText(OtherSettinsActivity.this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
    	});
    }
    
    @Override
    protected void onResume()
    {
    	devInfo_FirmwareVersionTextView.setText(""+MyAplication.devFirmwareVersion);
		if(MyAplication.devFirmwareVersion_Net_New==null)
			devInfo_FirmwareVersion_New_TextView.setText(getResources().getString(R.string.page_FirmwareUpdate_None_Available));
		else
			devInfo_FirmwareVersion_New_TextView.setText(""+MyAplication.devFirmwareVersion_Net_New);
		isOpenNotificationAccess=isEnabled_NotificationListeners();
		if(isOpenNotificationAccess)
    		setBackNotificationSwitch.setChecked(MyAplication.isBackNotification);
    	else
    	{
    		MyAplication.isBackNotification=false;
    		setBackNotificationSwitch.setChecked(false);
    	}
    	super.onResume();
    }
	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; that exception is ignored
		// so super.onDestroy still runs.
		try
		{
			unregisterReceiver(mGattUpdateReceiver);
		}catch(Exception e)
		{
			
		}
		super.onDestroy();
	}
    
    /**
     * Matches only the "FIRMWAREVERSIONCHANGE" action, at priority 1000.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FIRMWAREVERSIONCHANGE");
        intentFilter.setPriority(1000);
        return intentFilter;
    }

    /**
     * Splits the secure setting on ':' and unflattens each component name. It returns true as soon
     * as one belongs to this app's package. A null or empty setting, or entries that fail to
     * parse, give false.
     */
    private boolean isEnabled_NotificationListeners() {
    	
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Builds the packed UI word. A date flag of 1 becomes 0x80; a non-Chinese language adds
     * 0x40<<6 = 0x1000; the type fills the low bits. Example: type 2, content 1, English gives
     * 0x80|0x1000|2 = 0x1082 (4226). switchUITypeBack masks with 0x3F, so it drops the 0x1000 bit
     * when reading.
     */
    private int switchUIType(int type,int content)
	{
    	boolean isEnglish=true;
    	try{isEnglish=!MyAplication.LanguageType.toLowerCase().contains("zh");}catch(Exception e){}
    	int uiFace=0;
		if(content==1)
			uiFace=0x80;
		else
			uiFace=content;
		
		uiFace=uiFace|(isEnglish?(0x40<<6):0)|type;
		
		// Parses the firmware number only once; later calls return at once because the cached
		// value is above 0.
		switchFirmwareVersion();
		// For DevType 1 with a firmware number below 2400, only the bare type is sent, without the
		// date or language bits.
		if(MyAplication.DevType==1)
		{
			if(firmwareVersion<2400)
				uiFace=type;
		}

		return uiFace;
	}
    

    
	/**
	 * Reuses the single builder made in initGetView. Item taps go to dialogClickListener; the
	 * neutral button just dismisses.
	 */
	private void showSedentarySelect()
	{
		sedentarySelectDialog.setTitle(getResources().getString(R.string.More_Personal_Tip_Sedentary));
		sedentarySelectDialog.setItems(sedentary_Items, dialogClickListener);
		sedentarySelectDialog.setNeutralButton(getResources().getString(R.string.Comm_Btn_Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		sedentarySelectDialog.show();
	}
	
	/**
	 * Item 0 turns the reminder off (0). Any other item's label is parsed as minutes, e.g. item 6
	 * is "60". The value is stored in userInfo first. DevType 10 then gets the config array
	 * [sedentary, anti-lost, temp mode]; other types get u224, which carries no value.
	 */
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which==0)
			{
				sedentaryTextView.setText(sedentary_Items[which]);
				sedentary=0;
			}
			else
			{
				sedentaryTextView.setText(sedentary_Items[which]+"("+getResources().getString(R.string.Comm_Tip_Minute)+")");
				sedentary=Integer.parseInt(sedentary_Items[which]);
			}
			MyAplication.userInfo.setSedentary(sedentary);
			
			if(MyAplication.DevType==10)
			{
				int[] setting={MyAplication.userInfo.getSedentary(),personalOtherData[0],personalData_TempMode};
				mHandler.obtainMessage(MainHandler.u227_Set_Personal_A6_Config, setting).sendToTarget();
			}else
			{
				mHandler.obtainMessage(MainHandler.u224_Set_Personal_Sedentary).sendToTarget();
			}
			Toast.makeText(OtherSettinsActivity.this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
		}
	};
    
    /**
     * Reverses switchUIType for reading. The type comes from the low six bits and is reset to 0
     * above 4, because only five style drawables exist; bit 0x80 sets the date flag. Example:
     * 0x1085 gives type 5, which is reset to 0, and side 1.
     */
    private int[] switchUITypeBack(int setting)
	{
		int type=setting&0x3F;
		int side=0;
		if((setting&0x80)==0x80)
			side=1;
		
		if(type>4)
			type=0;

		return new int[]{side,0,type};
	}
    
    /**
     * Keeps only the digit characters of the version string and parses them, e.g. "V2.4.05"
     * becomes "2405", i.e. 2405. A string with no digits or too many digits fails parseInt and
     * leaves 0.
     */
    private void switchFirmwareVersion()
	{
		if(firmwareVersion>0)
			return;
		
		if(MyAplication.devFirmwareVersion!=null)
		{
			String intString="";
			for(int i=0;i<MyAplication.devFirmwareVersion.length();i++)
			{
				if(Character.isDigit(MyAplication.devFirmwareVersion.charAt(i)))
				{
					intString+=""+MyAplication.devFirmwareVersion.charAt(i);
				}
			}
			
			try
			{
				firmwareVersion=Integer.parseInt(intString);
			}catch(Exception e)
			{
				firmwareVersion=0;
			}
		}else
			firmwareVersion=0;
	}
    
    /**
     * Fills the reminder choices: i*5+30 runs from 35 (i=1) to 125 (i=19) in steps of 5, after the
     * "close" label at index 0.
     */
    private void initSedentaryValue()
	{
		sedentary_Items[0]=getResources().getString(R.string.More_Personal_Tip_Sedentary_Close);
		for(int i=1;i<20;i++)
		{
			sedentary_Items[i]=""+(i*5+30);
		}
	}
    
    /**
     * Request 101 is the notification-app picker. When it returns OK, the handler is told to push
     * the updated package list. Request 102 (anti-lost) gets no handling here.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==101&&resultCode==RESULT_OK)
		{
			mHandler.obtainMessage(MainHandler.u218_Set_Notify_Package).sendToTarget();
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
    		case R.id.activity_more_Dev_Set_AntiLost_RelativeLayout:
    			// Here the not-connected toast is shown, but the code still sets the global
    			// anti-lost flag and opens the anti-lost screen.
    			if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getResources().getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
				}
				MyAplication.AntiLost_Setting=true;
				Intent antiLostIntent=new Intent(OtherSettinsActivity.this, AntiLostSettingActivity.class);
				startActivityForResult(antiLostIntent, 102);
    			break;
    		case R.id.activity_more_Dev_Set_Bracelet_Reset_RelativeLayout:
    			if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
    			// The reset command (u225 with argument 1) is sent only after the user confirms,
    			// and the screen then closes.
    			SweetAlertDialog resetDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		        resetDialog.setTitleText(getResources().getString(R.string.MyBracelet_OtherSettings_ResetTip));
		        resetDialog.setConfirmText(getResources().getString(R.string.Comm_Btn_Sure));
		        resetDialog.setCancelText(getResources().getString(R.string.Comm_Btn_Cancel));
		        resetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		            @Override
		            public void onClick(SweetAlertDialog sDialog) {
		            	mHandler.obtainMessage(MainHandler.u225_ResetDev,1).sendToTarget();
		            	OtherSettinsActivity.this.finish();
		            }
		        });
		        resetDialog.show();
    			break;
    		case R.id.activity_more_Dev_Set_Notification_RelativeLayout:
    			Intent addNotificationAppIntent=new Intent(OtherSettinsActivity.this, SelectNotificationApp_Activity.class);
    			startActivityForResult(addNotificationAppIntent, 101);
    			break;
    		case R.id.activity_more_Dev_Set_seachDev_RelativeLayout:
    			if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
    			// Same message as the reset, but with argument 2.
    			mHandler.obtainMessage(MainHandler.u225_ResetDev,2).sendToTarget();
    			break;
    		case R.id.activity_more_Dev_Set_wechat_auth_Button:
    			// The bind state decides the action. For unbinding, the device address is sent
    			// without colons, e.g. "AA:BB:CC" becomes "AABBCC", the same form the bind-list
    			// check compares against.
    			if(weChatBund)
    			{
    				String blueAddress=MyAplication.UserCurrentSelcetDevAddr.replace(":", "");
    				setWeChat_UnBind(MyAplication.userID,blueAddress);
    			}else
    				BindWechat();
    			break;
    		case R.id.activity_more_devsettins_back_button:
    			finish();
    			break;
    		case R.id.activity_more_personal_Sedentary_TextView:
    			if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
    			showSedentarySelect();
    			break;
    		case R.id.page_more_mybracelet_devinfo_check_update_button:
    			// Requires both version strings to be non-null and the current one non-blank. It
    			// strips non-digits from each and compares the numbers; any difference, not only a
    			// newer one, opens the main page with code 4 and closes this screen. Example:
    			// "1.2.3" against "1.2.4" gives 123 vs 124. A version with no digits fails
    			// parseInt and shows the "none available" toast.
    			if(MyAplication.devFirmwareVersion_Net_New==null)
    			{
    				Toast.makeText(this, getResources().getString(R.string.page_FirmwareUpdate_None_Available), Toast.LENGTH_SHORT).show();
    				return;
    			}
    			if(MyAplication.devFirmwareVersion==null)
    			{
    				Toast.makeText(this, getResources().getString(R.string.page_FirmwareUpdate_None_Available), Toast.LENGTH_SHORT).show();
    				return;
    			}
    			if(MyAplication.devFirmwareVersion.trim().length()>0)
    			{
    	    		try
    	    		{
    	    			Pattern p = Pattern.compile("[^0-9]");
    	    	        Matcher oldMatcher = p.matcher(MyAplication.devFirmwareVersion);
    	    	        int oldVersion=Integer.parseInt(oldMatcher.replaceAll("").trim());
    	    	        
    	    	        Matcher newMatcher = p.matcher(MyAplication.devFirmwareVersion_Net_New);
    	    	        int newVersion=Integer.parseInt(newMatcher.replaceAll("").trim());
    	    			if(oldVersion!=newVersion)
    	    			{
    	    				mHandler.obtainMessage(MainHandler.u2009_Open_MainPage,4).sendToTarget();
    	    				OtherSettinsActivity.this.finish();
    	    			}else
    	    				Toast.makeText(this, getResources().getString(R.string.page_FirmwareUpdate_None_Available), Toast.LENGTH_SHORT).show();
    	    			
    	    		}catch(Exception e)
    	    		{
    	    			Toast.makeText(this, getResources().getString(R.string.page_FirmwareUpdate_None_Available), Toast.LENGTH_SHORT).show();
    	    		}
    			}else
    				Toast.makeText(this, getResources().getString(R.string.page_FirmwareUpdate_None_Available), Toast.LENGTH_SHORT).show();
    			break;
    		case R.id.page_more_mybracelet_main_MyIcon_textView:
    			// The first five taps only count; the sixth and later ones show the hardware
    			// version and the update button.
    			if(clickCount_HardVersion>=5)
    			{
    				devInfo_TypeTextView.setVisibility(View.VISIBLE);
    				devInfo_TypeTextView.setText(MyAplication.devHardwareVersion);
    				devInfo_CheckUpdateButton.setVisibility(View.VISIBLE);
    			}else
    				clickCount_HardVersion+=1;
    			break;
		}
	}
	
	/**
	 * Opens the bind flow screen. This screen reads the bind state again only through
	 * getWeChat_BindList, which runs from onCreate and after a successful unbind.
	 */
	private void BindWechat()
    {
    	startActivity(new Intent(this, WXEntryActivity.class));
    }
	
	/**
    *<br/>功能简述:获取绑定微信列表
    */
    private void getWeChat_BindList(String LoginName)
    {
    	String url=getResources().getString(R.string.Url_Wechat_GetBindList);
    	List params=new ArrayList<BasicNameValuePair>();
    	params.add(new BasicNameValuePair("Loginid", LoginName));
    	params.add(new BasicNameValuePair("verCode", "VER_CODE_PLACEHOLDER"));
		AESXmlStr netData=new AESXmlStr(url, "",params);
		new UserNetAsyncTask(4).execute(netData);
    }
    
    /**
    *<br/>功能简述:解绑微信
    */
    private void setWeChat_UnBind(String LoginName,String BlueAddress)
    {
    	String url=getResources().getString(R.string.Url_Wechat_UnBind);
    	List params=new ArrayList<BasicNameValuePair>();
    	params.add(new BasicNameValuePair("Loginid", LoginName));
    	params.add(new BasicNameValuePair("BlueAddress", BlueAddress));
    	params.add(new BasicNameValuePair("verCode", "VER_CODE_PLACEHOLDER"));
		AESXmlStr netData=new AESXmlStr(url, "",params);
		new UserNetAsyncTask(3).execute(netData);
    }
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId())
		{
			case R.id.activity_more_Dev_Back_Notification_Switch://推送开启或关闭
				// The global flag is set and u217 is sent before access is checked. If the switch
				// is turned on without access, a dialog offers the system listener settings;
				// Cancel unchecks the switch, which enters this case again with false.
				MyAplication.isBackNotification=isChecked;
				mHandler.obtainMessage(MainHandler.u217_Set_Notify_Switch).sendToTarget();
				if(isChecked)
				{
					if(!isOpenNotificationAccess)
					{
						android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
						builder.setTitle(getResources().getString(R.string.MyBracelet_OtherSettings_Notify_Accees_Notes));
						builder.setMessage(getResources().getString(R.string.MyBracelet_OtherSettings_Notify_Accees_Notes_Context));
						builder.setPositiveButton(getResources().getString(R.string.Comm_Btn_Sure), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Opens the system notification listener settings through the
								// literal action string; onResume picks up the new access state
								// when the user returns.
								Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
								startActivity(intent);
							}
						});
						builder.setNegativeButton(getResources().getString(R.string.Comm_Btn_Cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								setBackNotificationSwitch.setChecked(false);
							}
						});
						builder.show();
					}
				}
				
				break;
			case R.id.activity_more_Dev_Disconnect_Notification_Switch:
				if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
				// Slot 0 of the shared trio: 1 when the switch is checked, 0 when not.
				if(isChecked)
					personalOtherData[0]=1;
				else
					personalOtherData[0]=0;
				if(MyAplication.DevType==10)
				{
					int[] setting={MyAplication.userInfo.getSedentary(),personalOtherData[0],personalData_TempMode};
					mHandler.obtainMessage(MainHandler.u227_Set_Personal_A6_Config, setting).sendToTarget();
				}else
					mHandler.obtainMessage(MainHandler.u220_Set_Personal_Other, personalOtherData).sendToTarget();
				// All three slots are saved together so the stored trio always matches the array
				// last sent.
				edit_Config.putInt("X6_Personal_AntiLost", personalOtherData[0]);
				edit_Config.putInt("X6_Personal_TimeType", personalOtherData[1]);
				edit_Config.putInt("X6_Personal_NumberType", personalOtherData[2]);
				edit_Config.commit();
				Toast.makeText(this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				break;
			case R.id.activity_more_Dev_Set_Bracelet_Time_Type_Switch:
				if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
				// Checked means 24h (0) and unchecked 12h (1), the same mapping initGetView uses
				// to restore the switch.
				if(isChecked)
				{
					personalOtherData[1]=0;
					timeTypeTextView.setText("24h");
				}
				else
				{
					personalOtherData[1]=1;
					timeTypeTextView.setText("12h");
				}
				
				if(MyAplication.DevType==10)
				{
					boolean isEnglish=true;
					try{isEnglish=!MyAplication.LanguageType.toLowerCase().contains("zh");}catch(Exception e){}
					int[] setting={personalOtherData[1],uiContent,(isEnglish?1:0),
							personalData_ScreenAutoLight_Vertical,personalData_ScreenTurnOver,
							personalData_ScreenAutoLight_Switch,uiType,0};
					mHandler.obtainMessage(MainHandler.u228_Set_Personal_A6_UI, setting).sendToTarget();
				}else
					mHandler.obtainMessage(MainHandler.u220_Set_Personal_Other, personalOtherData).sendToTarget();
				edit_Config.putInt("X6_Personal_AntiLost", personalOtherData[0]);
				edit_Config.putInt("X6_Personal_TimeType", personalOtherData[1]);
				edit_Config.putInt("X6_Personal_NumberType", personalOtherData[2]);
				edit_Config.commit();
				Toast.makeText(this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				break;
			case R.id.activity_more_Dev_HandUpLight_Switch:
				if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
				if(isChecked)
					personalData_ScreenAutoLight_Switch=1;
				else
					personalData_ScreenAutoLight_Switch=0;
				Toast.makeText(this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				if(MyAplication.DevType==10)
				{
					boolean isEnglish=true;
					try{isEnglish=!MyAplication.LanguageType.toLowerCase().contains("zh");}catch(Exception e){}
					// Repacks the hand-up value from both bits, e.g. switch 1 and vertical 1 give
					// 1|(1<<1) = 3, so the saved value matches what initGetView decodes.
					personalData_ScreenAutoLight=personalData_ScreenAutoLight_Switch|(personalData_ScreenAutoLight_Vertical<<1);
					int[] setting={personalOtherData[1],uiContent,(isEnglish?1:0),
							personalData_ScreenAutoLight_Vertical,personalData_ScreenTurnOver,
							personalData_ScreenAutoLight_Switch,uiType,0};
					mHandler.obtainMessage(MainHandler.u228_Set_Personal_A6_UI, setting).sendToTarget();
				}else
				{
					personalData_ScreenAutoLight=personalData_ScreenAutoLight_Switch|(personalData_ScreenAutoLight_Vertical<<1);
					mHandler.obtainMessage(MainHandler.u223_Set_Personal_HandUpLight,personalData_ScreenAutoLight).sendToTarget();
				}
				edit_Config.putInt("X6_PersonalData_HandUpLights", personalData_ScreenAutoLight);
				edit_Config.commit();
				break;
			case R.id.activity_more_Dev_HandUpLight_Vertical_Switch:
				if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				// Both branches write the vertical bit with the same device-type inversion used
				// when restoring. DevType 10: checked gives 1. Others: checked gives 0.
				if(MyAplication.DevType==10)
				{
					if(isChecked)
						personalData_ScreenAutoLight_Vertical=1;
					else
						personalData_ScreenAutoLight_Vertical=0;
					boolean isEnglish=true;
					try{isEnglish=!MyAplication.LanguageType.toLowerCase().contains("zh");}catch(Exception e){}
					personalData_ScreenAutoLight=personalData_ScreenAutoLight_Switch|(personalData_ScreenAutoLight_Vertical<<1);
					int[] setting={personalOtherData[1],uiContent,(isEnglish?1:0),
							personalData_ScreenAutoLight_Vertical,personalData_ScreenTurnOver,
							personalData_ScreenAutoLight_Switch,uiType,0};
					mHandler.obtainMessage(MainHandler.u228_Set_Personal_A6_UI, setting).sendToTarget();
				}else
				{
					if(isChecked)
						personalData_ScreenAutoLight_Vertical=0;
					else
						personalData_ScreenAutoLight_Vertical=1;
					// Non-10 example: checked with the light switch on gives vertical 0, so the
					// value is 1|(0<<1) = 1.
					personalData_ScreenAutoLight=personalData_ScreenAutoLight_Switch|(personalData_ScreenAutoLight_Vertical<<1);
					mHandler.obtainMessage(MainHandler.u223_Set_Personal_HandUpLight,personalData_ScreenAutoLight).sendToTarget();
				}
				edit_Config.putInt("X6_PersonalData_HandUpLights", personalData_ScreenAutoLight);
				edit_Config.commit();
				break;
			case R.id.activity_more_Dev_ScreenTurnOver_Switch:
				if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
				// Turn-over is 1 when checked. For non-10 devices this value alone is sent with
				// u222.
				if(isChecked)
					personalData_ScreenTurnOver=1;
				else
					personalData_ScreenTurnOver=0;
				Toast.makeText(this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				if(MyAplication.DevType==10)
				{
					boolean isEnglish=true;
					try{isEnglish=!MyAplication.LanguageType.toLowerCase().contains("zh");}catch(Exception e){}
					int[] setting={personalOtherData[1],uiContent,(isEnglish?1:0),
							personalData_ScreenAutoLight_Vertical,personalData_ScreenTurnOver,
							personalData_ScreenAutoLight_Switch,uiType,0};
					mHandler.obtainMessage(MainHandler.u228_Set_Personal_A6_UI, setting).sendToTarget();
				}else
					mHandler.obtainMessage(MainHandler.u222_Set_Personal_ScreenTurnOver,personalData_ScreenTurnOver).sendToTarget();
				edit_Config.putInt("X6_PersonalData_ScreenTurnOver", personalData_ScreenTurnOver);
				edit_Config.commit();
				break;
			case R.id.activity_more_Dev_Set_Bracelet_Time_Content_Switch:
				if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
				// Date flag from the switch; both branches below rebuild the packed word so the
				// saved number type carries it.
				if(isChecked)
					uiContent=1;
				else
					uiContent=0;
				
				if(MyAplication.DevType==10)
				{
					boolean isEnglish=true;
					try{isEnglish=!MyAplication.LanguageType.toLowerCase().contains("zh");}catch(Exception e){}
					personalOtherData[2]=switchUIType(uiType, uiContent);
					int[] setting={personalOtherData[1],uiContent,(isEnglish?1:0),
							personalData_ScreenAutoLight_Vertical,personalData_ScreenTurnOver,
							personalData_ScreenAutoLight_Switch,uiType,0};
					mHandler.obtainMessage(MainHandler.u228_Set_Personal_A6_UI, setting).sendToTarget();
				}else
				{
					personalOtherData[2]=switchUIType(uiType, uiContent);
					mHandler.obtainMessage(MainHandler.u220_Set_Personal_Other, personalOtherData).sendToTarget();;
				}
				edit_Config.putInt("X6_Personal_AntiLost", personalOtherData[0]);
				edit_Config.putInt("X6_Personal_TimeType", personalOtherData[1]);
				edit_Config.putInt("X6_Personal_NumberType", personalOtherData[2]);
				edit_Config.commit();
				Toast.makeText(this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				break;
			case R.id.activity_more_Dev_Set_Bracelet_TemporaryMode_Switch:
				if(BluetoothLeService_Vidonn2.mConnectionState!=BluetoothProfile.STATE_CONNECTED)
				{
					Toast.makeText(this, getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return;
				}
				// Inverted like the restore in initGetView: checked stores 0 and unchecked stores
				// 1.
				if(isChecked)
					personalData_TempMode=0;
				else
					personalData_TempMode=1;
				Toast.makeText(this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				if(MyAplication.DevType==10)
				{
					int[] setting={MyAplication.userInfo.getSedentary(),personalOtherData[0],personalData_TempMode};
					mHandler.obtainMessage(MainHandler.u227_Set_Personal_A6_Config, setting).sendToTarget();;
				}else
					mHandler.obtainMessage(MainHandler.u226_Set_Personal_TempMode,personalData_TempMode).sendToTarget();
				edit_Config.putInt("X6_PersonalData_TempMode", personalData_TempMode);
				edit_Config.commit();
				break;
			case R.id.activity_more_Dev_Set_Bracelet_Recode_Log_Switch:
				// Turning logging on asks for confirmation; only the positive button saves true.
				// On Cancel the flag is set true and the switch is unchecked, which enters this
				// case again with false: the else branch sees true, sets it false and saves false,
				// so the end state is off.
				if(isChecked)
				{
					android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(R.string.MyBracelet_OtherSettings_LogCollection));
					builder.setMessage(getResources().getString(R.string.MyBracelet_OtherSettings_LogCollection_Tip));
					builder.setPositiveButton(getResources().getString(R.string.Comm_Btn_Sure), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							MyAplication.isRecodeNotificationLog=true;
							edit_Config.putBoolean("X6_LogCollection", MyAplication.isRecodeNotificationLog);
							edit_Config.commit();
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.Comm_Btn_Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MyAplication.isRecodeNotificationLog=true;
							logCollectionSwitch.setChecked(false);
						}
					});
					builder.show();
				}else
				{
					if(MyAplication.isRecodeNotificationLog)
					{
						MyAplication.isRecodeNotificationLog=false;
						edit_Config.putBoolean("X6_LogCollection", MyAplication.isRecodeNotificationLog);
						edit_Config.commit();
					}
				}
				break;
			case R.id.activity_more_Dev_Set_Background_Status_Bar_Switch:
				// Preference-only: updates the global flag and saves it, with no device message
				// and no connection check.
				MyAplication.isOpenStatusBar=isChecked;
				edit_Config.putBoolean("X6_OpenStatusBar", MyAplication.isOpenStatusBar);
				edit_Config.commit();
				break;
			case R.id.activity_more_Dev_Set_QQ_Health_Switch:
				// Same preference-only handling as the status bar switch, under its own key.
				MyAplication.isSyncQQHealth=isChecked;
				edit_Config.putBoolean("X6_SyncQQHealth", MyAplication.isSyncQQHealth);
				edit_Config.commit();
				break;
		}
	}
	
	/*
	*<br/>功能说明:解析已绑定微信的蓝牙地址列表
	*/
	public List<String> parserWeChatBindList(String xml)
	{
		List<String> info=new ArrayList<String>();
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes("utf-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType(); 
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if("BlueAddress".equals(parser.getName()))
							info.add(parser.nextText());
						break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
		}
		return info;
	}
	
	/**
	 * The request id given at construction picks the branch in onPostExecute, which runs on the
	 * main thread after the request finishes.
	 */
	private class UserNetAsyncTask extends NetAsyncTask {
        private int requestTypeID=0;
        public UserNetAsyncTask(int requestTypeID) {
            super();
            this.requestTypeID=requestTypeID;
        }
        @Override
        protected void onPreExecute() {
        	
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
            
        }
         
        @Override
        protected void onPostExecute(String result) {
            switch(requestTypeID)
            {
                case 3:
                	// A reply of at least three characters is shown as-is and the bind list is
                	// fetched again. A null or shorter reply shows the network-unavailable toast.
                	if (result!= null&&result.length()>=3) {
                		Toast.makeText(OtherSettinsActivity.this, ""+result, Toast.LENGTH_SHORT).show();
                		getWeChat_BindList(MyAplication.userID);
                	}else
                		Toast.makeText(OtherSettinsActivity.this, getResources().getString(R.string.Comm_Tip_NetWork_Enable), Toast.LENGTH_SHORT).show();
                	break;
                case 4:
                	// Each listed address is compared with the current device address without
                	// colons. The first match marks the device bound, updates the button and saves
                	// true. No match or an empty list marks it unbound and saves false.
                	List<String> blueBindList=parserWeChatBindList(result);
                	
                	if(blueBindList.size()>0)
                	{
                		String blueAddress=MyAplication.UserCurrentSelcetDevAddr.replace(":", "");
                		for(int i=0;i<blueBindList.size();i++)
                		{
                			if(blueBindList.get(i).equals(blueAddress))
                			{
                				weChatBund=true;
                				weichatAuthButton.setText(getResources().getString(R.string.Tip_WeChat_Click_UnBind));
                				edit_Config.putBoolean("WeChatBundStatus", true);
                				edit_Config.commit();
                				return;
                			}
                				
                		}
                	}
                	weichatAuthButton.setText(getResources().getString(R.string.Tip_WeChat_Click_Auth));
                	weChatBund=false;
                	edit_Config.putBoolean("WeChatBundStatus", false);
                	edit_Config.commit();
                	break;
            }
        }
    }
     
	/*
	 *<br/>类说明:语言选择列表适配器
	 */
	private class LanguageTypeListAdpater extends BaseAdapter 
	{
		private LayoutInflater mInflator;
		public LanguageTypeListAdpater() {
			super();
			mInflator = getLayoutInflater();
		}
		
		public int getCount() {
			return languageTypeItems.length;
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Inflates a row only when none is offered for reuse and caches its text view in the
		 * holder tag. Recycled rows just get the text for position i.
		 */
		public View getView(int i, View view, ViewGroup viewgroup) {
            DevViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_dev_language_type, null);
                viewHolder = new DevViewHolder();
                viewHolder.languageTextView = (TextView) view.findViewById(R.id.imageView1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (DevViewHolder) view.getTag();
            }

            viewHolder.languageTextView.setText(languageTypeItems[i]);
            return view;
		}
	}
	
	/*
	 *<br/>类说明:时间界面样式列表适配器
	 */
	private class TimeUITypeListAdpater extends BaseAdapter 
	{
		private LayoutInflater mInflator;
		public TimeUITypeListAdpater() {
			super();
			mInflator = getLayoutInflater();
		}
		
		public int getCount() {
			return numberTypeItems.length;
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		/**
		 * Same holder reuse as the language adapter, but only the image field is filled, with the
		 * drawable for position i.
		 */
		public View getView(int i, View view, ViewGroup viewgroup) {
            DevViewHolder viewHolder;
            // General ListView optimization code.
            if (view == null) {
                view = mInflator.inflate(R.layout.listitem_dev_number_type, null);
                viewHolder = new DevViewHolder();
                viewHolder.devImageView = (ImageView) view.findViewById(R.id.imageView1);
                view.setTag(viewHolder);
            } else {
                viewHolder = (DevViewHolder) view.getTag();
            }

            viewHolder.devImageView.setImageResource(numberTypeItems[i]);
            return view;
		}
	}
	
	/**
	 * Shared by both adapters; each fills only its own field and leaves the other null.
	 */
	static class DevViewHolder {
        ImageView devImageView;
        TextView languageTextView;
    }
	
}
