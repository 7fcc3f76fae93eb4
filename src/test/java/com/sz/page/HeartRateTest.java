package com.sz.page;

import static com.sz.vidonn2.activity.main.BandTestHost.idle;
import static com.sz.vidonn2.activity.main.BandTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.BandTestHost;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

/** Heart rate on the home screen with an A6: one measurement, the mode switches, the list. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

	@Before
	public void cleanState() {
		BandTestHost.resetAppState();
	}

	@After
	public void stopHome() {
		HomeScreen.stop();
	}

	/**
	 * Opens the preferences file the app keeps its settings in, mode 0 (private), so the test
	 * reads what the app committed.
	 */
	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Vidonn2.0_Config", 0);
	}

	/** Taps the chart area to measure once, when the band is free (a busy band refuses the tap). */
	private static void measure(MainActivity main) {
		TextView value = main.fragmentContent_Main.textView_HeartRateValue;
		// Each time waitFor checks this condition it taps again, until the value turns into the
		// "-/-" placeholder that marks a running measurement; the tap is made only while
		// bluetoothIsUsing is false.
		waitFor("a measurement to start", () -> {
			if (!main.bluetoothIsUsing) {
				main.fragmentContent_Main.mainHeartView.findViewById(R.id.RelativeLayout_frament_main_heart_Achart).performClick();
			}
			return value.getText().toString().equals("-/-");
		}, 10000);
	}

	private static void flip(MainActivity main, int switchId) {
		// Clicks a mode switch, then idles 100 ms before the caller waits on the band and the
		// preferences.
		main.fragmentContent_Main.mainHeartView.findViewById(switchId).performClick();
		idle(100);
	}

	@Test
	public void measuresOnceSwitchesModesAndKeepsTheList() {
		StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.A6);
		MainActivity main = BandTestHost.startHome(band);
		// The first tap is made only once the app's isX6DevOK flag is set.
		waitFor("the band ready", () -> MyAplication.isX6DevOK, 10000);
		TextView value = main.fragmentContent_Main.textView_HeartRateValue;
		ListView list = (ListView) main.fragmentContent_Main.getView().findViewById(R.id.listView_Main_HeartRate);

		// one measurement: shown, listed newest first and kept
		band.setHeartRate(64);
		measure(main);
		// measure only proves that a measurement started; the value must then change from "-/-"
		// into the rate the band was given.
		waitFor("the measured value", () -> value.getText().toString().equals("64"), 10000);
		band.setHeartRate(91);
		measure(main);
		waitFor("the measured value", () -> value.getText().toString().equals("91"), 10000);
		assertEquals(2, list.getAdapter().getCount());
		// The pattern fixes the order: 91 first, then 64, each after a date-time made of digits,
		// dashes, spaces and colons.
		assertTrue(config().getString("HeartRateValue", "").matches("[-0-9 :]+=91,[-0-9 :]+=64"));

		// a long press deletes a reading from the list and from what is kept
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		HomeScreen.find(confirm.getWindow().getDecorView(), main.getString(R.string.Comm_Btn_Sure)).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(config().getString("HeartRateValue", "").matches("[-0-9 :]+=64"));

		// sport, then smart, then off: the band takes each mode and the app keeps it
		int[] switches = { R.id.page_heartRate_Sport_Switch, R.id.page_heartRate_Smart_Switch, R.id.page_heartRate_Smart_Switch };
		int[] modes = { 1, 2, 0 };
		for (int i = 0; i < switches.length; i++) {
			flip(main, switches[i]);
			// Copied to a local so the lambda captures an effectively final value.
			int mode = modes[i];
			// The band's mode and the stored HeartRate_Switch_Config must both match before the
			// next switch is flipped.
			waitFor("mode " + mode, () -> band.heartRateMode() == mode
					&& config().getInt("HeartRate_Switch_Config", -1) == mode, 10000);
		}

		// with the band away, a tap only tells so
		band.leaveRange();
		idle(100);
		ShadowToast.reset();
		main.fragmentContent_Main.mainHeartView.findViewById(R.id.RelativeLayout_frament_main_heart_Achart).performClick();
		assertEquals(main.getString(R.string.Main_Tip_Dev_Not_Connect), ShadowToast.getTextOfLatestToast());
		// The last reading, 91, stays on screen after the refused tap.
		assertEquals("91", value.getText().toString());
	}

	@Test
	public void deletingTheOldestReadingKeepsTheRestAsTheListShowsThem() {
		// Three readings are seeded newest first before the home screen starts, so the list is
		// built from this string.
		config().edit().putString("HeartRateValue", "2026-01-03 08:00:00=70,2026-01-02 08:00:00=66,2026-01-01 08:00:00=62").commit();
		MainActivity main = BandTestHost.startHome(StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.A6));
		ListView list = (ListView) main.fragmentContent_Main.getView().findViewById(R.id.listView_Main_HeartRate);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the oldest entry (62); the other two must remain in the stored string in
		// the same order, so list positions and string order line up.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		HomeScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.Comm_Btn_Sure)).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2026-01-03 08:00:00=70,2026-01-02 08:00:00=66", config().getString("HeartRateValue", ""));
	}
}
