/*
 * Edits two time windows, the silent period (start and stop hour and minute, plus an on/off
 * switch) and the nap period (kept as minutes since midnight, plus a switch). onCreate copies the
 * stored values from MyAplication into local fields. The switches and one shared TimeListener, fed
 * by TimePickerDialogs, change only those local fields. On save, the values are checked, copied
 * back to MyAplication, and a u211_Set_Sleep message is sent to the static handler. Leaving any
 * other way discards the edits.
 */
package com.sz.vidonn.activity.device;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn.modle.SwitchButton;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;

public class SilentSettingActivity extends Activity implements OnClickListener {
	private ImageButton backButton;
	private TextView saveTextView;
	private TextView siestaStartTimeTextView, siestaEndTextView,
			slientStartTimeTextView, slientEndTextView;
	private SwitchButton slientSwitch, siestaSwitch;
	private TimePickerDialog dialog_Time;
	/**
	 * 1 when the silent switch is on and 0 when it is off, the same encoding as
	 * MyAplication.silentEnable.
	 */
	private int silentEnable = 0;
	private boolean siesta_Enable = true;
	/**
	 * Defaults of 22:00 to 07:00, replaced by the stored values in onCreate.
	 */
	private int silentStartH = 22, silentStopH = 7;
	private int silentStartM = 0, silentStopM = 0;
	/**
	 * Minutes since midnight: 750 = 12*60+30 is 12:30 and 810 is 13:30.
	 */
	private int startTime_AllMinutes_Siesta = 750, endTime_AllMinutes_Siesta = 810;
	private TimeListener timeListener = new TimeListener();
	/**
	 * Static and given by setHandler; it must be set before saveConfig runs, because it is
	 * dereferenced there without a check.
	 */
	private static Handler mHandler;

	public static void setHandler(Handler handler) {
		SilentSettingActivity.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_silent);
		// Any exception while building the screen closes the activity instead of leaving it half
		// set up.
		try {

			TextView spaceTextView = (TextView) this
					.findViewById(R.id.textView_page_main_top_spacefor4);
			if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				spaceTextView.setVisibility(View.VISIBLE);
			} else {
				spaceTextView.setVisibility(View.GONE);
			}

			slientStartTimeTextView = (TextView) SilentSettingActivity.this
					.findViewById(R.id.activity_Silent_start_textView);
			slientEndTextView = (TextView) SilentSettingActivity.this
					.findViewById(R.id.activity_Silent_end_textView);
			siestaStartTimeTextView = (TextView) SilentSettingActivity.this
					.findViewById(R.id.activity_Siesta_start_textView);
			siestaEndTextView = (TextView) SilentSettingActivity.this
					.findViewById(R.id.activity_Siesta_end_textView);
			backButton = (ImageButton) SilentSettingActivity.this
					.findViewById(R.id.activity_more_mybracelt_back_button);
			saveTextView = (TextView) SilentSettingActivity.this
					.findViewById(R.id.activity_Silent_main_Title_save_Button);
			slientSwitch = (SwitchButton) SilentSettingActivity.this
					.findViewById(R.id.activity_Silent_switch);
			siestaSwitch = (SwitchButton) SilentSettingActivity.this
					.findViewById(R.id.activity_Siesta_switch);

			slientStartTimeTextView.setText(showTime(
					MyAplication.silentStartH, MyAplication.silentStartM));
			slientEndTextView.setText(showTime(MyAplication.silentStopH,
					MyAplication.silentStopM));
			// Total minutes are split for display: 750/60 = 12 and 750%60 = 30, giving "12:30".
			siestaStartTimeTextView.setText(showTime(
					MyAplication.startTime_AllMinutes_Siesta / 60,
					MyAplication.startTime_AllMinutes_Siesta % 60));
			siestaEndTextView.setText(showTime(
					MyAplication.endTime_AllMinutes_Siesta / 60,
					MyAplication.endTime_AllMinutes_Siesta % 60));

			// Both switches are set before their listeners are attached, so these calls fire no
			// callbacks; the local flags are copied from MyAplication just below in any case.
			siestaSwitch.setChecked(MyAplication.siesta_Enable);

			// Working copies; until saveConfig copies them back, the stored settings are
			// untouched.
			silentEnable = MyAplication.silentEnable;
			siesta_Enable = MyAplication.siesta_Enable;
			silentStartH = MyAplication.silentStartH;
			silentStopH = MyAplication.silentStopH;
			silentStartM = MyAplication.silentStartM;
			silentStopM = MyAplication.silentStopM;
			startTime_AllMinutes_Siesta = MyAplication.startTime_AllMinutes_Siesta;
			endTime_AllMinutes_Siesta = MyAplication.endTime_AllMinutes_Siesta;
			if (MyAplication.silentEnable == 1) {
				slientSwitch.setChecked(true);
			} else {
				slientSwitch.setChecked(false);
			}

			slientStartTimeTextView.setOnClickListener(this);
			slientEndTextView.setOnClickListener(this);
			siestaStartTimeTextView.setOnClickListener(this);
			siestaEndTextView.setOnClickListener(this);
			backButton.setOnClickListener(this);
			saveTextView.setOnClickListener(this);

			slientSwitch
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								silentEnable = 1;
							} else {
								silentEnable = 0;
							}
						}
					});

			siestaSwitch
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							siesta_Enable = isChecked;
						}
					});
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// finish() is called before the exit animation is set, and super.onBackPressed() runs
		// last.
		finish();
		this.overridePendingTransition(R.anim.exitanim_none,
				R.anim.exitanim_l_r);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Clearing the flag here resets it on every exit path, including the back key and a failed
		// onCreate.
		MainActivity.isOpenMoreChild = false;
		super.onDestroy();
	}

	private void saveConfig() {
		// Only hours are compared: 22:00 to 22:30 is rejected, while 22:00 to 07:00 passes because
		// a start hour later than the stop hour is allowed.
		if (silentStartH == silentStopH) {
			Toast.makeText(
					SilentSettingActivity.this,
					SilentSettingActivity.this
							.getResources()
							.getString(
									R.string.MyBracelet_Silent_Tip_Start_Time)
							+ SilentSettingActivity.this
									.getResources()
									.getString(
											R.string.MyBracelet_Sleep_Silent_Tip_Set_Error),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (startTime_AllMinutes_Siesta >= endTime_AllMinutes_Siesta) {
			Toast.makeText(
					SilentSettingActivity.this,
					SilentSettingActivity.this
							.getResources()
							.getString(
									R.string.MyBracelet_Silent_Tip_Nap_Time)
							+ SilentSettingActivity.this
									.getResources()
									.getString(
											R.string.Friends_PK_Tip_Set_PKStopTime_Before_StartTime),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// This toast is shown and then the save carries on; the two branches above return
			// without saving.
			Toast.makeText(
					SilentSettingActivity.this,
					SilentSettingActivity.this.getResources().getString(
							R.string.MyBracelet_OtherSettings_Task_Process),
					Toast.LENGTH_SHORT).show();
		}

		// Every local value is written back, including ones the user did not touch.
		MyAplication.silentEnable = silentEnable;
		MyAplication.siesta_Enable = siesta_Enable;
		MyAplication.silentStartH = silentStartH;
		MyAplication.silentStopH = silentStopH;
		MyAplication.silentStartM = silentStartM;
		MyAplication.silentStopM = silentStopM;
		MyAplication.startTime_AllMinutes_Siesta = startTime_AllMinutes_Siesta;
		MyAplication.endTime_AllMinutes_Siesta = endTime_AllMinutes_Siesta;

		// u211_Set_Sleep is sent with no data, so whoever handles it must read the new values from
		// MyAplication; they and the flag are set before the send for that reason.
		MyAplication.isUserUpdate_SleepTime = true;
		mHandler.obtainMessage(MainHandler.u211_Set_Sleep)
				.sendToTarget();

		MainActivity.isOpenMoreChild = false;
		finish();
		this.overridePendingTransition(R.anim.exitanim_none,
				R.anim.exitanim_l_r);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_Silent_start_textView:
			// Each dialog is seeded from the stored MyAplication values, not the local ones, so
			// reopening a dialog after an unsaved pick shows the stored time.
			timeListener.setType(0);
			dialog_Time = new TimePickerDialog(SilentSettingActivity.this,
					timeListener, MyAplication.silentStartH,
					MyAplication.silentStartM, true);
			dialog_Time.show();
			break;
		case R.id.activity_Silent_end_textView:
			timeListener.setType(1);
			dialog_Time = new TimePickerDialog(SilentSettingActivity.this,
					timeListener, MyAplication.silentStopH,
					MyAplication.silentStopM, true);
			dialog_Time.show();

			break;
		case R.id.activity_Siesta_start_textView:
			timeListener.setType(2);
			dialog_Time = new TimePickerDialog(SilentSettingActivity.this,
					timeListener, MyAplication.startTime_AllMinutes_Siesta / 60,
					MyAplication.startTime_AllMinutes_Siesta % 60, true);
			dialog_Time.show();
			break;
		case R.id.activity_Siesta_end_textView:
			timeListener.setType(3);
			dialog_Time = new TimePickerDialog(SilentSettingActivity.this,
					timeListener, MyAplication.endTime_AllMinutes_Siesta / 60,
					MyAplication.endTime_AllMinutes_Siesta % 60, true);
			dialog_Time.show();
			break;
		case R.id.activity_more_mybracelt_back_button:
			MainActivity.isOpenMoreChild = false;
			finish();
			this.overridePendingTransition(R.anim.exitanim_none,
					R.anim.exitanim_l_r);
			break;
		case R.id.activity_Silent_main_Title_save_Button:
			saveConfig();
			break;
		default:
			break;
		}
	}

	/**
	 * Pads both parts to two digits: (7, 5) gives "07:05" and (12, 30) gives "12:30".
	 */
	private String showTime(int hour, int minute) {
		String hourString = "", minuteString = "";
		if (hour > 9) {
			hourString = hour + "";
		} else {
			hourString = "0" + hour;
		}

		if (minute > 9) {
			minuteString = minute + "";
		} else {
			minuteString = "0" + minute;
		}
		return hourString + ":" + minuteString;
	}

	/**
	 * A single shared instance: setType must be called before each dialog is shown so that
	 * onTimeSet knows which field to update (0 silent start, 1 silent stop, 2 nap start, 3 nap
	 * end).
	 */
	private class TimeListener implements OnTimeSetListener {
		private String hourString, minuteString;
		private int dialogType = 0;

		public void setType(int dialogType) {
			this.dialogType = dialogType;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// Same two-digit padding as showTime.
			if (hourOfDay > 9) {
				hourString = hourOfDay + "";
			} else {
				hourString = "0" + hourOfDay;
			}

			if (minute > 9) {
				minuteString = minute + "";
			} else {
				minuteString = "0" + minute;
			}
			switch (dialogType) {
			case 0:
				slientStartTimeTextView
						.setText(hourString + ":" + minuteString);
				silentStartH = hourOfDay;
				silentStartM = minute;
				break;
			case 1:
				slientEndTextView.setText(hourString + ":" + minuteString);
				silentStopH = hourOfDay;
				silentStopM = minute;
				break;
			case 2:
				siestaStartTimeTextView.setText(hourString + ":" + minuteString);
				// Stored as minutes since midnight: 13:45 gives 13*60+45 = 825.
				startTime_AllMinutes_Siesta = hourOfDay * 60 + minute;
				break;
			case 3:
				siestaEndTextView.setText(hourString + ":" + minuteString);
				endTime_AllMinutes_Siesta = hourOfDay * 60 + minute;
				break;
			default:
				break;
			}
		}
	}

}
