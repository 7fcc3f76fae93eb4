package com.sz.vidonn2.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.SpannableString;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.band.StandInBand;

@RunWith(RobolectricTestRunner.class)
public class PhoneSMSReceiverTest {

	/**
	 * Robolectric gives each test a new application, and StandInBand.hostBleService treats a new
	 * application as a new process, so every test starts with fresh bands and a fresh BLE service.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInBand band;
	private ServiceController<MainService> service;

	@Before
	public void appRunning() {
		// what MainActivity leaves for the alerts: an X6, alerts on for the default apps, no nap
		MyAplication.DevType = StandInBand.X6;
		MyAplication.isBackNotification = true;
		MyAplication.siesta_Enable = false;
		MyAplication.isRecodeNotificationLog = false;
		// A new list is needed each time because styledChatTextReachesTheBand adds a package to
		// it, and that addition would otherwise carry over into later tests through the static
		// field.
		MyAplication.appNotificationPackageName = new ArrayList<String>(Arrays.asList("com.tencent.mm"));
		// This comes before start() because putInRange registers the host BLE service for
		// bindService, and start() asserts that MainService bound exactly that instance.
		band = StandInBand.putInRange(app, StandInBand.X6);
		service = RunningMainService.start();
	}

	@After
	public void stopService() throws InterruptedException {
		RunningMainService.stop(service);
	}

	/** An SMS, an incoming call answered (cancelled on the band), a missed call and an app notification. */
	@Test
	public void callsSmsAndAppNotificationsReachTheBand() {
		// The band must be connected before any event, otherwise alerts wait in the queue, as
		// aFullQueueKeepsTheNextToSend shows.
		RunningMainService.connect(band);
		sms("+8613800138000", "Dinner at 7?");
		call(TelephonyManager.CALL_STATE_RINGING, "10086");
		call(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
		call(TelephonyManager.CALL_STATE_IDLE, null);
		call(TelephonyManager.CALL_STATE_RINGING, "10010");
		call(TelephonyManager.CALL_STATE_IDLE, null);
		notification("com.tencent.mm", "Lunch?", System.currentTimeMillis());
		notification("com.example.other", "Ignored", System.currentTimeMillis());

		// The answered call (ringing, off-hook, idle) leaves one 1/1 notice and one cancel. The
		// unanswered call (ringing, idle) leaves a 1/1 notice followed by a 1/2 notice. The second
		// app package is not in appNotificationPackageName, so it yields no notice.
		assertEquals(Arrays.asList("0/4 +8613800138000: Dinner at 7? (MobileSMS)", "1/1 10086:  (phone)",
				"1/1 10010:  (phone)", "1/2 10010:  (phone)",
				"0/4 " + app.getString(R.string.MyBracelet_OtherSettings_Notify_Source_Wechat)
						+ ": Lunch? (tencent.xin(Wechat))"),
				notices());
		assertEquals(1, band.cancels());
	}

	/** Inside the nap window nothing is passed on; outside it again. */
	@Test
	public void noAlertInsideTheNapWindow() {
		RunningMainService.connect(band);
		Calendar now = Calendar.getInstance();
		// This is the minute of the day; for example, 14:30 gives 870, so the nap window below
		// runs from 865 to 875 and includes the current minute.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		MyAplication.siesta_Enable = true;
		MyAplication.startTime_AllMinutes_Siesta = minute - 5;
		MyAplication.endTime_AllMinutes_Siesta = minute + 5;
		sms("+8613800138000", "Nap?");
		call(TelephonyManager.CALL_STATE_RINGING, "10086");
		notification("com.tencent.mm", "Nap?", System.currentTimeMillis());
		assertEquals(0, band.notices().size());

		// The window now starts five minutes ahead, so the current minute falls outside it. The
		// expected list holds only the new SMS, which shows that the three alerts sent during the
		// nap were dropped rather than held back.
		MyAplication.startTime_AllMinutes_Siesta = minute + 5;
		MyAplication.endTime_AllMinutes_Siesta = minute + 65;
		sms("+8613800138000", "Awake?");
		assertEquals(Arrays.asList("0/4 +8613800138000: Awake? (MobileSMS)"), notices());
	}

	/** Alerts wait while the band is away; a full queue keeps the next to send and drops the one after it. */
	@Test
	public void aFullQueueKeepsTheNextToSend() {
		// Seven SMS messages arrive while no band is connected, so all of them are queued.
		for (int i = 1; i <= 7; i++) {
			sms("+86100" + i, "Message " + i);
		}
		assertEquals(0, band.notices().size());
		RunningMainService.connect(band);
		sms("+861008", "Message 8");
		List<String> expected = new ArrayList<String>();
		// Message 1 survives as the next to send, and messages 2 and 3 are lost. Messages 4 to 7
		// and message 8, which arrives after connecting, are delivered in order.
		for (int i : new int[] { 1, 4, 5, 6, 7, 8 }) {
			expected.add("0/4 +86100" + i + ": Message " + i + " (MobileSMS)");
		}
		assertEquals(expected, notices());
	}

	/** A long SMS comes as several parts from one sender. */
	@Test
	public void aLongSmsNamesItsSenderOnce() {
		RunningMainService.connect(band);
		// Two parts give two PDUs in a single broadcast, and the band must get one notice with the
		// texts joined.
		sms("+8613800138000", "See you ", "at 7");
		assertEquals(Arrays.asList("0/4 +8613800138000: See you at 7 (MobileSMS)"), notices());
	}

	/** A sender not in the address book is not named after a contact whose short number ends its number. */
	@Test
	public void anUnknownSenderIsNotTakenForAShortNumber() {
		// The provider is registered under the contacts authority. The number ending in 138110
		// ends with the short number of the first contact, and it must still appear unnamed. The
		// number ending in 138000 matches Ann's number, written with spaces, and must appear as
		// Ann.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		RunningMainService.connect(band);
		sms("+8613800138110", "Hello");
		sms("+8613800138000", "Hi");
		assertEquals(Arrays.asList("0/4 +8613800138110: Hello (MobileSMS)", "0/4 Ann: Hi (MobileSMS)"), notices());
	}

	/** A chat message whose text is styled is passed on. */
	@Test
	public void styledChatTextReachesTheBand() {
		MyAplication.appNotificationPackageName.add("com.whatsapp");
		RunningMainService.connect(band);
		Notification chat = new Notification();
		// The ticker and the title/text extras are all set; the expected notice shows the ticker
		// followed by "title:text".
		chat.tickerText = "Ann";
		chat.extras.putCharSequence("android.title", "Ann");
		chat.extras.putCharSequence("android.text", new SpannableString("Hi"));
		post("com.whatsapp", chat);
		assertEquals(Arrays.asList("0/4 Whatsapp: Ann Ann:Hi (com.whatsapp)"), notices());
	}

	/** A notification whose ticker text is styled is passed on. */
	@Test
	public void styledTickerReachesTheBand() {
		RunningMainService.connect(band);
		Notification styled = new Notification();
		styled.tickerText = new SpannableString("Lunch?");
		post("com.tencent.mm", styled);
		assertEquals(Arrays.asList("0/4 " + app.getString(R.string.MyBracelet_OtherSettings_Notify_Source_Wechat)
				+ ": Lunch? (tencent.xin(Wechat))"), notices());
	}

	/** The app's exit sent twice leaves one service loop running. */
	@Test
	public void exitTwiceRunsOneLoop() throws InterruptedException {
		RunningMainService.connect(band);
		// Two exits with start ids 2 and 3. The sleep gives any thread that MainService starts
		// time to run before the stacks are scanned.
		service.withIntent(RunningMainService.opCode(-1)).startCommand(0, 2);
		service.withIntent(RunningMainService.opCode(-1)).startCommand(0, 3);
		Thread.sleep(500);
		int loops = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				// The prefix also matches MainService's nested and anonymous classes, so a loop
				// running in one of them is counted too.
				if (frame.getClassName().startsWith(MainService.class.getName())) {
					loops++;
					break;
				}
			}
		}
		assertEquals(1, loops);
		// the exit let these go; a new process has them again
		MyAplication.historyDate_Map = new int[7][4];
		MyAplication.dev_Data_AWeekData_date = new String[7];
		MyAplication.dev_Data_AWeek_Steps = new int[7][24];
	}

	/** The address book: a short service number and Ann; the phone's own lookup finds neither. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Both contacts report a phone number, so the service is expected to ask for each
			// contact's phones.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				contacts.addRow(new Object[] { 1, "Police", 1 });
				contacts.addRow(new Object[] { 2, "Ann", 1 });
				return contacts;
			}
			MatrixCursor rows = new MatrixCursor(new String[] { "_id", "display_name", "data1" });
			// args[0] is read as the contact id: id 1 gets the short number, and any other id gets
			// Ann's number. Every other path receives an empty cursor with these columns.
			if (uri.getPath().startsWith("/data/phones")) {
				rows.addRow(new Object[] { 1, "", args[0].equals("1") ? "110" : "138 0013 8000" });
			}
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private List<String> notices() {
		List<String> notices = new ArrayList<String>();
		for (StandInBand.Notice notice : band.notices()) {
			notices.add(notice.toString());
		}
		return notices;
	}

	/** Lets the band take the queued alerts: one goes out every 2 s. */
	private static void deliver() {
		// Eight steps of two seconds advance the main looper by sixteen seconds after each event,
		// which is enough for several queued alerts to go out.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
	}

	private void sms(String from, String... parts) {
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(from, parts[i]);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// As in a real SMS_RECEIVED broadcast, "pdus" is an Object[] whose elements are byte[]
		// PDUs, one per part.
		intent.putExtra("pdus", pdus);
		app.sendBroadcast(intent);
		deliver();
	}

	private void call(int state, String number) {
		// The call state is set before the broadcast, so a receiver that reads TelephonyManager
		// sees the state the intent reports. An idle broadcast carries no number.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		Intent intent = new Intent("android.intent.action.PHONE_STATE");
		if (number != null) {
			intent.putExtra("incoming_number", number);
		}
		app.sendBroadcast(intent);
		deliver();
	}

	private void notification(String pkg, String ticker, long postTime) {
		Notification notification = new Notification();
		notification.tickerText = ticker;
		post(pkg, notification, postTime);
	}

	private void post(String pkg, Notification notification) {
		post(pkg, notification, System.currentTimeMillis());
	}

	private void post(String pkg, Notification notification, long postTime) {
		// A new NotificationMonitor is created for each post. Only onNotificationPosted is called
		// on it; it is never bound as a listener.
		NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
		// The arguments are the package, the operation package, id 1, no tag, uid 0, pid 0, the
		// notification, this process's user, no group key and the post time.
		monitor.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
				Process.myUserHandle(), null, postTime));
		deliver();
	}

	/** A GSM SMS-DELIVER PDU with a UCS-2 body. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		// An SMSC length of 0 means the PDU carries no service-centre address.
		out.write(0x00);
		// The first octet marks an SMS-DELIVER in the GSM PDU format.
		out.write(0x04);
		// The sender length counts digits, not octets; "+8613800138000" gives 13.
		out.write(digits.length());
		// 0x91 marks an international number. 0x81 marks a number of unknown type in the ISDN
		// numbering plan.
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		// Digits are packed two per octet with the nibbles swapped, and an odd count is padded
		// with F. For example, "10086" becomes "10086F", written as 0x01, 0x80 and 0xF6.
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		// Protocol identifier 0 is followed by data coding scheme 0x08, which is UCS-2.
		out.write(0x00);
		out.write(0x08);
		// These seven octets are a fixed service-centre timestamp.
		out.writeBytes(new byte[] { 0x51, 0x10, 0x51, 0x21, 0x00, 0x00, 0x00 });
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// For UCS-2, the user-data length is the number of octets; "Dinner at 7?" has 12
		// characters, which gives 24.
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}
}
