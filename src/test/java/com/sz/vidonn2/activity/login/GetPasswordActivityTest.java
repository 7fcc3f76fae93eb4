/*
 * Runs the forgotten-password flow against a TestServer started once for the class. The screen is
 * opened through the login screen's link, a code is requested for an account, and then a new
 * password is set with that code. The app never shows the code: send() captures what the server
 * prints during the press, and code() pulls the digits out of that output. The first test then
 * signs in with the new password to show the server took it. The second test checks that an
 * unknown account and a wrong code are refused.
 */
package com.sz.vidonn2.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sz.vidonn.R;
import com.sz.vidonn2.net.TestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetPasswordActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Presses the send button and waits for the toast it brings; the server's printed output is returned. */
	private static String send(GetPasswordActivity screen) {
		// The toast is reset before the click so the wait ends on the toast this press produces,
		// not on one left over from an earlier press.
		return TestServer.printedWhile(() -> {
			ShadowToast.reset();
			screen.findViewById(R.id.activity_getpassword_save_Button).performClick();
			TestServer.waitFor("reply", () -> ShadowToast.getTextOfLatestToast() != null);
		});
	}

	/** The code the server stand-in hands out instead of mailing it. */
	private static String code(String printed) {
		// Takes the first "reset code for <account>: <digits>" line in the output. The assertion
		// fails if the server printed no code.
		Matcher m = Pattern.compile("reset code for \\S+: (\\d+)").matcher(printed);
		assertEquals(true, m.find());
		return m.group(1);
	}

	private static GetPasswordActivity open() {
		// Opens through the login link, so the test also checks that the link leads to this screen
		// with the intent it started.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_textView_forgetpassword).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(GetPasswordActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(GetPasswordActivity.class, next).setup().get();
	}

	@Test
	public void codeThenNewPasswordThenSignInWithIt() {
		TestServer.account("dora@example.com", "old", "Dora");
		GetPasswordActivity screen = open();
		type(screen, R.id.activity_getpassword_editText_id, "dora@example.com");
		String code = code(send(screen));
		assertEquals(screen.getString(R.string.Password_GetEmailCode), ShadowToast.getTextOfLatestToast());
		// A successful code request shows the set-password panel; after a failed request it stays
		// INVISIBLE.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relativeLayout_page_setpassword).getVisibility());

		type(screen, R.id.activity_setpassword_editText_newpassword, "new-pw");
		type(screen, R.id.activity_setpassword_editText_repassword, "new-pw");
		type(screen, R.id.activity_setpassword_editText_emailcode, code);
		send(screen);
		assertEquals(screen.getString(R.string.Password_SetOK), ShadowToast.getTextOfLatestToast());
		assertEquals(true, screen.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_editText_id, "dora@example.com");
		type(login, R.id.login_editText_pw, "new-pw");
		login.findViewById(R.id.login_button_login).performClick();
		// The wait ends once the login screen starts its next activity. By then the new password
		// has been saved under UserPW.
		TestServer.waitFor("sign-in", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("new-pw", TestServer.config().getString("UserPW", ""));
	}

	@Test
	public void unknownAccountAndWrongCodeAreRefused() {
		TestServer.account("eve@example.com", "old", "Eve");
		GetPasswordActivity screen = open();
		type(screen, R.id.activity_getpassword_editText_id, "nobody@example.com");
		send(screen);
		assertEquals(screen.getString(R.string.Password_GetEmailCodeError), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.relativeLayout_page_setpassword).getVisibility());

		type(screen, R.id.activity_getpassword_editText_id, "eve@example.com");
		String code = code(send(screen));
		type(screen, R.id.activity_setpassword_editText_newpassword, "new-pw");
		type(screen, R.id.activity_setpassword_editText_repassword, "new-pw");
		// Picks a six-digit code that cannot match: "000000", or "111111" if the real code happens
		// to be "000000".
		type(screen, R.id.activity_setpassword_editText_emailcode, code.equals("000000") ? "111111" : "000000");
		send(screen);
		assertEquals(screen.getString(R.string.Password_SetError), ShadowToast.getTextOfLatestToast());
		// On a refused code the screen stays open so the user can try again.
		assertFalse(screen.isFinishing());
	}
}
