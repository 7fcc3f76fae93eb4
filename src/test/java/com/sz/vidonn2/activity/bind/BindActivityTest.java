/*
 * Drives the welcome screen's two ways out. Search starts SelectDevActivity for a result. The test
 * builds that activity from the same intent, lets it connect and save the single StandInBand in
 * range, then hands the result back so the welcome screen opens MainActivity and finishes. Skip
 * goes to MainActivity directly. Each test takes its controller through pause, stop and destroy at
 * the end.
 */
package com.sz.vidonn2.activity.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.DataManager;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import standin.band.StandInBand;

/** The welcome screen: search for a band or skip to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

	@Test
	public void searchPicksTheBandInRangeAndGoesHome() {
		// The band is put in range before the welcome screen is built, so the scan that search
		// starts can find it.
		StandInBand band = StandInBand.putInRange(RuntimeEnvironment.getApplication(), StandInBand.X6);
		ActivityController<BindActivity> welcome = Robolectric.buildActivity(BindActivity.class).setup();
		BindActivity bind = welcome.get();

		bind.findViewById(R.id.button_Search).performClick();
		assertEquals(View.VISIBLE, bind.findViewById(R.id.relativeLayout_status).getVisibility());
		IntentForResult search = shadowOf(bind).getNextStartedActivityForResult();
		assertEquals(SelectDevActivity.class.getName(), search.intent.getComponent().getClassName());
		SelectDevActivity select = Robolectric.buildActivity(SelectDevActivity.class, search.intent).setup().get();
		// the one band found is connected and chosen
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// Waits up to 10000 ms for the select screen to finish on its own before its result code
		// is read.
		HomeScreen.waitFor(10000, select::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The saved address is read back through DataManager's config preferences, which is where
		// the select screen stores the chosen band.
		assertEquals(band.address(), new DataManager(select, null).sharedprefernces_Config.getString("UserCurrentSelcetDevAddr", ""));

		// Robolectric does not pass results between separately built activities, so the select
		// screen's result code and intent are forwarded to the welcome screen by hand.
		shadowOf(bind).receiveResult(search.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertTrue(bind.isFinishing());
		welcome.pause().stop().destroy();
	}

	@Test
	public void skipGoesHome() {
		ActivityController<BindActivity> welcome = Robolectric.buildActivity(BindActivity.class).setup();
		BindActivity bind = welcome.get();
		bind.findViewById(R.id.button_Skip).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		assertTrue(bind.isFinishing());
		welcome.pause().stop().destroy();
	}
}
