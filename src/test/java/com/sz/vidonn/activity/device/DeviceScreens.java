package com.sz.vidonn.activity.device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.dbhelp.DBHelper;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.band.StandInBand;

/**
 * The app as sign-in leaves it (a saved user and band, the band in range), its home screen with the
 * real task loop, and the small steps the device screens' tests share.
 */
final class DeviceScreens {

	private DeviceScreens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("Vidonn2.0_Config", Context.MODE_PRIVATE);
	}

	/** Puts a band of this family in range and saves the user and that band, as sign-in and the band choice do. */
	static StandInBand signedIn(int family) {
		StandInBand band = StandInBand.putInRange(app(), family);
		prefs().edit().putString("UserID", "ann@example.com").putString("UserPW", "secret1")
				.putString("dataOwner", "ann@example.com").putString("Uheight", "170").putString("Uweight", "60")
				.putInt("DevType", family).putString("UserCurrentSelcetDevName", band.name())
				.putString("UserCurrentSelcetDevAddr", band.address()).commit();
		return band;
	}

	/** Opens the home screen; its task loop runs (a real 2 s thread) until HomeScreen.stop(). */
	static MainActivity home() {
		MyAplication.isInFirmwareUpdate = false;
		MyAplication.isQQOpenAPP = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view of from and opens the screen that click starts. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		assertTrue(from.findViewById(viewId).performClick());
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** The first row of a query on the app's database, or null. */
	static int[] row(String sql, String... columns) {
		SQLiteDatabase db = new DBHelper(app()).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			int[] row = new int[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = cursor.getInt(cursor.getColumnIndexOrThrow(columns[i]));
			}
			return row;
		} finally {
			cursor.close();
		}
	}
}
