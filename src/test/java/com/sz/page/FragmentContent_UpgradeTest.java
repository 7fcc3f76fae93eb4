package com.sz.page;

import static com.sz.vidonn2.activity.main.BandTestHost.idle;
import static com.sz.vidonn2.activity.main.BandTestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn.activity.device.OtherSettinsActivity;
import com.sz.vidonn2.activity.main.BandTestHost;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.net.TestServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

/**
 * The firmware upgrade page: opened from the band settings' update check, refused on a low
 * battery, the band reset into its updater, and the external upgrade helper launched; and the
 * server's firmware found by the home screen's loop and downloaded for the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentContent_UpgradeTest {

	private static final String HELPER = "com.vidonn.airupgrade";

	@Before
	public void cleanState() {
		BandTestHost.resetAppState();
	}

	@After
	public void stopHome() {
		HomeScreen.stop();
	}

	/** The band settings' "check update" button, as the user presses it. */
	private static void checkUpdate() {
		OtherSettinsActivity settings = Robolectric.buildActivity(OtherSettinsActivity.class).setup().get();
		settings.findViewById(R.id.page_more_mybracelet_devinfo_check_update_button).performClick();
		idle(100);
	}

	/** Confirms the helper dialog, after which the app quits itself. */
	private static Intent confirmHelper(MainActivity main) {
		main.fragmentContent_Upgrade.getView().findViewById(R.id.page_upgrade_support_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		HomeScreen.clickRefusingExit(dialog, main.getString(android.R.string.ok));
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void opensOnAFullBatteryResetsTheBandAndLaunchesTheHelper() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInBand band = StandInBand.putInRange(app, StandInBand.X6);
		MainActivity main = BandTestHost.startHome(band);
		waitFor("the band's firmware version", () -> band.firmware().equals(MyAplication.devFirmwareVersion), 20000);
		// what the server's firmware check replies (the server is not started): a newer firmware
		MyAplication.devFirmwareVersion_Net_New = "V2.9.00";
		MyAplication.devFirmwareVersion_Net_NewAddress = "http://127.0.0.1:18080/files/firmware.bin";

		// below 60 % the page is refused
		band.setBattery(40);
		idle(100);
		ShadowToast.reset();
		checkUpdate();
		assertEquals(main.getString(R.string.page_FirmwareUpdate_Context), ShadowToast.getTextOfLatestToast());
		assertEquals(0, main.currentPageID);

		band.setBattery(85);
		idle(100);
		checkUpdate();
		assertEquals(4, main.currentPageID);
		assertTrue(main.fragmentContent_Upgrade.isVisible());
		// the firmware file is downloaded from the server: offline, the user is told so
		idle(100);
		assertEquals(main.getString(R.string.Comm_Tip_NetWork_Enable), ShadowToast.getTextOfLatestToast());
		assertEquals(main.getString(R.string.page_FirmwareUpdate_IsDownloading), ((TextView) main.fragmentContent_Upgrade
				.getView().findViewById(R.id.page_upgrade_main_connect_status_textView)).getText().toString());

		// reset: the band restarts into its updater and drops the link
		main.fragmentContent_Upgrade.getView().findViewById(R.id.page_upgrade_reset_button).performClick();
		waitFor("the band's restart", () -> band.resets() == 1 && !band.isConnected(), 5000);

		// no helper installed (and no SD card): the placeholder package in the assets is copied to
		// the app's cache and handed to the installer, which may read it through the app's
		// FileProvider
		Intent install = confirmHelper(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File copied = new File(app.getCacheDir() + MyAplication.filePath_newapp, "tool.apk");
		assertEquals(FileProvider.getUriForFile(app, MyAplication.fileProviderAuthority, copied), install.getData());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream asset = app.getAssets().open("tool.reapk")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied.toPath()));
		}

		// a current helper installed: it is launched
		PackageInfo helper = new PackageInfo();
		helper.packageName = HELPER;
		helper.versionCode = 15;
		helper.applicationInfo = new ApplicationInfo();
		helper.applicationInfo.packageName = HELPER;
		shadowOf(app.getPackageManager()).installPackage(helper);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = HELPER;
		launcher.activityInfo.name = HELPER + ".MainActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		Intent launch = confirmHelper(main);
		assertEquals(HELPER, launch.getComponent().getPackageName());
		assertEquals(HELPER + ".MainActivity", launch.getComponent().getClassName());
	}

	@Test
	public void theServersFirmwareIsFoundByTheHomeLoopAndDownloadedForThePage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		TestServer.start();
		try {
			MainActivity main = TestServer.openMain(BandTestHost.USER, StandInBand.X6);
			waitFor("the server's firmware version", () -> MyAplication.devFirmwareVersion_Net_New != null, 30000);
			checkUpdate();
			assertEquals(4, main.currentPageID);
			waitFor("the firmware download", () -> MyAplication.Firmware_Update_Process == 2, 10000);
			File saved = new File(Environment.getExternalStorageDirectory() + MyAplication.filePath_firmware, "firmware.bin");
			assertArrayEquals(new URL(MyAplication.devFirmwareVersion_Net_NewAddress).openStream().readAllBytes(),
					Files.readAllBytes(saved.toPath()));
			assertTrue(((TextView) main.fragmentContent_Upgrade.getView().findViewById(R.id.page_upgrade_main_connect_status_textView))
					.getText().toString().contains(main.getString(R.string.page_FirmwareUpdate_DownloadOK)));
		} finally {
			TestServer.stop();
		}
	}

	@Test
	public void theScreenLockOfThePageGoesWhenTheAppIsClosedOnIt() {
		HomeScreen.signedIn(1);
		ActivityController<MainActivity> home = HomeScreen.start();
		home.get().setPage(4);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// as when opened from QQ, the process is kept (no System.exit) for the test to look on
		MyAplication.isQQOpenAPP = true;
		home.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
