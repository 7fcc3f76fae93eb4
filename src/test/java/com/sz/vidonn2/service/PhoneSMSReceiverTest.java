package com.sz.vidonn2.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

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
		MyAplication.appNotificationPackageName = new ArrayList<String>(Arrays.asList("com.tencent.mm"));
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
		RunningMainService.connect(band);
		sms("+8613800138000", "Dinner at 7?");
		call(TelephonyManager.CALL_STATE_RINGING, "10086");
		call(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
		call(TelephonyManager.CALL_STATE_IDLE, null);
		call(TelephonyManager.CALL_STATE_RINGING, "10010");
		call(TelephonyManager.CALL_STATE_IDLE, null);
		notification("com.tencent.mm", "Lunch?", System.currentTimeMillis());
		notification("com.example.other", "Ignored", System.currentTimeMillis());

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
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		MyAplication.siesta_Enable = true;
		MyAplication.startTime_AllMinutes_Siesta = minute - 5;
		MyAplication.endTime_AllMinutes_Siesta = minute + 5;
		sms("+8613800138000", "Nap?");
		call(TelephonyManager.CALL_STATE_RINGING, "10086");
		notification("com.tencent.mm", "Nap?", System.currentTimeMillis());
		assertEquals(0, band.notices().size());

		MyAplication.startTime_AllMinutes_Siesta = minute + 5;
		MyAplication.endTime_AllMinutes_Siesta = minute + 65;
		sms("+8613800138000", "Awake?");
		assertEquals(Arrays.asList("0/4 +8613800138000: Awake? (MobileSMS)"), notices());
	}

	/** Alerts wait while the band is away; a full queue keeps the next to send and drops the one after it. */
	@Test
	public void aFullQueueKeepsTheNextToSend() {
		for (int i = 1; i <= 7; i++) {
			sms("+86100" + i, "Message " + i);
		}
		assertEquals(0, band.notices().size());
		RunningMainService.connect(band);
		sms("+861008", "Message 8");
		List<String> expected = new ArrayList<String>();
		for (int i : new int[] { 1, 4, 5, 6, 7, 8 }) {
			expected.add("0/4 +86100" + i + ": Message " + i + " (MobileSMS)");
		}
		assertEquals(expected, notices());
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
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
	}

	private void sms(String from, String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu(from, text) });
		app.sendBroadcast(intent);
		deliver();
	}

	private void call(int state, String number) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		Intent intent = new Intent("android.intent.action.PHONE_STATE");
		if (number != null) {
			intent.putExtra("incoming_number", number);
		}
		app.sendBroadcast(intent);
		deliver();
	}

	private void notification(String pkg, String ticker, long postTime) {
		NotificationMonitor monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
		Notification notification = new Notification();
		notification.tickerText = ticker;
		monitor.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
				Process.myUserHandle(), null, postTime));
		deliver();
	}

	/** A GSM SMS-DELIVER PDU with a UCS-2 body. */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		out.write(0x00);
		out.write(0x04);
		out.write(digits.length());
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		out.write(0x00);
		out.write(0x08);
		out.writeBytes(new byte[] { 0x51, 0x10, 0x51, 0x21, 0x00, 0x00, 0x00 });
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}
}
