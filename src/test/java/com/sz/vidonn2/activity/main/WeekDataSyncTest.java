package com.sz.vidonn2.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		TestServer.closeMain();
	}

	private static String day(int daysFromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysFromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The server's day totals of the last week, as the data page asks for them: day -> steps. */
	private static int[] serverDays(String user) {
		String reply = TestServer.post(R.string.Url_UserSportsData, "LoginID", user, "StartDate", day(-6), "EndDate", day(0), "sType", "1");
		int[] steps = new int[7];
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

	/** Uploads the band's week and checks that the server holds the band's day totals. */
	private static StandInBand uploadWeek(String user, int family) {
		TestServer.account(user, "pw", "Sam");
		MainActivity main = TestServer.openMain(user, family);
		StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), family);
		TestServer.waitFor("upload", 60000, () -> main.isUpdateHistoryDataNetSync);
		assertEquals(main.getString(R.string.Main_Tip_Update_SportData_OK), ShadowToast.getTextOfLatestToast());
		int[] server = serverDays(user);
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
		uploadWeek("a6@example.com", StandInBand.A6);
		TestServer.waitFor("heart rate upload", 60000,
				() -> MyAplication.A6_dev_Data_LastSync_Date_HeartRate != 20001010);
		String rows = TestServer.post(R.string.Url_SyncData_A6_HeartRate_Day, "Loginid", "a6@example.com",
				"Acttime", day(-1) + " 00:00:00", "HrType", "0");
		assertTrue(rows, rows.contains("<row><DetHeartRate>"));
	}

	/** The same user signs in on a new phone: nothing of the week is kept there and the band is away. */
	private static MainActivity newPhone(StandInBand band, String user) throws Exception {
		band.leaveRange();
		TestServer.closeMain();
		BandTestHost.resetAppState();
		MainActivity.historyBest_Step = 0;
		TestServer.context().deleteDatabase("vidonn2.db");
		TestServer.config().edit().clear().commit();
		return TestServer.openMain(user, band.family(), false);
	}

	private static View open(MainActivity main, int id, View page) {
		main.fragmentContent_Main.getView().findViewById(id).performClick();
		TestServer.waitFor("the page", () -> page.isShown());
		return page;
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static ViewGroup bars(View page, int id) {
		return (ViewGroup) ((ViewGroup) page.findViewById(id)).getChildAt(0);
	}

	@Test
	public void dataPageAndBestDayShowTheServerWeekOnANewPhone() throws Exception {
		StandInBand band = uploadWeek("x6@example.com", StandInBand.X6);
		MainActivity main = newPhone(band, "x6@example.com");
		View page = main.fragmentContent_Data.getView();
		TestServer.waitFor("the day bars", 20000, () -> MyAplication.trendData_Day != null && MyAplication.trendData_Day.trendDataList.size() == 7);
		open(main, R.id.RelativeLayout_Main_Data, page);
		TestServer.waitFor("yesterday in detail", 20000,
				() -> Arrays.deepEquals(band.history()[5], BluetoothLeService_Vidonn2.historyDetail_Steps_All[5]));
		ViewGroup bars = bars(page, R.id.page_frament_data_trend_view_sport_horizontalScrollView);
		assertEquals(7, bars.getChildCount());
		bars.getChildAt(5).performClick();
		int steps = 0, best = 0;
		for (int d = 0; d < 7; d++, best = Math.max(best, steps), steps = d == 6 ? steps : 0) {
			for (int h = 0; h < 24; h++) {
				steps += band.hourSteps(d, h);
			}
		}
		assertEquals(day(-1), text(page, R.id.textView_Data_Date));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.textView_page_data_Context_Achart).getVisibility());

		// the best day the server keeps, on the share page
		TestServer.waitFor("the best day", 20000, () -> MainActivity.historyBest_Step == best);
		main.fragmentContent_Main.getView().findViewById(R.id.page_main_right_share_button).performClick();
		ShareActivity share = HomeScreen.next(main, ShareActivity.class);
		String server = TestServer.post(R.string.Url_GetHistoryBest, "LoginID", "x6@example.com");
		assertEquals(server, "<root><Beststep>" + best + "</Beststep><Bestdistance>"
				+ text(share.getWindow().getDecorView(), R.id.page_share_show_history_distance_textView) + "</Bestdistance><Bestcalorie>"
				+ text(share.getWindow().getDecorView(), R.id.page_share_show_history_calorie_textView) + "</Bestcalorie></root>");
		assertEquals("" + best, text(share.getWindow().getDecorView(), R.id.page_share_show_history_steps_textView));
	}
}
