package com.sz.vidonn.activity.device;

import static com.sz.vidonn.activity.device.DeviceScreens.app;
import static com.sz.vidonn.activity.device.DeviceScreens.idle;
import static com.sz.vidonn.activity.device.DeviceScreens.prefs;
import static com.sz.vidonn2.activity.main.HomeScreen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.SeekBar;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.service.MainService;
import com.sz.vidonn2.service.RunningMainService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class AntiLostSettingActivityTest {

	private StandInBand band;
	private ServiceController<MainService> service;
	/**
	 * Raised by the receiver registered before each test, once per ACTION_READ_RSSI broadcast.
	 */
	private int readings;

	@Before
	public void bandInRange() {
		MyAplication.DevType = StandInBand.X6;
		MyAplication.isBackNotification = false;
		band = StandInBand.putInRange(app(), StandInBand.X6);
		app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				readings++;
			}
		}, new IntentFilter("com.vidonn2.bluetooth.le.ACTION_READ_RSSI"));
	}

	@After
	public void stopService() throws InterruptedException {
		RunningMainService.stop(service);
		// the app's exit (opCode -1) let these go; a new process has them again
		MyAplication.historyDate_Map = new int[7][4];
		MyAplication.dev_Data_AWeekData_date = new String[7];
		MyAplication.dev_Data_AWeek_Steps = new int[7][24];
	}

	/** Two weak readings in a row (checked every second) ring and vibrate; a strong one between resets the count. */
	@Test
	public void weakSignalInARowRingsAndVibrates() throws Exception {
		weakSignalAlarmOnThenAppExits();

		// Weak, strong, weak: the strong reading resets the count, so the third reading counts one
		// and the fourth, still weak, makes two in a row.
		band.setRssi(-95);
		nextReading();
		band.setRssi(-60);
		nextReading();
		band.setRssi(-95);
		nextReading();
		assertFalse(vibrator().isVibrating());
		nextReading();
		assertTrue(vibrator().isVibrating());
		// Android pattern: wait 100 ms, vibrate 400 ms, twice.
		assertArrayEquals(new long[] { 100, 400, 100, 400 }, vibrator().getPattern());
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.alarm1));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.OutLine_Setting_Anti_Lost_Ring), shadowOf(dialog).getTitle().toString());
		// The dialog's positive button stops the vibration.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(vibrator().isVibrating());
	}

	/** A link lost for 5 s vibrates (vibration only chosen); one back within 5 s does not. */
	@Test
	public void lostLinkVibrates() throws Exception {
		ActivityController<AntiLostSettingActivity> page = Robolectric.buildActivity(AntiLostSettingActivity.class).setup();
		page.get().findViewById(R.id.outline_listenlost_open_checkBox).performClick();
		page.get().findViewById(R.id.outline_listenlost_alarm_lost_radio).performClick();
		page.get().findViewById(R.id.outline_listenlost_vibrator_radio).performClick();
		leave(page);
		appExits();

		// Gone 2 s, then back in range; 5 more seconds pass with the link restored, so nothing
		// vibrates.
		band.leaveRange();
		idleFor(2);
		StandInBand.putInRange(app(), StandInBand.X6);
		idleFor(5);
		assertTrue(band.isConnected());
		assertFalse(vibrator().isVibrating());

		band.leaveRange();
		// Out of range for 5 s, it vibrates, and with vibration only chosen no sound is played.
		idleFor(5);
		assertTrue(vibrator().isVibrating());
		assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.alarm1));
	}

	/** Saved settings reopened: the interval bar sits at twice the interval, and bars touched and let go in place keep every value. */
	@Test
	public void barsLetGoInPlaceKeepSavedValues() throws Exception {
		// A stored interval of 3 shows as progress 6, so the bar holds twice the interval; letting
		// go in place must still save 3, not 6.
		prefs().edit().putInt("AntiLost_RssiStand", 90).putInt("AntiLost_HappenTimesStand", 5)
				.putInt("AntiLost_ScanTimeSpaceStand", 3).commit();
		ActivityController<AntiLostSettingActivity> page = Robolectric.buildActivity(AntiLostSettingActivity.class).setup();
		SeekBar interval = page.get().findViewById(R.id.outline_listenlost_timespace_seekBar);
		assertEquals(6, interval.getProgress());
		for (SeekBar bar : new SeekBar[] { page.get().findViewById(R.id.outline_listenlost_rssi_seekBar),
				page.get().findViewById(R.id.outline_listenlost_times_seekBar), interval }) {
			// Touch and release without moving: the stop-tracking callback runs with the same
			// progress.
			drag(bar, bar.getProgress());
		}
		leave(page);
		assertEquals(90, prefs().getInt("AntiLost_RssiStand", 0));
		assertEquals(5, prefs().getInt("AntiLost_HappenTimesStand", 0));
		assertEquals(3, prefs().getInt("AntiLost_ScanTimeSpaceStand", 0));
	}

	/** The app opened and left once more: a weak reading still counts once, so one alone does not ring. */
	@Test
	public void appOpenedAgainCountsEachReadingOnce() throws Exception {
		weakSignalAlarmOnThenAppExits();
		// Opening (0) and exit (-1) are run again; start ids 4 and 5 continue after the 2 and 3
		// already used.
		service.withIntent(RunningMainService.opCode(0)).startCommand(0, 4);
		service.withIntent(RunningMainService.opCode(-1)).startCommand(0, 5);
		idle();

		band.setRssi(-95);
		nextReading();
		// One weak reading stays below the threshold of two when each reading is counted once.
		assertFalse(vibrator().isVibrating());
	}

	/** Back leaves the page, which hands its settings to MainService. */
	private void leave(ActivityController<AntiLostSettingActivity> page) {
		page.get().findViewById(R.id.activity_AntiLost_back_button).performClick();
		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy();
		Intent settings = shadowOf(app()).getNextStartedService();
		// opCode 5 marks the settings hand-off, which is then delivered to a newly started
		// MainService.
		assertEquals(5, settings.getIntExtra("opCode", 0));
		service = RunningMainService.start();
		service.withIntent(settings).startCommand(0, 2);
	}

	/** The alarm switched on for two weak readings in a row, checked every second; then the app exits. */
	private void weakSignalAlarmOnThenAppExits() {
		ActivityController<AntiLostSettingActivity> page = Robolectric.buildActivity(AntiLostSettingActivity.class).setup();
		page.get().findViewById(R.id.outline_listenlost_open_checkBox).performClick();
		// Times bar 2 means two readings in a row; interval bar 2 means one second, since the bar
		// holds twice the interval.
		drag(page.get().findViewById(R.id.outline_listenlost_times_seekBar), 2);
		drag(page.get().findViewById(R.id.outline_listenlost_timespace_seekBar), 2);
		leave(page);
		appExits();
	}

	/** The band connected while the app ran; the app exits and MainService takes over the link. */
	private void appExits() {
		// The band is connected before the exit so MainService has a link to take over.
		RunningMainService.connect(band);
		service.withIntent(RunningMainService.opCode(-1)).startCommand(0, 3);
		idle();
	}

	private void nextReading() throws InterruptedException {
		int before = readings;
		// Waits until the count rises above its value at call time, that is, at least one new
		// reading.
		waitFor(5000, () -> readings > before);
	}

	private static void drag(SeekBar bar, int progress) {
		bar.setProgress(progress);
		// setProgress does not call onStopTrackingTouch, so the listener's callback is invoked by
		// hand.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private static void idleFor(int seconds) {
		// Moves the main looper's clock forward, running the tasks due within that many seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static ShadowVibrator vibrator() {
		return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE));
	}

	private SoundPool soundPool() throws ReflectiveOperationException {
		// soundPool is a private field of MainService, read by reflection.
		java.lang.reflect.Field field = MainService.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(service.get());
	}
}
