/*
 * Tests the personal-info screen against a test server that starts once for the class, with the
 * home screen stopped after each test. One test edits the profile through the name field, the sex
 * choice, a date dialog and two list pickers. It saves the profile to the server, then clears the
 * app's user info and has the main screen fetch it back. The other test stops the server before
 * saving and checks that the screen stays open and that neither the server's copy nor the
 * in-memory profile changes.
 */
package com.sz.vidonn.activity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.data.UserInfoData;
import com.sz.vidonn2.net.TestServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@After
	public void closeMain() throws Exception {
		HomeScreen.stop();
	}

	/**
	 * Opens the list dialog behind a button and clicks an item by position, so the position
	 * decides the value picked.
	 */
	private static void pick(PersonalInfoActivity screen, int button, int item) {
		screen.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void editedProfileIsSavedOnTheServerAndReadBackByTheMainScreen() {
		TestServer.account("hal@example.com", "pw", "Hal");
		// openMain returns a main screen signed in with this account and a band of the X6 family.
		MainActivity main = TestServer.openMain("hal@example.com", StandInBand.X6);
		main.findViewById(R.id.RelativeLayout_Main_More).performClick();
		main.findViewById(R.id.textView_Main_More_Personal).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());

		PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class, next).setup().get();
		((EditText) screen.findViewById(R.id.activity_more_personalinfo_name_EditText)).setText("Hal Jr");
		screen.findViewById(R.id.activity_more_personalinfo_woman_TextView).performClick();
		screen.findViewById(R.id.activity_more_personalinfo_birthday_Button).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May, which is read back later as
		// 1985-05-20.
		date.updateDate(1985, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		pick(screen, R.id.activity_more_personalinfo_height_Button, 30); // 180 cm
		pick(screen, R.id.activity_more_personalinfo_weight_Button, 45); // 75 kg
		screen.findViewById(R.id.activity_more_personalinfo_save_Button).performClick();
		// Waiting on isFinishing waits for the server's answer to the save, since the failed save
		// in the other test leaves the screen open.
		TestServer.waitFor("saved", screen::isFinishing);
		assertEquals("75", TestServer.config().getString("Uweight", ""));
		assertEquals(75, MyAplication.userWeight);

		// the main screen's user-info request brings the profile back from the server
		MyAplication.userInfo = null;
		main.netManager.getUserInfo(MyAplication.userID);
		// userInfo was nulled above, so this wait ends only once the server's answer has been
		// parsed into a new object.
		TestServer.waitFor("user info", () -> MyAplication.userInfo != null && "Hal Jr".equals(MyAplication.userInfo.getName()));
		UserInfoData info = MyAplication.userInfo;
		// The woman option chosen above comes back as sex "1".
		assertEquals("1", info.getSex());
		assertEquals("1985-05-20", info.getBirthday());
		assertEquals("180", info.getHeight());
		assertEquals("75", info.getWeight());
	}

	@Test
	public void serverDownKeepsTheOldProfileAndSaysSo() throws Exception {
		// Profile and config are set directly, so the screen opens without a main screen or a
		// sign-in.
		MyAplication.userInfo = new UserInfoData();
		MyAplication.userInfo.setName("Ivy");
		MyAplication.userInfo.setBirthday("1990-08-08");
		MyAplication.userInfo.setHeight("165");
		MyAplication.userInfo.setWeight("55");
		TestServer.config().edit().putString("UserID", "ivy@example.com").putString("Uweight", "55").commit();
		PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		pick(screen, R.id.activity_more_personalinfo_weight_Button, 30); // 60 kg
		// Stopping the server makes the save request fail, and the finally block restarts it so
		// the class cleanup finds it running.
		TestServer.stop();
		try {
			screen.findViewById(R.id.activity_more_personalinfo_save_Button).performClick();
			TestServer.waitFor("message", () -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			TestServer.start();
		}
		assertEquals(screen.getString(R.string.Comm_Tip_NetWork_NotConnect), ShadowToast.getTextOfLatestToast());
		// The failed save leaves the screen open and keeps weight 55 in both config and memory,
		// though 60 was picked.
		assertEquals(false, screen.isFinishing());
		assertEquals("55", TestServer.config().getString("Uweight", ""));
		assertEquals("55", MyAplication.userInfo.getWeight());
	}
}
