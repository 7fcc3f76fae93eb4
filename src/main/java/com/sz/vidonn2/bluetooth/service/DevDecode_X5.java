package com.sz.vidonn2.bluetooth.service;

/**
 * Holds what the band's replies decode to: today's values, the eight alarms and the X5's week of
 * hourly totals (frame layouts at the top of BluetoothLeService_Vidonn2).
 */
public class DevDecode_X5 {

	// {year, month, day, hour, minute, second, steps, distance, kcal}
	private int[] currentSportData;
	// 8 rows {type, enabled, week mask, hour, minute}
	private int[][] alarmClock;
	// oldest day first: "y-m-d" and 24 hourly values
	private String[] historyDate;
	private int[][] historyDistan;
	private int[][] historySteps;

	public DevDecode_X5() {
		initData_AlarmClock();
		initWeekData();
	}

	public void initData_AlarmClock() {
		alarmClock = new int[8][5];
	}

	public void initWeekData() {
		historyDate = new String[7];
		for (int i = 0; i < historyDate.length; i++) {
			historyDate[i] = "";
		}
		historyDistan = new int[7][24];
		historySteps = new int[7][24];
	}

	public int[] getCurrentSportData() {
		return currentSportData;
	}

	public int[][] getAlarmClock() {
		return alarmClock;
	}

	public String[] getHistoryDate() {
		return historyDate;
	}

	public int[][] getHistoryDistan() {
		return historyDistan;
	}

	public int[][] getHistorySteps() {
		return historySteps;
	}

	/** 0x85 [yy, mo, d, h, mi, s, steps u32, distance u32, kcal u32] */
	void decodeCurrentSport(byte[] f) {
		int[] data = new int[9];
		data[0] = 2000 + u8(f, 1);
		for (int i = 1; i < 6; i++) {
			data[i] = u8(f, 1 + i);
		}
		data[6] = u32(f, 7);
		data[7] = u32(f, 11);
		data[8] = u32(f, 15);
		currentSportData = data;
	}

	/** 0x8A [id, type, enabled, week mask, hour, minute]; returns the alarm id, -1 if out of range. */
	int decodeAlarmClock(byte[] f) {
		int id = u8(f, 1);
		if (id >= alarmClock.length) {
			return -1;
		}
		for (int j = 0; j < 5; j++) {
			alarmClock[id][j] = u8(f, 2 + j);
		}
		return id;
	}

	/** 0x91 [day, part, yy, mo, d, 3 x (steps u16, distance u16)]; false if it does not fit. */
	boolean decodeHistoryPacket(byte[] f) {
		int day = u8(f, 1);
		int part = u8(f, 2);
		if (day > 6 || part > 7 || f.length < 18) {
			return false;
		}
		historyDate[day] = (2000 + u8(f, 3)) + "-" + u8(f, 4) + "-" + u8(f, 5);
		for (int i = 0; i < 3; i++) {
			historySteps[day][part * 3 + i] = u16(f, 6 + i * 4);
			historyDistan[day][part * 3 + i] = u16(f, 8 + i * 4);
		}
		return true;
	}

	static int u8(byte[] f, int i) {
		return i < f.length ? f[i] & 0xFF : 0;
	}

	static int u16(byte[] f, int i) {
		return (u8(f, i) << 8) | u8(f, i + 1);
	}

	static int u32(byte[] f, int i) {
		return (u16(f, i) << 16) | u16(f, i + 2);
	}
}
