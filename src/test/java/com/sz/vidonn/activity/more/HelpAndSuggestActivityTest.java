/*
 * Checks the help and feedback screens against a test server that is started once for the class.
 * shown takes the last URL given to a WebView and fetches it with the app's own NetService. Each
 * check therefore proves both which page was asked for and that the server serves it as HTML.
 */
package com.sz.vidonn.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.net.NetService;
import com.sz.vidonn2.net.TestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help pages and the feedback form are web pages of the app's server, shown in a WebView. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSuggestActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	/** The page the WebView was given, which the server serves as HTML. */
	private static String shown(WebView webView) {
		String url = shadowOf(webView).getLastLoadedUrl();
		// A GET on the loaded URL must return HTML; the URL is returned so callers can compare it
		// with the expected string resource.
		assertTrue(url, new NetService(url, "", null).HttpToServiceGet().contains("<html>"));
		return url;
	}

	@Test
	public void eachHelpButtonShowsItsServerPage() {
		MyAplication.netEnable = true; // as the main screen found it
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView webView = help.findViewById(R.id.page_more_help_context_webView);
		int[] buttons = {R.id.activity_more_help_Explain_textView, R.id.activity_more_help_FAQ_textView,
				R.id.activity_more_help_Privacy_textView};
		int[] pages = {R.string.Url_Explain1_en, R.string.Url_Explain2_en, R.string.Url_Explain3_en};
		// Each button opens its page in the WebView, and back then hides the WebView and restores
		// the button panel, so the loop can press the next button.
		for (int i = 0; i < 3; i++) {
			help.findViewById(buttons[i]).performClick();
			assertEquals(help.getString(pages[i]), shown(webView));
			assertEquals(View.VISIBLE, webView.getVisibility());
			help.findViewById(R.id.activity_more_help_back_button).performClick();
			assertEquals(View.GONE, webView.getVisibility());
			assertEquals(View.VISIBLE, help.findViewById(R.id.activity_more_help_button_relativeLayout).getVisibility());
		}
		// With the button panel already showing, back finishes the activity instead of closing a
		// page.
		help.findViewById(R.id.activity_more_help_back_button).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void withoutNetworkHelpShowsTheAboutText() {
		// Without network the screen shows its text view and hides the button panel, so no server
		// page is loaded.
		MyAplication.netEnable = false;
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(View.VISIBLE, help.findViewById(R.id.page_more_help_context_textView).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.activity_more_help_button_relativeLayout).getVisibility());
	}

	@Test
	public void feedbackFormComesFromTheServer() {
		MyAplication.LanguageType = "en"; // as the main screen sets it from the phone's language
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		String url = shown((WebView) suggest.findViewById(R.id.page_more_suggest_context_webView));
		// With LanguageType set to en, the English form URL is chosen, and its page must hold a
		// post form.
		assertEquals(suggest.getString(R.string.Url_Suggest_en), url);
		assertTrue(new NetService(url, "", null).HttpToServiceGet().contains("<form method=\"post\""));
	}
}
