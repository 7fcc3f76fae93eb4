/*
 * Syncs a band's week through MainActivity to a server started once for the class, then reads it
 * back. uploadWeek opens the home screen and brings a band of the given family into range. It then
 * waits for the upload and compares the server's day totals with the band's hourly steps; the
 * static main it sets is reused by the sleep test. newPhone wipes the app's database, preferences
 * and statics, so the pages must get the data from the server. Those pages are the data page, the
 * best day, the sleep window and nights, and heart rate. closeMain stops each home screen's timer
 * thread between tests.
 */
package com.sz.vidonn2.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sz.vidonn.R;
import com.sz.vidonn.activity.device.SleepSettingActivity;
import com.sz.vidonn2.activity.share.ShareActivity;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.net.TestServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

/** The week of band data: uploaded by the main screen's sync, kept by the server, read back by the pages. */
@RunWith(RobolectricTestRunner.class)
public class WeekDataSyncTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@After
	public void closeMain() throws Exception {
		HomeScreen.stop();
	}

	private static String day(int daysFromToday) {
		// A date relative to today in the default time zone, where -1 is yesterday, formatted
		// yyyy-MM-dd.
		return day(daysFromToday, "yyyy-MM-dd");
	}

	private static String day(int daysFromToday, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** The server's day totals of the last week, as the data page asks for them: day -> steps. */
	private static int[] serverDays(String user) {
		String reply = TestServer.post(R.string.Url_UserSportsData, "LoginID", user, "StartDate", day(-6), "EndDate", day(0), "sType", "1");
		int[] steps = new int[7];
		// Pairs each Step with the next Acttime, and the lazy .*? keeps a pair within one row. A
		// reply date equal to day(d - 6) lands at index d, so index 6 is today and 0 is six days
		// ago. Days missing from the reply stay 0.
		Matcher m = Pattern.compile("<Step>(\\d+)</Step>.*?<Acttime>([^<]+)</Acttime>").matcher(reply);
		while (m.find()) {
			for (int d = 0; d < 7; d++) {
				if (m.group(2).equals(day(d - 6))) {
					steps[d] = Integer.parseInt(m.group(1));
				}
			}
		}
		return steps;
	}

	private static StandInBand uploadHeartRate(String user) {
		StandInBand band = uploadWeek(user, StandInBand.A6);
		// Waits until the static heart-rate sync date moves off 20001010, which the test takes as
		// the heart-rate upload having finished.
		TestServer.waitFor("heart rate upload", 60000,
				() -> MyAplication.A6_dev_Data_LastSync_Date_HeartRate != 20001010);
		return band;
	}

	/** The main screen of the phone the band syncs with. */
	private static MainActivity main;

	/** Uploads the band's week and checks that the server holds the band's day totals. */
	private static StandInBand uploadWeek(String user, int family) {
		TestServer.account(user, "pw", "Sam");
		main = TestServer.openMain(user, family);
		// The band comes into range only after the screen opens, so the sync starts from the open
		// screen.
		StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), family);
		// isUpdateHistoryDataNetSync turning true marks the end of the upload, and the latest
		// toast must then be the success text.
		TestServer.waitFor("upload", 60000, () -> main.isUpdateHistoryDataNetSync);
		assertEquals(main.getString(R.string.Main_Tip_Update_SportData_OK), ShadowToast.getTextOfLatestToast());
		int[] server = serverDays(user);
		// Days 0 to 5 must equal the band's hourly steps summed over 24 hours; today (index 6)
		// only has to be non-zero.
		for (int d = 0; d < 6; d++) {
			int steps = 0;
			for (int h = 0; h < 24; h++) {
				steps += band.hourSteps(d, h);
			}
			assertEquals("day " + d, steps, server[d]);
		}
		assertTrue(server[6] > 0);
		return band;
	}

	@Test
	public void bandWeekIsUploadedInTheDevType0Format() {
		uploadWeek("x5@example.com", StandInBand.X5);
	}

	@Test
	public void bandWeekAndHeartRateAreUploadedInTheA6Format() {
		uploadHeartRate("a6@example.com");
		// Reads yesterday's heart-rate rows; a row being present shows the A6 heart rate reached
		// the server.
		String rows = TestServer.post(R.string.Url_SyncData_A6_HeartRate_Day, "Loginid", "a6@example.com",
				"Acttime", day(-1) + " 00:00:00", "HrType", "0");
		assertTrue(rows, rows.contains("<row><DetHeartRate>"));
	}

	/** The same user signs in on a new phone: nothing of the week is kept there and the band is away. */
	private static MainActivity newPhone(StandInBand band, String user) throws Exception {
		// Takes the band out of range so nothing can be re-read from it. The old screen's thread
		// is ended, and statics, best step, database and preferences are cleared, so the next
		// screen has only the server to go on.
		band.leaveRange();
		HomeScreen.stop();
		BandTestHost.resetAppState();
		MainActivity.historyBest_Step = 0;
		TestServer.context().deleteDatabase("vidonn2.db");
		TestServer.config().edit().clear().commit();
		return TestServer.openMain(user, band.family(), false);
	}

	/** Taps the home screen's view and returns the page it opens. */
	private static View open(MainActivity main, int id, Fragment page) {
		// Taps the view inside the home fragment and waits until the page fragment is visible
		// before returning its view.
		main.fragmentContent_Main.getView().findViewById(id).performClick();
		TestServer.waitFor("the page", () -> page.isVisible());
		return page.getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static ViewGroup bars(View page, int id) {
		// The scroll view's first child is the row of bars, one per day.
		return (ViewGroup) ((ViewGroup) page.findViewById(id)).getChildAt(0);
	}

	@Test
	public void dataPageAndBestDayShowTheServerWeekOnANewPhone() throws Exception {
		StandInBand band = uploadWeek("x6@example.com", StandInBand.X6);
		MainActivity phone = newPhone(band, "x6@example.com");
		// Seven day totals having arrived means the week was fetched before the page is opened.
		TestServer.waitFor("the day bars", 20000, () -> MyAplication.trendData_Day != null && MyAplication.trendData_Day.trendDataList.size() == 7);
		View page = open(phone, R.id.RelativeLayout_Main_Data, phone.fragmentContent_Data);
		// Index 5 is yesterday in both arrays, so this waits until yesterday's hourly detail
		// matches the band's history.
		TestServer.waitFor("yesterday in detail", 20000,
				() -> Arrays.deepEquals(band.history()[5], BluetoothLeService_Vidonn2.historyDetail_Steps_All[5]));
		ViewGroup bars = bars(page, R.id.page_frament_data_trend_view_sport_horizontalScrollView);
		assertEquals(7, bars.getChildCount());
		// Tapping bar 5 selects yesterday. The steps text must then show that day's sum, and the
		// date must show yesterday in yyyy-M-d, without zero padding.
		bars.getChildAt(5).performClick();
		int[] days = new int[7];
		for (int d = 0; d < 7; d++) {
			for (int h = 0; h < 24; h++) {
				days[d] += band.hourSteps(d, h);
			}
		}
		assertEquals("" + days[5], text(page, R.id.textView_Data_Steps));
		assertEquals(day(-1, "yyyy-M-d"), text(page, R.id.textView_Data_Date));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.textView_page_data_Context_Achart).getVisibility());

		// the best day: asked for when the app starts again on this phone, shown on the share page
		HomeScreen.stop();
		// Reopening on the same phone makes the app ask for the best day. newPhone zeroed
		// historyBest_Step, so reaching the week's maximum comes from this start.
		MainActivity again = TestServer.openMain("x6@example.com", StandInBand.X6, false);
		// The best is the largest of the seven day totals, today included.
		int best = Arrays.stream(days).max().getAsInt();
		TestServer.waitFor("the best day", 20000, () -> MainActivity.historyBest_Step == best);
		again.fragmentContent_Main.getView().findViewById(R.id.page_main_right_share_button).performClick();
		// Opens the share page with the intent MainActivity started, and its history-steps text
		// must show the best day.
		ShareActivity share = HomeScreen.next(again, ShareActivity.class);
		assertEquals("" + best, share.<TextView>findViewById(R.id.page_share_show_history_steps_textView).getText().toString());
	}

	@Test
	public void sleepWindowAndNightsComeBackFromTheServerOnANewPhone() throws Exception {
		StandInBand band = uploadWeek("sleep@example.com", StandInBand.X5);
		// main is the screen uploadWeek left open, and its left menu entry opens the sleep window
		// screen.
		main.findViewById(R.id.left_menu_Sleep_RelativeLayout).performClick();
		SleepSettingActivity window = HomeScreen.next(main, SleepSettingActivity.class);
		((TimePicker) window.findViewById(R.id.activity_sleep_setting_start_timePicker)).setCurrentHour(23);
		((TimePicker) window.findViewById(R.id.activity_sleep_setting_end_timePicker)).setCurrentHour(6);
		// Saving a 23 to 6 window is confirmed by the success toast once the save is done.
		window.findViewById(R.id.activity_sleep_setting_save_Button).performClick();
		String saved = main.getString(R.string.Tip_Main_Set_SleepTime_OK);
		TestServer.waitFor("the window saved", () -> saved.equals(ShadowToast.getTextOfLatestToast()));

		MainActivity phone = newPhone(band, "sleep@example.com");
		// Preferences were wiped, so a stop hour of 6 can only come from the server; 0 is the
		// default while waiting.
		TestServer.waitFor("the window read back", 20000, () -> TestServer.config().getInt("sleepStopH", 0) == 6);
		assertEquals(23, TestServer.config().getInt("sleepStartH", 0));
		View page = open(phone, R.id.RelativeLayout_Main_Sleep, phone.fragmentContent_Sleep);
		TestServer.waitFor("the nights", 20000, () -> MyAplication.sleepData != null && MyAplication.sleepData.sleepList.size() == 7);
		ViewGroup nights = bars(page, R.id.page_frament_sleep_trend__horizontalScrollView);
		assertEquals(7, nights.getChildCount());
		// Bar 6 is the newest night, which runs from yesterday at 23 to today at 6.
		nights.getChildAt(6).performClick();
		assertEquals(day(-1) + " 23 - " + day(0) + " 6: 8h", text(page, R.id.textView_sleep_date_start) + " "
				+ text(page, R.id.textView_sleep_time_start) + " - " + text(page, R.id.textView_sleep_date_stop) + " "
				+ text(page, R.id.textView_sleep_time_stop) + ": " + text(page, R.id.textView_sleep_deep));
	}

	@Test
	public void heartRatePageShowsTheServerDaysOnANewPhone() throws Exception {
		MainActivity phone = newPhone(uploadHeartRate("hr@example.com"), "hr@example.com");
		View page = open(phone, R.id.page_main_heart_rate_history, phone.fragmentContent_HeartRate);
		// Index 6 is today and 5 is yesterday; a day counts as loaded once any hour's first slot
		// holds 1.
		TestServer.waitFor("today from the server", () -> Arrays.stream(MyAplication.WeekData_HeartRate[6]).anyMatch(h -> h[0] == 1));
		// the page asks for today once more; a reply to that brings it back to today, so the user taps back again
		TestServer.waitFor("yesterday from the server", () -> {
			// Within the wait, each time the page shows today again back is tapped, until it shows
			// yesterday with data.
			if (text(page, R.id.textView_Data_Date).equals(day(0))) {
				page.findViewById(R.id.Button_page_date_back).performClick();
			}
			return text(page, R.id.textView_Data_Date).equals(day(-1))
					&& Arrays.stream(MyAplication.WeekData_HeartRate[5]).anyMatch(h -> h[0] == 1);
		});
		// each hour the server keeps, as six 10-minute averages
		String rows = TestServer.post(R.string.Url_SyncData_A6_HeartRate_Day, "Loginid", "hr@example.com",
				"Acttime", day(-1) + " 00:00:00", "HrType", "0");
		// Captures each row's comma-separated values and the hour from its Acttime.
		Matcher m = Pattern.compile("<DetHeartRate>([^<]+)</DetHeartRate><Acttime>\\S+ (\\d+)").matcher(rows);
		int hours = 0;
		for (; m.find(); hours++) {
			String[] v = m.group(1).split(",");
			int[] averages = new int[6];
			// Each 10-value slice is averaged by integer division; for example, ten values summing
			// to 725 give 72.
			for (int b = 0; b < 60; b += 10) {
				int sum = 0;
				for (int i = b; i < b + 10; i++) {
					sum += Integer.parseInt(v[i]);
				}
				averages[b / 10] = sum / 10;
			}
			// The page's week array holds the six averages at indices 4 to 9 of that hour's entry.
			int[] shown = MyAplication.WeekData_HeartRate[5][Integer.parseInt(m.group(2))];
			assertArrayEquals(averages, Arrays.copyOfRange(shown, 4, 10));
		}
		// Every hour of yesterday must have a row, 24 in all.
		assertEquals(24, hours);
	}
}
