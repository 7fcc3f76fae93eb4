/*
 * Checks what MainActivity prompts 2 s after opening, which depends on two conditions. One is
 * whether notification access is granted; the other is the version of the external firmware helper
 * app that is installed. With no access and helper version 14, two dialogs show, the helper update
 * first and the access request second. With access and version 15, none show. The first test also
 * checks the stored default notification packages and follows both prompts: one to the
 * notification listener settings, the other to an install intent for the bundled helper APK.
 */
package com.sz.vidonn2.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.sz.vidonn.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The prompts the home screen shows 2 s after it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartupPromptsTest {

	@After
	public void closeHome() {
		HomeScreen.stop();
	}

	/** Installs the external firmware helper app (package com.<maker>.airupgrade) at this version. */
	private static void installHelper(int versionCode) {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo helper = new PackageInfo();
		// Builds the package name from the last segment of the app's own package; for a package
		// ending in ".foo" this gives com.foo.airupgrade.
		helper.packageName = "com." + pkg.substring(pkg.lastIndexOf('.') + 1) + ".airupgrade";
		helper.versionCode = versionCode;
		helper.applicationInfo = new ApplicationInfo();
		helper.applicationInfo.packageName = helper.packageName;
		// Registers the package with the shadow package manager, which answers the app's version
		// lookup.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(helper);
	}

	@Test
	public void withoutNotificationAccessAndWithAnOldHelperBothArePrompted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeScreen.signedIn(1);
		installHelper(14);
		MainActivity main = HomeScreen.start().get();
		// Advances the looper clock past the 2 s delay so the prompts appear.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// the app list falls back to the defaults, saved to the table
		List<String> defaults = Arrays.asList("com.tencent.mobileqq", "com.tencent.mm", "com.facebook.katana",
				"com.twitter.android", "com.skype.rover", "com.whatsapp");
		// No list had been saved, so the app falls back to these six packages, in this order.
		assertEquals(defaults, MyAplication.appNotificationPackageName);
		// The table write is async; six rows mean each default has been saved.
		HomeScreen.waitFor(5000, () -> HomeScreen.rows("AppPackage_Notification") == 6);

		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Exactly two dialogs are shown, the helper prompt first and the access prompt second.
		assertEquals(2, shown.size());
		AlertDialog access = (AlertDialog) shown.get(1);
		assertTrue(HomeScreen.texts(access.getWindow().getDecorView())
				.contains(main.getString(R.string.MyBracelet_OtherSettings_Notify_Accees_Notes)));
		access.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Settings is started for a result, so the intent is read from the for-result queue.
		IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.intent.getAction());

		Dialog helper = shown.get(0);
		assertTrue(HomeScreen.texts(helper.getWindow().getDecorView()).containsAll(Arrays.asList(
				main.getString(R.string.Tip_Tools_Update), main.getString(R.string.Friends_Msg_Tip_New_Version_Update))));
		HomeScreen.click(helper, main.getString(R.string.Comm_Btn_Sure));
		// the helper bundled in the app's assets is copied to the app's own cache, not the shared SD
		// card, and handed to the installer by a content URI it may read
		File apk = new File(main.getCacheDir() + MyAplication.filePath_newapp, "tool.apk");
		// A non-empty file shows the asset was copied before the install intent was sent.
		assertTrue(apk.length() > 0);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The data must be exactly the URI FileProvider makes for this file under the app's
		// authority.
		assertEquals(FileProvider.getUriForFile(main, MyAplication.fileProviderAuthority, apk), install.getData());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void withNotificationAccessAndACurrentHelperNothingIsPrompted() {
		HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		// Version 15 is enough to skip the helper prompt, while 14 was not.
		installHelper(15);
		HomeScreen.start();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// With both conditions met, no dialog at all is shown after the delay.
		assertEquals(0, ShadowDialog.getShownDialogs().size());
	}
}
