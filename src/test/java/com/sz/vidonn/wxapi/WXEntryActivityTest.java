/*
 * Checks the screen that turns the signed-in user and the selected band into a binding code,
 * copies that code to the clipboard on a button press and then opens a chat app if one is
 * installed. The first test reaches the screen from the main menu and the other-settings screen,
 * after HomeScreen has set up a signed-in user, so the code comes from that state. The second test
 * writes the MyAplication statics directly and builds the screen on its own. closeHome stops
 * whatever HomeScreen.start opened, so a started home screen does not outlive its test.
 */
package com.sz.vidonn.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn.activity.device.OtherSettinsActivity;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The WeChat binding code. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@After
	public void closeHome() {
		HomeScreen.stop();
	}

	/**
	 * Reads the code the screen shows; the clipboard checks and the no-band error check both
	 * compare against this text.
	 */
	private static String code(WXEntryActivity screen) {
		return ((TextView) screen.findViewById(R.id.textView_wxentry_status)).getText().toString();
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Test
	public void codeFromOtherSettingsIsCopiedAndWeChatOpened() throws Exception {
		// The second test leaves this launcher activity and its MAIN/LAUNCHER filter out, and gets
		// the no-app toast instead of a started activity.
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(weChat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(weChat, launcher);
		// HomeScreen setup runs before start(), which returns the controller whose get() gives the
		// running main screen.
		HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		MainActivity main = HomeScreen.start().get();

		main.findViewById(R.id.left_menu_Other_Settings_RelativeLayout).performClick();
		// HomeScreen.next gives the activity that the previous screen started, so each click moves
		// one step along the menu path.
		OtherSettinsActivity settings = HomeScreen.next(main, OtherSettinsActivity.class);
		settings.findViewById(R.id.activity_more_Dev_Set_wechat_auth_Button).performClick();
		WXEntryActivity wx = HomeScreen.next(settings, WXEntryActivity.class);
		// user | band name | MAC without colons | MD5 characters 8 and 18 of all before them
		assertEquals("BD|01|ann@example.com|X6-0002|AABBCCDDEE01|8b", code(wx));

		wx.findViewById(R.id.activity_wxentry_bind_button).performClick();
		// One press copies the shown code, starts the registered launcher activity and finishes
		// the screen.
		assertEquals(code(wx), clipboard().getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(weChat, shadowOf(wx).getNextStartedActivity().getComponent());
		assertTrue(wx.isFinishing());
	}

	@Test
	public void withoutWeChatAMessageAndWithoutABandNoCode() {
		// With these statics set and no sign-in, the expected code depends only on these three
		// values.
		MyAplication.userID = "ann@example.com";
		MyAplication.UserCurrentSelcetDevName = "X6-0002";
		MyAplication.UserCurrentSelcetDevAddr = "AA:BB:CC:DD:EE:01";
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		wx.findViewById(R.id.activity_wxentry_bind_button).performClick();
		assertEquals(code(wx), clipboard().getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(wx.getString(R.string.Tip_WeChat_No_WeChat), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wx).getNextStartedActivity());
		assertFalse(wx.isFinishing());

		// Clearing the clip first means the later hasPrimaryClip check shows that the no-band
		// press copied nothing, rather than seeing the earlier clip.
		clipboard().clearPrimaryClip();
		// An empty address counts as no band: the screen shows the error text instead of a code,
		// and pressing the button neither copies nor starts anything.
		MyAplication.UserCurrentSelcetDevAddr = "";
		WXEntryActivity noBand = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertEquals(noBand.getString(R.string.Tip_WeChat_Code_Error), code(noBand));
		noBand.findViewById(R.id.activity_wxentry_bind_button).performClick();
		assertFalse(clipboard().hasPrimaryClip());
		assertNull(shadowOf(noBand).getNextStartedActivity());
	}
}
