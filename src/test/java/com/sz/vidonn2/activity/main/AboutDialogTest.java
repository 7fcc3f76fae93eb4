/*
 * Checks option menu item 3 of MainActivity. Normally it opens a dialog showing the About title
 * and "Version:" followed by the package's versionName. While MyAplication.isInFirmwareUpdate is
 * set, it shows the firmware-update toast instead of a dialog.
 */
package com.sz.vidonn2.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.sz.vidonn.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

	@After
	public void closeHome() {
		HomeScreen.stop();
	}

	@Test
	public void aboutShowsTheVersionButNotDuringAFirmwareUpdate() throws Exception {
		HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		MainActivity main = HomeScreen.start().get();
		String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
		assertNotNull(version);

		shadowOf(main).clickMenuItem(3);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertTrue(HomeScreen.texts(about.getWindow().getDecorView()).containsAll(
				Arrays.asList(main.getString(R.string.Comm_Tip_Menu_About), "Version:" + version)));
		about.dismiss();

		// Clearing the dialog record lets the null check below show that no new dialog opened,
		// rather than finding the one just dismissed.
		ShadowDialog.reset();
		MyAplication.isInFirmwareUpdate = true;
		shadowOf(main).clickMenuItem(3);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(main.getString(R.string.page_FirmwareUpdate_IsUpdate), ShadowToast.getTextOfLatestToast());
		// The flag is static, so it is put back to keep later tests in the same class loader from
		// seeing an update in progress.
		MyAplication.isInFirmwareUpdate = false;
	}
}
