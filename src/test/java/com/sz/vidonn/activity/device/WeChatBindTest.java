/*
 * Checks the band settings' WeChat button against a local test server. An account is created and
 * then bound through the server's bind endpoint before the app starts. The settings page must then
 * show the unbind label. Clicking it must unbind on the server, show a toast and switch the button
 * back to the bind label.
 */
package com.sz.vidonn.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.net.TestServer;

import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The band settings' WeChat row: the server's bind list decides it, and unbinding there clears it. */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindTest {

	@After
	public void stopAll() {
		HomeScreen.stop();
		TestServer.stop();
	}

	@Test
	public void boundBandShowsUnbindAndUnbindsOnTheServer() throws Exception {
		TestServer.start();
		TestServer.account(HomeScreen.USER, "secret1", "Ann");
		// WeChat binds with the code the app copies for this user and band
		String code = URLEncoder.encode("BD|01|ann@example.com|X6-0002|AABBCCDDEE01|8b", StandardCharsets.UTF_8);
		// The bind request goes straight to the server before the app signs in, so the bind list
		// the app fetches later already holds this band.
		assertEquals("bound", new String(new URL("http://127.0.0.1:18080/wechat/bind?code=" + code).openStream().readAllBytes()));
		HomeScreen.signedIn(1);
		HomeScreen.grantNotificationAccess();
		MainActivity main = HomeScreen.start().get();

		main.findViewById(R.id.left_menu_Other_Settings_RelativeLayout).performClick();
		OtherSettinsActivity settings = HomeScreen.next(main, OtherSettinsActivity.class);
		Button weChat = settings.findViewById(R.id.activity_more_Dev_Set_wechat_auth_Button);
		String unbind = main.getString(R.string.Tip_WeChat_Click_UnBind), bind = main.getString(R.string.Tip_WeChat_Click_Auth);
		// The label changes only after the page's request for the bind list returns, so it is
		// polled.
		TestServer.waitFor("bind list", () -> weChat.getText().toString().equals(unbind));
		// The bound state is also written to the app's config under WeChatBundStatus, and
		// unbinding sets it false.
		assertTrue(TestServer.config().getBoolean("WeChatBundStatus", false));

		weChat.performClick();
		TestServer.waitFor("unbind", () -> weChat.getText().toString().equals(bind));
		assertTrue(ShadowToast.showedToast("WeChat unbound"));
		assertFalse(TestServer.config().getBoolean("WeChatBundStatus", true));
	}
}
