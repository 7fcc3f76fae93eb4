/*
 * Tests QQ sign-in from the login screen against the server started by TestServer. A new QQ user
 * gets an account, the saved sign-in and token, and the profile screen, and the server keeps the
 * same token. A sign-in tried while the server is down must start no screen. A retry once the
 * server is back must keep the saved band and weight and go to the main screen.
 */
package com.sz.vidonn2.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.login.LoginActivity;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.setpersoninfo.SetPersonInfoActivity;
import com.sz.vidonn2.net.TestServer;
import com.tencent.connect.auth.QQToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** QQ sign-in from the login screen: the QQ stand-in signs in, the app's server gives the account. */
@RunWith(RobolectricTestRunner.class)
public class Fragment_OtherLoginTest {

	/**
	 * Replaced whenever the server is restarted, so the first test's token check always queries
	 * the running instance.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@Before
	public void phoneWithBle() {
		// Each test runs on a phone that reports Bluetooth LE, which the login flow is tested
		// with.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
	}

	@Test
	public void qqSignInGivesAnAccountAndAsksForTheProfile() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.activity_other_login_qq_Button).performClick();
		// The sign-in runs on other threads; this loops the main looper until some activity has
		// been started.
		TestServer.waitFor("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);

		Intent next = shadowOf(login).getNextStartedActivity();
		// An account without a completed profile is sent to SetPersonInfoActivity.
		assertEquals(SetPersonInfoActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences config = TestServer.config();
		assertTrue(config.getString("UserID", ""), config.getString("UserID", "").startsWith("qq"));
		assertTrue(config.getString("UserPW", "").length() > 0);
		assertEquals("QQ User", config.getString("Nicname", ""));
		assertEquals("0", config.getString("Usex", ""));
		assertTrue(config.getString("otherLogin_QQ_Access_token", "").length() > 10);
		// The saved expiry is an absolute time in milliseconds and has to lie in the future.
		assertTrue(config.getLong("otherLogin_QQ_Axpires_long", 0) > System.currentTimeMillis());
		assertEquals(View.GONE, login.findViewById(R.id.login_OtherLogin_fragment_RelativeLayout).getVisibility());
		// the server keeps the token that QQ issued
		QQToken qq = QQToken.forApp("YOUR_QQ_APP_ID");
		TestServer.waitFor("token", () -> qq.getAccessToken().equals(server.qqAccessToken(qq.getOpenId())));
	}

	@Test
	public void secondTryAfterServerDownKeepsSavedBandAndProfile() throws Exception {
		// a phone with a band whose QQ sign-in has expired
		TestServer.config().edit().putString("UserCurrentSelcetDevAddr", "C0:11:22:33:44:55")
				.putString("Uweight", "70").putString("UserID", "qq1").putString("UserPW", "old")
				.putString("otherLogin_QQ_Openid", "old").putLong("otherLogin_QQ_Axpires_long", 1).commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View qq = login.findViewById(R.id.activity_other_login_qq_Button);
		try {
			// Stopped after the login screen is built but before the click, so only the server
			// request can fail.
			TestServer.stop();
			qq.performClick();
			// The saved expiry rising above 1 shows the QQ half finished. settle then lets the
			// failed server request deliver its result.
			TestServer.waitFor("failed try", () -> TestServer.config().getLong("otherLogin_QQ_Axpires_long", 0) > 1);
			TestServer.settle();
			assertNull(shadowOf(login).peekNextStartedActivity());
		} finally {
			// Restarted in finally so the retry below, and the stop in stopServer, have a running
			// server even if an assertion above fails.
			server = TestServer.start();
		}
		qq.performClick();
		TestServer.waitFor("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
		// This time the profile is already complete, so the retry goes straight to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The failed try and the retry must not overwrite the band address and weight saved before
		// them.
		assertEquals("C0:11:22:33:44:55", TestServer.config().getString("UserCurrentSelcetDevAddr", ""));
		assertEquals("70", TestServer.config().getString("Uweight", ""));
	}
}
