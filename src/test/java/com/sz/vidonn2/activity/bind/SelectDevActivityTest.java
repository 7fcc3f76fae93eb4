/*
 * Covers the band search screen: how the scan list is filtered and ordered, which band it
 * proposes, tapping a band to connect, saving or skipping the choice, opening with Bluetooth off,
 * a band in update mode, the X5 pair code and reconnecting after a lost link. StandInBand puts
 * bands in range that answer a connection, while advertise() adds scan results for devices that
 * only advertise. Each test starts from BandTestHost.resetAppState and checks saved choices in the
 * "Vidonn2.0_Config" preferences. BandTestHost's idle and waitFor pace the connection work, which
 * completes asynchronously.
 */
package com.sz.vidonn2.activity.bind;

import static com.sz.vidonn2.activity.main.BandTestHost.idle;
import static com.sz.vidonn2.activity.main.BandTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.BandTestHost;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class SelectDevActivityTest {

	private Application app;

	@Before
	public void cleanState() {
		// Tests write MyAplication statics such as APPVersionCode and DevType, so shared state is
		// reset before each test.
		BandTestHost.resetAppState();
		app = RuntimeEnvironment.getApplication();
	}

	/** Another device near the phone that only advertises (not a band that answers). */
	private void advertise(String name, String address, int rssi) {
		// The device comes from the same adapter whose LE scanner reports it, so the name set on
		// its shadow is the name the screen sees.
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		// The scan record is null, so only the name, the address and the rssi reach the screen; a
		// null name is passed by one test to check that nameless devices are dropped.
		shadowOf(adapter.getBluetoothLeScanner())
				.addScanResult(new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()));
	}

	private static SelectDevActivity open() {
		// Runs the full lifecycle, then idles 100 ms so the first scan results reach the list
		// before the test reads it.
		SelectDevActivity screen = Robolectric.buildActivity(SelectDevActivity.class).setup().get();
		idle(100);
		return screen;
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView_scandev_item);
	}

	/**
	 * Renders the row through the adapter with no view to reuse, so the text is what the row would
	 * show even if the ListView has laid out no rows.
	 */
	private static String rowText(Activity screen, int row, int id) {
		ListAdapter adapter = list(screen).getAdapter();
		View item = adapter.getView(row, null, list(screen));
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	/**
	 * Looks for the row by device address, because the row order depends on signal strength. If no
	 * row matches it throws, so a missing band fails with its address in the message.
	 */
	private static void tap(Activity screen, String address) {
		ListAdapter adapter = list(screen).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((BluetoothDevice) adapter.getItem(i)).getAddress().equals(address)) {
				list(screen).performItemClick(adapter.getView(i, null, list(screen)), i, i);
				return;
			}
		}
		throw new AssertionError(address + " not listed");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static SharedPreferences config() {
		// Mode 0 is MODE_PRIVATE. This is the same preferences file the screen saves the choice
		// to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Vidonn2.0_Config", 0);
	}

	private static void waitConnected(StandInBand band) {
		// A band counts as connected only when both the band and the service's mConnectionState
		// (value 2) agree. The following idle gives the screen time to update its status text.
		waitFor(band.name() + " connected", () -> band.isConnected()
				&& BluetoothLeService_Vidonn2.mConnectionState == 2, 5000);
		idle(100);
	}

	@Test
	public void scanListsBandsStrongestFirstAndTellsFamiliesApart() {
		// Three answering bands plus four advertisers. Five rows are expected: the three bands
		// plus X6S-0002 and A6-0003. So "Phone" at -30 and the nameless device at -20 are filtered
		// out, even though their signal is stronger than every band's.
		StandInBand x5 = StandInBand.putInRange(app, StandInBand.X5);
		StandInBand x6 = StandInBand.putInRange(app, StandInBand.X6);
		StandInBand a6 = StandInBand.putInRange(app, StandInBand.A6);
		advertise("X6S-0002", "AA:BB:CC:DD:EE:22", -45);
		advertise("A6-0003", "AA:BB:CC:DD:EE:23", -90);
		advertise("Phone", "AA:BB:CC:DD:EE:24", -30);
		advertise(null, "AA:BB:CC:DD:EE:25", -20);

		SelectDevActivity screen = open();

		// bands only, strongest first; the X5 shows under its model name
		ListAdapter adapter = list(screen).getAdapter();
		// Row 0 is the -45 dBm advertiser and row 4 the -90 one. The three answering bands fill
		// rows 1 to 3 in an order the test does not fix, so only their names are checked.
		assertEquals(5, adapter.getCount());
		assertEquals("X6S-0002", rowText(screen, 0, R.id.device_name));
		assertEquals("-45 dBm", rowText(screen, 0, R.id.device_rssi));
		assertEquals("A6-0003", rowText(screen, 4, R.id.device_name));
		assertEquals("-90 dBm", rowText(screen, 4, R.id.device_rssi));
		String middle = rowText(screen, 1, R.id.device_name) + rowText(screen, 2, R.id.device_name)
				+ rowText(screen, 3, R.id.device_name);
		assertTrue(middle, middle.contains("X5-0001") && middle.contains("X6-0001") && middle.contains("A6-0001"));
		// the strongest X6/A6 band is proposed
		assertEquals("X6S-0002 Rssi:-45dBm", text(screen, R.id.textView_scandev_max_dev));
		assertEquals("X6S-0002", text(screen, R.id.textView_scandev_userselect));
		// DevType is set as soon as a band is proposed, before any tap.
		assertEquals(3, MyAplication.DevType);

		// a tapped band is told apart by its name and connected (an X5 then shows its pair code)
		StandInBand[] bands = { x6, a6, x5 };
		// Tapping sets DevType from the band's name alone, before any connection: 1 for the X6, 10
		// for the A6 and 0 for the X5. For the X5 the status tells the user to look at the band
		// instead of reporting success.
		int[] types = { 1, 10, 0 };
		int[] status = { R.string.Scan_Tip_ConnectSuccess, R.string.Scan_Tip_ConnectSuccess,
				R.string.Scan_Tip_RemindUserLookingBraceletScreen };
		// Each tap connects the newly tapped band. Afterwards the X6 and the A6 are disconnected,
		// so a tap drops the previous link, and the X5 stays connected with its pair code shown.
		for (int i = 0; i < bands.length; i++) {
			tap(screen, bands[i].address());
			assertEquals(types[i], MyAplication.DevType);
			waitConnected(bands[i]);
			assertEquals(screen.getString(status[i]), text(screen, R.id.textView_scandev_status));
		}
		assertEquals(screen.getString(R.string.Scan_Tip_RemindUserRepeatClick), text(screen, R.id.textView_scandev_Tips));
		assertFalse(x6.isConnected());
		assertFalse(a6.isConnected());
		assertTrue(x5.pairCodeShown());
	}

	@Test
	public void openedWithBluetoothOffScansOnceItIsOn() {
		StandInBand x6 = StandInBand.putInRange(app, StandInBand.X6);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// a phone that does not scan for BLE while Bluetooth is off
		shadowOf(adapter).setBleScanAlwaysAvailable(false);
		shadowOf(adapter).setEnabled(false);
		ActivityController<SelectDevActivity> controller = Robolectric.buildActivity(SelectDevActivity.class).setup();
		SelectDevActivity screen = controller.get();
		// With the adapter off and BLE scanning unavailable, the screen asks the system to turn
		// Bluetooth on instead of scanning.
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

		// Pause, enabling the adapter, the delivered RESULT_OK and resume act out the return from
		// the system prompt. The list fills only after resume: one row for the one band.
		controller.pause();
		shadowOf(adapter).setEnabled(true);
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
		controller.resume();
		idle(100);
		assertEquals(1, list(screen).getAdapter().getCount());
		assertEquals(x6.address(), ((BluetoothDevice) list(screen).getAdapter().getItem(0)).getAddress());
	}

	@Test
	public void selectSavesTheTappedBand() {
		StandInBand.putInRange(app, StandInBand.X5);
		StandInBand x6 = StandInBand.putInRange(app, StandInBand.X6);
		SelectDevActivity screen = open();
		tap(screen, x6.address());
		waitConnected(x6);
		// Select saves the address, the name and DevType 1, returns RESULT_OK with "RESULT" set to
		// "OK", starts MainActivity and finishes. The X5 is also in range but is not saved,
		// because only the tapped band counts.
		screen.findViewById(R.id.button_scandev_selectDev).performClick();

		assertEquals(x6.address(), config().getString("UserCurrentSelcetDevAddr", ""));
		assertEquals("X6-0001", config().getString("UserCurrentSelcetDevName", ""));
		assertEquals(1, config().getInt("DevType", -1));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("OK", shadowOf(screen).getResultIntent().getStringExtra("RESULT"));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// After a short idle the link to the saved band is closed.
		idle(100);
		assertFalse(x6.isConnected());
	}

	@Test
	public void aLoneBandIsConnectedAndSavedWhenTheScanEnds() {
		StandInBand a6 = StandInBand.putInRange(app, StandInBand.A6);
		SelectDevActivity screen = open();
		// One band is listed. idle(10000) lets the scan run out, and the screen then takes the
		// only band by itself, which waitFor sees as the screen finishing.
		assertEquals(1, list(screen).getAdapter().getCount());
		idle(10000);
		waitFor("the band to be taken", screen::isFinishing, 3000);

		assertEquals(a6.address(), config().getString("UserCurrentSelcetDevAddr", ""));
		assertEquals("A6-0001", config().getString("UserCurrentSelcetDevName", ""));
		// The A6 is saved with DevType 10, the same type a tap on it sets.
		assertEquals(10, config().getInt("DevType", -1));
		assertEquals(10, MyAplication.DevType);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoneX6IsSavedByItsOwnNameInTheRenamedApp() {
		// With APPVersionCode 2 the proposed band is shown under a different name, while the
		// config keeps the band's own advertised name.
		MyAplication.APPVersionCode = 2;
		StandInBand x6 = StandInBand.putInRange(app, StandInBand.X6);
		SelectDevActivity screen = open();
		idle(10000);
		waitFor("the band to be taken", screen::isFinishing, 3000);

		assertEquals("POWERPLAY-0001", text(screen, R.id.textView_scandev_userselect));
		assertEquals("X6-0001", config().getString("UserCurrentSelcetDevName", ""));
		assertEquals(1, config().getInt("DevType", -1));
	}

	@Test
	public void aBandInUpdateModeHandsTheToolToTheInstallerFromTheAppsOwnFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only the BLE service is hosted and no band is put in range, so the advertising device
		// below is the only row.
		StandInBand.hostBleService(app);
		advertise("DfuTarg", "AA:BB:CC:DD:EE:30", -50);
		SelectDevActivity screen = open();
		tap(screen, "AA:BB:CC:DD:EE:30");
		// Tapping a device with this name sets DevType 20 rather than one of the band types.
		assertEquals(20, MyAplication.DevType);
		screen.findViewById(R.id.button_scandev_selectDev).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the app quits after handing the tool over
		HomeScreen.clickRefusingExit(dialog, screen.getString(android.R.string.ok));

		// The installer gets a content URI from the app's file provider under "/cache" +
		// filePath_newapp + "/tool.apk". The read-grant flag lets the installing app open that
		// URI.
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals("content://" + MyAplication.fileProviderAuthority + "/cache" + MyAplication.filePath_newapp + "/tool.apk",
				install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The SIZE the provider reports for the URI must equal the byte length of the tool.reapk
		// asset.
		try (InputStream asset = app.getAssets().open("tool.reapk");
				Cursor found = app.getContentResolver().query(install.getData(), null, null, null, null)) {
			assertTrue(found.moveToFirst());
			assertEquals(asset.readAllBytes().length, found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void skipSavesNoBand() {
		StandInBand.putInRange(app, StandInBand.X6);
		SelectDevActivity screen = open();
		// the strongest X6 is proposed, then the user skips
		assertEquals(1, MyAplication.DevType);
		screen.findViewById(R.id.button_scandev_Skip).performClick();

		// The "x" default tells a missing key apart from an empty one, so this proves that
		// skipping writes an empty address.
		assertEquals("", config().getString("UserCurrentSelcetDevAddr", "x"));
		// Skipping puts DevType back to 0, both saved and in memory, although proposing the band
		// had set it to 1.
		assertEquals(0, config().getInt("DevType", -1));
		assertEquals(0, MyAplication.DevType);
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void x5ShowsItsPairCodeAndAgainWhenTappedAgain() {
		StandInBand x5 = StandInBand.putInRange(app, StandInBand.X5);
		SelectDevActivity screen = open();
		// A lone X5 is listed under its model name.
		assertEquals("X5-0001", rowText(screen, 0, R.id.device_name));
		tap(screen, x5.address());
		waitFor("pair code", x5::pairCodeShown, 5000);
		idle(100);
		String look = screen.getString(R.string.Scan_Tip_RemindUserLookingBraceletScreen);
		assertEquals(look, text(screen, R.id.textView_scandev_status));

		// tapping the band again shows the code again on the same link
		((TextView) screen.findViewById(R.id.textView_scandev_status)).setText("");
		tap(screen, x5.address());
		// The status text comes back right away on the second tap, before any idle.
		assertEquals(look, text(screen, R.id.textView_scandev_status));
		idle(500);
		BluetoothDevice device = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
				.getRemoteDevice(x5.address());
		// Exactly one GATT on the device shows that the second tap reused the open link instead of
		// connecting again.
		assertEquals(1, shadowOf(device).getBluetoothGatts().size());
		assertTrue(x5.isConnected());
		assertEquals(look, text(screen, R.id.textView_scandev_status));
	}

	@Test
	public void reconnectsAfterTheLinkIsLost() {
		StandInBand x6 = StandInBand.putInRange(app, StandInBand.X6);
		SelectDevActivity screen = open();
		tap(screen, x6.address());
		waitConnected(x6);

		// Once the band leaves range, mConnectionState moves off 2 and the status shows the
		// no-connection text.
		x6.leaveRange();
		waitFor("link lost", () -> BluetoothLeService_Vidonn2.mConnectionState != 2, 3000);
		assertEquals(screen.getString(R.string.Scan_Tip_NoConnect), text(screen, R.id.textView_scandev_status));

		// No new tap follows: the screen reconnects on its own once the band is back in range.
		StandInBand.putInRange(app, StandInBand.X6);
		waitConnected(x6);
		assertEquals(screen.getString(R.string.Scan_Tip_ConnectSuccess), text(screen, R.id.textView_scandev_status));
	}
}
