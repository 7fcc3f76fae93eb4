/*
 * Drives OtherLoginActivity with Robolectric against the test server's config preferences. One
 * test taps the QQ button, waits for the screen to finish, and compares the result intent with the
 * QQ openid and token it saved. The other test seeds an unexpired QQ authorization and logs it out
 * through the status button's confirm dialog. Both tests check that the app's own UserID survives,
 * so QQ authorization is kept apart from the app account.
 */
package com.sz.vidonn2.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.sz.vidonn.R;
import com.sz.vidonn2.net.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The stand-alone QQ screen: signs in with the QQ stand-in and hands the QQ account back to its caller. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginActivityTest {

	@Test
	public void qqSignInReturnsTheQqAccountAndIsRemembered() {
		// Seeds the app's own sign-in and chosen band before the screen opens, so the later checks
		// can show the QQ flow leaves both untouched.
		TestServer.config().edit().putString("UserID", "fay@example.com")
				.putString("UserCurrentSelcetDevAddr", "C0:11:22:33:44:55").commit();
		OtherLoginActivity screen = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
		// With no QQ keys saved yet, the status button shows the not-authorized text.
		assertEquals(screen.getString(R.string.Login_Btn_UserLogin_Other_Authorize_N0),
				((Button) screen.findViewById(R.id.activity_other_login_qq_status_Button)).getText().toString());

		screen.findViewById(R.id.activity_other_login_qq_Button).performClick();
		// The QQ answer arrives asynchronously, and the screen finishing is the sign that it has
		// set its result, so the result is read only after this wait.
		TestServer.waitFor("QQ answer", screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		SharedPreferences config = TestServer.config();
		// The returned openid and token must equal what was persisted; a fresh screen relies on
		// those saved values to show the account as authorized.
		assertEquals(config.getString("otherLogin_QQ_Openid", ""), result.getStringExtra("data_OpenID"));
		assertEquals(config.getString("otherLogin_QQ_Access_token", ""), result.getStringExtra("data_Access_Token"));
		assertTrue(result.getStringExtra("data_Access_Token").length() > 10);
		assertEquals("QQ User", result.getStringExtra("data_Name"));
		assertEquals("0", result.getStringExtra("data_Sex"));
		assertEquals("fay@example.com", config.getString("UserID", ""));
		assertEquals("C0:11:22:33:44:55", config.getString("UserCurrentSelcetDevAddr", ""));

		// A newly built screen has only the preferences to go on, so its authorized label shows
		// the QQ keys were saved and not just held by the first screen.
		OtherLoginActivity again = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
		assertEquals(again.getString(R.string.Login_Btn_UserLogin_Other_Authorize_Yes),
				((Button) again.findViewById(R.id.activity_other_login_qq_status_Button)).getText().toString());
	}

	@Test
	public void theStatusButtonLogsAnAuthorizedQqAccountOut() {
		// Expiry is set one hour (3600000 ms) ahead, so the screen treats the QQ authorization as
		// still valid and shows it as authorized.
		TestServer.config().edit().putString("otherLogin_QQ_Openid", "QQ-OPENID")
				.putString("otherLogin_QQ_Access_token", "QQ-ACCESS-TOKEN-1")
				.putLong("otherLogin_QQ_Axpires_long", System.currentTimeMillis() + 3600000)
				.putString("UserID", "fay@example.com").commit();
		OtherLoginActivity screen = Robolectric.buildActivity(OtherLoginActivity.class).setup().get();
		Button status = (Button) screen.findViewById(R.id.activity_other_login_qq_status_Button);
		status.performClick();
		// The status button only asks for confirmation; the keys are cleared by the dialog's
		// positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the dialog click posted to the main looper before the assertions read the
		// label and preferences.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(screen.getString(R.string.Login_Btn_UserLogin_Other_Authorize_N0), status.getText().toString());
		SharedPreferences config = TestServer.config();
		// The defaults "x" and -1 differ from the expected values, so these checks show logout
		// writes empty strings and 0 rather than removing the keys.
		assertEquals("", config.getString("otherLogin_QQ_Openid", "x"));
		assertEquals("", config.getString("otherLogin_QQ_Access_token", "x"));
		assertEquals(0, config.getLong("otherLogin_QQ_Axpires_long", -1));
		assertEquals("fay@example.com", config.getString("UserID", ""));
	}
}
