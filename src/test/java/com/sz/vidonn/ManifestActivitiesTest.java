/*
 * Sets up every Activity the app's manifest declares under Robolectric and fails if any of them
 * throws. Failures are collected rather than ending the run at the first one, so a single run
 * lists each broken activity with its exception. The home screen is stopped afterwards, and the
 * count check makes a list of fewer than 22 activities fail.
 */
package com.sz.vidonn;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.sz.vidonn2.activity.main.HomeScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.band.StandInBand;

/** Every Activity that the manifest declares opens with its resources and views. */
@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

	@Test
	public void everyDeclaredActivityIsCreated() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// the phone's BLE service, which MainActivity and SelectDevActivity bind
		StandInBand.hostBleService(context);
		ActivityInfo[] activities = context.getPackageManager().getPackageInfo(
				context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : activities) {
			try {
				// setup() runs create, start and resume; catching Throwable also records errors
				// such as a missing class or a failed inflation.
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class))
						.setup();
			} catch (Throwable e) {
				e.printStackTrace();
				failed.add(info.name + ": " + e);
			}
		}
		HomeScreen.stop();
		assertTrue(activities.length >= 22);
		assertTrue(failed.toString(), failed.isEmpty());
	}
}
