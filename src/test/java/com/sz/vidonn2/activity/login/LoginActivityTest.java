/*
 * Covers the account flow against a TestServer started once for the class. It registers, fills in
 * the first profile, then signs in on a phone with no saved data and gets the profile back from
 * the server. It also checks refusals for bad registrations and failed sign-ins. Saved values are
 * read through TestServer.config(). The last test stops the server for its third case and restarts
 * it in its finally block, so the server is running again for later tests and for stopServer.
 */
package com.sz.vidonn2.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.bind.SelectDevActivity;
import com.sz.vidonn2.activity.regist.RegistActivity;
import com.sz.vidonn2.activity.setpersoninfo.SetPersonInfoActivity;
import com.sz.vidonn2.net.TestServer;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Before
	public void phoneWithBle() {
		// Each test runs on a phone that reports Bluetooth LE; a successful sign-in here leads to
		// SelectDevActivity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Picks by index from the list dialog that the button opens, so the index is a position in
	 * that list, not the value itself.
	 */
	private static void pick(Activity screen, int button, int item) {
		screen.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Returns right after the click; callers wait for the server's answer themselves.
	 */
	private static LoginActivity signIn(String id, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_editText_id, id);
		type(login, R.id.login_editText_pw, password);
		login.findViewById(R.id.login_button_login).performClick();
		return login;
	}

	@Test
	public void registerThenFirstProfileThenSignIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_textView_regist).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());

		RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
		type(reg, R.id.reg_editText_UserID, "Ann");
		type(reg, R.id.reg_editText_UserEmail, "ann@example.com");
		type(reg, R.id.reg_editText_UserPW, "secret1");
		type(reg, R.id.reg_editText_UserPW_Repeat, "secret1");
		reg.findViewById(R.id.reg_Button_Register).performClick();
		// The registration screen finishes only after the server has answered, so the test polls
		// for that.
		TestServer.waitFor("registration", reg::isFinishing);
		next = shadowOf(reg).getNextStartedActivity();
		assertEquals(SetPersonInfoActivity.class.getName(), next.getComponent().getClassName());
		// The email, not the nickname typed first, is saved as UserID.
		assertEquals("ann@example.com", TestServer.config().getString("UserID", ""));

		// English locale: inches and pounds, sent in cm and kg
		SetPersonInfoActivity profile = Robolectric.buildActivity(SetPersonInfoActivity.class, next).setup().get();
		profile.findViewById(R.id.nv_btns).performClick();
		pick(profile, R.id.button_setpersoninfo_height, 10); // 70 in
		pick(profile, R.id.button_setpersoninfo_weight, 94); // 154 lb
		pick(profile, R.id.button_setpersoninfo_age, 25); // 30 years
		profile.findViewById(R.id.button_setpersoninfo_save).performClick();
		TestServer.waitFor("profile saved", profile::isFinishing);
		// The birthday is saved as the current year minus 30, with month and day written unpadded
		// as "8-8".
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-8-8", TestServer.config().getString("Birthday", ""));

		// signed in on a phone without saved data: the profile comes from the server
		TestServer.config().edit().clear().commit();
		LoginActivity again = signIn("ann@example.com", "secret1");
		TestServer.waitFor("sign-in", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(SelectDevActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ann@example.com", TestServer.config().getString("UserID", ""));
		assertEquals("Ann", TestServer.config().getString("Nicname", ""));
		assertEquals("1", TestServer.config().getString("Usex", ""));
		// Values come back in metric: 70 in × 2.54 = 177.8, saved as "178", and 154 lb × 0.4536 ≈
		// 69.85, saved as "70". The birthday returns zero-padded as "08-08".
		assertEquals("178", TestServer.config().getString("Uheight", ""));
		assertEquals("70", TestServer.config().getString("Uweight", ""));
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-08-08",
				TestServer.config().getString("Birthday", ""));
	}

	@Test
	public void registrationRejectsNonEmailAndUsedAccount() {
		TestServer.account("used@example.com", "pw", "Used");
		String[] accounts = {"not-an-email", "used@example.com"};
		// Accounts and messages pair up by index: a non-email account gets the must-be-email
		// message, an account already in use gets the in-use message.
		int[] messages = {R.string.Reg_Tip_Account_MustBeEmail, R.string.Reg_Tip_Account_IsUsed};
		for (int i = 0; i < accounts.length; i++) {
			RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
			type(reg, R.id.reg_editText_UserID, "Bob");
			type(reg, R.id.reg_editText_UserEmail, accounts[i]);
			type(reg, R.id.reg_editText_UserPW, "pw");
			type(reg, R.id.reg_editText_UserPW_Repeat, "pw");
			// Reset so the wait ends on this attempt's toast and not on the previous one.
			ShadowToast.reset();
			reg.findViewById(R.id.reg_Button_Register).performClick();
			TestServer.waitFor(accounts[i], () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(reg.getString(messages[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(!reg.isFinishing());
			assertNull(shadowOf(reg).getNextStartedActivity());
		}
	}

	@Test
	public void signInFailuresShowTheirMessageAndKeepNoAccount() throws Exception {
		TestServer.account("carl@example.com", "right", "Carl");
		// The three cases are a wrong password, an unknown account, and correct details with the
		// server stopped. Every case expects its own message, no saved UserID and no started
		// screen.
		String[][] cases = {{"carl@example.com", "wrong"}, {"nobody@example.com", "right"}, {"carl@example.com", "right"}};
		int[] messages = {R.string.Login_Tip_PasswordError, R.string.Login_Tip_No_User, R.string.Comm_Tip_NetWork_Enable};
		try {
			for (int i = 0; i < cases.length; i++) {
				// The third case uses correct details, so its network message can only come from
				// the stopped server.
				if (i == 2) {
					TestServer.stop(); // the server is down
				}
				ShadowToast.reset();
				LoginActivity login = signIn(cases[i][0], cases[i][1]);
				TestServer.waitFor("message " + i, () -> ShadowToast.getTextOfLatestToast() != null);
				assertEquals(login.getString(messages[i]), ShadowToast.getTextOfLatestToast());
				assertEquals("", TestServer.config().getString("UserID", ""));
				assertNull(shadowOf(login).getNextStartedActivity());
			}
		} finally {
			// The server is stopped and started again, so later tests in the class and stopServer
			// find it running even if an assertion failed.
			TestServer.stop();
			TestServer.start();
		}
	}
}
