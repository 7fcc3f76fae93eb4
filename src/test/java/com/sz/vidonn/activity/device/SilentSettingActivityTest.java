/*
 * Tests the quiet-hours screen reached from a signed-in home screen. Nap hours are seeded in
 * preferences before the home screen opens, and the screen must show them. Quiet hours are then
 * switched on and set through time dialogs, and save is tried twice. The first save, with the nap
 * ending before it starts, must be refused with a toast and write nothing. The second, with the
 * nap end put back, finishes the screen and saves quiet hours as hour and minute keys, while the
 * nap window stays in minutes since midnight.
 */
package com.sz.vidonn.activity.device;

import static com.sz.vidonn.activity.device.DeviceScreens.home;
import static com.sz.vidonn.activity.device.DeviceScreens.idle;
import static com.sz.vidonn.activity.device.DeviceScreens.open;
import static com.sz.vidonn.activity.device.DeviceScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class SilentSettingActivityTest {

	@After
	public void stopHome() throws InterruptedException {
		HomeScreen.stop();
	}

	/** Quiet hours switched on and set, a nap ending before it starts refused, the saved nap window kept. */
	@Test
	public void quietAndNapHoursSaved() throws InterruptedException {
		DeviceScreens.signedIn(StandInBand.X6);
		// Nap times are stored as minutes from midnight: 12 * 60 is shown as 12:00 and 14 * 60 as
		// 14:00.
		prefs().edit().putBoolean("siestaEnable", true).putInt("siestaStart", 12 * 60).putInt("siestaStop", 14 * 60)
				.commit();
		MainActivity main = home();
		SilentSettingActivity silent = open(main, R.id.left_menu_Silent_RelativeLayout, SilentSettingActivity.class);
		assertEquals("12:00", ((TextView) silent.findViewById(R.id.activity_Siesta_start_textView)).getText().toString());
		assertEquals("14:00", ((TextView) silent.findViewById(R.id.activity_Siesta_end_textView)).getText().toString());

		silent.findViewById(R.id.activity_Silent_switch).performClick();
		pick(silent, R.id.activity_Silent_start_textView, 22, 30);
		pick(silent, R.id.activity_Silent_end_textView, 6, 15);
		// An 11:00 end puts the nap's end before its 12:00 start, which save must reject.
		pick(silent, R.id.activity_Siesta_end_textView, 11, 0);
		silent.findViewById(R.id.activity_Silent_main_Title_save_Button).performClick();
		assertFalse(silent.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(silent.getString(R.string.MyBracelet_Silent_Tip_Nap_Time)));
		// silentEnable still at 0 shows that the refused save wrote nothing, not even the
		// quiet-hours switch.
		assertEquals(0, prefs().getInt("silentEnable", 0));

		pick(silent, R.id.activity_Siesta_end_textView, 14, 0);
		silent.findViewById(R.id.activity_Silent_main_Title_save_Button).performClick();
		assertTrue(silent.isFinishing());
		idle();
		assertEquals(1, prefs().getInt("silentEnable", 0));
		// Hour and minute keys are folded into minutes: 22:30 is 1350 and 6:15 is 375, a window
		// across midnight that save accepts.
		assertEquals(22 * 60 + 30, prefs().getInt("silentStartH", 0) * 60 + prefs().getInt("silentStartM", 0));
		assertEquals(6 * 60 + 15, prefs().getInt("silentStopH", 0) * 60 + prefs().getInt("silentStopM", 0));
		assertTrue(prefs().getBoolean("siestaEnable", false));
		assertEquals(12 * 60, prefs().getInt("siestaStart", 0));
		assertEquals(14 * 60, prefs().getInt("siestaStop", 0));
		// The app's in-memory nap start matches as well, at 720 minutes.
		assertEquals(12 * 60, MyAplication.startTime_AllMinutes_Siesta);
	}

	/** Taps a time and sets it in the time dialog that opens. */
	private static void pick(SilentSettingActivity silent, int id, int hour, int minute) {
		silent.findViewById(id).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime sets the dialog's picker, and the positive button passes that time to the
		// screen's listener.
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
