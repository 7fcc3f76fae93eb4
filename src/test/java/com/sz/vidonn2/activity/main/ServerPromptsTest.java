/*
 * Runs MainActivity against a local server that is started fresh for each test with one account.
 * Three server-driven prompts are checked. The first is the version check offering a newer app,
 * whose APK is downloaded into the app cache and handed to the installer. The second is a service
 * message shown in a dialog at start, and the third is the company binding that stores the phone's
 * band on the account. Replies arrive on the app's own threads, so each step polls with
 * HomeScreen.waitFor. stopAll ends the home screen's timer thread before stopping the server.
 */
package com.sz.vidonn2.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.net.TestServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;
import standin.server.StandInServer;

/** What the server tells the main screen: a newer app, its service message, the company's band binding. */
@RunWith(RobolectricTestRunner.class)
public class ServerPromptsTest {

	private static final String USER = "co@example.com";
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		TestServer.account(USER, "pw", "Co");
		// Granted up front so the home screen skips its notification-access dialog;
		// serviceMessageIsShownAtStart takes the latest dialog to be the server's message.
		HomeScreen.grantNotificationAccess();
	}

	@After
	public void stopAll() throws Exception {
		HomeScreen.stop();
		TestServer.stop();
	}

	@Test
	public void newerAppIsOfferedDescribedDownloadedAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The download needs mounted external storage with room; the registered stats give it
		// 10000 blocks, all free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		MainActivity main = TestServer.openMain(USER, StandInBand.X6, false);
		// Waits for the app to mark the network usable before tapping, so the version check goes
		// online.
		HomeScreen.waitFor(10000, () -> MyAplication.netEnable);
		main.findViewById(R.id.RelativeLayout_Main_More).performClick();
		View check = main.findViewById(R.id.textView_Main_More_CheckVersion);
		check.performClick();
		TextView label = main.findViewById(R.id.textView_Main_More_Click_Update);
		String newer = main.getString(R.string.Friends_Msg_Tip_New_Version_Update);
		// The first tap only asks the server. The label switches to the new-version text when the
		// reply reports a newer app, and only then does a second tap open the offer.
		HomeScreen.waitFor(10000, () -> label.getText().toString().equals(newer));

		check.performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The offer's message carries the version string the server reported.
		assertEquals("Version 3.0.0.2", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent it pulled. The download runs off
		// the main thread, so the install intent appears only after some looper steps.
		HomeScreen.waitFor(10000, () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// handed over from the app's own cache, which the installer may read
		assertEquals("content", install[0].getData().getScheme());
		assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The cached file must match byte for byte what appUrl serves, which shows the whole
		// download was written.
		assertArrayEquals(new URL(main.appUrl).openStream().readAllBytes(),
				Files.readAllBytes(new File(main.getCacheDir() + MyAplication.filePath_newapp, "update.apk").toPath()));
	}

	@Test
	public void serviceMessageIsShownAtStart() {
		server.setServiceMessage("", "Maintenance on Sunday");
		MainActivity main = TestServer.openMain(USER, StandInBand.X6, false);
		HomeScreen.waitFor(10000, () -> ShadowDialog.getLatestDialog() != null);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(HomeScreen.texts(shown.getWindow().getDecorView()).contains("Maintenance on Sunday"));
		HomeScreen.click(shown, main.getString(R.string.Comm_Btn_Sure));
		// Tapping the confirm text closes the message dialog.
		assertFalse(shown.isShowing());
	}

	@Test
	public void companyBindingRegistersThePhonesBandAndSaysSo() {
		// the account is bound to a band of another kind (not an X6)
		TestServer.post(R.string.Url_SetDeviceID, "LoginID", USER, "DeviceID", "W1-0100");
		// The phone's band is an X6 while the account holds another device, so the screen
		// registers the phone's band with the server and toasts the binding tip.
		MainActivity main = TestServer.openMain(USER, StandInBand.X6, false);
		String bound = main.getString(R.string.Tip_Co_Bind_Count_OK);
		// The binding finishes only after the screen's start-up work, so this has the longest wait
		// in the class and watches for the toast.
		HomeScreen.waitFor(30000, () -> ShadowToast.showedToast(bound));
		assertEquals("X6-0077", MyAplication.co_ServiceDevName);
		// The stored DeviceID may land after the toast, so the server is polled rather than read
		// once.
		HomeScreen.waitFor(5000, () -> TestServer.post(R.string.Url_GetDeviceID, "LoginID", USER)
				.contains("<DeviceID>X6-0077</DeviceID>"));
	}
}
