/*
 * Tests the splash screen's two paths. With Bluetooth on, it opens the login screen after a short
 * delay and finishes. With Bluetooth off, it first asks the system to enable Bluetooth, and
 * refusing closes the app without ever reaching login. Bluetooth is switched through the shadow of
 * the application's adapter before the activity is built.
 */
package com.sz.vidonn2.activity.splashpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.sz.vidonn2.activity.login.LoginActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashPageTest {

	private static void setBluetooth(boolean on) {
		Context context = RuntimeEnvironment.getApplication();
		BluetoothAdapter adapter = ((BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(on);
	}

	@Test
	public void withBluetoothOnOpensLogin() {
		setBluetooth(true);
		SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
		// The login screen is started only after a delay, so the looper clock is moved 600 ms
		// forward before checking.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withBluetoothOffAsksToEnableAndRefusalClosesTheApp() {
		setBluetooth(false);
		SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
		// The enable request is started during setup itself, without advancing the clock.
		Intent ask = shadowOf(splash).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
		shadowOf(splash).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
		// Even after the delay that normally opens login, nothing further is started once the
		// request was refused.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
