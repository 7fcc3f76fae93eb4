package com.sz.vidonn2.bluetooth.service;

import static com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2.*;

/**
 * The A6 (heart-rate band): the X6 command set plus the heart-rate measurement and the
 * minute-by-minute history. Its own personal-data modes (5 config, 6 screen, 7 language, 16
 * heart-rate mode) go through writePersonalInfo.
 */
public class DevOperation_A6 extends DevOperation_X6 {

	public DevOperation_A6(BluetoothLeService_Vidonn2 service) {
		super(service);
	}

	/** Big-endian: [0] high byte, [1] low byte. */
	public static byte[] int2Bytes_2Bytes(int value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public void readHeartRate() {
		service.send(null, CMD_READ_HEART_RATE);
	}

	/** past: days back from today (0-6). */
	public void readHistoryMinutes(byte past) {
		service.send(null, CMD_READ_MINUTES, past);
	}
}
