/*
 * Watches posted status-bar notifications and forwards those from apps listed in
 * MyAplication.appNotificationPackageName to MainService through setData(title, packageName,
 * tickerText). Before forwarding it may write a log line, starts MainService with opCode 6 when no
 * service is set yet, and skips one notification from this app while service.isSendNotification is
 * set. Everything is dropped while forwarding is off or the post time lies inside the siesta
 * window. The static service reference comes from setService and is shared by all instances, while
 * title, packageName and tickerText carry state from one callback into the next.
 */
package com.sz.vidonn2.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainFunction;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import java.util.Calendar;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class NotificationMonitor extends NotificationListenerService {
	private String title = "";
	private String packageName = "";
	private String tickerText = "";
	/**
	 * Static, so a service set on any instance is seen by the instance the system binds.
	 */
	private static MainService service;
	private Calendar calendar;

	public NotificationMonitor() {
		super();
		calendar = Calendar.getInstance();
	}

	public void setService(MainService service) {
		NotificationMonitor.service = service;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// For WhatsApp on API 19 and above the text is built as "title:text" from the notification
		// extras; every other package starts from null so a previous WhatsApp text is not reused.
		if (sbn.getPackageName().equals("com.whatsapp")) {
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				final Bundle extras = sbn.getNotification().extras;
				tickerText = null;
				if (extras.getCharSequence("android.text") != null) {
					tickerText = extras.getCharSequence("android.title") + ":" + extras.getCharSequence("android.text");
				}
			}
		} else {
			tickerText = null;
		}

		try {
			if (MyAplication.isRecodeNotificationLog) {
				if (MyAplication.appNotificationPackageName == null)
					MainFunction
							.writeLogtoFile(4,
									"1-App包名：" + sbn.getPackageName() + " 内容:" + sbn.getNotification().tickerText
											+ " 蓝牙状态:" + BluetoothLeService_Vidonn2.mConnectionState
											+ "(0未连接,1连接中,2已连接) APP:Null");
				else
					MainFunction
							.writeLogtoFile(4,
									"1-App包名：" + sbn.getPackageName() + " 内容:" + sbn.getNotification().tickerText
											+ " 蓝牙状态:" + BluetoothLeService_Vidonn2.mConnectionState
											+ "(0未连接,1连接中,2已连接) APP:" + MyAplication.appNotificationPackageName.size()
											+ " Enable:" + MyAplication.isBackNotification);
			}

			// With no service the notification is dropped after asking MainService to start.
			if (service == null) {
				Bundle bundle = new Bundle();
				bundle.putInt("opCode", 6);
				Intent mainService = new Intent(NotificationMonitor.this, MainService.class);
				mainService.putExtras(bundle);
				startService(mainService);
				return;
			}

			if (service != null) {
				// The flag is consumed by the first notification this app posts after MainService
				// set it.
				if (service.isSendNotification && sbn.getPackageName().equals(getPackageName())) {
					service.isSendNotification = false;
					return;
				}
			}
			if (!MyAplication.isBackNotification) {
				return;
			}
			if (MyAplication.appNotificationPackageName == null)
				return;
			if (MyAplication.siesta_Enable) {
				if (calendar == null)
					calendar = Calendar.getInstance();
				calendar.setTimeInMillis(sbn.getPostTime());
				// 午休时段内不转发通知
				if (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) < MyAplication.endTime_AllMinutes_Siesta
						&& calendar.get(Calendar.HOUR_OF_DAY) * 60
								+ calendar.get(Calendar.MINUTE) > MyAplication.startTime_AllMinutes_Siesta) {
					return;
				}
			}

			for (int i = 0; i < MyAplication.appNotificationPackageName.size(); i++) {
				// Reset on every pass because a match renames packageName, for example to
				// "tencent.xin(Wechat)".
				packageName = sbn.getPackageName();
				if (packageName.equals(MyAplication.appNotificationPackageName.get(i))) {
					title = getResources().getString(R.string.MyBracelet_OtherSettings_Notify_Source_Msg);
					if (packageName.equals("com.tencent.mobileqq")) {
						packageName = "tencent.mobileqq(QQ)";
						title = "QQ";
					} else if (packageName.equals("com.tencent.mm")) {
						packageName = "tencent.xin(Wechat)";
						title = getResources().getString(R.string.MyBracelet_OtherSettings_Notify_Source_Wechat);
					} else if (packageName.equals("com.whatsapp")) {
						title = "Whatsapp";
					}
					// The ticker is put in front of any WhatsApp text; a duplicate list entry
					// matches again and puts the ticker in front a second time.
					if (tickerText == null)
						tickerText = sbn.getNotification().tickerText == null ? null : sbn.getNotification().tickerText.toString();
					else
						tickerText = sbn.getNotification().tickerText + " " + tickerText;
					// A notification with no ticker and no extracted text is not forwarded and the
					// fields are cleared.
					if (tickerText == null) {
						tickerText = "";
						title = "";
						packageName = "";
						return;
					}
					service.setData(title, packageName, tickerText);
				}
			}
		} catch (Exception ex) {
			System.out.println("接收消息：异常");
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		try {
			if (MyAplication.appNotificationPackageName == null)
				return;
		} catch (Exception e) {
		}

	}

}
