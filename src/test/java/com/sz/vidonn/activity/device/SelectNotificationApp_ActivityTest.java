/*
 * Tests the screen for choosing which installed apps' notifications go to the band. Two packages
 * are installed before each test. list and shown read a ListView's rows (list walks the view tree
 * to reach the one inside a dialog), tap clicks a row by package name, and count reads the
 * selected-count label. The first test runs from a saved table row through the home screen and the
 * other-settings page to the chooser, then back into the table. The second opens the chooser
 * directly, to check confirming before the list is read and removing an app.
 */
package com.sz.vidonn.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.DataManager;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.data.AppPackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Choosing the apps whose notifications reach the band. */
@RunWith(RobolectricTestRunner.class)
public class SelectNotificationApp_ActivityTest {

	@Before
	public void installedApps() {
		// The add dialog lists installed apps: one package is already chosen in the first test,
		// and the other is the one added.
		install("com.whatsapp", "WhatsApp");
		install("com.example.chat", "Chat");
	}

	@After
	public void closeHome() {
		HomeScreen.stop();
	}

	private static void install(String pkg, String label) {
		PackageInfo app = new PackageInfo();
		app.packageName = pkg;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = pkg;
		app.applicationInfo.nonLocalizedLabel = label;
		// Registering the package with the shadow package manager makes it appear in the app's
		// queries for installed packages, and nonLocalizedLabel is the name the rows show.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	/**
	 * Depth-first search that returns the first ListView at or under root, or null; used to reach
	 * the add dialog's list from its window's decor view.
	 */
	private static ListView list(View root) {
		if (root instanceof ListView) {
			return (ListView) root;
		}
		// The loop condition also checks that root is a ViewGroup, so a leaf view ends the search
		// with no iterations.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			ListView found = list(((ViewGroup) root).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Each row as the list shows it: the app's name, and a tick when chosen. */
	private static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Calling getView with a null convertView makes the adapter bind a fresh row, so the
			// name and tick reflect the adapter's current data.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.listitem_app_package_appName)).getText()
					+ (((CheckBox) row.findViewById(R.id.istitem_app_package_checkBox)).isChecked() ? " ticked" : ""));
		}
		return rows;
	}

	private static void tap(ListView list, String pkg) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by package, not label; performItemClick with a null view calls the
			// list's item-click listener with position and id both i.
			if (pkg.equals(((AppPackageInfo) list.getAdapter().getItem(i)).getAppPackage())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(pkg + " not listed");
	}

	private static String count(Activity apps) {
		return ((TextView) apps.findViewById(R.id.activity_selectnotificationapp_selected_count_textView)).getText().toString();
	}

	@Test
	public void aTickFromOtherSettingsIsSavedToTheTable() {
		// Saves user and band, writes WhatsApp to the notification table and waits for that
		// asynchronous write before the app starts, so the home screen can load it.
		DataManager data = HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		data.setAppPackage_NotifyToDB_Async(new ArrayList<String>(Arrays.asList("com.whatsapp")));
		HomeScreen.waitFor(5000, () -> HomeScreen.rows("AppPackage_Notification") == 1);
		// Clearing the in-memory list first means the wait below passes only once the home screen
		// has read the table itself.
		MyAplication.appNotificationPackageName = null;
		MainActivity main = HomeScreen.start().get();
		HomeScreen.waitFor(5000, () -> Arrays.asList("com.whatsapp").equals(MyAplication.appNotificationPackageName));

		main.findViewById(R.id.left_menu_Other_Settings_RelativeLayout).performClick();
		OtherSettinsActivity settings = HomeScreen.next(main, OtherSettinsActivity.class);
		settings.findViewById(R.id.activity_more_Dev_Set_Notification_RelativeLayout).performClick();
		// The chooser is started for a result, so its intent is captured and the chooser built
		// from it; the result is handed back by hand further down.
		IntentForResult choose = shadowOf(settings).getNextStartedActivityForResult();
		SelectNotificationApp_Activity apps = Robolectric
				.buildActivity(SelectNotificationApp_Activity.class, choose.intent).setup().get();
		// Advances the main looper by 200 ms so that work the chooser posted with a delay runs
		// before the list is read.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		ListView chosen = (ListView) apps.findViewById(R.id.activity_selectnotificationapp_listView);
		assertEquals(Arrays.asList("WhatsApp ticked"), shown(chosen));
		assertEquals("1", count(apps));

		apps.findViewById(R.id.activity_selectnotificationapp_add_button).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		ListView installed = list(add.getWindow().getDecorView());
		assertTrue(shown(installed).containsAll(Arrays.asList("WhatsApp ticked", "Chat")));
		tap(installed, "com.example.chat");
		assertTrue(shown(installed).contains("Chat ticked"));
		// Ticking an app in the add dialog updates the count at once, before the dialog is
		// confirmed.
		assertEquals("2", count(apps));
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idled so that any posted update to the chosen list runs before the list is checked.
		ShadowLooper.idleMainLooper();
		// Compared as sets, since the test does not fix the row order after adding.
		assertEquals(new HashSet<String>(Arrays.asList("WhatsApp ticked", "Chat ticked")), new HashSet<String>(shown(chosen)));

		apps.findViewById(R.id.activity_selectnotificationapp_sure_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
		HashSet<String> both = new HashSet<String>(Arrays.asList("com.whatsapp", "com.example.chat"));
		assertEquals(both, new HashSet<String>(MyAplication.appNotificationPackageName));
		// The settings page gets the chooser's result here, and the table is polled because the
		// write that follows is asynchronous.
		shadowOf(settings).receiveResult(choose.intent, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
		HomeScreen.waitFor(5000, () -> both.equals(new HashSet<String>(
				HomeScreen.query("select APPPACKAGENAME from AppPackage_Notification"))));
	}

	@Test
	public void okBeforeTheListIsReadKeepsTheChoiceAndATapInTheChosenListRemovesAnApp() {
		// Here the chooser starts from the static list alone, with no home screen running.
		MyAplication.appNotificationPackageName = new ArrayList<String>(Arrays.asList("com.whatsapp"));
		SelectNotificationApp_Activity early = Robolectric.buildActivity(SelectNotificationApp_Activity.class).setup().get();
		// Confirming at once, before the looper has run, cancels the result and leaves the static
		// list as it was.
		early.findViewById(R.id.activity_selectnotificationapp_sure_button).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(early).getResultCode());
		assertEquals(Arrays.asList("com.whatsapp"), MyAplication.appNotificationPackageName);

		SelectNotificationApp_Activity apps = Robolectric.buildActivity(SelectNotificationApp_Activity.class).setup().get();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		ListView chosen = (ListView) apps.findViewById(R.id.activity_selectnotificationapp_listView);
		// A tap in the chosen list removes the app rather than toggling its tick, so the list
		// empties and the count drops to 0.
		tap(chosen, "com.whatsapp");
		assertEquals(0, chosen.getAdapter().getCount());
		assertEquals("0", count(apps));
		apps.findViewById(R.id.activity_selectnotificationapp_sure_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(apps).getResultCode());
		// Confirming an empty choice still gives RESULT_OK and leaves an empty, non-null static
		// list.
		assertEquals(0, MyAplication.appNotificationPackageName.size());
	}
}
