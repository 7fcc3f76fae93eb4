/*
 * Starts the home screen against a StandInBand of type X6, A6 or X5 and waits until its history
 * rows reach the database. It then checks the data, sleep, heart-rate and sleep-trend pages
 * against the band's own arrays. Other tests call DataManager directly, with A6 minute records or
 * an X6 week, and query the tables. Others build TrendViewSleepActivity from hand-made SleepData.
 * The tests read and write static fields such as MyAplication.historyDate_Map and
 * BluetoothLeService_Vidonn2.historyDetail_Steps_All, so app state is reset before each test and
 * the home screen is stopped after it.
 */
package com.sz.page;

import static com.sz.vidonn2.activity.main.BandTestHost.idle;
import static com.sz.vidonn2.activity.main.BandTestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.BandTestHost;
import com.sz.vidonn2.activity.main.DataManager;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainFunction;
import com.sz.vidonn2.activity.trendview.TrendViewSleepActivity;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.data.SleepData;
import com.sz.vidonn2.dbhelp.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.achartengine.model.TimeSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.band.StandInBand;

/** The home screen's automatic sync with each band family, and the pages that show its result. */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {

	/**
	 * Static fields outlive a test within one JVM; for example, x6TrendOfEightNights sets
	 * MyAplication.DevType. Without this reset, one test's values would leak into the next.
	 */
	@Before
	public void cleanState() {
		BandTestHost.resetAppState();
	}

	@After
	public void stopHome() {
		HomeScreen.stop();
	}

	/**
	 * Opens the database afresh on each call, so a waitFor condition that uses it re-counts the
	 * rows on every check.
	 */
	static long rows(String table) {
		return DatabaseUtils.queryNumEntries(
				new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), table);
	}

	/**
	 * Idles after the click so that the assertions see the page the click led to.
	 */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle(100);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static double[] ys(TimeSeries series) {
		double[] y = new double[series.getItemCount()];
		for (int i = 0; i < y.length; i++) {
			y[i] = series.getY(i);
		}
		return y;
	}

	/**
	 * The sync must have set the band's clock to within 5000 ms of the test machine's time, in
	 * either direction.
	 */
	static void assertClockSet(StandInBand band) {
		long off = band.clock().getTimeInMillis() - System.currentTimeMillis();
		assertTrue("band clock off by " + off + " ms", Math.abs(off) < 5000);
	}

	/** The band's 2-minute values, summed per 10 minutes as the data page charts them. */
	private static double[] tenMinuteSums(int[][][] day) {
		double[] sums = new double[24 * 6];
		for (int h = 0; h < 24; h++) {
			for (int s = 0; s < 30; s++) {
				sums[h * 6 + s / 5] += day[h][s][1];
			}
		}
		return sums;
	}

	/** Minutes of walking the band recorded in one day (2 per walking slot). */
	private static int walkMinutes(int[][][] day) {
		int minutes = 0;
		for (int[][] hour : day) {
			for (int[] slot : hour) {
				minutes += slot[0] == 1 ? 2 : 0;
			}
		}
		return minutes;
	}

	/**
	 * Formats minutes as the walk label, then hours and minutes. For example, 90 becomes "<walk> 1
	 * <hour> 30 <minute>". Callers match it with startsWith, since more text can follow.
	 */
	private static String trendWalk(Activity trend, int minutes) {
		return trend.getString(R.string.Comm_Tip_X6_Sport) + " " + minutes / 60 + " " + trend.getString(R.string.Comm_Tip__Hour)
				+ " " + minutes % 60 + " " + trend.getString(R.string.Comm_Tip_Minute);
	}

	/**
	 * Draws the chart onto an 800×2000 offscreen bitmap before reading the statistics text, so
	 * whatever that draw writes is in place.
	 */
	private static String trendStatistics(Activity trend) {
		View chart = trend.findViewById(R.id.activity_trendView_sleep_sleepTrendView_X6);
		chart.draw(new Canvas(Bitmap.createBitmap(800, 2000, Bitmap.Config.ARGB_8888)));
		idle(100);
		return text(trend, R.id.activity_trendView_sleep_timeStatistics_textView);
	}

	@Test
	public void x6WeekGoesToTheDbAndShowsOnTheDataAndSleepPagesAndTheSleepTrend() {
		StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.X6);
		MainActivity main = BandTestHost.startHome(band);
		// 168 rows is 7 days × 24 hours, one row per hour of the week.
		waitFor("the week read and saved", () -> main.isHistoryDataDevSync && rows("WeekData_X6") == 168, 30000);
		assertClockSet(band);
		// Slot 6 of dev_Data_CurrentSport holds today's steps, as the X5 test also shows.
		assertEquals(band.todaySteps(), MainActivity.dev_Data_CurrentSport[6]);

		// the data page reads the week back from the database
		int[][][][] fromBand = BluetoothLeService_Vidonn2.historyDetail_Steps_All;
		click(main.fragmentContent_Main.getView(), R.id.RelativeLayout_Main_Data);
		waitFor("the week read back", () -> BluetoothLeService_Vidonn2.historyDetail_Steps_All != fromBand, 5000);
		assertTrue(Arrays.deepEquals(band.history(), BluetoothLeService_Vidonn2.historyDetail_Steps_All));
		// today's bar: its steps and its 10-minute chart
		View data = main.fragmentContent_Data.getView();
		// The scroll view's single child holds one bar per day, and the last bar is today.
		ViewGroup bars = (ViewGroup) ((ViewGroup) data
				.findViewById(R.id.page_frament_data_trend_view_sport_horizontalScrollView)).getChildAt(0);
		bars.getChildAt(bars.getChildCount() - 1).performClick();
		idle(100);
		assertEquals(band.todaySteps() + "", text(data, R.id.textView_Data_Steps));
		assertArrayEquals(tenMinuteSums(band.history()[6]), ys(main.fragmentContent_Data.dataset.getSeries()[0]), 0);

		// the sleep page works out last night from 22:00 to 8:00
		click(data, R.id.Button_page_data_back);
		click(main.fragmentContent_Main.getView(), R.id.RelativeLayout_Main_Sleep);
		View sleep = main.fragmentContent_Sleep.getView();
		// Per this test, [0] is 1 when a night was found, [1] is the start hour, [2] the start
		// slot in 2-minute units, [3] the stop hour and [4] the stop slot.
		int[] night = main.fragmentContent_Sleep.sleepTime_All[6];
		assertEquals(1, night[0]);
		assertTrue(text(sleep, R.id.textView_sleep_time_start), night[1] == 22 || night[1] == 23);
		// 7:58 is the start of the last 2-minute slot before 8:00.
		assertEquals("7:58", text(sleep, R.id.textView_sleep_time_stop));
		// 60 + 270 = 330 slots. Index 59 maps to day 5, slot 719 (23:58), and index 60 to day 6,
		// slot 0 (0:00); the last index, 329, is day 6, slot 269 (8:58).
		double[] evening = new double[60 + 9 * 30];
		for (int i = 0; i < evening.length; i++) {
			int day = i < 60 ? 5 : 6;
			int slot = i < 60 ? 22 * 30 + i : i - 60;
			evening[i] = band.history()[day][slot / 30][slot % 30][1];
		}
		assertArrayEquals(evening, ys(main.fragmentContent_Sleep.dataset.getSeries()[0]), 0);

		// the sleep trend draws that night, then the one before, from the band's days
		int[][] dates = BluetoothLeService_Vidonn2.historyDate_Map;
		SleepData nights = new SleepData();
		SleepData.SleepItem_Day item = nights.getSleepItem(8);
		// night[2] * 2 turns the 2-minute slot back into minutes, so slot 15 gives minute 30.
		item.setDate_Start(String.format("%d-%02d-%02d %02d:%02d:00", dates[5][1], dates[5][2], dates[5][3], night[1], night[2] * 2));
		item.setDate_Stop(String.format("%d-%02d-%02d %02d:%02d:00", dates[6][1], dates[6][2], dates[6][3], night[3], night[4] * 2));
		nights.sleepList.add(item);
		TrendViewSleepActivity.setSleepData(nights);
		TrendViewSleepActivity trend = Robolectric.buildActivity(TrendViewSleepActivity.class).setup().get();
		assertEquals(String.format("%02d", dates[5][3]), text(trend, R.id.activity_trend_view_sleep_date_start_TextView));
		assertEquals(String.format("%02d", night[1]), text(trend, R.id.activity_trend_view_sleep_time_start_TextView));
		assertEquals(String.format("%02d", dates[6][3]), text(trend, R.id.activity_trend_view_sleep_date_stop_TextView));
		String statistics = trendStatistics(trend);
		assertTrue(statistics, statistics.startsWith(trendWalk(trend, walkMinutes(band.history()[6]))));

		// After one step back, the chart shows the night from day 4 to day 5. The expected day
		// numbers here are unpadded, and the year-month prefix ends in "-".
		trend.findViewById(R.id.activity_trendView_sleep_backDay_textView).performClick();
		assertEquals(dates[4][3] + "", text(trend, R.id.activity_trend_view_sleep_date_start_TextView));
		assertEquals(dates[5][3] + "", text(trend, R.id.activity_trend_view_sleep_date_stop_TextView));
		assertEquals(dates[5][1] + "-" + dates[5][2] + "-", text(trend, R.id.activity_trend_view_sleep_date_ym_stop_TextView));
		statistics = trendStatistics(trend);
		assertTrue(statistics, statistics.startsWith(trendWalk(trend, walkMinutes(band.history()[5]))));
	}

	/** Eight nights on the X6 sleep trend, each from startHour to 8:00; the last from 22:00. */
	private static ActivityController<TrendViewSleepActivity> x6TrendOfEightNights(int startHour) {
		MyAplication.DevType = 1;
		SleepData nights = new SleepData();
		for (int i = 0; i < 8; i++) {
			SleepData.SleepItem_Day item = nights.getSleepItem(8);
			item.setDate_Start(String.format("2024-05-%02d %02d:00:00", i + 1, i == 7 ? 22 : startHour));
			item.setDate_Stop(String.format("2024-05-%02d 08:00:00", i + 2));
			nights.sleepList.add(item);
		}
		TrendViewSleepActivity.setSleepData(nights);
		return Robolectric.buildActivity(TrendViewSleepActivity.class).setup();
	}

	/**
	 * One step back from night 7 (22:00) shows night 6, which starts at 20:00. A move at x 0 must
	 * read that night's own start, "20:0", not the 22:00 of the night shown first.
	 */
	@Test
	public void sleepTrendPagedBackDrawsTheNightsOwnHours() {
		TrendViewSleepActivity trend = x6TrendOfEightNights(20).get();
		trend.findViewById(R.id.activity_trendView_sleep_backDay_textView).performClick();
		assertEquals("20", text(trend, R.id.activity_trend_view_sleep_time_start_TextView));
		// the time under the finger at the chart's left edge is the start of the drawn window
		trend.findViewById(R.id.activity_trendView_sleep_sleepTrendView_X6)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		assertEquals("20:0", text(trend, R.id.activity_trendView_sleep_currentTime_textView));
	}

	@Test
	public void sleepTrendPagedBackBeyondTheBandsWeekReopensWithoutItsDays() {
		ActivityController<TrendViewSleepActivity> controller = x6TrendOfEightNights(22);
		TrendViewSleepActivity trend = controller.get();
		// Seven steps back reach night 0, and pausing and resuming redraws it. That night lies
		// outside the band's seven days, so the statistics stay empty.
		for (int i = 0; i < 7; i++) {
			trend.findViewById(R.id.activity_trendView_sleep_backDay_textView).performClick();
		}
		controller.pause().resume();
		// the first night lies before the band's seven days: nothing of them is drawn
		assertEquals("", trendStatistics(trend));
	}

	@Test
	public void a6MinuteRecordsGoThroughTheDbAndShowOnTheHeartRatePage() {
		StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.A6);
		MainActivity main = BandTestHost.startHome(band);
		waitFor("the week read and saved", () -> main.isHistoryDataDevSync && rows("WeekData_X6") == 168, 40000);
		assertClockSet(band);
		assertEquals(band.todaySteps(), MainActivity.dev_Data_CurrentSport[6]);
		// steps and rest per minute, saved and read back as 2-minute slots
		assertTrue(rows("HistoryData_A6") > 6 * 24);
		assertTrue(Arrays.deepEquals(band.history(), BluetoothLeService_Vidonn2.historyDetail_Steps_All));
		// The per-hour step totals must match the band for every one of the 7 × 24 hours.
		for (int d = 0; d < 7; d++) {
			for (int h = 0; h < 24; h++) {
				assertEquals(band.hourSteps(d, h), MyAplication.dev_Data_AWeek_Steps[d][h]);
			}
		}

		// the heart-rate page: yesterday's heart rate every 10 minutes, resting at night
		click(main.fragmentContent_Main.getView(), R.id.page_main_heart_rate_history);
		View page = main.fragmentContent_HeartRate.getView();
		// The back button moves the page to yesterday. The last series is read as the heart rate,
		// with 144 ten-minute points.
		click(page, R.id.Button_page_date_back);
		TimeSeries[] series = main.fragmentContent_HeartRate.dataset.getSeries();
		double[] rate = ys(series[series.length - 1]);
		assertEquals(24 * 6, rate.length);
		for (int i = 0; i < rate.length; i++) {
			assertTrue(i + ": " + rate[i], rate[i] >= 50 && rate[i] < 130);
			// Points 0 to 41 cover 0:00 to 7:00, when the rate must stay below 65.
			if (i < 7 * 6) {
				assertTrue(i + ": " + rate[i], rate[i] < 65);
			}
		}
		// walking from 8:10
		assertTrue(rate[8 * 6 + 1] + "", rate[8 * 6 + 1] > 100);
		// The date label must show day 5 of historyDate_Map, the day before today.
		assertEquals(String.format("%d-%02d-%02d", BluetoothLeService_Vidonn2.historyDate_Map[5][1],
				BluetoothLeService_Vidonn2.historyDate_Map[5][2], BluetoothLeService_Vidonn2.historyDate_Map[5][3]),
				text(page, R.id.textView_Data_Date));
	}

	@Test
	public void x5WeekOfHoursGoesToTheDbAndTodayToTheDataPage() {
		StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.X5);
		MainActivity main = BandTestHost.startHome(band);
		waitFor("the week read and saved", () -> main.isHistoryDataDevSync && rows("WeekData6") == 24, 30000);
		assertClockSet(band);
		int steps = band.todaySteps();
		// The X5 gives distance as steps * 7 / 10 and calories as steps / 25, so 5000 steps give
		// 3500 and 200.
		assertArrayEquals(new int[] { steps, steps * 7 / 10, steps / 25 }, Arrays.copyOfRange(MainActivity.dev_Data_CurrentSport, 6, 9));

		// the week as the app reads it back from the database on its next start
		int[][] saved = MyAplication.dev_Data_AWeek_Steps;
		// This forces a fresh read, and the wait again compares references.
		main.dataManager.getWeekDataFromDB_Async();
		waitFor("the week read back", () -> MyAplication.dev_Data_AWeek_Steps != saved, 5000);
		for (int d = 0; d < 7; d++) {
			for (int h = 0; h < 24; h++) {
				assertEquals(band.hourSteps(d, h), MyAplication.dev_Data_AWeek_Steps[d][h]);
				assertEquals(band.hourSteps(d, h) * 7 / 10, MyAplication.dev_Data_AWeek_Distance[d][h]);
			}
		}

		// today's bar on the data page shows the band's own totals
		click(main.fragmentContent_Main.getView(), R.id.RelativeLayout_Main_Data);
		View data = main.fragmentContent_Data.getView();
		assertEquals(steps + "", text(data, R.id.textView_Data_Steps));
		int meters = steps * 7 / 10;
		// Under 1000 m the distance is shown in metres. At 1000 m or more it is shown in km
		// rounded to two places, so 3500 m shows 3.5 followed by the km label.
		assertEquals(meters < 1000 ? meters + main.getString(R.string.Trend_View_Tip_Distance_M)
				: Math.round(meters / 1000f * 100) / 100f + main.getString(R.string.Trend_View_Tip_Distance_KM),
				text(data, R.id.textView_Data_Distance));
		assertEquals(steps / 25 + main.getString(R.string.Trend_View_Tip_Calorie), text(data, R.id.textView_Data_Calories));
	}

	/** An A6 minute record as the band sends it: date, start hour and minute, type, then values. */
	private static int[] a6Entry(int year, int month, int day, int hour, int minute, int minutes, int value) {
		int[] entry = new int[6 + minutes];
		Arrays.fill(entry, value);
		System.arraycopy(new int[] { year, month, day, hour, minute, 2 }, 0, entry, 0, 6);
		return entry;
	}

	/** Hands the records to the database as a sync does (entry 0 is not read). */
	private static DataManager saveA6(int[]... entries) {
		List<int[]> block = new ArrayList<int[]>();
		block.add(new int[] { 0 });
		block.addAll(Arrays.asList(entries));
		DataManager data = new DataManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
		data.setTempDataToDB_Async_A6(block);
		return data;
	}

	/** Waits until the saved A6 hour (Date key) holds value in minutes 0 and 29. */
	private static void waitForA6Hour(String date, int value) {
		waitFor(date + " saved", () -> {
			Cursor row = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
					.rawQuery("select Data0, Data29 from HistoryData_A6 where Date = ?", new String[] { date });
			boolean saved = row.moveToNext() && row.getInt(0) == value && row.getInt(1) == value;
			row.close();
			return saved;
		}, 5000);
	}

	@Test
	public void a6HalfHourAt1AndOneAt10AreSavedUnderTheirOwnHours() {
		// Two half-hour records, at 1:00 and at 10:00, must each land in their own hour's row.
		saveA6(a6Entry(2026, 3, 5, 1, 0, 30, 7), a6Entry(2026, 3, 5, 10, 0, 30, 9));
		waitForA6Hour("20260305 10", 9);
		waitForA6Hour("20260305 1", 7);
	}

	@Test
	public void a6RecordRunningPastMidnightOfApril30GoesOnInHour0OfMay1() {
		// Starting at 23:30, the first 30 minutes fall in hour 23 of April 30 and the rest in hour
		// 0 of May 1, filling Data0 to Data29 there.
		saveA6(a6Entry(2026, 4, 30, 23, 30, 60, 5));
		waitForA6Hour("20260501 0", 5);
	}

	@Test
	public void a6RecordsSavedAndOldOnesDeletedAtOnceAreKept() {
		// currentTime is set so the record is dated today. The delete is queued right after the
		// save, and today's row must survive it; on 2026-03-05, for example, the key is "20260305
		// 8".
		MyAplication.currentTime = MainFunction.getCurrentTime();
		int[] now = MyAplication.currentTime;
		saveA6(a6Entry(now[0], now[1], now[2], 8, 0, 60, 3)).deletTempDataToDB_Async_A6();
		waitForA6Hour(now[0] * 10000 + now[1] * 100 + now[2] + " 8", 3);
	}

	@Test
	public void x6WeekSavedAndReadAtOnceComesBackAsSavedAndKeepsItsDates() throws Exception {
		// Every value is distinct: slot s of hour h on day n is {s % 2, 1 + n + h + s}. The date
		// row for day n is {n, 2026, 3, 1 + n}.
		int[][][][] week = new int[7][24][30][2];
		int[][] dates = new int[7][4];
		for (int n = 0; n < 7; n++) {
			dates[n] = new int[] { n, 2026, 3, 1 + n };
			for (int h = 0; h < 24; h++) {
				for (int s = 0; s < 30; s++) {
					week[n][h][s] = new int[] { s % 2, 1 + n + h + s };
				}
			}
		}
		MyAplication.historyDate_Map = dates;
		// Receives msg.obj from whatever message the read posts, so that the week it returns can
		// be compared.
		Object[] posted = new Object[1];
		DataManager data = new DataManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				posted[0] = msg.obj;
			}
		});
		// The two tasks are held and then run so that the read has begun, and waits for the
		// database, before the save writes.
		List<Runnable> queued = new ArrayList<Runnable>();
		// Replaces the private executor with one whose submit only records tasks. queued[0] is
		// then the save and queued[1] the read, and the test runs them in its own order.
		Field pool = DataManager.class.getDeclaredField("executorService");
		pool.setAccessible(true);
		pool.set(data, new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
			@Override
			public Future<?> submit(Runnable task) {
				queued.add(task);
				return null;
			}
		});
		data.setWeekDataToDB_Async_X6(week, dates);
		data.getWeekDataFromDB_Async_X6();
		Field dbWriteLock = DataManager.class.getDeclaredField("dbWriteLock");
		dbWriteLock.setAccessible(true);
		Thread read = new Thread(queued.get(1));
		// While this thread holds the monitor, the read thread blocks on it. Java monitors are
		// reentrant, so the save run on this thread is not held back. Leaving the block lets the
		// read go on after the save.
		synchronized (dbWriteLock.get(null)) {
			read.start();
			waitFor("the read to wait for the database", () -> read.getState() == Thread.State.BLOCKED, 5000);
			queued.get(0).run();
		}
		read.join(5000);
		idle(100);
		// The week the read posts must deep-equal the week that was saved.
		assertTrue(Arrays.deepEquals(week, (Object[]) posted[0]));
		Cursor rows = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("select distinct Date from WeekData_X6 order by Date", null);
		// The seven Date values must be 20260301 to 20260307, built from the year, month and day
		// of each date row; isLast confirms there are no more.
		for (int n = 0; n < 7; n++) {
			assertTrue(rows.moveToNext());
			assertEquals(20260301 + n, rows.getInt(0));
		}
		assertTrue(rows.isLast());
		rows.close();
	}

	/** The X6 band's week synced, then the sleep page opened (last night worked out for 22:00 to 8:00). */
	private static MainActivity sleepPageAfterSync() {
		MainActivity main = BandTestHost.startHome(StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.X6));
		waitFor("the week read and saved", () -> main.isHistoryDataDevSync && rows("WeekData_X6") == 168, 30000);
		int[][][][] fromBand = BluetoothLeService_Vidonn2.historyDetail_Steps_All;
		click(main.fragmentContent_Main.getView(), R.id.RelativeLayout_Main_Sleep);
		waitFor("the week read back", () -> BluetoothLeService_Vidonn2.historyDetail_Steps_All != fromBand, 5000);
		return main;
	}

	/** The server's reply of nights, each {first day, start hour, last day, stop hour} (day 6 is today), as the page takes it. */
	private static void nightsFromTheServer(MainActivity main, int[]... windows) {
		int[][] dates = BluetoothLeService_Vidonn2.historyDate_Map;
		SleepData nights = new SleepData();
		for (int[] w : windows) {
			SleepData.SleepItem_Day item = nights.getSleepItem(8);
			item.setDate_Start(String.format("%d-%02d-%02d %02d:00:00", dates[w[0]][1], dates[w[0]][2], dates[w[0]][3], w[1]));
			item.setDate_Stop(String.format("%d-%02d-%02d %02d:00:00", dates[w[2]][1], dates[w[2]][2], dates[w[2]][3], w[3]));
			nights.sleepList.add(item);
		}
		MyAplication.sleepData = nights;
		main.fragmentContent_Sleep.setData();
	}

	@Test
	public void sleepPageWorksOutLastNightAgainForTheWindowTheServerSends() {
		MainActivity main = sleepPageAfterSync();
		View sleep = main.fragmentContent_Sleep.getView();
		assertEquals("7:58", text(sleep, R.id.textView_sleep_time_stop));
		nightsFromTheServer(main, new int[] { 5, 23, 6, 6 });
		// With the window ending at 06:00, the last slot becomes 5:58, instead of the 7:58 of the
		// default 22:00 to 8:00 window.
		assertEquals("5:58", text(sleep, R.id.textView_sleep_time_stop));
	}

	@Test
	public void sleepPageLooksForADaytimeSleepFromItsStartHour() {
		MainActivity main = sleepPageAfterSync();
		// After the first bar is clicked, day 5's sleep must start inside the 13:00 to 17:00
		// window the server sent, not at 22:00.
		nightsFromTheServer(main, new int[] { 5, 13, 5, 17 }, new int[] { 5, 22, 6, 8 });
		View sleep = main.fragmentContent_Sleep.getView();
		((ViewGroup) ((ViewGroup) sleep.findViewById(R.id.page_frament_sleep_trend__horizontalScrollView)).getChildAt(0)).getChildAt(0).performClick();
		int start = main.fragmentContent_Sleep.sleepTime_All[5][1];
		assertTrue(text(sleep, R.id.textView_sleep_time_start), start >= 13 && start < 17);
	}
}
