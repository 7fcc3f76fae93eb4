package com.sz.vidonn2.activity.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.net.Updateversion;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.band.StandInBand;

/**
 * Shared steps of the band-job tests: the app's static state cleared, bounded waits that run the
 * main looper while the app's own threads work, and the home screen started for a signed-in user
 * whose band is saved.
 */
public final class BandTestHost {

	public static final String USER = "band.owner@example.com";

	private BandTestHost() {
	}

	/** The app keeps its state in statics, which outlive one test in the same class loader. */
	public static void resetAppState() {
		BluetoothLeService_Vidonn2.mConnectionState = 0;
		BluetoothLeService_Vidonn2.historyDetail_Steps_All = new int[7][24][30][2];
		BluetoothLeService_Vidonn2.isAble_historyDetail_Steps_All = false;
		BluetoothLeService_Vidonn2.historyDate_Map = new int[7][4];
		MyAplication.historyDate_Map = new int[7][4];
		BluetoothLeService_Vidonn2.historyDataReadMode_Normal = true;
		BluetoothLeService_Vidonn2.historyDataCount = 0;
		MyAplication.DevType = 0;
		MyAplication.isX6DevOK = false;
		MyAplication.isInSelectDev = false;
		MyAplication.isInFirmwareUpdate = false;
		MyAplication.Firmware_Update_Process = 0;
		MyAplication.AntiLost_Setting = false;
		MyAplication.personalData_A6_HeartRate_Config = 0;
		MyAplication.devFirmwareVersion = "";
		MyAplication.devFirmwareVersion_Net_New = null;
		MyAplication.devFirmwareVersion_Net_NewAddress = "";
		Updateversion.isDownload = false;
		MyAplication.trendData_Day = null;
		MyAplication.sleepData = null;
		MyAplication.dev_Data_AWeekData_date = null;
		MyAplication.dev_Data_AWeek_Distance = null;
		MyAplication.dev_Data_AWeek_Steps = null;
		MyAplication.historyData_HeartRate_Temp = null;
		MyAplication.historyData_HeartRate = new int[7][24][62];
		MyAplication.WeekData_HeartRate = new int[7][24][10];
		MyAplication.APPVersionCode = 0;
		MyAplication.isUnitMetric = true;
		MyAplication.netEnable = false;
		MainActivity.dev_Data_CurrentSport = null;
		MainActivity.index_Data_TrendImage = 6;
	}

	/** Runs the main looper in 100 ms steps until done holds, failing after maxMillis. */
	public static void waitFor(String what, BooleanSupplier done, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for the given time (the app's delayed tasks included). */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The home screen as the app opens it after sign-in: the user signed in (saved sign-in, profile
	 * 180 cm / 70 kg) with this band saved as chosen on the scan screen. The phone is offline: the
	 * band jobs need no server, and none that runs elsewhere can change what the test sees.
	 */
	public static MainActivity startHome(StandInBand band) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.getSharedPreferences("Vidonn2.0_Config", 0).edit()
				.putString("UserID", USER)
				.putString("UserPW", "secret1")
				.putString("dataOwner", USER)
				.putString("Uheight", "180")
				.putString("Uweight", "70")
				.putString("Birthday", "1990-08-08")
				.putString("UserCurrentSelcetDevAddr", band.address())
				.putString("UserCurrentSelcetDevName", band.name())
				.putInt("DevType", band.family())
				.commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
}
