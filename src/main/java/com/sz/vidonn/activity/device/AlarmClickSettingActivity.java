/*
 * Shows eight bracelet alarm clocks as a list and edits one at a time on a second page swapped
 * into the same container, then publishes the result on Save. onCreate copies the stored alarm
 * rows and names from MyAplication into the working arrays data_AlarmClock and AlarmClockName, or
 * builds defaults. The list adapter draws from those arrays, and an item click loads one row into
 * the edit page. The weekday buttons, spinner and list switches write into the rows at once, while
 * name, hour and minute are written back only when leaving the edit page. Save is offered only on
 * the list page; it hands both arrays to MyAplication and posts a message to the handler set
 * through setHandler.
 */
package com.sz.vidonn.activity.device;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn.modle.SwitchButton;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;

/**
 * The activity handles clicks on the Save and back buttons itself, while nested listener classes
 * handle the weekday buttons, list items and switches.
 */
public class AlarmClickSettingActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout myBraceletLayout;
	private TextView saveButton;
	private ImageButton backButton;
	/**
	 * Static, so it must be set through setHandler before Save is pressed, because onClick posts
	 * the alarm update message to it.
	 */
	private static Handler mHandler;
	/**
	 * The weekday toggle compares a button's background to these exact instances, so buttons must
	 * be painted with these objects rather than with fresh drawables from the same resources.
	 */
	public Drawable checkDrawable,uncheckDrawable;
	/**
	 * Records the visible page: 1 for the list, 11 for the edit page, and 0 once the activity is
	 * leaving through the back key.
	 */
	private int pageType = 0;
	private ListView alarmClockListView;
	private View alarmClockView,alarmClockSetView;
	private AlarmClockListAdpater alarmClockListAdpater;
	private AlarmClockListItemClick alarmClockListItemClick;
	private EditText clockNameEditText;
	private Spinner clockTypeSpinner;
	
	private TextView[] Enable_AlarmClockWeek_TextView;
	/**
	 * Eight rows of five ints: [0] type code 1, 2 or 4, [1] enabled flag 0 or 1, [2] weekday
	 * bitmask from weekTransform, [3] hour, [4] minute.
	 */
	private int[][] data_AlarmClock ; //闹钟数据暂时存储
	/**
	 * Index of the row shown on the edit page; the spinner and weekday listeners write into this
	 * row, so it must be set before the page is filled.
	 */
	private int position_AlarmClock = 0;
	/**
	 * Cleared while getView sets a switch from the data, so the switch's own callback does not
	 * write the value back into the row.
	 */
	private boolean isUserChange = true;
	private String[] AlarmClockName = { "Clock1", "Clock2", "Clock3", "Clock4",
			"Clock5", "Clock6", "Clock7", "Clock8" };
	private TimePicker alarmclock_Set_TimePicker;
	
	public static void setHandler(Handler mHandler) {
		AlarmClickSettingActivity.mHandler = mHandler;
	}
	
	/**
	 * 生命周期函数-创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_alarmclock);
		
		TextView spaceTextView = (TextView) this
				.findViewById(R.id.textView_page_main_top_spacefor4);
		// 判断SDK 版本--在4.4版本以上的才支持沉浸式
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// On API 19 and above the status bar is made translucent and the spacer view is shown;
			// on older versions the spacer is removed from layout.
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			spaceTextView.setVisibility(View.VISIBLE);
		} else {
			spaceTextView.setVisibility(View.GONE);
		}
		
		myBraceletLayout = (LinearLayout) findViewById(R.id.page_more_mybracelet_main_LinearLayout);
		saveButton = (TextView) findViewById(R.id.page_more_mybracelet_main_Title_save_Button);
		backButton = (ImageButton) findViewById(R.id.activity_more_mybracelt_back_button);
		alarmClockView = this.getLayoutInflater().inflate(R.layout.page_device_alarmclock_main, null);
		alarmClockSetView = this.getLayoutInflater().inflate(R.layout.page_device_alarmclock_set, null);
		alarmClockListView = (ListView) alarmClockView.findViewById(R.id.page_more_mybracelet_alarmclock_listView);
				
		// Index i holds the button for week[i], which weekTransform puts at bit 6 - i of the mask.
		Enable_AlarmClockWeek_TextView = new TextView[7];

		checkDrawable = getResources().getDrawable(R.drawable.bg_shape_round_yes);
		uncheckDrawable = getResources().getDrawable(R.drawable.bg_shape_round_no);
		
		Enable_AlarmClockWeek_TextView[0] = (TextView) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_0_button);
		Enable_AlarmClockWeek_TextView[1] = (TextView) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_1_button);
		Enable_AlarmClockWeek_TextView[2] = (TextView) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_2_button);
		Enable_AlarmClockWeek_TextView[3] = (TextView) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_3_button);
		Enable_AlarmClockWeek_TextView[4] = (TextView) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_4_button);
		Enable_AlarmClockWeek_TextView[5] = (TextView) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_5_button);
		Enable_AlarmClockWeek_TextView[6] = (TextView) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_6_button);
		
		clockTypeSpinner = (Spinner) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_spinner);
		clockNameEditText = (EditText) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_name_editText);
		alarmclock_Set_TimePicker = (TimePicker) alarmClockSetView.findViewById(R.id.page_more_mybracelet_alarmclock_set_timePicker);
		alarmclock_Set_TimePicker.setIs24HourView(true);//设为24小时制
		
		AlarmcClickListener alarmcClickListener = new AlarmcClickListener();
		Enable_AlarmClockWeek_TextView[0].setOnClickListener(alarmcClickListener);
		Enable_AlarmClockWeek_TextView[1].setOnClickListener(alarmcClickListener);
		Enable_AlarmClockWeek_TextView[2].setOnClickListener(alarmcClickListener);
		Enable_AlarmClockWeek_TextView[3].setOnClickListener(alarmcClickListener);
		Enable_AlarmClockWeek_TextView[4].setOnClickListener(alarmcClickListener);
		Enable_AlarmClockWeek_TextView[5].setOnClickListener(alarmcClickListener);
		Enable_AlarmClockWeek_TextView[6].setOnClickListener(alarmcClickListener);
		
		String[] clockTypeItems = null;
		/**
		 * 根据不同手环适配不同闹钟等级条目
		 */
		if(MyAplication.DevType==0){
			// Devices of type 0 get a third entry for code 4; the spinner listener maps positions
			// 0, 1 and 2 to codes 1, 2 and 4.
			clockTypeItems = new String[]{
					getResources().getString(R.string.MyBracelet_AlarmClock_Tip_Type1),
					getResources().getString(R.string.MyBracelet_AlarmClock_Tip_Type2),
					getResources().getString(R.string.MyBracelet_AlarmClock_Tip_Type4)
				};
		}else{
			clockTypeItems = new String[]{
					getResources().getString(R.string.MyBracelet_AlarmClock_Tip_Type1),
					getResources().getString(R.string.MyBracelet_AlarmClock_Tip_Type2)
				};
		}

		ArrayAdapter<String> stringAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, clockTypeItems);
		clockTypeSpinner.setAdapter(stringAdapter);
		//点击获取type int值
		clockTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The data_AlarmClock field is read when the callback runs, not when the listener
				// is set, so the assignment further down in onCreate is what it uses. Example:
				// picking position 1 stores 0x02 in the current row.
				if (position == 0) {
					data_AlarmClock[position_AlarmClock][0] = 0x01;
				} else if (position == 1) {
					data_AlarmClock[position_AlarmClock][0] = 0x02;
				} else {
					data_AlarmClock[position_AlarmClock][0] = 0x04;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		if(MyAplication.dev_Data_AlarmClock != null && MyAplication.dev_Data_AlarmClock.length==8){
			// Each row is copied, so edits reach MyAplication.dev_Data_AlarmClock only on Save.
			// Only the outer length is checked, and each row is read at indexes 0 to 4.
			data_AlarmClock = MyAplication.dev_Data_AlarmClock.clone();
			for (int i = 0; i < 8; i++)
				data_AlarmClock[i] = data_AlarmClock[i].clone();
		}else{
			// Each default alarm is type 1, switched off, with no weekdays set, at 07:00.
			data_AlarmClock = new int[8][5];
			for (int i = 0; i < 8; i++) {
				data_AlarmClock[i][0] = 1;
				data_AlarmClock[i][1] = 0; //Open
				data_AlarmClock[i][2] = 0x00; //Week
				data_AlarmClock[i][3] = 7;
				data_AlarmClock[i][4] = 0;
			}
		}
		// Names are copied only when exactly eight are stored; otherwise the built-in Clock1 to
		// Clock8 labels stay.
		if(MyAplication.clockName != null && MyAplication.clockName.length==8){
			AlarmClockName = MyAplication.clockName.clone();
		}
		
		alarmClockListAdpater = new AlarmClockListAdpater();
		alarmClockListItemClick = new AlarmClockListItemClick();
		alarmClockListView.setAdapter(alarmClockListAdpater);
		alarmClockListView.setOnItemClickListener(alarmClockListItemClick);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveButton.setVisibility(View.VISIBLE);
		// The activity opens on the list page with Save visible.
		pageType = 1;
		myBraceletLayout.removeAllViews();
		myBraceletLayout.addView(alarmClockView);
	}
	
	/**
	 * 当前页面结束时
	 */
	@Override
	protected void onDestroy() {
		MainActivity.isOpenMoreChild = false;
		super.onDestroy();
	}
	
	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.activity_more_mybracelt_back_button:				
				// Leaving the edit page is the only step that copies the name text and picker time
				// into the working arrays, so the list is refreshed afterwards to show them.
				if (pageType==11) {
					saveButton.setVisibility(View.VISIBLE);
					pageType = 1;
					myBraceletLayout.removeAllViews();
					myBraceletLayout.addView(alarmClockView);
					AlarmClockName[position_AlarmClock] = clockNameEditText.getText().toString();
					data_AlarmClock[position_AlarmClock][3] = alarmclock_Set_TimePicker.getCurrentHour();
					data_AlarmClock[position_AlarmClock][4] = alarmclock_Set_TimePicker.getCurrentMinute();			
					alarmClockListAdpater.notifyDataSetChanged();
				}else{
					this.finish();
					overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);
				}
				break;
			case R.id.page_more_mybracelet_main_Title_save_Button:
				// Save is hidden on the edit page, so the user must return to the list first, and
				// that return commits the edited name and time.
				if(pageType == 1){
					// The working arrays themselves are handed over, not copies, together with a
					// flag marking the table as changed by the user.
					MyAplication.dev_Data_AlarmClock = data_AlarmClock;
					MyAplication.isUserUpdate_dev_Data_AlarmClock = true;
					MyAplication.clockName = AlarmClockName;
					// Sends the alarm-setting message to the static handler, then shows a progress
					// toast and closes this screen.
					mHandler.obtainMessage(MainHandler.u210_Set_AlarmClock).sendToTarget();
					Toast.makeText(this, getResources().getString(R.string.MyBracelet_OtherSettings_Task_Process), Toast.LENGTH_SHORT).show();
					this.finish();
				}
				break;
		}
		
	}

	/**
	 * 返回键：设置页返回列表页，列表页则关闭
	 */
	@Override
	public void onBackPressed() {
		// The back key repeats the back button's logic: on the edit page it commits name and time
		// and returns to the list, otherwise it closes the activity with the same exit animation.
		if (pageType==11) {
			saveButton.setVisibility(View.VISIBLE);
			pageType = 1;
			myBraceletLayout.removeAllViews();
			myBraceletLayout.addView(alarmClockView);
			AlarmClockName[position_AlarmClock] = clockNameEditText.getText().toString();
			data_AlarmClock[position_AlarmClock][3] = alarmclock_Set_TimePicker.getCurrentHour();
			data_AlarmClock[position_AlarmClock][4] = alarmclock_Set_TimePicker.getCurrentMinute();			
			alarmClockListAdpater.notifyDataSetChanged();
		}else{
			pageType = 0;
			saveButton.setVisibility(View.GONE);
			this.finish();
			overridePendingTransition(R.anim.exitanim_none, R.anim.exitanim_l_r);
		}
	}
	
	public class AlarmcClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Unpacks the current row's mask, flips the one day matching the clicked button and
			// repacks it, so the other six days keep their values.
			int[] week = weekTransBackTo(data_AlarmClock[position_AlarmClock][2]);
			int checkOrUncheck;
			// Identity comparison: a button whose background is not uncheckDrawable is treated as
			// checked and is switched off.
			if (v.getBackground() == uncheckDrawable) {
				v.setBackground(checkDrawable);
				checkOrUncheck = 1;
			} else {
				v.setBackground(uncheckDrawable);
				checkOrUncheck = 0;
			}
			switch (v.getId()) {
			case R.id.page_more_mybracelet_alarmclock_set_0_button:
				week[0] = checkOrUncheck;
				break;
			case R.id.page_more_mybracelet_alarmclock_set_1_button:
				week[1] = checkOrUncheck;
				break;
			case R.id.page_more_mybracelet_alarmclock_set_2_button:
				week[2] = checkOrUncheck;
				break;
			case R.id.page_more_mybracelet_alarmclock_set_3_button:
				week[3] = checkOrUncheck;
				break;
			case R.id.page_more_mybracelet_alarmclock_set_4_button:
				week[4] = checkOrUncheck;
				break;
			case R.id.page_more_mybracelet_alarmclock_set_5_button:
				week[5] = checkOrUncheck;
				break;
			case R.id.page_more_mybracelet_alarmclock_set_6_button:
				week[6] = checkOrUncheck;
				break;
			default:
				break;
			}
			data_AlarmClock[position_AlarmClock][2] = weekTransform(week);
		}
	}
	
	/**
	 * Packs seven 0/1 flags into one int, week[0] in bit 6 down to week[6] in bit 0. Example:
	 * {1,0,0,0,0,0,1} gives 0x40 | 0x01 = 0x41.
	 */
	public int weekTransform(int[] week){
		int result =0x00;
		result = result|(week[0]<<6);
		result = result|(week[1]<<5);
		result = result|(week[2]<<4);
		result = result|(week[3]<<3);
		result = result|(week[4]<<2);
		result = result|(week[5]<<1);
		result = result|week[6];
		return result;
	}
	
	/**
	 * Inverse of weekTransform: 0x41 unpacks to {1,0,0,0,0,0,1}. Bits above 6 are ignored.
	 */
	public int[] weekTransBackTo(int week) {

		return new int[] { (week >> 6) & 0x01, (week >> 5) & 0x01,
				(week >> 4) & 0x01, (week >> 3) & 0x01, (week >> 2) & 0x01,
				(week >> 1) & 0x01, (week >> 0) & 0x01 };
	}
	
	/**
	 * Each instance is bound to one list row index and writes the enabled flag of that row.
	 */
	private class SwitchCheckedChange implements CompoundButton.OnCheckedChangeListener {
		private int id;
		
		public SwitchCheckedChange(int item){
			id = item;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Skips changes made by getView while binding data, so only user taps change the
			// stored flag.
			if(isUserChange){
				if(isChecked){
					data_AlarmClock[id][1] = 1;
				}else{
					data_AlarmClock[id][1] = 0;
				}
			}
		}
	}
	
	private class AlarmClockListItemClick implements AdapterView.OnItemClickListener {

		private int[] clockWeekEnable_int;
		private boolean[] clockWeekEnable_bool = new boolean[7];
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			saveButton.setVisibility(View.GONE);
			// Position and page type are set before the spinner selection, so a selection callback
			// writes the type code into the row that is about to be shown.
			position_AlarmClock = position;
			pageType = 11;
			clockWeekEnable_int = weekTransBackTo(data_AlarmClock[position][2]);
			for(int i=0; i<7; i++){
				if(clockWeekEnable_int[i] == 1){
					clockWeekEnable_bool[i] = true;
				}else{
					clockWeekEnable_bool[i] = false;
				}
			}
			
			clockNameEditText.setText(AlarmClockName[position]);
			// Reverses the spinner mapping: code 4 selects position 2, codes 1 and 2 select
			// positions 0 and 1.
			if(data_AlarmClock[position][0] == 4){
				clockTypeSpinner.setSelection(2); //根据不同手环适配不同闹钟风格
			}else{
				clockTypeSpinner.setSelection(data_AlarmClock[position][0]-1); //根据不同手环适配不同闹钟风格
			}
			
			//给每个按钮赋值
			for(int i = 0; i < clockWeekEnable_bool.length; i++){
				if(clockWeekEnable_bool[i]){
					Enable_AlarmClockWeek_TextView[i].setBackground(checkDrawable);
				}else {
					Enable_AlarmClockWeek_TextView[i].setBackground(uncheckDrawable);
				}
			}
			
			// Loads the stored hour and minute into the picker; they are read back into the row
			// only when the user goes back to the list.
			alarmclock_Set_TimePicker.setCurrentHour(data_AlarmClock[position][3]);
			alarmclock_Set_TimePicker.setCurrentMinute(data_AlarmClock[position][4]);
						
			myBraceletLayout.removeAllViews();
			myBraceletLayout.addView(alarmClockSetView);
		}
	}
	
	static class ViewHolder 
	{
		TextView alarmClockHour;
		TextView alarmClockMinute;
		TextView alarmClockName;
		TextView alarmClockType;
		SwitchButton alarmClockEnable_Switch;
	}
	
	/**
	 * The adapter keeps no data of its own and reads the activity's arrays on each getView, so
	 * notifyDataSetChanged is enough to show edits.
	 */
	private class AlarmClockListAdpater extends BaseAdapter {
		private LayoutInflater mInflator;
		private String hourString,minuteString;
		
		public AlarmClockListAdpater() {
			super();
			mInflator = AlarmClickSettingActivity.this.getLayoutInflater();
		}

		@Override
		public int getCount() {
			// Always eight rows, matching the eight rows of data_AlarmClock and the eight names.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// General ListView optimization code.
			ViewHolder viewHolder;
			if (convertView == null) 
			{
				convertView = mInflator.inflate(R.layout.listitem_alarmclock, null);
				viewHolder = new ViewHolder();
				
				viewHolder.alarmClockName = (TextView) convertView.findViewById(R.id.listitem_alarmclock_Name_textView);
				viewHolder.alarmClockType = (TextView) convertView.findViewById(R.id.listitem_alarmclock_type_textView);
				viewHolder.alarmClockHour = (TextView) convertView.findViewById(R.id.listitem_alarmclock_hour_textView);
				viewHolder.alarmClockMinute = (TextView) convertView.findViewById(R.id.listitem_alarmclock_minute_textView);
				viewHolder.alarmClockEnable_Switch = (SwitchButton) convertView.findViewById(R.id.listitem_alarmclock_enable_switch);

				convertView.setTag(viewHolder);
			} else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 复用的行也要绑定当前位置的监听
			SwitchCheckedChange switchCheckedChange = new SwitchCheckedChange(position);
			viewHolder.alarmClockEnable_Switch.setOnCheckedChangeListener(switchCheckedChange);

			// Pads single-digit values with a leading zero: hour 7 shows as "07", minute 30 stays
			// "30".
			if (data_AlarmClock[position][3] < 10) {
				hourString = "0" + data_AlarmClock[position][3];
			} else {
				hourString = "" + data_AlarmClock[position][3];
			}

			if (data_AlarmClock[position][4] < 10) {
				minuteString = "0" + data_AlarmClock[position][4];
			} else {
				minuteString = "" + data_AlarmClock[position][4];
			}
			// Codes 1 and 2 get their own labels; any other value is shown with the Type4 label.
			if (data_AlarmClock[position][0] == 1) {
				viewHolder.alarmClockType.setText(getResources().getString(
						R.string.MyBracelet_AlarmClock_Tip_Type1));
			} else if (data_AlarmClock[position][0] == 2) {
				viewHolder.alarmClockType.setText(getResources().getString(
						R.string.MyBracelet_AlarmClock_Tip_Type2));
			} else {
				viewHolder.alarmClockType.setText(getResources().getString(
						R.string.MyBracelet_AlarmClock_Tip_Type4));
			}

			if (AlarmClockName[position] != null) {
				viewHolder.alarmClockName.setText(AlarmClockName[position]);
			}

			viewHolder.alarmClockHour.setText(hourString);
			viewHolder.alarmClockMinute.setText(minuteString);

			// setChecked can fire the listener bound just above, so the guard stays off until the
			// switch matches the stored flag.
			isUserChange = false;
			if (data_AlarmClock[position][1] == 1) {
				viewHolder.alarmClockEnable_Switch.setChecked(true);
			} else {
				viewHolder.alarmClockEnable_Switch.setChecked(false);
			}
			isUserChange = true;

			return convertView;
		}
	}
}
