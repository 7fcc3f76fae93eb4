/*
 * Tests the share screen end to end: the step, distance and calorie figures it shows, the best-day
 * figures beside them, and the share intent it sends. Distance is expected to be height in cm
 * times steps divided by 241, and kcal to be weight in kg times distance divided by 965, both
 * truncated. The first test feeds the screen from the database through the home screen. The second
 * takes the height from the server profile, and the third sets the static fields directly. Each
 * test ends by opening the chooser through the share helper and checking the intent inside it.
 */
package com.sz.vidonn2.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.DataManager;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.net.TestServer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * Every test that writes the share picture needs mounted external storage, because the
	 * picture's path is built under getExternalStorageDirectory.
	 */
	@Before
	public void phoneWithCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyAplication.APPVersionCode = 0;
		MainActivity.index_Data_TrendImage = 6;
	}

	@After
	public void closeHome() {
		// Runs after every test, failed ones included, so a home screen opened with
		// HomeScreen.start does not outlive its test.
		HomeScreen.stop();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Share sheet: the ACTION_SEND inside the chooser that the share button opens. */
	private static Intent share(ShareActivity share) {
		// The click must both open the chooser and finish the share screen; the share intent
		// itself is the EXTRA_INTENT wrapped inside the chooser.
		share.findViewById(R.id.activity_share_page_context_share_button).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(share.isFinishing());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	/**
	 * Builds the sentence the share text ends with: three string resources with the step and kcal
	 * numbers between them, joined by single spaces.
	 */
	private static String said(Activity screen, int steps, int kcal) {
		return screen.getString(R.string.Share_Notify_first_1) + " " + steps + " "
				+ screen.getString(R.string.Share_Notify_second_1) + " " + kcal + " "
				+ screen.getString(R.string.Share_Notify_last_1);
	}

	@Test
	public void shareTodayFromHome() {
		DataManager data = HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		// the week the band sync left in the database: 10000 steps today
		String[] dates = new String[7];
		int[][] steps = new int[7][24];
		for (int d = 0; d < 7; d++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, d - 6);
			dates[d] = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		}
		// Index 6 is today and index 5 is yesterday. Today's hours add up to 3000 + 4000 + 3000 =
		// 10000, while yesterday's 12000 must not count as today.
		steps[5][9] = 12000;
		steps[6][8] = 3000;
		steps[6][12] = 4000;
		steps[6][18] = 3000;
		data.setWeekDataToDB_Async(dates, new int[7][24], steps);
		// Blocks until the asynchronous write has left 24 rows in WeekData6, so the home screen
		// reads the new week instead of racing the write.
		HomeScreen.waitFor(5000, () -> HomeScreen.rows("WeekData6") == 24);
		MainActivity.historyBest_Step = 8000;
		MainActivity.historyBest_Distance = 5643;
		MainActivity.historyBest_calorie = 350;
		// Clears the in-memory week so that the wait below can only pass once the main screen has
		// loaded today's 4000 at hour 12 from the database.
		MyAplication.dev_Data_AWeek_Steps = new int[7][24];

		MainActivity main = HomeScreen.start().get();
		HomeScreen.waitFor(10000, () -> MyAplication.dev_Data_AWeek_Steps[6][12] == 4000);
		main.findViewById(R.id.page_main_right_share_button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
		// distance 170 cm * 10000 / 241, kcal 60 kg * 7053 / 965 as on the home screen
		assertEquals("10000", text(share, R.id.page_share_show_steps_textView));
		// 170 × 10000 / 241 = 7053.9, shown as 7053; then 60 × 7053 / 965 = 438.5, shown as 438.
		assertEquals("7053", text(share, R.id.page_share_show_distance_textView));
		assertEquals("438", text(share, R.id.page_share_show_calorie_textView));
		// today beats the best day
		assertEquals("10000", text(share, R.id.page_share_show_history_steps_textView));
		// The stored best of 8000 steps is lower, so today's figures replace it, even though the
		// database holds 12000 for yesterday.
		assertEquals("7053", text(share, R.id.page_share_show_history_distance_textView));
		assertEquals("438", text(share, R.id.page_share_show_history_calorie_textView));

		// Advances the main looper by 1.3 s so delayed work runs; the picture file is expected to
		// exist and be non-empty only after that.
		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
		File picture = new File(Environment.getExternalStorageDirectory() + MyAplication.filePath_img + "/shareImg.jpg");
		assertTrue(picture.length() > 0);
		Intent send = share(share);
		assertEquals("image/*", send.getType());
		// handed by the app's file provider, readable by the share target
		Uri handed = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The file provider maps the external storage root to the /sd segment, so the content URI
		// mirrors the file path under it.
		assertEquals("content://" + MyAplication.fileProviderAuthority + "/sd" + MyAplication.filePath_img + "/shareImg.jpg",
				handed.toString());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Querying the URI through the app's own resolver proves the provider serves the same
		// file: its reported SIZE must equal the file's length.
		try (Cursor found = share.getContentResolver().query(handed, null, null, null, null)) {
			assertTrue(found.moveToFirst());
			assertEquals(picture.length(), found.getLong(found.getColumnIndex(OpenableColumns.SIZE)));
		}
		// Only the end of the text is compared, because it begins with something the test does not
		// fix. The third test checks the full text.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith(said(share, 10000, 438)));
	}

	/** A user's first session on this phone: the profile comes from the server, and with it the height. */
	@Test
	public void firstSessionUsesTheUsersHeight() throws Exception {
		TestServer.start();
		try {
			TestServer.account("tall@example.com", "pw", "Tim", "180");
			// Sets a local height of 170 that the server profile of 180 must override; otherwise
			// the distance would be 7053-scale, not 2496.
			MyAplication.userHeight = 170;
			MainActivity main = TestServer.openMain("tall@example.com", StandInBand.X6, false);
			// The step counts are set only after the profile sync has finished, so the share
			// screen reads the synced height.
			TestServer.waitFor("profile", () -> main.isPersonInfoNetSync);
			MyAplication.dev_Data_AWeek_Steps = new int[7][24];
			MyAplication.dev_Data_AWeek_Steps[6][9] = 3342;
			main.findViewById(R.id.page_main_right_share_button).performClick();
			ShareActivity share = HomeScreen.next(main, ShareActivity.class);
			// 180 cm * 3342 / 241
			assertEquals("2496", text(share, R.id.page_share_show_distance_textView));
		} finally {
			TestServer.stop();
		}
	}

	@Test
	public void lowerDayKeepsTheBestAndRemovedPictureSharesTextOnly() {
		// Fixes the clock; the expected text below starts with this date as year-month-day, with
		// no zero padding.
		MyAplication.currentTime = new int[] { 2024, 5, 7, 9, 0, 0 };
		MyAplication.userHeight = 170;
		MyAplication.userWeight = 60;
		MyAplication.dev_Data_AWeek_Steps = new int[7][24];
		MyAplication.dev_Data_AWeek_Steps[6][9] = 2410;
		MainActivity.historyBest_Step = 9000;
		MainActivity.historyBest_Distance = 6348;
		MainActivity.historyBest_calorie = 394;

		// Built without an intent, so the screen has to take every value from the static fields
		// set above.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertEquals("2410", text(share, R.id.page_share_show_steps_textView));
		// 170 × 2410 / 241 = 1700 distance, then 60 × 1700 / 965 = 105.7, shown as 105.
		assertEquals("105", text(share, R.id.page_share_show_calorie_textView));
		// 2410 is below the best of 9000, so the best-day figures stay as stored.
		assertEquals("9000", text(share, R.id.page_share_show_history_steps_textView));
		assertEquals("394", text(share, R.id.page_share_show_history_calorie_textView));

		ShadowLooper.idleMainLooper(1300, TimeUnit.MILLISECONDS);
		// Removing the picture turns the share into text only: plain-text type and no
		// EXTRA_STREAM.
		share.findViewById(R.id.activity_share_page_context_deletimg_button).performClick();
		Intent send = share(share);
		assertEquals("text/plain", send.getType());
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("2024-5-7 " + said(share, 2410, 105), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
