package com.sz.vidonn2.bluetooth.service;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import static com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2.*;

/**
 * The command set of the X6 family (X6, X6C, X6S); the X5 understands the same basic commands.
 * Each method queues one or more frames on the service (protocol at the top of
 * BluetoothLeService_Vidonn2). A write reports ACTION_WRITE_STATUS once the band took it, a read
 * is answered by the band's reply frames.
 */
public class DevOperation_X6 extends DevOperationBasic {

	private static final int TITLE_CHARS = 20;
	private static final int TEXT_CHARS = 60;
	private static final int PACKAGE_CHARS = 30;

	protected final BluetoothLeService_Vidonn2 service;

	public DevOperation_X6(BluetoothLeService_Vidonn2 service) {
		this.service = service;
	}

	@Override
	public void showPairCode() {
		service.send(ACTION_WRITE_STATUS, CMD_SHOW_PAIR_CODE);
	}

	@Override
	public void readDevVision() {
		service.send(null, CMD_READ_VERSION);
	}

	@Override
	public void readMAC_SN() {
		service.send(null, CMD_READ_MAC_SN);
	}

	@Override
	public void readBatteryValue() {
		service.send(null, CMD_READ_BATTERY);
	}

	@Override
	public void readCurrentValue() {
		service.send(null, CMD_READ_CURRENT);
	}

	@Override
	public void readDate_Time() {
		service.send(null, CMD_READ_DATE);
	}

	/** Sets the band's clock to the phone's. */
	@Override
	public void writeDate_Time() {
		Calendar now = Calendar.getInstance();
		service.send(ACTION_WRITE_STATUS, CMD_WRITE_DATE, now.get(Calendar.YEAR) - 2000,
				now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE), now.get(Calendar.SECOND), now.get(Calendar.DAY_OF_WEEK));
	}

	@Override
	public void readPersonalInfo(byte mode) {
		service.send(null, CMD_READ_PERSONAL, mode);
	}

	/**
	 * The profile, sleep window and heart-rate mode report ACTION_WRITE_STATUS; the band settings
	 * report ACTION_WRITE_PERSIONALDATA_OTHER ("task finished").
	 */
	@Override
	public void writePersonalInfo(byte mode, byte[] value) {
		byte[] frame = new byte[2 + value.length];
		frame[0] = CMD_WRITE_PERSONAL;
		frame[1] = mode;
		System.arraycopy(value, 0, frame, 2, value.length);
		boolean status = mode == MODE_PROFILE || mode == MODE_SLEEP || mode == MODE_HEART_RATE_A6;
		service.send(status ? ACTION_WRITE_STATUS : ACTION_WRITE_PERSIONALDATA_OTHER, frame);
	}

	@Override
	public void readAlarmClock(byte id) {
		service.send(null, CMD_READ_ALARM, id);
	}

	/** value: rows of {id, type, enabled, week mask, hour, minute}, three rows a frame. */
	@Override
	public void writeAlarmClock(byte[] value) {
		int rows = value.length / 6;
		for (int first = 0; first < rows; first += 3) {
			int count = Math.min(3, rows - first);
			byte[] frame = new byte[1 + count * 6];
			frame[0] = CMD_WRITE_ALARM;
			System.arraycopy(value, first * 6, frame, 1, count * 6);
			service.send(first + count == rows ? ACTION_WRITE_STATUS : null, frame);
		}
	}

	@Override
	public void readHistoryRecodeDate() {
		service.send(null, CMD_READ_HISTORY_DATE);
	}

	/** past: days back from today (0-6), id: the hour. */
	@Override
	public void readHistoryRecodeDatail(byte past, byte id) {
		service.send(null, CMD_READ_HISTORY_DETAIL, past, id);
	}

	@Override
	public void writerAlert(byte id) {
		service.send(ACTION_WRITE_STATUS, CMD_ALERT, id);
	}

	/** X5: the week of hourly totals. */
	public void readHistoryWeek() {
		service.send(null, CMD_READ_WEEK_HOURS);
	}

	public void reset(boolean toUpdater) {
		service.send(ACTION_WRITE_STATUS, CMD_RESET, toUpdater ? 1 : 0);
	}

	public void writeNotificationTitle(byte eventFlag, byte categoryID) {
		service.send(null, CMD_NOTIFY_TITLE, eventFlag, categoryID);
	}

	/** The content of the notification announced by writeNotificationTitle. */
	public void sendNotificationData(String title, String text, String pkg) {
		sendField(0, cut(title, TITLE_CHARS));
		sendField(1, cut(text, TEXT_CHARS));
		sendField(2, cut(pkg, PACKAGE_CHARS));
	}

	public void writerNotificationCancel() {
		service.send(null, CMD_NOTIFY_CANCEL);
	}

	private static String cut(String s, int chars) {
		if (s == null) {
			return "";
		}
		return s.length() > chars ? s.substring(0, chars) : s;
	}

	private void sendField(int field, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		int chunk = MAX_FRAME - 4;
		int seq = 0;
		int offset = 0;
		do {
			int n = Math.min(chunk, bytes.length - offset);
			byte[] frame = new byte[4 + n];
			frame[0] = CMD_NOTIFY_DATA;
			frame[1] = (byte) field;
			frame[2] = (byte) seq++;
			frame[3] = (byte) (offset + n == bytes.length ? 1 : 0);
			System.arraycopy(bytes, offset, frame, 4, n);
			service.send(null, frame);
			offset += n;
		} while (offset < bytes.length);
	}
}
