package com.sz.vidonn.activity.device;

import static com.sz.vidonn.activity.device.DeviceScreens.home;
import static com.sz.vidonn.activity.device.DeviceScreens.idle;
import static com.sz.vidonn.activity.device.DeviceScreens.open;
import static com.sz.vidonn.activity.device.DeviceScreens.prefs;
import static com.sz.vidonn.activity.device.DeviceScreens.row;
import static com.sz.vidonn2.activity.main.HomeScreen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.dbhelp.DBHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class AlarmClickSettingActivityTest {

	@After
	public void stopHome() throws InterruptedException {
		long t = System.currentTimeMillis();
		HomeScreen.stop();
	}

	/** Alarms read from the band, one edited and saved to the database and the band; the sleep window written to the band. */
	@Test
	public void alarmsAndSleepWindowReachTheBand() throws InterruptedException {
		StandInBand band = DeviceScreens.signedIn(StandInBand.X6);
		// the alarms and names a previous session saved (the database is read at start as well)
		SQLiteDatabase db = new DBHelper(DeviceScreens.app()).getWritableDatabase();
		// Eight slots; each row copies the band's own type, enable, week, hour and minute, named
		// "Wake up" for slot 0 and "Clock2" to "Clock8" for the rest.
		for (int i = 0; i < 8; i++) {
			int[] a = band.alarm(i);
			db.execSQL("insert into AlarmClock (ID, NAME, TYPE, ENABLE, WEEK, HOUR, MINUTE) values (?,?,?,?,?,?,?)",
					new Object[] { i, i == 0 ? "Wake up" : "Clock" + (i + 1), a[0], a[1], a[2], a[3], a[4] });
		}
		db.close();
		// Clearing the cached alarms and names makes the wait below see values loaded again at
		// start.
		MyAplication.dev_Data_AlarmClock = null;
		MyAplication.clockName = null;
		// A one-element array so the anonymous receiver can set the flag.
		boolean[] bandRead = new boolean[1];
		DeviceScreens.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				bandRead[0] = true;
			}
		}, new IntentFilter("com.vidonn2.bluetooth.le.ACTION_READ_ALARM_CLOCK"));
		MainActivity main = home();
		// Needs both the band's alarm-read broadcast and the names loaded from the database.
		waitFor(30000, () -> bandRead[0] && MyAplication.clockName != null);
		assertArrayEquals(band.alarm(0), MyAplication.dev_Data_AlarmClock[0]);

		AlarmClickSettingActivity alarms = open(main, R.id.left_menu_AlarmClockSet_RelativeLayout,
				AlarmClickSettingActivity.class);
		ListView list = alarms.findViewById(R.id.page_more_mybracelet_alarmclock_listView);
		assertEquals("Wake up 07:30", text(list.getChildAt(0), R.id.listitem_alarmclock_Name_textView) + " "
				+ text(list.getChildAt(0), R.id.listitem_alarmclock_hour_textView) + ":"
				+ text(list.getChildAt(0), R.id.listitem_alarmclock_minute_textView));
		assertTrue(((Checkable) list.getChildAt(0).findViewById(R.id.listitem_alarmclock_enable_switch)).isChecked());

		// an edit left without Save changes nothing
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		((TimePicker) alarms.findViewById(R.id.page_more_mybracelet_alarmclock_set_timePicker)).setCurrentHour(9);
		// Pressed twice: the first press leaves the edit view for the list, the second finishes
		// the activity without saving.
		alarms.findViewById(R.id.activity_more_mybracelt_back_button).performClick();
		alarms.findViewById(R.id.activity_more_mybracelt_back_button).performClick();
		assertTrue(alarms.isFinishing());
		// Hour 9 never reached the band or the cached alarm.
		assertArrayEquals(band.alarm(0), MyAplication.dev_Data_AlarmClock[0]);

		// alarm 2: named, type 2, first and last day button, 06:45, switched on, saved
		alarms = open(main, R.id.left_menu_AlarmClockSet_RelativeLayout, AlarmClickSettingActivity.class);
		list = alarms.findViewById(R.id.page_more_mybracelet_alarmclock_listView);
		list.performItemClick(list.getChildAt(1), 1, 0);
		idle();
		((EditText) alarms.findViewById(R.id.page_more_mybracelet_alarmclock_set_name_editText)).setText("Gym");
		((Spinner) alarms.findViewById(R.id.page_more_mybracelet_alarmclock_set_spinner)).setSelection(1);
		// Day buttons 0 and 6 together give the week value 0x41 checked below.
		alarms.findViewById(R.id.page_more_mybracelet_alarmclock_set_0_button).performClick();
		alarms.findViewById(R.id.page_more_mybracelet_alarmclock_set_6_button).performClick();
		TimePicker picker = alarms.findViewById(R.id.page_more_mybracelet_alarmclock_set_timePicker);
		picker.setCurrentHour(6);
		picker.setCurrentMinute(45);
		idle();
		// Here Back returns from the edit view to the list and keeps the edits, so the enable
		// switch on row 1 can be turned on before Save.
		alarms.findViewById(R.id.activity_more_mybracelt_back_button).performClick();
		idle();
		list.getChildAt(1).findViewById(R.id.listitem_alarmclock_enable_switch).performClick();
		alarms.findViewById(R.id.page_more_mybracelet_main_Title_save_Button).performClick();
		assertTrue(alarms.isFinishing());

		// sleep window: start and end in one hour are refused, then 23:15 to 06:40 is saved
		SleepSettingActivity sleep = open(main, R.id.left_menu_Sleep_RelativeLayout, SleepSettingActivity.class);
		TimePicker start = sleep.findViewById(R.id.activity_sleep_setting_start_timePicker);
		TimePicker end = sleep.findViewById(R.id.activity_sleep_setting_end_timePicker);
		start.setCurrentHour(23);
		start.setCurrentMinute(15);
		end.setCurrentHour(23);
		end.setCurrentMinute(40);
		sleep.findViewById(R.id.activity_sleep_setting_save_Button).performClick();
		// Both times fall in hour 23, so Save is refused with the error toast and the screen stays
		// open.
		assertFalse(sleep.isFinishing());
		assertEquals(sleep.getString(R.string.MyBracelet_Sleep_Silent_Tip_Set_Error), ShadowToast.getTextOfLatestToast());
		end.setCurrentHour(6);
		sleep.findViewById(R.id.activity_sleep_setting_save_Button).performClick();
		assertTrue(sleep.isFinishing());

		// In the insert's field order TYPE, ENABLE, WEEK, HOUR, MINUTE: type 2, on, week 0x41,
		// 06:45.
		int[] gym = { 2, 1, 0x41, 6, 45 };
		waitFor(40000, () -> Arrays.equals(gym, band.alarm(1))
				&& Arrays.equals(new byte[] { 23, 15, 6, 40 }, band.personal(2)));
		// Alarm 0 is unchanged: type 1, on, week 0x3E, 07:30.
		assertArrayEquals(new int[] { 1, 1, 0x3E, 7, 30 }, band.alarm(0));
		waitFor(5000, () -> Arrays.equals(gym, row("select * from AlarmClock where ID=1", "TYPE", "ENABLE", "WEEK",
				"HOUR", "MINUTE")));
		assertEquals(23, prefs().getInt("sleepStartH", 0));
		// sleepStopM holds the end minute, 40.
		assertEquals(40, prefs().getInt("sleepStopM", 0));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
