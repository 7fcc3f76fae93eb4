package com.sz.vidonn.activity.device;

import static com.sz.vidonn.activity.device.DeviceScreens.home;
import static com.sz.vidonn.activity.device.DeviceScreens.idle;
import static com.sz.vidonn.activity.device.DeviceScreens.open;
import static com.sz.vidonn.activity.device.DeviceScreens.prefs;
import static com.sz.vidonn2.activity.main.HomeScreen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class OtherSettinsActivityTest {

	@After
	public void stopHome() throws InterruptedException {
		// Stops the home screen's task loop, which runs on a real thread and would otherwise
		// outlive the test.
		HomeScreen.stop();
	}

	/**
	 * Versions shown; every band setting changed on the page reaches the band; find and reset;
	 * log collection cancelled stays off; with the band gone nothing is sent.
	 */
	@Test
	public void bandSettingsReachTheBand() throws InterruptedException {
		StandInBand band = DeviceScreens.signedIn(StandInBand.X6);
		MainActivity main = home();
		// Waiting until the app has read the band's firmware version keeps the page's version
		// check from racing the connection.
		waitFor(30000, () -> band.firmware().equals(MyAplication.devFirmwareVersion));

		OtherSettinsActivity page = open(main, R.id.left_menu_Other_Settings_RelativeLayout, OtherSettinsActivity.class);
		assertEquals(band.firmware(), text(page, R.id.page_more_mybracelet_devinfo_firmware_version_textView));
		TextView hardware = page.findViewById(R.id.page_more_mybracelet_devinfo_devTpye_textView);
		// Five taps on the icon leave the hardware type hidden and the sixth, below, shows it, so
		// the count of taps matters.
		for (int i = 0; i < 5; i++) {
			page.findViewById(R.id.page_more_mybracelet_main_MyIcon_textView).performClick();
		}
		assertEquals(View.INVISIBLE, hardware.getVisibility());
		page.findViewById(R.id.page_more_mybracelet_main_MyIcon_textView).performClick();
		assertEquals(View.VISIBLE, hardware.getVisibility());
		assertEquals(band.hardware(), hardware.getText().toString());

		// Each click toggles a band setting; what reaches the band is checked later, once the task
		// loop has sent it.
		page.findViewById(R.id.activity_more_Dev_Disconnect_Notification_Switch).performClick();
		page.findViewById(R.id.activity_more_Dev_Set_Bracelet_Time_Type_Switch).performClick();
		assertEquals("12h", text(page, R.id.activity_more_Dev_Set_Bracelet_Time_Type_textView));
		page.findViewById(R.id.activity_more_Dev_Set_Bracelet_Time_Content_Switch).performClick();
		((Spinner) page.findViewById(R.id.activity_more_Dev_Set_Bracelet_UI_Spinner)).setSelection(2);
		((Spinner) page.findViewById(R.id.activity_more_Dev_Language_Code__Spinner)).setSelection(1);
		// Spinner selection callbacks are delivered through the main looper, so it is idled before
		// the next step.
		idle();
		page.findViewById(R.id.activity_more_Dev_ScreenTurnOver_Switch).performClick();
		page.findViewById(R.id.activity_more_Dev_HandUpLight_Switch).performClick();
		page.findViewById(R.id.activity_more_Dev_HandUpLight_Vertical_Switch).performClick();
		page.findViewById(R.id.activity_more_Dev_Set_Bracelet_TemporaryMode_Switch).performClick();
		page.findViewById(R.id.activity_more_personal_Sedentary_TextView).performClick();
		// Item 5 of the sedentary dialog gives 55, which also shows up at the end of personal
		// block 10 below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		assertEquals(55, MyAplication.userInfo.getSedentary());
		// This search tap, made while connected, is the one alert the band is expected to record.
		page.findViewById(R.id.activity_more_Dev_Set_seachDev_RelativeLayout).performClick();

		page.findViewById(R.id.activity_more_Dev_Set_Bracelet_Recode_Log_Switch).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling the log-collection prompt must leave both the in-memory flag and the saved
		// preference off.
		idle();
		assertFalse(MyAplication.isRecodeNotificationLog);
		assertFalse(prefs().getBoolean("X6_LogCollection", false));

		// The blocks arrive asynchronously from the task loop, so the test waits up to 40 s for
		// the later blocks and the alert before reading any of them.
		waitFor(40000, () -> band.personal(11) != null && band.personal(10) != null && band.personal(9) != null
				&& band.alerts() == 1);
		// anti-lost off, 12 h, face 2 with the date and the non-Chinese flag
		waitFor(5000, () -> Arrays.equals(new byte[] { 0, 1, 0x10, (byte) 0x82 }, band.personal(3)));
		assertArrayEquals(new byte[] { 1, -1, -1, -1, -1 }, band.personal(7));
		assertArrayEquals(new byte[] { 1 }, band.personal(8));
		assertArrayEquals(new byte[] { 3 }, band.personal(9));
		assertArrayEquals(new byte[] { 0, 55 }, band.personal(10));
		assertArrayEquals(new byte[] { 1 }, band.personal(11));

		page.findViewById(R.id.activity_more_Dev_Set_Bracelet_Reset_RelativeLayout).performClick();
		// Confirming the reset dialog finishes the page at once, while the reset itself reaches
		// the band later through the task loop.
		click(ShadowDialog.getLatestDialog(), page.getString(R.string.Comm_Btn_Sure));
		assertTrue(page.isFinishing());
		waitFor(20000, () -> band.resets() == 1);

		// Leaving range drops the link, and the test waits for the service's connection state to
		// move off 2 so the page reopens disconnected.
		band.leaveRange();
		waitFor(5000, () -> BluetoothLeService_Vidonn2.mConnectionState != 2);
		page = open(main, R.id.left_menu_Other_Settings_RelativeLayout, OtherSettinsActivity.class);
		// While disconnected, the temporary-mode toggle is still saved to preferences, and the
		// search tap only shows the not-connected toast.
		page.findViewById(R.id.activity_more_Dev_Set_Bracelet_TemporaryMode_Switch).performClick();
		page.findViewById(R.id.activity_more_Dev_Set_seachDev_RelativeLayout).performClick();
		assertEquals(page.getString(R.string.Main_Tip_Dev_Not_Connect), ShadowToast.getTextOfLatestToast());
		assertEquals(1, prefs().getInt("X6_PersonalData_TempMode", 0));
		idle();
		// The alert count still at 1 after idling shows that the disconnected search tap sent
		// nothing.
		assertEquals(1, band.alerts());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(OtherSettinsActivity page, int id) {
		return text(page.getWindow().getDecorView(), id);
	}

	/** Clicks the view of the dialog that shows text. */
	private static void click(Dialog dialog, String text) {
		// HomeScreen.find locates the view by its shown text, so a dialog button is pressed by its
		// label rather than by its button slot.
		View view = HomeScreen.find(dialog.getWindow().getDecorView(), text);
		assertTrue(text, view != null && view.performClick());
		idle();
	}
}
