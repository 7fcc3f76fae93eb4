package com.sz.page;

import static com.sz.vidonn2.activity.main.BandTestHost.idle;
import static com.sz.vidonn2.activity.main.BandTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.BandTestHost;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import standin.band.StandInBand;

/** The home dashboard: steps, distance, kcal and battery from the band. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

	@Before
	public void cleanState() {
		BandTestHost.resetAppState();
	}

	@After
	public void stopHome() {
		HomeScreen.stop();
	}

	/** The texts the step ring draws. */
	private static List<String> ringTexts(MainActivity main) {
		View ring = main.fragmentContent_Main.getView().findViewById(R.id.page_main_Step_roundProgressBar);
		// A fresh canvas for each call, so the shadow's text history holds only this one draw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
		ring.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static int batteryIcon(MainActivity main) {
		// getCreatedFromResId returns the drawable id the background came from, so icons are
		// compared by id, not by pixels.
		return shadowOf(main.fragmentContent_Main.textView_Battery_Icon.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheBandsStepsDistanceKcalAndBattery() {
		StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.X6);
		band.walk(1200);
		MainActivity main = BandTestHost.startHome(band);
		TextView battery = main.fragmentContent_Main.textView_Battery;
		waitFor("steps and battery", () -> MainActivity.dev_Data_CurrentSport != null
				&& battery.getText().toString().equals("85"), 15000);

		// distance from the profile's height (180 cm), kcal from its weight (70 kg)
		int steps = band.todaySteps();
		// Integer arithmetic, truncated: for 1200 steps, 180*1200/241 = 896 m; the km label is
		// round(0.896*100)/100 = 0.9, and kcal is 70*896/965 = 64.
		int meters = 180 * steps / 241;
		List<String> ring = ringTexts(main);
		assertTrue(ring.toString(), ring.contains(steps + ""));
		assertTrue(ring.toString(), ring.contains(Math.round(meters / 1000f * 100) / 100f + main.getString(R.string.Trend_View_Tip_Distance_KM)));
		assertTrue(ring.toString(), ring.contains(70 * meters / 965 + main.getString(R.string.Trend_View_Tip_Calorie)));
		// A level of 85 shows the full-battery icon, while 35 below shows the 20 icon.
		assertEquals(R.drawable.icon_page_personal_battery_100, batteryIcon(main));

		// the band reports a lower level on its own
		band.setBattery(35);
		idle(100);
		assertEquals("35", battery.getText().toString());
		assertEquals(R.drawable.icon_page_personal_battery_20, batteryIcon(main));

		// a lost link shows in the Bluetooth icon
		band.leaveRange();
		idle(100);
		// Once the band is out of range, the Ble icon's background is the bluetooth_enable
		// drawable.
		assertEquals(R.drawable.icon_page_personal_bluetooth_enable,
				shadowOf(main.fragmentContent_Main.textView_Ble.getBackground()).getCreatedFromResId());
	}
}
