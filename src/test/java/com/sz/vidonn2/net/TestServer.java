package com.sz.vidonn2.net;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.band.StandInBand;
import standin.server.StandInServer;

/** Shared by the server-backed job tests: the server stand-in on the port of the Url strings, waits, requests, the main screen. */
public final class TestServer {
	private static StandInServer server;

	private TestServer() {
	}

	/** Waits up to a minute for the port while another run on this machine holds it. */
	public static StandInServer start() throws Exception {
		for (int i = 0;; i++) {
			try {
				server = StandInServer.start(StandInServer.DEFAULT_PORT);
				return server;
			} catch (BindException e) {
				if (i == 600) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	public static void stop() {
		if (server != null) {
			server.stop();
		}
		server = null;
	}

	/** Runs the main looper until the condition holds (AsyncTasks and request threads finish on their own threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 10000, condition);
	}

	/** As above, for the jobs of the main screen's 2-second timer that take several ticks. */
	public static void waitFor(String what, long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the app and the server stand-in print while steps run. */
	public static String printedWhile(Runnable steps) {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			steps.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** Lets the AsyncTasks started so far finish and deliver their results on the main looper. */
	public static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor("AsyncTasks", () -> done.getCount() == 0);
	}

	/** A request as the app sends it (its NetService, form fields name, value, ...) to Url_NAME. */
	public static String post(int url, String... fields) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < fields.length; i += 2) {
			params.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}
		return new NetService(RuntimeEnvironment.getApplication().getString(url), "", params).HttpToService();
	}

	/** An account with a complete profile, made through the app's own requests. */
	public static void account(String id, String password, String nick) {
		account(id, password, nick, "175");
	}

	/** As above, of a user of the given height in cm. */
	public static void account(String id, String password, String nick, String height) {
		post(R.string.Url_UseReguserUrl, "Nicname", nick, "LoginID", id, "Password", password, "verCode", "VD2013");
		post(R.string.Url_FinishUserInfo, "LoginID", id, "Email", id, "Nicname", nick, "Usex", "0",
				"Birthday", "1990-8-8", "Uheight", height, "Uweight", "70", "StepGoal", "10000", "verCode", "VD2013");
	}

	/**
	 * The main screen of a signed-in user whose band of the family is in range, with the sign-in,
	 * profile and band that LoginActivity and SelectDevActivity leave in the config file.
	 */
	public static MainActivity openMain(String id, int family) {
		return openMain(id, family, true);
	}

	/** As above; a band out of range is only remembered (the phone has Bluetooth, the band is away). */
	public static MainActivity openMain(String id, int family, boolean bandInRange) {
		// the sync marks of a freshly started app
		MyAplication.X6_dev_Data_LastSync_Date = 20001010;
		MyAplication.X6_dev_Data_LastSync_Hour = 0;
		MyAplication.A6_dev_Data_LastSync_Date_HeartRate = 20001010;
		MyAplication.A6_dev_Data_LastSync_Hour_HeartRate = 0;
		String address = "AA:BB:CC:DD:EE:7F", name = "X6-0077";
		if (bandInRange) {
			StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), family);
			address = band.address();
			name = band.name();
		} else {
			StandInBand.hostBleService(RuntimeEnvironment.getApplication());
		}
		config().edit().putString("UserID", id).putString("UserPW", "pw").putString("Uweight", "70")
				.putString("Uheight", "175").putString("UserCurrentSelcetDevAddr", address)
				.putString("UserCurrentSelcetDevName", name).putInt("DevType", family).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Vidonn2.0_Config", Context.MODE_PRIVATE);
	}
}
