package com.sz.vidonn2.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.vidonn2.dbhelp.DBHelper;
import com.sz.vidonn2.service.NotificationMonitor;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.band.StandInBand;

/**
 * The home screen as the app opens it after sign-in (a saved user and band, the phone's BLE service
 * hosted), and small helpers for the tests of the jobs that start from it.
 */
public final class HomeScreen {

	public static final String USER = "ann@example.com";
	public static final String BAND_NAME = "X6-0002";
	public static final String BAND_ADDRESS = "AA:BB:CC:DD:EE:01";

	private HomeScreen() {
	}

	/** Saves what sign-in and the band choice leave behind: user, password, profile and band. */
	public static DataManager signedIn(int devType) {
		Application app = RuntimeEnvironment.getApplication();
		DataManager data = new DataManager(app, null);
		data.setConfig("UserID", USER);
		data.setConfig("UserPW", "secret1");
		data.setConfig("dataOwner", USER);
		data.setConfig("Uheight", "170");
		data.setConfig("Uweight", "60");
		data.setConfig("DevType", devType);
		data.setConfig("UserCurrentSelcetDevName", BAND_NAME);
		data.setConfig("UserCurrentSelcetDevAddr", BAND_ADDRESS);
		return data;
	}

	/** Grants the app the phone's notification access, as the system settings screen would. */
	public static void grantNotificationAccess() {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				new ComponentName(app, NotificationMonitor.class).flattenToString());
	}

	/** Opens MainActivity; its timer thread runs until stop(). */
	public static ActivityController<MainActivity> start() {
		StandInBand.hostBleService(RuntimeEnvironment.getApplication());
		// as SplashPage sets them for this package
		MyAplication.APPVersionCode = 0;
		MyAplication.isInFirmwareUpdate = false;
		MyAplication.isQQOpenAPP = false;
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/**
	 * Ends the timer thread of every MainActivity started: each sees isAppStart at the end of its
	 * 2 s sleep. Waiting for that keeps an earlier screen's thread out of the next test.
	 */
	public static void stop() {
		MyAplication.isAppStart = false;
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(MainActivity.class.getName() + "$")) {
					try {
						thread.getKey().join(3000);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
					break;
				}
			}
		}
	}

	/** Opens the screen that from has just started, with the intent it was given. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main looper (clock included) in 50 ms steps until done holds; fails after ms. */
	public static void waitFor(long ms, BooleanSupplier done) {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The texts shown under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Clicks the view of the dialog that shows text. */
	public static void click(Dialog dialog, String text) {
		View view = find(dialog.getWindow().getDecorView(), text);
		assertTrue(text + " not in " + texts(dialog.getWindow().getDecorView()), view != null);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Clicks the view of the dialog that shows text, where the app quits itself right after
	 * (System.exit), which must not end the test run: the exit is refused and the app's own catch
	 * takes it.
	 */
	public static void clickRefusingExit(Dialog dialog, String text) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			find(dialog.getWindow().getDecorView(), text).performClick();
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** The first view under root that shows text, or null. */
	public static View find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Rows of a table of the app's database. */
	public static int rows(String table) {
		return Integer.parseInt(query("select count(*) from " + table).get(0));
	}

	/** The first column of each row an SQL query gives on the app's database. */
	public static List<String> query(String sql) {
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}
}
