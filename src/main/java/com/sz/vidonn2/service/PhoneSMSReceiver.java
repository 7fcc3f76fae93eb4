/*
 * Turns incoming SMS and phone-state broadcasts into MainService.MessageData items queued on the
 * shared MainService through setData. Both paths are dropped while MyAplication.isBackNotification
 * is off or the current time lies inside the siesta window. getPhoneContact resolves a number to a
 * name by trying the phone lookup table, then the SIM tables through getSIMContacts, then a scan
 * of all contacts through getAllContact; callers fall back to the raw number when no name is
 * found. The static isMissedCall and comingCallNumber keep call state across broadcasts. A ring
 * followed by idle is sent as a missed call (category 2), while answering sends a cancel to the
 * connected device.
 */
package com.sz.vidonn2.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainFunction;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import java.util.Calendar;

@SuppressLint("NewApi")
public class PhoneSMSReceiver extends BroadcastReceiver {
	private String title = "";
	private String packageName = "";
	private String tickerText = "";
	public static String comingCallNumber;// 来电号码
	private static MainService service;
	private static Calendar calendar = Calendar.getInstance();
	/**
	 * Values used: 0 for no pending call, 1 after a ring was seen, 2 after the call was answered.
	 */
	public static int isMissedCall = 0;// 是否接了来电（用于判断是否是未接来电事件）

	public boolean needSendPhone = false;

	public PhoneSMSReceiver() {
		super();
	}

	public void setService(MainService service) {
		PhoneSMSReceiver.service = service;
	}

	// 执行的方法
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取intent中的action
		String action = intent.getAction();
		
		try {
			if (!MyAplication.isBackNotification) {
				return;
			}
			if (MyAplication.siesta_Enable) {
				if (calendar == null)
					calendar = Calendar.getInstance();
				// Uses the time the broadcast arrives, not the message's own timestamp.
				calendar.setTimeInMillis(System.currentTimeMillis());
				// 午休时段内不转发
				if (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE) < MyAplication.endTime_AllMinutes_Siesta
						&& calendar.get(Calendar.HOUR_OF_DAY) * 60
								+ calendar.get(Calendar.MINUTE) > MyAplication.startTime_AllMinutes_Siesta) {
					return;
				}
			}

			// 如果去的是接收短信的action
			if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
				
				// 解析短信内容
				// 实例化StringBuffer
				StringBuffer sb = new StringBuffer();
				StringBuffer sbcontent = new StringBuffer();

				// 获取广播传过来的Bundle
				Bundle bundle = intent.getExtras();

				// Each PDU is one part of a possibly multi-part message; bodies are joined in
				// arrival order into one text.
				if (bundle != null) {
					// 获取短信中的Pdus，
					Object[] pdus = (Object[]) bundle.get("pdus");// pdus是一个数组

					// 实例化数组
					SmsMessage[] msg = new SmsMessage[pdus.length];

					for (int i = 0; i < pdus.length; i++) {

						msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}

					for (SmsMessage sms : msg) {
						// 发短信的电话号码
						// Every part of a long SMS carries the sender, so it is taken once.
						if (sb.length() == 0)
							sb.append(sms.getDisplayOriginatingAddress());
						// 短信内容
						sbcontent.append(sms.getDisplayMessageBody());
					}
				}

				// Only spaces are stripped, so "123 456" becomes "123456" while other separators
				// stay for the contact lookup.
				title = sb.toString();// 获得电话号码
				title = title.trim();
				title = title.replace(" ", "");// 去掉空格  
				
				title = getPhoneContact(context, title + "");

				if (MyAplication.isRecodeNotificationLog) {
					
					MainFunction.writeLogtoFile(4, "短信:" + title + "  号码:" + sb.toString()
							+ " 蓝牙状态:" + BluetoothLeService_Vidonn2.mConnectionState
							+ "(0未连接,1连接中,2已连接)");
				}

				
				// Falls back to the sender text as received, spaces included.
				if (title.equals(""))
					title = sb.toString();

				packageName = "MobileSMS";
				
				tickerText = sbcontent.toString();

				MainService.MessageData msgdata = new MainService.MessageData();
				msgdata.setTitle(title);
				msgdata.setTickerText(tickerText);
				msgdata.setPackageName(packageName);
				msgdata.setPhoneFlag(false);
				msgdata.setEventFlag(0);
				msgdata.setCategoryID(4);//短信类型
				//加入处理队列中
				service.setData(msgdata);
			} else if (action.equals("android.intent.action.PHONE_STATE")) {
				// 获得通话状态
				TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// The state is read from TelephonyManager, not from the broadcast extras.
				int state = tManager.getCallState();
				
				if (MyAplication.isRecodeNotificationLog) {
					MainFunction.writeLogtoFile(4, "来电 state:" + state + "  (0。已结束，1.响铃,2，通话中)"
							+ " 蓝牙状态:" + BluetoothLeService_Vidonn2.mConnectionState
							+ "(0未连接,1连接中,2已连接)");
				}

				// Unlike the SMS path, the phone path returns early when no service has been set.
				if (service == null)
					return;
				String Number = intent.getStringExtra("incoming_number");
				if (Number != null) {
					Number = Number.trim();
					Number = Number.replace(" ", "");// 去掉空格
					title = getPhoneContact(context, Number + "");
				} else {
					Number = "";
					title = "";
				}

				// With no incoming number the title stays empty here, which the idle case below
				// repairs from comingCallNumber.
				if (title.equals(""))
					if (Number != null)
						title = Number;
				packageName = "phone";

				MainService.MessageData msgdata = new MainService.MessageData();
				msgdata.setTitle(title);
				msgdata.setTickerText(tickerText);
				msgdata.setPackageName(packageName);
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					// Remember the caller so a later idle broadcast without a number can still
					// name the missed call.
					isMissedCall = 1;
					comingCallNumber = title;
					msgdata.setPhoneFlag(true);
					msgdata.setEventFlag(1);
					msgdata.setCategoryID(1);//正常来电
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					isMissedCall = 2;
					// DevType 10 selects the A6 device operations, any other value the X6 ones;
					// answering queues no message.
					if (MyAplication.DevType == 10)
						MainService.mBluetoothLeService.devOperation_A6.writerNotificationCancel();
					else
						MainService.mBluetoothLeService.devOperation_X6.writerNotificationCancel();
					return;
				case TelephonyManager.CALL_STATE_IDLE:
					// Idle right after ringing means the call was never answered; idle after
					// answering or without a ring resets the state and sends nothing.
					if (isMissedCall == 1) {// 响铃状态 后转为无身份状态---未接电话
						if (title.equals(""))
							msgdata.setTitle(comingCallNumber);

						msgdata.setPhoneFlag(true);
						msgdata.setEventFlag(1);
						msgdata.setCategoryID(2);//未接来电
						isMissedCall = 0;
					} else {
						isMissedCall = 0;
						return;
					}
					break;
				}
				// Reached for ringing (category 1) and missed calls (category 2).
				service.setData(msgdata);
			}
		} catch (Exception ex) {
			System.out.println("收到来电异常" + ex.toString());
		}
	}

	/**
	 * Returns "" when no contact matches or when any lookup step throws, since the exception is
	 * swallowed.
	 */
	public String getPhoneContact(Context mContext, String phoneNumber) {
		String contactName = "";
		try {
			if (phoneNumber == null)
				return "";

			ContentResolver resolver = mContext.getContentResolver();
			// PhoneLookup's filter URI lets the contacts provider match the number; the first
			// row's display name is used.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber);
			Cursor cursor = resolver.query(uri,
					new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
							ContactsContract.PhoneLookup.DISPLAY_NAME },
					null, null, null);
			if (cursor == null) {
				System.out.println("PhoneContact null");
				contactName = getSIMContacts(mContext, phoneNumber);
				return contactName;
			}

			System.out.println("PhoneContact cursor.getCount() = " + cursor.getCount());
			if (cursor.getCount() == 0) {
				contactName = getSIMContacts(mContext, phoneNumber);

			} else if (cursor.getCount() > 0) {
				cursor.moveToPosition(0);
				contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				if (contactName == null)
					contactName = "";
			}
			cursor.close();

		} catch (Exception ex) {
		}
		return contactName;
	}

	private String getSIMContacts(Context mContext, String phoneNumber) {
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 联系人名字
				ContactsContract.CommonDataKinds.Phone.NUMBER // 联系人号码

		};
		// Two SIM contact providers are tried in turn; when both return null the full contact scan
		// is used.
		Uri SIM_URI = Uri.parse("content://icc/adn");
		Cursor cur = mContext.getContentResolver().query(SIM_URI, projection,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { phoneNumber }, null);
		if (cur == null) {
			SIM_URI = Uri.parse("content://sim/adn");
			cur = mContext.getContentResolver().query(SIM_URI, projection,
					ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { phoneNumber }, null);
			if (cur == null) {
				System.out.println("SIMContacts null");
				return getAllContact(mContext, phoneNumber);
			}
		}

		System.out.println("SIMContacts cursor.getCount() = " + cur.getCount());

		if (cur.getCount() == 0) {
			cur.close();
			return getAllContact(mContext, phoneNumber);
		}
		// 如果存在这个联系人
		while (cur.moveToNext()) {
			// 名字
			String strName = cur.getString(cur.getColumnIndex("name"));
			// 号码
			String strPhoneNumber = cur.getString(cur.getColumnIndex("number"));
			// A row without a name ends the search with "" instead of checking later rows.
			if (strName == null)
				return "";

			// PhoneNumberUtils.compare matches numbers loosely, so formatting differences between
			// the caller's and the stored number still match.
			if (PhoneNumberUtils.compare(phoneNumber, strPhoneNumber)) {
				cur.close();
				return strName;
			}
		}
		cur.close();
		return "";
	}

	/**
	 * Scans every contact and runs one phone-number query per contact that has a number, so its
	 * cost grows with the size of the address book.
	 */
	private static String getAllContact(Context context, String phoneNumber) {
		String name = "";
		// 得到ContentResolver对象
		ContentResolver cr = context.getContentResolver();
		// 取得电话本中开始一项的光标

		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

		if (cursor.getCount() > 0) {
			// 向下移动光标
			while (cursor.moveToNext()) {
				// 取得联系人名字
				int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				name = cursor.getString(nameFieldColumnIndex);
				String ContactId = cursor.getString(cursor.getColumnIndex("_id"));

				// 取得電話號碼
				if (cursor.getInt(cursor.getColumnIndex("has_phone_number")) > 0) {
					Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { ContactId },
							null);
					while (phone.moveToNext()) {
						String strPhoneNumber = phone.getString(
								phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Stored numbers get the same space stripping as the incoming number
						// before comparing.
						strPhoneNumber = strPhoneNumber.trim();
						strPhoneNumber = strPhoneNumber.replace(" ", "");// 去掉空格
						if (PhoneNumberUtils.compare(phoneNumber, strPhoneNumber)) {
							phone.close();
							return name;
						}

					}
					phone.close();
				}
			}
		}
		return "";
	}
}
