/*
 * Lets the user set sleep start and end times with two inline 24-hour TimePickers, seeded from the
 * stored MyAplication values. Saving rejects equal hours, writes the picker values back, flags the
 * change and sends u211_Set_Sleep to the static handler. Nothing is stored until save; back and
 * the back button just close the screen.
 */
package com.sz.vidonn.activity.device;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;

/**
 * 睡眠时间设置Activity
 */
public class SleepSettingActivity extends Activity implements OnClickListener {
	private TimePicker sleep_start_TimePicker, sleep_end_TimePicker;
	private ImageButton backButton;
	private TextView saveTextView;

	/**
	 * Static and given by setHandler; it must be set before saveConfig, which uses it without a
	 * check.
	 */
	private static Handler mHandler;

	public static void setHandler(Handler handler) {
		SleepSettingActivity.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sleep);
		// Any exception while building the screen closes the activity.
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
			sleep_start_TimePicker = (TimePicker) SleepSettingActivity.this
					.findViewById(R.id.activity_sleep_setting_start_timePicker);
			sleep_end_TimePicker = (TimePicker) SleepSettingActivity.this
					.findViewById(R.id.activity_sleep_setting_end_timePicker);

			sleep_start_TimePicker.setIs24HourView(true); // 设置24小时制
			sleep_end_TimePicker.setIs24HourView(true); // 设置24小时制
			// The pickers start at the stored times, so an unchanged save writes the same values
			// back.
			sleep_start_TimePicker.setCurrentHour(MyAplication.sleepStartH);
			sleep_start_TimePicker.setCurrentMinute(MyAplication.sleepStartM);
			sleep_end_TimePicker.setCurrentHour(MyAplication.sleepStopH);
			sleep_end_TimePicker.setCurrentMinute(MyAplication.sleepStopM);
			backButton = (ImageButton) SleepSettingActivity.this
					.findViewById(R.id.activity_sleep_setting_back_button);
			saveTextView = (TextView) SleepSettingActivity.this
					.findViewById(R.id.activity_sleep_setting_save_Button);

			backButton.setOnClickListener(this);
			saveTextView.setOnClickListener(this);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the shared flag before closing; onDestroy clears it again on every other exit.
		MainActivity.isOpenMoreChild = false;
		finish();
		this.overridePendingTransition(R.anim.exitanim_none,
				R.anim.exitanim_l_r);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		MainActivity.isOpenMoreChild = false;
		super.onDestroy();
	}

	private void saveConfig() {
		// Only hours are compared: 23:00 to 23:45 is rejected, while 22:30 to 06:00 passes.
		if (sleep_start_TimePicker.getCurrentHour().intValue() == sleep_end_TimePicker
				.getCurrentHour().intValue()) {
			Toast.makeText(
					SleepSettingActivity.this,
					this.getResources().getString(
							R.string.MyBracelet_Sleep_Silent_Tip_Set_Error),
					Toast.LENGTH_SHORT).show();
			return;
		} else {

			Toast.makeText(
					SleepSettingActivity.this,
					this.getResources().getString(
							R.string.MyBracelet_OtherSettings_Task_Process),
					Toast.LENGTH_SHORT).show();
		}
		// Values are read from the pickers at save time; the Integer results are unboxed into the
		// stored fields.
		MyAplication.sleepStartH = sleep_start_TimePicker.getCurrentHour();
		MyAplication.sleepStopH = sleep_end_TimePicker.getCurrentHour();
		MyAplication.sleepStartM = sleep_start_TimePicker.getCurrentMinute();
		MyAplication.sleepStopM = sleep_end_TimePicker.getCurrentMinute();
		MyAplication.isUserUpdate_SleepTime = true;

		// The message carries no data; the new times are read from MyAplication, which is set just
		// above.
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
		case R.id.activity_sleep_setting_back_button:
			MainActivity.isOpenMoreChild = false;
			finish();
			this.overridePendingTransition(R.anim.exitanim_none,
					R.anim.exitanim_l_r);
			break;
		case R.id.activity_sleep_setting_save_Button:
			saveConfig();
			break;
		}
	}
}
