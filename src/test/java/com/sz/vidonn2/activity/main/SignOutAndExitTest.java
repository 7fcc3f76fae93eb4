/*
 * Opens MainActivity for a saved user and exercises the ways it ends. These are sign-out from the
 * More panel, exit from option menu item 4 with anti-lost on or with background notifications for
 * device type 0, double back, and destroy after Bluetooth is turned off. Checks read what
 * Robolectric recorded for the application, namely started and stopped services and registered
 * receivers. They also read the saved config, database row counts and the static MyAplication
 * flags. closeHome ends each screen's timer thread so it cannot reach the next test.
 */
package com.sz.vidonn2.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.KeyEvent;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.login.LoginActivity;
import com.sz.vidonn2.service.MainService;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-out and exit. MainActivity.onDestroy ends the process with System.exit when nothing has to
 * run on, which would end the test JVM too, so that branch is checked up to the decision.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutAndExitTest {

	@After
	public void closeHome() {
		HomeScreen.stop();
	}

	/** Picks a row (1000 sign out, 1001 exit, 1002 cancel) of the exit dialog on screen. */
	private static void pick(int row) {
		// Looks the row up by id in the newest dialog, so it must be called right after the exit
		// dialog opens.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
		// Runs what the click posted before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** The opCode MainService was last started with (the app reuses one Intent); whether it was stopped. */
	private static String mainService(Application app) {
		String last = "not started";
		Intent started;
		// Drains every started-service record, including starts made while the screen opened,
		// keeping only the last MainService opCode; 99 is returned when the extra is absent.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (MainService.class.getName().equals(started.getComponent().getClassName())) {
				last = "opCode " + started.getIntExtra("opCode", 99);
			}
		}
		// Reports whether any service at all was stopped, not only MainService.
		return last + (shadowOf(app).getNextStoppedService() == null ? "" : ", stopped");
	}

	@Test
	public void signOutFromMoreClearsSignInAndTablesAndOpensLogin() {
		DataManager data = HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		// A notification package and a seven-day week are written through the app's async writers,
		// so sign-out has rows to clear.
		data.setAppPackage_NotifyToDB_Async(new ArrayList<String>(Arrays.asList("com.whatsapp")));
		data.setWeekDataToDB_Async(new String[] { "2024-5-1", "2024-5-2", "2024-5-3", "2024-5-4", "2024-5-5",
				"2024-5-6", "2024-5-7" }, new int[7][24], new int[7][24]);
		// The async writes land later; 24 rows in WeekData6 and 1 in AppPackage_Notification mean
		// both have finished.
		HomeScreen.waitFor(5000, () -> HomeScreen.rows("WeekData6") == 24 && HomeScreen.rows("AppPackage_Notification") == 1);
		MainActivity main = HomeScreen.start().get();

		main.findViewById(R.id.RelativeLayout_Main_More).performClick();
		main.findViewById(R.id.textView_Main_More_Exit).performClick();
		ShadowLooper.idleMainLooper();
		pick(1000);

		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		DataManager saved = new DataManager(main, null);
		// Sign-out empties the saved user, password and band address and resets the static device
		// type to 0.
		assertEquals("", saved.sharedprefernces_Config.getString("UserID", ""));
		assertEquals("", saved.sharedprefernces_Config.getString("UserPW", ""));
		assertEquals("", saved.sharedprefernces_Config.getString("UserCurrentSelcetDevAddr", ""));
		assertEquals(0, MyAplication.DevType);
		// The tables are cleared off the main thread, so this waits for both to reach zero.
		HomeScreen.waitFor(5000, () -> HomeScreen.rows("WeekData6") == 0 && HomeScreen.rows("AppPackage_Notification") == 0);
	}

	@Test
	public void exitWithAntiLostOnLeavesMainServiceRunning() {
		DataManager data = HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		// Background notifications are off but anti-lost listening is on, so the band still has to
		// be watched after exit.
		data.setData("isBackNotification", false);
		data.setData("AntiLost_ListenLost", true);
		ActivityController<MainActivity> home = HomeScreen.start();
		MainActivity main = home.get();

		shadowOf(main).clickMenuItem(4);
		pick(1001);
		assertTrue(main.isFinishing());
		// The service decision is made in onDestroy, so the screen is taken through destroy before
		// reading the records.
		home.pause().stop().destroy();
		// handed the band when the screen went, not stopped
		assertEquals("opCode -1", mainService(main.getApplication()));
	}

	@Test
	public void exitWithAnX5BandTurnsAlertsOffAndStopsMainService() {
		DataManager data = HomeScreen.signedIn(0);
		HomeScreen.grantNotificationAccess();
		// With background notifications on, exit must switch off both these and background
		// anti-lost.
		data.setData("isBackNotification", true);
		ActivityController<MainActivity> home = HomeScreen.start();
		MainActivity main = home.get();
		assertTrue(MyAplication.isBackNotification);

		shadowOf(main).clickMenuItem(4);
		pick(1001);
		assertTrue(main.isFinishing());
		assertFalse(MyAplication.isBackNotification);
		assertFalse(MyAplication.isBackAntiLost);
		// so onDestroy stops MainService and ends the process; opened from QQ it keeps the process,
		// which keeps this JVM alive to see the service stopped
		MyAplication.isQQOpenAPP = true;
		home.pause().stop().destroy();
		// No MainService start was recorded at any point in this test, and at least one service
		// stop was.
		assertEquals("not started, stopped", mainService(main.getApplication()));
	}

	@Test
	public void backTwiceOnTheHomeScreenExits() {
		HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		MainActivity main = HomeScreen.start().get();

		// The first back press only shows the double-tap tip. The second, sent right after,
		// finishes the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.Comm_Tip_DoubleClickExit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// Exiting this way opens nothing else, unlike sign-out, which opens LoginActivity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** How often the home screen's receiver of band data is registered. */
	private static int bandReceivers(Application app) {
		// Counts only receivers whose class is nested in MainActivity and that listen for the
		// GATT-connected action, so other receivers the app registers are ignored.
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver.getClass().getName().startsWith(MainActivity.class.getName() + "$")
					&& wrapper.intentFilter.hasAction("com.vidonn2.bluetooth.le.ACTION_GATT_CONNECTED")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void bandReceiverIsRegisteredOnceAndGoesWithTheScreenAfterBluetoothWasTurnedOff() {
		HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		ActivityController<MainActivity> home = HomeScreen.start();
		MainActivity main = home.get();
		// Two extra pause/resume cycles; a count of 1 shows they add no second registration.
		home.pause().resume().pause().resume();
		assertEquals(1, bandReceivers(main.getApplication()));

		// Bluetooth off: the screen lets the band service go
		HomeScreen.waitFor(5000, () -> main.mBluetoothLeService != null);
		// Turning the adapter off makes the screen drop its service binding, which the wait sees
		// as mBluetoothLeService going to null.
		BluetoothAdapter.getDefaultAdapter().disable();
		HomeScreen.waitFor(5000, () -> main.mBluetoothLeService == null);
		home.pause().stop().destroy();
		// After destroy no such receiver is left, even though the service had already gone.
		assertEquals(0, bandReceivers(main.getApplication()));
	}
}
