/*
 * Runs the app's main screen: a ViewPager holding a step-data page and, once onResume sees device
 * type 10, a heart-rate page, plus a slide-down "more" menu and a heart-rate history list.
 * onCreateView calls initGetView, initSetView and initAction in that order, because each later
 * step uses views the earlier one found. Navigation and device commands are not carried out here
 * but posted as messages to the Handler given through setHandler. The host pushes readings in
 * through setSteps, setTextViewText, setBleStatus and setHeartRate. The history lives twice, as
 * list_TestHeartRate for the list view and as heartRateValuesBuffer, the comma-separated
 * "time=value" string saved under the "HeartRateValue" preference, and every add or delete updates
 * both.
 */
package com.sz.page;

import android.animation.ArgbEvaluator;
import android.app.Fragment;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sz.vidonn.R;
import com.sz.vidonn.activity.more.HelpActivity;
import com.sz.vidonn.activity.more.PersonalInfoActivity;
import com.sz.vidonn.activity.more.SuggestActivity;
import com.sz.vidonn.modle.SwitchButton;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.activity.share.ShareActivity;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.data.Data_HeartRate;
import com.sz.vidonn2.listadpater.HeartRateListAdpater;
import com.sz.vidonn2.module.MainStepView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment is its own click and checked-change listener, so a single onClick switch on view
 * IDs serves every button, and a single onCheckedChanged serves both heart-rate mode switches.
 */
public class FragmentContent_Main extends Fragment implements View.OnClickListener 
		,CompoundButton.OnCheckedChangeListener {
	private View view;
	private MainActivity main;
	/**
	 * Delay in milliseconds before the second wave starts. At 200 ms against a 600 ms animation
	 * set, the two waves overlap by 400 ms.
	 */
	private static final int ANIMATIONEACHOFFSET = 200;
	private RelativeLayout Layout_Main_Personal, Layout_Main_Sleep, Layout_Main_Friends, Layout_Main_Device,
			Layout_Main_More,animitionLayout,contentLayout_Achart;
	private ImageButton button_Main_Share,hearRateBackButton;
	private RelativeLayout textView_More_Personal;
	public TextView textView_HeartRateValue,textView_heartrate_tip,textView_clickTest;
	private TextView heartRateSettingTextView,heartRateHistoryTextView;
	private TextView hearRateNoRecodeTextView;
	private LinearLayout layout_Main_OprationMenu,layout_Main_HeartRateSetting,layout_Main_HeartRateList;
	private RelativeLayout textView_More_CheckVersion, textView_More_Help, textView_More_Exit, textView_More_Sugges;
	public RelativeLayout relativeLayout_more_opration_other ,relativeLayout_main_bg,relativeLayout_more_opration;
	public TextView textView_DevName, textView_Status, textView_Battery, textView_Ble,textView_HeartIcon, 
			textView_Version,textView_TopSpace,textView_Click_Update,textView_Title,textView_Battery_Icon ;
	/**
	 * mShowAction slides a view down from one own height above into place, and mHiddenAction
	 * slides it back up. Both are shared by the more menu and the heart-rate list header.
	 */
	private TranslateAnimation mShowAction,mHiddenAction;
	private AlphaAnimation mFadeInAction,mFadeOutAction ;
	private MainStepView mainStepView;
	/**
	 * Spins the heart-rate test indicator. With 30 repeats of 2000 ms it plays 31 times, about 62
	 * seconds, unless a reading clears it first.
	 */
	private RotateAnimation rotateAnimation;
	
	private AnimationSet scan_aniSet1,scan_aniSet2,scan_aniSet_main;
	private ImageView scan_wave1,scan_wave2;
	
	/**
	 * The two ViewPager pages, inflated by this fragment rather than by the pager. mainHeartView
	 * is only added to lists_Page from onResume.
	 */
	public View mainDataView,mainHeartView;
	/**
	 * Index of the currently selected page, updated in onPageSelected: 0 is the data page, 1 the
	 * heart page.
	 */
	public int pageID=0;
	public TextView flag_dataTextView,flag_hearTextView  ;
	public ViewPagerAdapter adapter_Page;
	public ViewPager viewPager_Data ;
	/**
	 * The same list object is handed to adapter_Page, so adding a view here and then notifying the
	 * adapter changes the page count.
	 */
	public List<View> lists_Page = new ArrayList<View>(); 
	
	//心跳
	private ListView heartRateListView;
	/**
	 * The adapter, list_TestHeartRate and heartRateValuesBuffer are created only in initAction
	 * when DevType is 10. They stay null for other device types.
	 */
	public HeartRateListAdpater heartRateListAdpater;
	/**
	 * Newest entry at index 0, in the same order as the entries in heartRateValuesBuffer, so that
	 * a list position and its serialized entry match.
	 */
	List<Data_HeartRate> list_TestHeartRate  ;
	private SwitchButton sportModeSwitchButton,smartModeSwitchButton;
	/**
	 * Serialized history such as "t3=75,t2=80,t1=72", newest first, with no leading or trailing
	 * comma. It is rewritten to preferences after each change.
	 */
	private StringBuffer heartRateValuesBuffer;
	
	
	
	/**
	 * The activity reference is used for its dataManager preferences and its bluetoothIsUsing
	 * flag. It must be set before onCreateView, or the cached history fails to load and only the
	 * no-record tip shows.
	 */
	public void setMain(MainActivity main) {
		this.main = main;
	}

	/**
	 * The order matters: views are looked up first, then given initial values, then wired to
	 * listeners. Initial switch states are therefore set before any listener can react to them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frament_main, container, false);
		initGetView(view);
		initSetView();
		initAction();
		System.out.println("FragmentContent_1 onCreateView");
		return view;
	}

	public void onCreate(Bundle savedInstanceState) {
		System.out.println("FragmentContent_1 onCreate");
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Receives every navigation and device request as a MainHandler message. It is null until
	 * setHandler is called, and onClick catches the resulting exception, so a click before then
	 * only prints a message.
	 */
	private Handler mHandler ;
	public void setHandler(Handler handler) {
		mHandler = handler ;
	}
	
	/**
	 * Looks up views in three layouts: the fragment root, the step page and the heart page.
	 * Heart-page views are looked up even when that page will not be shown, so later code can
	 * touch them without null checks.
	 */
	private void initGetView(View view){
		///////////////心跳界面
		//切换界面
		viewPager_Data = (ViewPager) view.findViewById(R.id.page_main_data_ViewPager);
		//心跳页面返回显示按钮
		hearRateBackButton = (ImageButton) view.findViewById(R.id.page_main_heartRate_back_Button);
		//心跳历史记录提示
		hearRateNoRecodeTextView = (TextView) view.findViewById(R.id.textView_Main_HeartRateTip);
		//心跳历史
		heartRateHistoryTextView = (TextView) view.findViewById(R.id.page_main_heart_rate_history);
		//操作菜单
		layout_Main_OprationMenu = (LinearLayout) view.findViewById(R.id.RelativeLayout_Main_OprationMenu);
		layout_Main_HeartRateList = (LinearLayout) view.findViewById(R.id.RelativeLayout_Main_HeartRateMenu);
		//切换小圆点
		flag_dataTextView = (TextView) view.findViewById(R.id.textView_Main_Data_flag);
		flag_hearTextView = (TextView) view.findViewById(R.id.textView_Main_Heart_flag);
				
		//加载两个 ViewPager 页面
		mainDataView = getActivity().getLayoutInflater().inflate(R.layout.frament_main_step, null);
		mainHeartView = getActivity().getLayoutInflater().inflate(R.layout.frament_main_heart, null);
		
		// Only the data page is added here. The heart page is added in onResume, depending on the
		// device type.
		lists_Page.add(mainDataView);
		
		//心跳页面运动手环设置
		sportModeSwitchButton =(SwitchButton) mainHeartView.findViewById(R.id.page_heartRate_Sport_Switch);
		smartModeSwitchButton =(SwitchButton) mainHeartView.findViewById(R.id.page_heartRate_Smart_Switch);
		//心跳数值显示
		textView_HeartRateValue = (TextView) mainHeartView.findViewById(R.id.imageView_frament_main_heart);
		//心跳更多按钮
		heartRateSettingTextView = (TextView) mainHeartView.findViewById(R.id.textView_heartRate_Setting);
		//心跳设置布局
		layout_Main_HeartRateSetting = (LinearLayout) mainHeartView.findViewById(R.id.LinearLayout_Main_HeartRateSeeting);
		textView_heartrate_tip = (TextView)mainHeartView.findViewById(R.id.textView_frament_main_heart_tip);
		textView_clickTest = (TextView)mainHeartView.findViewById(R.id.textView_frament_main_heart_test_tip);
		contentLayout_Achart = (RelativeLayout) mainHeartView.findViewById(R.id.RelativeLayout_frament_main_heart_Achart);
		animitionLayout = (RelativeLayout) mainHeartView.findViewById(R.id.RelativeLayout_frament_main_heart_animition);
		
		
		relativeLayout_main_bg = (RelativeLayout) view.findViewById(R.id.RelativeLayout_page_main_top_bg);
		//操作菜单
		relativeLayout_more_opration = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Main_More_Opration);
		relativeLayout_more_opration_other = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Main_More_Opration_Other);
		//占位条
		textView_TopSpace = (TextView) view.findViewById(R.id.textView_page_main_top_spacefor4);
		//标题 
		textView_Title  = (TextView) view.findViewById(R.id.textView_page_main_top_title);
		//圆形进度条
		mainStepView = (MainStepView) mainDataView.findViewById(R.id.page_main_Step_roundProgressBar);
		textView_DevName = (TextView) mainDataView.findViewById(R.id.textView_Main_DevName);
		textView_Status = (TextView) mainDataView.findViewById(R.id.textView_Main_Status);
		textView_Battery = (TextView) mainDataView.findViewById(R.id.textView_Main_DevBattery);
		textView_Battery_Icon = (TextView) mainDataView.findViewById(R.id.textView_Main_DevBattery_Icon);
		textView_Ble = (TextView) mainDataView.findViewById(R.id.textView_Main_Ble_Status);
		textView_HeartIcon = (TextView) mainDataView.findViewById(R.id.imageView1_frament_main_heart);
		
		button_Main_Share = (ImageButton) view.findViewById(R.id.page_main_right_share_button);
		Layout_Main_Personal = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Main_Data);
		Layout_Main_Sleep = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Main_Sleep);
		Layout_Main_Friends = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Main_Friends);
		Layout_Main_Device = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Main_Device);
		Layout_Main_More = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Main_More);

		textView_More_Personal = (RelativeLayout) view.findViewById(R.id.textView_Main_More_Personal);
		textView_More_Sugges = (RelativeLayout) view.findViewById(R.id.textView_Main_More_Suggest);
		textView_More_Help = (RelativeLayout) view.findViewById(R.id.textView_Main_More_Help);
		textView_More_CheckVersion = (RelativeLayout) view.findViewById(R.id.textView_Main_More_CheckVersion);
		textView_More_Exit = (RelativeLayout) view.findViewById(R.id.textView_Main_More_Exit);
		textView_Click_Update = (TextView) view.findViewById(R.id.textView_Main_More_Click_Update);
		textView_Version = (TextView) view.findViewById(R.id.textView_Main_More_CurrentVersion);
		
		heartRateListView = (ListView) view.findViewById(R.id.listView_Main_HeartRate);

		// All the slide and fade animations are built once here and reused on each toggle instead
		// of being recreated.
		mShowAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(600);
		mHiddenAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(600);
		
		mFadeInAction = new AlphaAnimation(0.0f, 1.0f);
		mFadeInAction.setDuration(600);
		mFadeOutAction = new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAction.setDuration(600);
		
		rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// 30 repeats after the first run bounds a test at about a minute if no reading arrives to
		// stop it.
		rotateAnimation.setRepeatCount(30);
		rotateAnimation.setDuration(2000);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the spin runs out, the test is treated as over: the busy flag clears so a
				// new test can start, the prompt text returns and the indicator is hidden.
				flag_Testing = false;
				textView_clickTest.setText(getResources().getString(R.string.Tip_HeartRate_ClickTest));
				animitionLayout.setVisibility(View.GONE);
				animitionLayout.clearAnimation();
			}
		});
		
		// The two wave views get separate but identical sets, so each can run on its own timing
		// while the other is still playing.
		scan_aniSet1 = getNewAnimationSet();
		scan_aniSet2 = getNewAnimationSet();
		scan_aniSet_main = getMainAnimationSet();
		scan_wave1 = (ImageView) mainDataView.findViewById(R.id.scan_wave1);
		scan_wave2 = (ImageView) mainDataView.findViewById(R.id.scan_wave2);
	}
	
	/**
	 * Shrinks a view from full to half size around its centre while fading it to 0.1 alpha. The
	 * 600 ms given to the set covers the alpha child, which has no duration of its own.
	 */
	private AnimationSet getNewAnimationSet(){
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(600);
		scaleAnimation.setRepeatCount(0);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
		alphaAnimation.setRepeatCount(0);
		animationSet.setDuration(600);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		return animationSet ;
	}
	
	/**
	 * The reverse of the wave set: grows from half to full size and fades in from 0.1, so the step
	 * ring appears to pop out as the waves recede.
	 */
	private AnimationSet getMainAnimationSet(){
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(600);
		scaleAnimation.setRepeatCount(0);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setRepeatCount(0);
		animationSet.setDuration(600);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		return animationSet ;
	}
	

	
	public void showWaveAnimation() {
		// The null check makes this do nothing before initGetView has run. The second wave is
		// started 200 ms later through the local handler with message 1.
		if (scan_wave1 != null) {
			scan_wave1.startAnimation(scan_aniSet1);
			mainStepView.startAnimation(scan_aniSet_main);
			handler.sendEmptyMessageDelayed(1, ANIMATIONEACHOFFSET);
		}
	}
	
	/**
	 * 延时启动第二个波纹动画
	 */
	private Handler handler = new Handler() {
		// This private handler is separate from mHandler and only serves the wave delay. It
		// ignores every message except what == 1.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				scan_wave2.startAnimation(scan_aniSet2);
			}
			super.handleMessage(msg);
		}
	};
	
	private void initSetView(){
		// Counters start at zero until the host supplies real values through setSteps.
		mainStepView.setProgressSteps(0);
		mainStepView.setProgressDistance(0);
		mainStepView.setProgressCalories(0);
		
		textView_DevName.setText(""+ MyAplication.UserCurrentSelcetDevName);
		textView_Version.setText(""+MyAplication.currentVersionName);
		// The top spacer shows only above API 18. At API 18 or below it is removed from the
		// layout.
		if(MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2){
			textView_TopSpace.setVisibility(View.VISIBLE);
		}else{
			textView_TopSpace.setVisibility(View.GONE);
		}
		
		//不支持4\Android版本
		if(!MyAplication.IsSupportBluetooth4){
			if(MyAplication.sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2){
				textView_Status.setText(getResources().getString(R.string.Comm_Tip_Cue_Dev_Not_Support_AnroidVersion));
				
			}else{
				textView_Status.setText(getResources().getString(R.string.Comm_Tip_Cue_Dev_Not_Support_Bluetooth4));
			}
			
		}
		
		// Config 1 turns on the sport switch and 2 the smart switch; any other value leaves both
		// off. This runs before initAction attaches the checked listener, so no command message is
		// sent.
		if(MyAplication.DevType == 10){
			//设置手环模式
			if(MyAplication.personalData_A6_HeartRate_Config ==1){
				sportModeSwitchButton.setChecked(true);
			}else if(MyAplication.personalData_A6_HeartRate_Config == 2){
				smartModeSwitchButton.setChecked(true);
			}
		}
	}
	
	/**
	 * Wires every clickable view to onClick, builds the pager, and for device type 10 rebuilds the
	 * heart-rate history from preferences before attaching the page-change listener.
	 */
	private void initAction(){
		mainStepView.setOnClickListener(this);
		Layout_Main_Personal.setOnClickListener(this);
		Layout_Main_Sleep.setOnClickListener(this);
		Layout_Main_Friends.setOnClickListener(this);
		Layout_Main_Device.setOnClickListener(this);
		Layout_Main_More.setOnClickListener(this);
		button_Main_Share.setOnClickListener(this);
		
		textView_More_Personal.setOnClickListener(this);
		textView_More_Sugges.setOnClickListener(this);
		textView_More_Help.setOnClickListener(this);
		textView_More_CheckVersion.setOnClickListener(this);
		textView_More_Exit.setOnClickListener(this);
		relativeLayout_more_opration_other.setOnClickListener(this);
		
		contentLayout_Achart.setOnClickListener(this);
		textView_HeartIcon.setOnClickListener(this);
		hearRateBackButton.setOnClickListener(this);
		heartRateHistoryTextView.setOnClickListener(this);
		heartRateSettingTextView.setOnClickListener(this);
		sportModeSwitchButton.setOnCheckedChangeListener(this);
		smartModeSwitchButton.setOnCheckedChangeListener(this);
		
		adapter_Page = new ViewPagerAdapter(lists_Page); //内置适配器    
		viewPager_Data.setAdapter(adapter_Page);//viewPager开始加载数据
		
		//渐变颜色值
		final int dataPageColor = getResources().getColor(R.color.new_color1_title);
		final int heartPageColor = getResources().getColor(R.color.new_color9_heart_bg);
		
		
		if(MyAplication.DevType == 10){
			//初始化列表
			list_TestHeartRate = new ArrayList<Data_HeartRate>();
			heartRateListAdpater = new HeartRateListAdpater(getActivity()); 
			heartRateListView.setAdapter(heartRateListAdpater);
			heartRateListView.setOnItemLongClickListener(new HeartRateListItemClicListener());
			heartRateListAdpater.setData(list_TestHeartRate);
			
			try {
				heartRateValuesBuffer = new StringBuffer();
				/////缓存的最新的心跳
				String heartRateValueString = main.dataManager.sharedprefernces_Config.getString("HeartRateValue", null);//读取数据
				if(heartRateValueString != null){
					if(heartRateValueString.length() > 0){
						String[] datas = heartRateValueString.split(",");
						if(datas.length > 0 ){
							hearRateNoRecodeTextView.setVisibility(View.GONE);
							// Each "time=value" piece becomes a list row. The first (newest) entry
							// also sets the displayed value and is written without a comma; later
							// ones get a leading comma. The check after adding means the loop
							// stops at index 21, keeping at most 22 entries.
							for(int i = 0 ; i< datas.length; i++){
								Data_HeartRate temp = new Data_HeartRate();
								String[] data = datas[i].split("=") ;
								temp.setTime(data[0]);
								temp.setHearRate(data[1]);
								list_TestHeartRate.add(temp);
								if(i>0){
									heartRateValuesBuffer.append(","+datas[i]);
								}else{
									heartRateValuesBuffer.append(datas[i]);
									/////设置最新的心跳
									textView_HeartRateValue.setText(data[1]);
								}
								if(i> 20){
									break;
								}
							}
							// The adapter already holds list_TestHeartRate, so a notify is enough
							// to show the parsed rows.
							heartRateListAdpater.notifyDataSetChanged();
						}else{
							hearRateNoRecodeTextView.setVisibility(View.VISIBLE);
						}
						
					}else{
						hearRateNoRecodeTextView.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				hearRateNoRecodeTextView.setVisibility(View.VISIBLE);
			}
			
			
		}
		
		
		
		viewPager_Data.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {    //使用内部类开启页面滑动监听事件     
			public void onPageSelected(int position) {    //页面选中时调用
				// Each selection also toggles the heart-list header and title through
				// changeHeartRateListShow, then sets the final header colour and the selected dot.
				pageID = position;
				changeHeartRateListShow(position);
				if(position == 0){
					relativeLayout_main_bg.setBackgroundColor(dataPageColor);
					flag_dataTextView.setBackground(getResources().getDrawable(R.drawable.bg_shape_round_white_flag_select));
					flag_hearTextView.setBackground(getResources().getDrawable(R.drawable.bg_shape_round_white_flag_unselect));
				}else{
					relativeLayout_main_bg.setBackgroundColor(heartPageColor);
					flag_dataTextView.setBackground(getResources().getDrawable(R.drawable.bg_shape_round_white_flag_unselect));
					flag_hearTextView.setBackground(getResources().getDrawable(R.drawable.bg_shape_round_white_flag_select));
				}
			}
			
			// position is the page on the left of the scroll and positionOffset runs from 0 to 1.
			// Going from page 0 halfway to page 1 (offset 0.5) gives the colour midway between
			// dataPageColor and heartPageColor.
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {   
				ArgbEvaluator evaluator = new ArgbEvaluator();
				if(position == 0){
					relativeLayout_main_bg.setBackgroundColor(dataPageColor);
					relativeLayout_main_bg.setBackgroundColor((Integer) evaluator.evaluate(positionOffset, dataPageColor,heartPageColor));
				}else{
					relativeLayout_main_bg.setBackgroundColor(heartPageColor);
					relativeLayout_main_bg.setBackgroundColor((Integer) evaluator.evaluate(positionOffset, heartPageColor,dataPageColor));
				}
			}
			public void onPageScrollStateChanged(int state) {     //页面滑动状态发生改变时调用
			}        
		});   
		
	}
	
	
	/**
	 * 显示单个心跳
	 */
	public void showHeartRate(String heartRate){
		// Only updates the displayed value and stops the spinner. Unlike setHeartRate, it adds
		// nothing to the history or preferences.
		textView_HeartRateValue.setText(heartRate);
		//停止动画
		setHeartRateTestAnimition(false);
	}
	
	
	/**
	 * 设置心跳值
	 * @param heartRate
	 */
	public void setHeartRate(int heartRate){
		// The spinner is stopped before the value check, so a reading below 1 still ends the test
		// but is neither shown nor stored.
		try {
			//停止动画
			setHeartRateTestAnimition(false);
			if(heartRate < 1){
				return ;
			}
			textView_HeartRateValue.setText(""+heartRate);
			hearRateNoRecodeTextView.setVisibility(View.GONE);
			Data_HeartRate data_HeartRate  = new  Data_HeartRate();
			data_HeartRate.setTime(GetMonthtoDate());
			data_HeartRate.setHearRate(""+heartRate);
			// Inserted at index 0 to keep newest-first order, matching the buffer insert below.
			list_TestHeartRate.add(0,data_HeartRate );
			heartRateListAdpater.notifyDataSetChanged();
			
			if(heartRateValuesBuffer == null ){
				heartRateValuesBuffer = new StringBuffer();
			}
			
			// Past 20 rows the oldest row is dropped and the buffer is cut from its last comma to
			// the end, removing the oldest serialized entry. For example, 20 rows plus one new
			// makes 21, one is dropped back to 20, and the buffer goes from 20 entries to 19
			// before the new one is prepended.
			if(list_TestHeartRate.size() > 20){
				list_TestHeartRate.remove(list_TestHeartRate.size()-1);
				int indexOf = heartRateValuesBuffer.lastIndexOf(",");
				heartRateValuesBuffer.delete(indexOf, heartRateValuesBuffer.length());
			}

			// A comma is added only when older entries follow: "" becomes "B" and "A" becomes
			// "B,A".
			if(heartRateValuesBuffer.length()  > 0 ){
				heartRateValuesBuffer.insert(0, data_HeartRate.getTime()+"="+data_HeartRate.getHearRate()+",");
			}else{
				heartRateValuesBuffer.insert(0, data_HeartRate.getTime()+"="+data_HeartRate.getHearRate());
			}
			
			
			// Same key initAction reads on the next start, so the saved string must keep the
			// "time=value" comma format.
			main.dataManager.edit_Config.putString("HeartRateValue", heartRateValuesBuffer.toString());
			main.dataManager.edit_Config.commit();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("==========setHeartRate"+e.toString());
			// 打印异常堆栈信息到日志中
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw,true);
			e.printStackTrace(pw);
			String exception = sw.toString();
			System.out.println("==========");
			System.out.println(exception);
		}
		
		
	}
	
	
	public void setBleStatus(int status){
		// Does nothing before the views exist. Status 0 selects the first Bluetooth icon and every
		// other value the second.
		if(textView_Ble != null){
			if(status == 0){
				setBackground(textView_Ble,R.drawable.icon_page_personal_bluetooth_able);
			}else{
				setBackground(textView_Ble,R.drawable.icon_page_personal_bluetooth_enable);
			}
			
		}
	}
	
	public void setTextViewText(int id, String text){

		// The id selects the field: 0 device name, 1 status, 2 battery, 3 version. Other ids are
		// ignored, and a failed setText is printed, not thrown.
		switch (id) {
		case 0:
			try {
				textView_DevName.setText(text);
			} catch (Exception e) {
				System.out.println("setTextViewText\u951f\u5c4a\u5e38\u951f\u65a4\u62f7" +e.toString());
			}
			
			break;
		case 1:
			try {
				textView_Status.setText(text);
			} catch (Exception e) {
				System.out.println("setTextViewText\u951f\u5c4a\u5e38\u951f\u65a4\u62f7" +e.toString());
			}
			break;
		case 2:
			try {
				textView_Battery.setText(text);
			} catch (Exception e) {
				System.out.println("setTextViewText\u951f\u5c4a\u5e38\u951f\u65a4\u62f7" +e.toString());
			}
			break;
		case 3:
			try {
				textView_Version.setText(text);
			} catch (Exception e) {
				System.out.println("setTextViewText\u951f\u5c4a\u5e38\u951f\u65a4\u62f7" +e.toString());
			}
			break;
		default:
			break;
			}
			
	}
	
	
	public void setSteps(int step, int distance ,int calories){
		
		// A negative argument means "leave unchanged": setSteps(500, -1, -1) updates only the step
		// count, while 0 is still applied.
		if(step > -1 ){
			mainStepView.setProgressSteps(step);
		}
		
		if(distance > -1 ){
			mainStepView.setProgressDistance(distance);
		}
		
		if(calories > -1){
			mainStepView.setProgressCalories(calories);
		}
		
	}
	
	public void setDate(String date){
		
		mainStepView.setDateString(date);
	}

	/**
	 * Dispatches on the clicked view's id. Page requests go out as u2009_Open_MainPage with an
	 * Integer target (1 from both the data tile and the step ring, 2, 3, 5 from heart history, 11
	 * from exit), and menu requests as u2007_Open_Left_Menu. Any exception, including a null
	 * mHandler, is printed and swallowed.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.RelativeLayout_Main_Data:
				mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, new Integer(1)).sendToTarget();
				break;
	
			case R.id.RelativeLayout_Main_Sleep:
				mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, new Integer(2)).sendToTarget();
				break;
	
			case R.id.RelativeLayout_Main_Friends:
				mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, new Integer(3)).sendToTarget();
				break;
	
			case R.id.RelativeLayout_Main_Device:
				mHandler.obtainMessage(MainHandler.u2007_Open_Left_Menu, new Integer(0)).sendToTarget();
				break;
			case R.id.RelativeLayout_Main_More:
				// The More tile toggles the menu open or closed, while the shaded area below
				// handles close only.
				changeMenuShow();
				break;
	
			case R.id.textView_Main_More_Personal:
				// The three "more" screens open with the same right-to-left transition. The share
				// button below uses the fragment's startActivity with no custom transition.
				Intent intent_Personal = new Intent(getActivity(),PersonalInfoActivity.class);
				getActivity().startActivity(intent_Personal);
				getActivity().overridePendingTransition(R.anim.enteranim_r_l,R.anim.exitanim_r_l);
				break;
	
			case R.id.textView_Main_More_Suggest:
				Intent intent_Suggest = new Intent(getActivity(),SuggestActivity.class);
				getActivity().startActivity(intent_Suggest);
				getActivity().overridePendingTransition(R.anim.enteranim_r_l,R.anim.exitanim_r_l);
				break;
			case R.id.textView_Main_More_Help:
				Intent intent_Help = new Intent(getActivity(),HelpActivity.class);
				getActivity().startActivity(intent_Help);
				getActivity().overridePendingTransition(R.anim.enteranim_r_l,R.anim.exitanim_r_l);
				break;
			case R.id.textView_Main_More_CheckVersion:
				mHandler.obtainMessage(MainHandler.u20010_Check_Version).sendToTarget();
				break;
			case R.id.textView_Main_More_Exit:
				mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, new Integer(11)).sendToTarget();
				break;
				
			case R.id.RelativeLayout_Main_More_Opration_Other:
				if(relativeLayout_more_opration.getVisibility() == View.VISIBLE){
					changeMenuShow();
				}
				break;
			case R.id.page_main_right_share_button :
				startActivity(new Intent(getActivity() , ShareActivity.class));
				break ;
				
			case R.id.RelativeLayout_frament_main_heart_Achart:
				// A test starts only when mConnectionState is 2.
				if(BluetoothLeService_Vidonn2.mConnectionState != BluetoothProfile.STATE_CONNECTED){
					Toast.makeText(getActivity(), getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
					return ;
				}
				// All further checks, busy Bluetooth and a test already running, happen inside
				// setHeartRateTestAnimition.
				setHeartRateTestAnimition(true);
				break ;
				
			case R.id.imageView1_frament_main_heart:
				// 切换显示章节
				viewPager_Data.setCurrentItem(1);
				
				break ;
				
			case R.id.page_main_Step_roundProgressBar :
				// 切换显示章节
				mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, new Integer(1)).sendToTarget();
				break ;
				
			case R.id.page_main_heartRate_back_Button :
				// 切换显示章节
				viewPager_Data.setCurrentItem(0);
				break ;
			case R.id.page_main_heart_rate_history :
				// 切换显示章节
				mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, new Integer(5)).sendToTarget();
				break ;
			case R.id.textView_heartRate_Setting :
				// 显示/隐藏心跳设置
				
				if(layout_Main_HeartRateSetting.getVisibility() == View.GONE){
					heartRateSettingTextView.setText(">>");
					layout_Main_HeartRateSetting.startAnimation(mFadeInAction);
					layout_Main_HeartRateSetting.setVisibility(View.VISIBLE);
				}else{
					heartRateSettingTextView.setText(getResources().getString(R.string.Comm_Tip_Menu_Set));
					layout_Main_HeartRateSetting.startAnimation(mFadeOutAction);
					layout_Main_HeartRateSetting.setVisibility(View.GONE);
				}
				break ;
			default:
				break;
			}
		} catch (Exception e) {
			System.out.println("onClick\u951f\u5c4a\u5e38\u951f\u65a4\u62f7" +e.toString());
		}
		
	};
	
	/**
	 * Leaving the screen hides an open menu at once, without animation, and sends the same value 2
	 * that changeMenuShow sends on close, so the host sees the menu as closed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(this.relativeLayout_more_opration.getVisibility() == View.VISIBLE){
			relativeLayout_more_opration.setVisibility(View.INVISIBLE);
			this.relativeLayout_more_opration_other.setVisibility(View.INVISIBLE);
			mHandler.obtainMessage(MainHandler.u2007_Open_Left_Menu, new Integer(2)).sendToTarget();
		}
	};

	/**
	 * The size check adds the heart page only once across repeated resumes. If the device type is
	 * no longer 10 while the page is still present, the page stays and only its tip is shown. The
	 * page dots and heart icon appear only for type 10.
	 */
	@Override
	public void onResume() {
		System.out.println("设备类型="+MyAplication.DevType);
		if(MyAplication.DevType == 10){
			if(lists_Page.size() <2){
				lists_Page.add(mainHeartView);
				adapter_Page.setList(lists_Page);
				adapter_Page.notifyDataSetChanged();
				textView_heartrate_tip.setVisibility(View.GONE);
			}
			flag_dataTextView.setVisibility(View.VISIBLE);
			flag_hearTextView.setVisibility(View.VISIBLE);
			textView_HeartIcon.setVisibility(View.VISIBLE);
		}else{
			if(lists_Page.size() > 1){
				textView_heartrate_tip.setVisibility(View.VISIBLE);
			}
			textView_HeartIcon.setVisibility(View.GONE);
			flag_dataTextView.setVisibility(View.GONE);
			flag_hearTextView.setVisibility(View.GONE);
		}
		
		super.onResume();
		
	}
	
	
	/**
	 * True from a started test until the spin ends or a reading arrives. It blocks a second test
	 * from starting while one runs.
	 */
	private boolean flag_Testing = false ;
	
	/**
	 * 设置动画状态
	 * @param is_tesing 是否测试
	 */
	public void setHeartRateTestAnimition(boolean is_tesing ){
		// A start request is refused, with a toast, while main reports Bluetooth busy or a test is
		// running; those returns leave flag_Testing unchanged. Otherwise the value shows "-/-" and
		// the device is asked to test with the current config plus 10, so config 1 sends 11.
		if(is_tesing){
			if(main.bluetoothIsUsing){
				Toast.makeText(getActivity(), getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
				return ;
			}else if(flag_Testing){
				Toast.makeText(getActivity(), getResources().getString(R.string.Tip_HeartRate_Testing), Toast.LENGTH_SHORT).show();
				return ;
			}else if(flag_Testing){
				Toast.makeText(getActivity(), getResources().getString(R.string.Tip_HeartRate_Testing), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			textView_HeartRateValue.setText("-/-");
			//开始测试
			mHandler.obtainMessage(MainHandler.u229_Set_Personal_A6_HeartRate,new Integer(MyAplication.personalData_A6_HeartRate_Config + 10)).sendToTarget();
			
			animitionLayout.setVisibility(View.VISIBLE);
			animitionLayout.startAnimation(rotateAnimation);
			textView_clickTest.setText(getResources().getString(R.string.Tip_HeartRate_Testing));
		}else{
			// Stopping only clears the spin. The prompt text and indicator visibility are reset by
			// the rotation's end listener.
			animitionLayout.clearAnimation();
		}
		
		
		// Set last so the early returns above keep the previous state.
		flag_Testing = is_tesing ;
	}
	
	
	/**
	 * Visibility of the menu is the toggle state. Opening sends 1 and closing sends 2 to the host,
	 * which keeps its own menu handling in step.
	 */
	public void changeMenuShow(){
		if(relativeLayout_more_opration.getVisibility() == View.VISIBLE){
			relativeLayout_more_opration.startAnimation(mHiddenAction);
			relativeLayout_more_opration.setVisibility(View.INVISIBLE);
			
			relativeLayout_more_opration_other.startAnimation(mFadeOutAction);
			relativeLayout_more_opration_other.setVisibility(View.INVISIBLE);
			
			mHandler.obtainMessage(MainHandler.u2007_Open_Left_Menu, new Integer(2)).sendToTarget();
		}else{
			relativeLayout_more_opration.startAnimation(mShowAction);
			relativeLayout_more_opration.setVisibility(View.VISIBLE);
			
			relativeLayout_more_opration_other.startAnimation(mFadeInAction);
			relativeLayout_more_opration_other.setVisibility(View.VISIBLE);
			
			mHandler.obtainMessage(MainHandler.u2007_Open_Left_Menu, new Integer(1)).sendToTarget();
		}
	}
	
	
	/**
	 * 切换心跳列表显示
	 * @param position
	 */
	public void changeHeartRateListShow(int position){
		// Page 0 restores the data header (share button, operation menu, app title) and sends 2;
		// any other page shows the heart-rate header with its back and history buttons and sends
		// 1.
		if(position == 0){
			layout_Main_HeartRateList.startAnimation(mHiddenAction);
			layout_Main_HeartRateList.setVisibility(View.GONE);
			hearRateBackButton.setVisibility(View.GONE);
			heartRateHistoryTextView.setVisibility(View.GONE);
			button_Main_Share.setVisibility(View.VISIBLE);
			layout_Main_OprationMenu.setVisibility(View.VISIBLE);
			textView_Title.setText(getResources().getString(R.string.Tip_app_name));
			
			mHandler.obtainMessage(MainHandler.u2007_Open_Left_Menu, new Integer(2)).sendToTarget();
		}else{
			layout_Main_HeartRateList.startAnimation(mShowAction);
			layout_Main_HeartRateList.setVisibility(View.VISIBLE);
			hearRateBackButton.setVisibility(View.VISIBLE);
			heartRateHistoryTextView.setVisibility(View.VISIBLE);
			button_Main_Share.setVisibility(View.GONE);
			layout_Main_OprationMenu.setVisibility(View.GONE);
			
			textView_Title.setText(getResources().getString(R.string.Tip_HeartRate_Title));
			mHandler.obtainMessage(MainHandler.u2007_Open_Left_Menu, new Integer(1)).sendToTarget();
		}
		
	}
	
	
	
	/**
	 * setBackground only exists from API 16, so older versions fall back to setBackgroundDrawable.
	 * Any error leaves the view's background as it was.
	 */
	public void setBackground(View v ,int drawableID){
		try {
			if (MyAplication.sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackgroundDrawable(getResources().getDrawable(drawableID));
			} else {
				v.setBackground(getResources().getDrawable(drawableID));
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Same API split as the resource-id overload, but for a drawable that was already built.
	 */
	private void setBackground(View v ,BitmapDrawable bmp){
		try {
			if (MyAplication.sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackgroundDrawable(bmp);
			} else {
				v.setBackground(bmp);
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * Timestamp for a new history row. Its "yyyy-MM-dd HH:mm:ss" form has no ',' or '=', so the
	 * split in initAction can parse the saved "time=value" pieces back.
	 */
	public String GetMonthtoDate(){  
        Calendar ca = Calendar.getInstance();  
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 	
        return format.format(ca.getTime());  
    }   
	
	
	/**
	 * Each page's own View is its key: instantiateItem adds the list's view to the pager at child
	 * index 0 and returns that same view, and isViewFromObject compares by identity.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		
		  List<View> viewLists ; 
		  public ViewPagerAdapter(List<View> viewLists){  
		   this.viewLists = viewLists;  
		  }
		  
		/**
		 * Replaces the list reference only. The caller must notifyDataSetChanged for the pager to
		 * pick up a new count.
		 */
		public void setList(List<View> viewLists){
			this.viewLists = viewLists ;
		}
		  
		  @Override  
		  public int getCount() {  
		   return viewLists.size();  
		  }     
		     
		  @Override  
		  public boolean isViewFromObject(View view, Object object) {  
		   return view == object;  
		  }     
		     
		  /**
		   * Removes the view at that position from the pager so it can be re-added when
		   * instantiated again.
		   */
		  @Override  
		  public void destroyItem(View container, int position, Object object){  
		   ((ViewPager)container).removeView(viewLists.get(position));  
		  }     
		     
		  @Override  
		  public Object instantiateItem(View container, int position){  
		   ((ViewPager)container).addView(viewLists.get(position),0);  
		   return viewLists.get(position);  
		  }     
		 }  
	
	private class HeartRateListItemClicListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View itemView,int position, long id) {
			showDialogDelePK(position);
			return false;
		}
	}
	
	
	SweetAlertDialog deleDialog ;
	/**
	 * A fresh dialog is built on each long press, and the row's position is captured for the
	 * confirm callback.
	 */
	private void showDialogDelePK(final int positon){
		
		if(deleDialog != null){
			deleDialog = null ;
		}
		deleDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
		deleDialog.setTitleText(getResources().getString(R.string.Friends_Msg_Btn_Item_Dele)+"?");
		deleDialog.setConfirmText(getResources().getString(R.string.Comm_Btn_Sure));
		deleDialog.setCancelText(getResources().getString(R.string.Comm_Btn_Cancel));

		deleDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				//更新缓存数据
				String itemID = list_TestHeartRate.get(positon).getTime()+"="+list_TestHeartRate.get(positon).getHearRate();
				int indexOf = heartRateValuesBuffer.indexOf(itemID);
				// The deleted range depends on where the entry sits. The head, when others follow,
				// takes its trailing comma: "A,B,C" becomes "B,C". A middle entry also takes the
				// comma after it. The last entry takes the comma before it: "A,B,C" becomes "A,B".
				// A lone head is removed without a comma.
				if(positon == 0){
					//删除头部
					if(list_TestHeartRate.size() > 1){
						heartRateValuesBuffer.delete(indexOf, indexOf+itemID.length()+1);
					}else{
						heartRateValuesBuffer.delete(indexOf, indexOf+itemID.length());
					}
				}else if(positon == list_TestHeartRate.size()-1 ){
						//删除尾部
						heartRateValuesBuffer.delete(indexOf-1, indexOf+itemID.length());
					
				}else{
					//中间
					heartRateValuesBuffer.delete(indexOf, indexOf+itemID.length()+1);
					
				}
				
				
				// The shortened string is saved at once, so a restart shows the list without the
				// deleted row.
				main.dataManager.edit_Config.putString("HeartRateValue", heartRateValuesBuffer.toString());
				main.dataManager.edit_Config.commit();
				
				
				// The list row is removed only after the buffer update, because the code above
				// reads the row at this position to build the search text.
				list_TestHeartRate.remove(positon);
				heartRateListAdpater.notifyDataSetChanged();
				// An emptied history shows the no-record tip again.
				if(list_TestHeartRate.size() < 1){
					hearRateNoRecodeTextView.setVisibility(View.VISIBLE);
				}
				sDialog.dismiss();
			}
		});
		deleDialog.show();
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Without a connection the change sends no command. The check comes before the
		// isAutoChange test below, so it also runs for programmatic flips.
		if(BluetoothLeService_Vidonn2.mConnectionState != BluetoothProfile.STATE_CONNECTED){
			Toast.makeText(getActivity(), getString(R.string.Main_Tip_Dev_Not_Connect), Toast.LENGTH_SHORT).show();
			return ;
		}
		// Any mode change closes the settings panel and restores its label, as a manual close
		// would.
		layout_Main_HeartRateSetting.startAnimation(mFadeOutAction);
		layout_Main_HeartRateSetting.setVisibility(View.GONE);
		heartRateSettingTextView.setText(getResources().getString(R.string.Comm_Tip_Menu_Set));
		
		switch (buttonView.getId()) {
		case R.id.page_heartRate_Sport_Switch:
			
			// Set just before this code flips the other switch itself, so that switch's callback
			// clears the flag and returns without sending its own command. For example, with smart
			// on, turning sport on sets the flag, turns smart off, and only value 1 is sent.
			if(isAutoChange){
				isAutoChange = false ;
				return ;
			}
			
			if(isChecked){
				if(smartModeSwitchButton.isChecked()){
					isAutoChange = true ;
					smartModeSwitchButton.setChecked(false);
				}
				mHandler.obtainMessage(MainHandler.u229_Set_Personal_A6_HeartRate,new Integer(1)).sendToTarget();
				Toast.makeText(getActivity(), getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
			}else{
				// Turning sport off forces smart on and sends 2, so the two switches swap state.
				if(!smartModeSwitchButton.isChecked()){
					isAutoChange = true ;
					smartModeSwitchButton.setChecked(true);
				}
				mHandler.obtainMessage(MainHandler.u229_Set_Personal_A6_HeartRate,new Integer(2)).sendToTarget();
				Toast.makeText(getActivity(), getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.page_heartRate_Smart_Switch:
			
			if(isAutoChange){
				isAutoChange = false ;
				return ;
			}
			
			if(isChecked){
				if(sportModeSwitchButton.isChecked()){
					isAutoChange = true ;
					sportModeSwitchButton.setChecked(false);
				}
				mHandler.obtainMessage(MainHandler.u229_Set_Personal_A6_HeartRate,new Integer(2)).sendToTarget();
				Toast.makeText(getActivity(), getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
			}else{
					// Turning smart off sends 0 without touching the sport switch, so both can end
					// up off.
					mHandler.obtainMessage(MainHandler.u229_Set_Personal_A6_HeartRate,new Integer(0)).sendToTarget();
					Toast.makeText(getActivity(), getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
			}

			break;


		default:
			break;
		}
	}
	
	/**
	 * One-shot guard shared by both switches. It is true only between a programmatic setChecked
	 * and the callback that setChecked triggers.
	 */
	boolean isAutoChange = false ;

}
