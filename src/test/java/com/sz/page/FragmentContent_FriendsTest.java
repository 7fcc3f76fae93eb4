/*
 * Robolectric tests that drive the friends page of the main screen against a local test server,
 * which starts once for the class and stays up across all tests. Each test signs up its own
 * addresses through TestServer, seeds friendships, steps, evaluations or PK invitations with
 * direct posts, then opens MainActivity on the friends tab. It clicks views, dialog entries and
 * list rows, waits on the page's adapters, avatars and toasts, and checks the outcome with further
 * server posts. HomeScreen.stop runs after every test so the next one opens a fresh main screen.
 */
package com.sz.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.CaptureActivity;
import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.HomeScreen;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.net.TestServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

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

/** The friends page of the main screen against the server: friends, ranking, messages and PK. */
@RunWith(RobolectricTestRunner.class)
public class FragmentContent_FriendsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once before any test; every test posts to this same server, so each test uses
		// addresses no other test signs up.
		TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TestServer.stop();
	}

	@After
	public void closeMain() throws Exception {
		// JUnit runs @After methods even when a test fails, so a failed test's main screen is
		// still closed here.
		HomeScreen.stop();
	}

	/** Signs up the users (id, nickname, ...) through the app's own requests. */
	private static void accounts(String... users) {
		// Arguments come in id, nickname pairs, all with password "pw"; ("a", "A", "b", "B") makes
		// two accounts, and an odd count throws on users[i + 1].
		for (int i = 0; i < users.length; i += 2) {
			TestServer.account(users[i], "pw", users[i + 1]);
		}
	}

	/** The user's main screen, on the friends page. */
	private static FragmentContent_Friends friendsPage(String user) {
		// Logs the user in on the main screen with StandInBand.X6 as the band.
		MainActivity main = TestServer.openMain(user, StandInBand.X6);
		main.findViewById(R.id.RelativeLayout_Main_Friends).performClick();
		// The page's fields are read only after the fragment reports isInitView, so callers never
		// see them before the friends tab has set up its views.
		TestServer.waitFor("friends page", () -> main.fragmentContent_Friends.isInitView);
		return main.fragmentContent_Friends;
	}

	private static void befriend(String a, String b) {
		// One FriendAdd post from each side; tests then expect each user's friend list to hold two
		// rows, the user and the other one.
		TestServer.post(R.string.Url_FriendAdd, "LoginID", a, "FriendLoginID", b);
		TestServer.post(R.string.Url_FriendAdd, "LoginID", b, "FriendLoginID", a);
	}

	/** Week steps of a user, uploaded as the app's DevType 0 sync does. */
	private static void steps(String user, int steps) {
		// Month and day are unpadded and the time is fixed at midnight of the current day, so the
		// whole count falls into the current week.
		String hour = new SimpleDateFormat("yyyy-M-d").format(new Date()) + " 0:00:00";
		// A single item with only the step count set; DeviceID is empty.
		TestServer.post(R.string.Url_SyncData, "LoginID", user, "DeviceID", "", "DataXML", "<root><item><step>" + steps
				+ "</step><distance>0</distance><calorie>0</calorie><storey>0</storey><sleep>0</sleep><acttime>" + hour
				+ "</acttime></item></root>");
	}

	/** Presses a button of a list row as the row shows it. */
	private static void rowButton(BaseAdapter adapter, ListView list, int row, int button) {
		// A null convertView makes the adapter build a fresh row, so the button's listener fires
		// as on the shown row without the ListView being laid out.
		adapter.getView(row, null, list).findViewById(button).performClick();
	}

	/** Clicks the view of the latest dialog that shows this text. */
	private static void press(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// HomeScreen.find searches the dialog's whole view tree for a view showing the text; the
		// assertion message names any label that was not found.
		View view = HomeScreen.find(dialog.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		view.performClick();
	}

	private static void toast(int message) {
		// The null check covers the time before any toast has appeared; the text must match the
		// resource string exactly.
		TestServer.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().equals(TestServer.context().getString(message)));
	}

	@Test
	public void friendListWithAvatarsThenSearchAndAddById() {
		accounts("kim@example.com", "Kim", "lee@example.com", "Lee", "max@example.com", "Max");
		befriend("kim@example.com", "lee@example.com");
		FragmentContent_Friends page = friendsPage("kim@example.com");
		// The list holds Kim's own row and Lee's, and the avatar check waits until the second
		// row's image has loaded as well.
		TestServer.waitFor("friend list with avatars", () -> page.page2_Friends_ListAdpater.getCount() == 2
				&& page.friendsList_FriendsData.friendsList.get(1).getDrawableImg() != null);
		// Kim, the logged-in user, is row 0 and the friend follows.
		assertEquals("Kim", page.page2_Friends_ListAdpater.getFriendInfo(0).getNicname());
		assertEquals("Lee", page.page2_Friends_ListAdpater.getFriendInfo(1).getNicname());
		assertNotNull(page.friendsList_FriendsData.friendsList.get(0).getDrawableImg());

		page.page2_Ranking_SearchFriends_EditText.setText("max");
		page.page2_Ranking_SearchFriends_Button.performClick();
		// Only Max's account matches "max", and the wait also covers his avatar.
		TestServer.waitFor("search result", () -> page.page2_FriendsSearchResult_ListAdpater.getCount() == 1
				&& page.friendSearchResult_FriendData.friendsList.get(0).getDrawableImg() != null);
		assertEquals("Max", page.page2_FriendsSearchResult_ListAdpater.getFriendInfo(0).getNicname());

		// Choosing the result row asks for confirmation, so the Sure button of that dialog sends
		// the request.
		page.page2_SearchResult_ListView.performItemClick(null, 0, 0);
		press(page.getString(R.string.Comm_Btn_Sure));
		toast(R.string.Friends_Ranking_Tip_Add_Friend_OK);
		// The request shows up in Max's apply list, not as a friendship, since Max has not
		// accepted it.
		assertTrue(TestServer.post(R.string.Url_FriendApplyList, "LoginID", "max@example.com").contains("kim@example.com"));
	}

	@Test
	public void addByQrCodeThroughTheScanner() {
		accounts("oda@example.com", "Oda", "pam@example.com", "Pam");
		FragmentContent_Friends page = friendsPage("oda@example.com");
		MainActivity main = (MainActivity) page.getActivity();
		// Robolectric records the scanner intent instead of launching it; the same intent is
		// reused to build each scanner below.
		page.page2_Ranking_SearchFriends_QR_Button.performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		// The first code joins Pam's id and nickname with a hyphen and must end in an add; the
		// second names no account and must end in the no-user toast.
		String[] codes = {"pam@example.com-Pam", "no-account-here"};
		int[] messages = {R.string.Friends_Ranking_Tip_Add_Friend_OK, R.string.Login_Tip_No_User};
		for (int i = 0; i < codes.length; i++) {
			// setup() runs the scanner through create, start and resume so its views exist.
			CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
			// The scanner's root layout is the first child of the content view, with the text
			// field as child 0 and the button as child 1.
			ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
			((EditText) root.getChildAt(0)).setText(codes[i]);
			root.getChildAt(1).performClick();
			// The scanner's result code and intent are handed back to the main screen as if the
			// scanner had finished.
			shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
			toast(messages[i]);
		}
		// Of the two codes only Pam's led to a request, so her apply list holds Oda.
		assertTrue(TestServer.post(R.string.Url_FriendApplyList, "LoginID", "pam@example.com").contains("oda@example.com"));
	}

	@Test
	public void topThreeAndTopFiftyWithAvatarsAndAddFromTheRanking() {
		accounts("ned@example.com", "Ned", "ola@example.com", "Ola", "pia@example.com", "Pia");
		befriend("ned@example.com", "ola@example.com");
		// Ola's 900000 steps beat Pia's 800000, so Ola ranks first and Pia second; Ned uploads
		// nothing.
		steps("ola@example.com", 900000);
		steps("pia@example.com", 800000);
		FragmentContent_Friends page = friendsPage("ned@example.com");
		// Index 1 of the icon array is the second place, whose avatar must have loaded before the
		// views are compared.
		TestServer.waitFor("top 3", () -> page.rankingTop3 != null
				&& page.rankingTop3.getIcon()[1] != null);
		assertEquals(page.rankingTop3.getIcon()[1], page.page2_Ranking_Top3_second_Icon_TextView.getDrawable());
		assertEquals("Ola", page.page2_Ranking_Top3_first_Name_TextView.getText().toString());
		assertEquals("Pia", page.page2_Ranking_Top3_second_Name_TextView.getText().toString());
		// Ola is Ned's friend and Pia is not, so the two places show different labels.
		assertEquals(page.getString(R.string.Friends_Ranking_Search_Tip_isFriend), page.page2_Ranking_Top3_first_IsFriend_TextView.getText().toString());
		assertEquals(page.getString(R.string.Friends_Ranking_Search_Tip_Add_Friend), page.page2_Ranking_Top3_second_IsFriend_TextView.getText().toString());

		// Clicking the first place's icon loads the top 50 list, which must hold at least Ola, Pia
		// and Ned.
		page.page2_Ranking_Top3_first_Icon_TextView.performClick();
		TestServer.waitFor("top 50 with avatars", () -> page.page2_Friends_Top50_ListAdpater.getCount() >= 3
				&& page.rankingTop50.rankingList.get(1).getDrawableImg() != null);
		assertEquals("Ola", page.rankingTop50.rankingList.get(0).getName());
		assertEquals("Pia", page.rankingTop50.rankingList.get(1).getName());

		// The second place's add-friend label opens a confirmation dialog before the request goes
		// out.
		page.page2_Ranking_Top3_second_IsFriend_TextView.performClick();
		press(page.getString(R.string.Comm_Btn_Sure));
		toast(R.string.Friends_Ranking_Tip_Add_Friend_OK);
		assertTrue(TestServer.post(R.string.Url_FriendApplyList, "LoginID", "pia@example.com").contains("ned@example.com"));
	}

	@Test
	public void messagesAcceptAndRefuseRequestsAndShowEvaluations() {
		accounts("quy@example.com", "Quy", "ray@example.com", "Ray", "sue@example.com", "Sue");
		// One-sided FriendAdd posts leave Ray's and Sue's requests pending for Quy.
		TestServer.post(R.string.Url_FriendAdd, "LoginID", "ray@example.com", "FriendLoginID", "quy@example.com");
		TestServer.post(R.string.Url_FriendAdd, "LoginID", "sue@example.com", "FriendLoginID", "quy@example.com");
		// Type 1 is Ray's cheer and type 0 Sue's taunt, matching the GoodType values of the cheer
		// and taunt test.
		TestServer.post(R.string.Url_SetGoodOrBad, "SupportUserId", "ray@example.com", "UserId", "quy@example.com", "Type", "1");
		TestServer.post(R.string.Url_SetGoodOrBad, "SupportUserId", "sue@example.com", "UserId", "quy@example.com", "Type", "0");
		FragmentContent_Friends page = friendsPage("quy@example.com");
		page.page2_Friends_Msg_Button.performClick();
		TestServer.waitFor("messages", () -> page.page2_Msg_FriendsApply_ListAdpater.getCount() == 2
				&& page.page2_Msg_Evaluation_ListAdpater.getCount() == 2);
		// Sue's evaluation, posted last, is row 0 and Ray's is row 1.
		assertEquals("Sue", page.page2_Msg_Evaluation_ListAdpater.getGoodOrBadInfo(0).getGoodNicname());
		assertEquals("0", page.page2_Msg_Evaluation_ListAdpater.getGoodOrBadInfo(0).getGoodType());
		assertEquals("1", page.page2_Msg_Evaluation_ListAdpater.getGoodOrBadInfo(1).getGoodType());

		// accept Ray, refuse Sue, delete Sue's taunt
		assertEquals("ray@example.com", page.page2_Msg_FriendsApply_ListAdpater.getFriendInfo(0).getLoginID());
		rowButton(page.page2_Msg_FriendsApply_ListAdpater, page.page2_Msg_FriendsApply_ListView, 0, R.id.listitem_msg_agree_Button);
		// Accepting Ray adds him to Quy's friend list, making two rows with Quy, and leaves Sue's
		// request as the only one.
		TestServer.waitFor("accepted", () -> page.page2_Friends_ListAdpater.getCount() == 2
				&& page.page2_Msg_FriendsApply_ListAdpater.getCount() == 1);
		// Sue's request has moved to row 0; in the evaluation list the refuse button of row 0
		// deletes Sue's taunt.
		rowButton(page.page2_Msg_FriendsApply_ListAdpater, page.page2_Msg_FriendsApply_ListView, 0, R.id.listitem_msg_refuse_Button);
		rowButton(page.page2_Msg_Evaluation_ListAdpater, page.page2_Msg_Evaluation_ListView, 0, R.id.listitem_msg_refuse_Button);
		TestServer.waitFor("refused and deleted", () -> page.page2_Msg_FriendsApply_ListAdpater.getCount() == 0
				&& page.page2_Msg_Evaluation_ListAdpater.getCount() == 1);
		// Ray follows Quy's own row, and his cheer is the only evaluation left.
		assertEquals("Ray", page.page2_Friends_ListAdpater.getFriendInfo(1).getNicname());
		assertEquals("Ray", page.page2_Msg_Evaluation_ListAdpater.getGoodOrBadInfo(0).getGoodNicname());
		// Refusing Sue did not make her a friend on the server.
		assertTrue(!TestServer.post(R.string.Url_FriendList, "LoginID", "sue@example.com").contains("quy@example.com"));
	}

	@Test
	public void cheerTauntAndRemoveAFriend() {
		accounts("tom@example.com", "Tom", "uma@example.com", "Uma");
		befriend("tom@example.com", "uma@example.com");
		FragmentContent_Friends page = friendsPage("tom@example.com");
		TestServer.waitFor("friend list", () -> page.page2_Friends_ListAdpater.getCount() == 2);
		// Row order is not fixed here, so Uma's row is found by nickname as 0 or 1.
		int uma = "Uma".equals(page.page2_Friends_ListAdpater.getFriendInfo(0).getNicname()) ? 0 : 1;
		String[] items = {page.getString(R.string.Friends_Ranking_Tip_Item_Encourage), page.getString(R.string.Friends_Ranking_Tip_Item_Provocation)};
		// items, kinds and sent line up by index: cheer sends GoodType 1 with the good tip, taunt
		// GoodType 0 with the bad tip.
		String[] kinds = {"<GoodType>1</GoodType>", "<GoodType>0</GoodType>"};
		int[] sent = {R.string.Friends_Ranking_Tip_Good, R.string.Friends_Ranking_Tip_Bad};
		for (int i = 0; i < 2; i++) {
			// A row click opens the row menu, whose entry for this round is pressed next.
			page.page2_Friends_ListView.performItemClick(null, uma, 0);
			press(items[i]);
			String kind = kinds[i];
			// Polls the server by posting on each check until Uma's evaluations hold this kind.
			TestServer.waitFor(items[i], () -> TestServer.post(R.string.Url_GetGoodOrBadList, "UserId", "uma@example.com").contains(kind));
			// the success toast shows its icon before its text
			String done = page.getString(sent[i]) + " " + page.getString(R.string.Friends_Ranking_Tip_OK);
			TestServer.waitFor("toast", () -> done.equals(ShadowToast.getTextOfLatestToast()));
			// The toast uses its own view, with an ImageView as its first child and the text
			// elsewhere in the tree.
			ViewGroup shown = (ViewGroup) ShadowToast.getLatestToast().getView();
			assertTrue(shown.getChildAt(0) instanceof ImageView);
			assertNotNull(HomeScreen.find(shown, done));
		}
		// Both evaluations carry Tom's nickname as the sender.
		assertTrue(TestServer.post(R.string.Url_GetGoodOrBadList, "UserId", "uma@example.com").contains("<GoodNicname>Tom</GoodNicname>"));

		page.page2_Friends_ListView.performItemClick(null, uma, 0);
		// Removing a friend takes the menu entry and then a confirmation.
		press(page.getString(R.string.Friends_Ranking_Tip_Item_Del_Friend));
		press(page.getString(R.string.Comm_Btn_Sure));
		TestServer.waitFor("friend removed", () -> page.page2_Friends_ListAdpater.getCount() == 1);
		// The removal reaches the server, not only Tom's list.
		assertTrue(!TestServer.post(R.string.Url_FriendList, "LoginID", "uma@example.com").contains("tom@example.com"));
	}

	/** Opens the PK choice of the friend's row menu (the list shows the user and one friend). */
	private static void challenge(FragmentContent_Friends page, int item) {
		TestServer.waitFor("friend list", () -> page.page2_Friends_ListAdpater.getCount() == 2);
		// Whichever row is not the logged-in user's (MyAplication.userID) is the friend, so this
		// works in either row order.
		int friend = page.page2_Friends_ListAdpater.getFriendInfo(0).getLoginID().equals(MyAplication.userID) ? 1 : 0;
		page.page2_Friends_ListView.performItemClick(null, friend, 0);
		press(page.getString(R.string.Friends_Ranking_Tip_Item_PK_Friend));
		// Picks an entry of the PK choice list; callers use 0 for the one-day PK and 3 for the
		// custom form.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void oneKeyPkIsListedAndDeleted() {
		accounts("val@example.com", "Val", "wes@example.com", "Wes");
		befriend("val@example.com", "wes@example.com");
		FragmentContent_Friends page = friendsPage("val@example.com");
		// printedWhile records the output printed while the block runs, so the assertion can look
		// for the handler error marker.
		String printed = TestServer.printedWhile(() -> {
			challenge(page, 0); // one day
			toast(R.string.Friends_PK_Tip_PK_Add_OK);
			TestServer.waitFor("PK list", () -> page.page2_Pk_ListAdpater.getCount() == 1);
		});
		// The captured output is the failure message, so a failed run shows what was printed.
		assertFalse(printed, printed.contains("Handler异常"));
		// The one-day PK sets a score of 10 with the friend as competitor, and Wes's messages show
		// the same score.
		assertEquals("10", page.page2_Pk_ListAdpater.getItem(0).getvScore());
		assertEquals("wes@example.com", page.page2_Pk_ListAdpater.getItem(0).getCompID());
		assertTrue(TestServer.post(R.string.Url_PkMessage, "LoginID", "wes@example.com").contains("<VScore>10</VScore>"));

		// A click on the PK row asks for confirmation before deleting it.
		page.page2_Pk_ListView.performItemClick(null, 0, 0);
		press(page.getString(R.string.Comm_Btn_Sure));
		toast(R.string.Friends_PK_Tip_Set_Delet_PK_Success);
		TestServer.waitFor("PK deleted", () -> page.page2_Pk_ListAdpater.getCount() == 0);
	}

	@Test
	public void pkInvitationsAcceptedAndRefusedInMessages() {
		accounts("xia@example.com", "Xia", "yan@example.com", "Yan");
		befriend("xia@example.com", "yan@example.com");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		// Start is tomorrow and end two days later, both zero-padded to the minute as the server's
		// PK fields take them.
		String start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(day.getTime());
		day.add(Calendar.DATE, 2);
		String end = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(day.getTime());
		// Yan sends Xia two invitations that differ only in name: PK type 1, score 20 and an empty
		// passcode.
		for (String name : new String[] {"Race A", "Race B"}) {
			TestServer.post(R.string.Url_PKAdd, "LoginID", "yan@example.com", "ActScore", "20", "StartTime", start, "EndTime", end,
					"InviteUser", "xia@example.com", "Passcode", "", "PKType", "1", "PKName", name);
		}
		FragmentContent_Friends page = friendsPage("xia@example.com");
		page.page2_Friends_Msg_Button.performClick();
		TestServer.waitFor("invitations", () -> page.page2_Msg_PK_ListAdpater.getCount() == 2);
		assertEquals("Yan", page.page2_Msg_PK_ListAdpater.getFriendInfo(0).getNicname());
		// Row 0 is Race A, as the server check at the end shows.
		rowButton(page.page2_Msg_PK_ListAdpater, page.page2_Msg_PK_ListView, 0, R.id.listitem_msg_agree_Button);
		// Waits until one invitation remains and the page's PK list reaches two entries.
		TestServer.waitFor("accepted", () -> page.page2_Msg_PK_ListAdpater.getCount() == 1 && page.page2_Pk_ListAdpater.getCount() == 2);
		// Refuses the remaining invitation, Race B.
		rowButton(page.page2_Msg_PK_ListAdpater, page.page2_Msg_PK_ListView, 0, R.id.listitem_msg_refuse_Button);
		TestServer.waitFor("refused", () -> page.page2_Msg_PK_ListAdpater.getCount() == 0);
		// Both sides see Race A with status 1 and no trace of the refused Race B.
		for (String user : new String[] {"yan@example.com", "xia@example.com"}) {
			String pks = TestServer.post(R.string.Url_NewPKItemList, "LoginID", user);
			assertTrue(pks, pks.contains("<PKName>Race A</PKName><PKStatus>1</PKStatus>"));
			assertFalse(pks, pks.contains("Race B"));
		}
	}

	/** Sets a date and a time of the custom PK form through its pickers. */
	private static void when(FragmentContent_Friends page, int dateField, int timeField, Calendar at) {
		// A click on the date field opens a DatePickerDialog, taken as the latest dialog.
		page.page2_Friends_PK_Set_View.findViewById(dateField).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued on the main looper so the date field is set before the time picker
		// opens.
		ShadowLooper.idleMainLooper();
		page.page2_Friends_PK_Set_View.findViewById(timeField).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Hours use the 24-hour field, so 18 stays 18 in the time picker.
		time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Seconds and milliseconds keep the current values; at(2, 9, 30) is two days from now at 9:30.
	 */
	private static Calendar at(int daysFromNow, int hour, int minute) {
		Calendar at = Calendar.getInstance();
		at.add(Calendar.DATE, daysFromNow);
		at.set(Calendar.HOUR_OF_DAY, hour);
		at.set(Calendar.MINUTE, minute);
		return at;
	}

	@Test
	public void customPkFormSendsTheChosenTimes() {
		accounts("zoe@example.com", "Zoe", "abe@example.com", "Abe");
		befriend("zoe@example.com", "abe@example.com");
		FragmentContent_Friends page = friendsPage("zoe@example.com");
		challenge(page, 3); // custom
		// Choosing the custom PK fills the competitor field with the friend's id.
		assertEquals("abe@example.com", page.page2_PK_Set_Competitor_ID_EditText.getText().toString());
		page.page2_PK_Set_Name_EditText.setText("Weekend race");
		page.page2_PK_Set_Score_EditText.setText("30");
		// Start two days ahead at 9:30, stop four days ahead at 18:00.
		Calendar start = at(2, 9, 30), stop = at(4, 18, 0);
		when(page, R.id.page_friends_pk_set_startDate_editText, R.id.page_friends_pk_set_startTime_editText, start);
		when(page, R.id.page_friends_pk_set_stopDate_editText, R.id.page_friends_pk_set_stopTime_editText, stop);
		page.page2_PK_Set_Sure_Button.performClick();
		toast(R.string.Friends_PK_Tip_PK_Add_OK);
		String invitation = TestServer.post(R.string.Url_PkMessage, "LoginID", "abe@example.com");
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertTrue(invitation, invitation.contains("<PKName>Weekend race</PKName>"));
		// The times arrive zero-padded to the minute and in the order start, end, score.
		assertTrue(invitation, invitation.contains("<Starttime>" + minute.format(start.getTime()) + "</Starttime><Endtime>"
				+ minute.format(stop.getTime()) + "</Endtime><VScore>30</VScore>"));
		TestServer.waitFor("PK list", () -> page.page2_Pk_ListAdpater.getCount() == 1);
	}

	@Test
	public void customPkFormChecksItsTimesAlsoYearsAhead() {
		accounts("bea@example.com", "Bea", "cal@example.com", "Cal");
		befriend("bea@example.com", "cal@example.com");
		FragmentContent_Friends page = friendsPage("bea@example.com");
		challenge(page, 3);
		page.page2_PK_Set_Score_EditText.setText("10");
		// Stop is one day before start, so the form must refuse with the stop-before-start toast.
		when(page, R.id.page_friends_pk_set_startDate_editText, R.id.page_friends_pk_set_startTime_editText, at(3, 9, 0));
		when(page, R.id.page_friends_pk_set_stopDate_editText, R.id.page_friends_pk_set_stopTime_editText, at(2, 9, 0));
		page.page2_PK_Set_Sure_Button.performClick();
		toast(R.string.Friends_PK_Tip_Set_PKStopTime_Before_StartTime);

		// a year whose year*100000000 is past the int range
		Calendar start = at(0, 9, 0), stop = at(1, 9, 0);
		// 2041 × 100000000 is 204100000000, far above Integer.MAX_VALUE 2147483647.
		start.set(Calendar.YEAR, 2041);
		stop.set(Calendar.YEAR, 2041);
		when(page, R.id.page_friends_pk_set_startDate_editText, R.id.page_friends_pk_set_startTime_editText, start);
		when(page, R.id.page_friends_pk_set_stopDate_editText, R.id.page_friends_pk_set_stopTime_editText, stop);
		page.page2_PK_Set_Sure_Button.performClick();
		// Start and stop in that year must still be accepted in the right order.
		toast(R.string.Friends_PK_Tip_PK_Add_OK);
	}

	@Test
	public void customPkFormSendsThePrefilledTimesAsShown() throws Exception {
		accounts("dan@example.com", "Dan", "eva@example.com", "Eva");
		befriend("dan@example.com", "eva@example.com");
		FragmentContent_Friends page = friendsPage("dan@example.com");
		challenge(page, 3);
		// The fields show unpadded month, day and hour; reformatting turns month 1, day 5 and hour
		// 9 into 01, 05 and 09 as the server gets them.
		SimpleDateFormat shown = new SimpleDateFormat("yyyy-M-d H:mm"), sent = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String start = sent.format(shown.parse(page.page2_PK_Set_StartDate_EditText.getText() + " " + page.page2_PK_Set_StartTime_EditText.getText()));
		String stop = sent.format(shown.parse(page.page2_PK_Set_StopDate_EditText.getText() + " " + page.page2_PK_Set_StopTime_EditText.getText()));
		page.page2_PK_Set_Score_EditText.setText("10");
		// Only the score is filled in; the prefilled times and names are sent as they are.
		page.page2_PK_Set_Sure_Button.performClick();
		toast(R.string.Friends_PK_Tip_PK_Add_OK);
		String invitation = TestServer.post(R.string.Url_PkMessage, "LoginID", "eva@example.com");
		// The invitation carries exactly the prefilled times, converted to the padded format.
		assertTrue(invitation, invitation.contains("<Starttime>" + start + "</Starttime><Endtime>" + stop + "</Endtime>"));
	}
}
