package com.sz.vidonn2.bluetooth.service;

/*
 * The band's wire protocol (one protocol for every family: DevType 0 X5, 1/2/3 X6/X6C/X6S, 10 A6).
 *
 * GATT: service SERVICE_UUID with a write characteristic WRITE_UUID (the app's commands) and a
 * notify characteristic NOTIFY_UUID (the band's replies), notifications switched on through the
 * standard client configuration descriptor. One frame is one characteristic value of at most 20
 * bytes: byte 0 is the command, the rest its payload. A reply carries the command byte with bit 7
 * set (0x02 -> 0x82). Numbers wider than a byte are big-endian, years are sent as year - 2000 and
 * months count from 1. A write command is acknowledged by the GATT write response alone.
 *
 * command                         payload written                       band's reply frame(s)
 * 0x01 show pair code             -                                     -
 * 0x02 read versions              -                                     0x82 [kind 1 = hardware, ASCII], then 0x82 [kind 0 = firmware, ASCII]
 * 0x03 read MAC and serial        -                                     0x83 [MAC 6 bytes, serial ASCII]
 * 0x04 read battery               -                                     0x84 [level 0-100, 0]; the band pushes 0x84 [level, 1] on its own
 * 0x05 read today's values        -                                     0x85 [yy, mo, d, h, mi, s, steps u32, distance m u32, kcal u32]
 * 0x06 read clock                 -                                     0x86 [yy, mo, d, h, mi, s]
 * 0x07 set clock                  [yy, mo, d, h, mi, s, weekday 1 = Sunday .. 7]
 * 0x08 read personal data         [mode]                                0x88 [mode, the bytes last written for that mode]
 * 0x09 write personal data        [mode, bytes]                         modes below
 * 0x0A read alarm                 [id 0-7]                              0x8A [id, type 1|2|4, enabled, week mask, hour, minute]
 * 0x0B write alarms               up to 3 x [id, type, enabled, week mask, hour, minute]
 * 0x0C read history dates         -                                     7 x 0x8C [index 0 = oldest .. 6 = today, yy, mo, d]
 * 0x0D read 2-minute history      [days back 0-6, hour 0-23]            4 x 0x8D [days back, hour, part 0-3, 8 slots u16 (part 3: 6)];
 *                                                                       slot = bit 15 type (1 steps, 0 rest), bits 0-14 value
 * 0x0E read minute history (A6)   [days back 0-6]                       per record 0x8E [0, yy, mo, d, h, start minute, type, count],
 *                                                                       then 0x8E [seq 1.., up to 18 one-byte values]; at the end of the
 *                                                                       day 0x8E [0xFF, records]. Type 1 rest, 2 steps, 3 heart rate
 * 0x0F alert                      [id]  (3 = find the band)
 * 0x10 reset                      [0 normal restart, 1 restart into the updater]
 * 0x11 read week of hours (X5)    -                                     56 x 0x91 [day 0 = oldest .. 6, part 0-7, yy, mo, d,
 *                                                                       3 x (steps u16, distance m u16) for hours part*3 ..]
 * 0x12 measure heart rate (A6)    -                                     0x92 [bpm]
 * 0x13 notification title         [event flag, category id]             0x93 [1] once the band is ready for the content
 * 0x14 notification content       [field 0 title / 1 text / 2 package, seq, last 0|1, up to 16 UTF-8 bytes]
 * 0x15 cancel notification        -
 *
 * Personal data modes (0x08/0x09): 1 profile [height cm, weight kg, sex, age, step goal u24];
 * 2 sleep window [start h, start m, end h, end m]; 3 other [anti-lost 0|1, time 0 = 24 h 1 = 12 h,
 * face u16]; 5 A6 config [minutes u16, b2, b3]; 6 A6 screen [4 bytes]; 7 language [code, 4 reserved
 * bytes, 0xFF = keep]; 8 screen turn-over [0|1]; 9 hand-up light [0|1]; 10 sedentary reminder
 * [minutes u16]; 11 temperature unit [0 C, 1 F]; 16 A6 heart-rate mode [0 off, 1 sport, 2 smart].
 */

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.sz.vidonn2.activity.main.MyAplication;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Bound service that owns the link to the band: connection, the request queue (one GATT
 * operation in flight at a time) and the decoding of the band's replies into the broadcasts,
 * handler messages and static fields the app reads.
 */
public class BluetoothLeService_Vidonn2 extends Service {

	static final UUID SERVICE_UUID = UUID.fromString("5a0b0001-8f2c-4e47-9d3e-6c1b2a3c4d5e");
	static final UUID WRITE_UUID = UUID.fromString("5a0b0002-8f2c-4e47-9d3e-6c1b2a3c4d5e");
	static final UUID NOTIFY_UUID = UUID.fromString("5a0b0003-8f2c-4e47-9d3e-6c1b2a3c4d5e");
	static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	static final int CMD_SHOW_PAIR_CODE = 0x01;
	static final int CMD_READ_VERSION = 0x02;
	static final int CMD_READ_MAC_SN = 0x03;
	static final int CMD_READ_BATTERY = 0x04;
	static final int CMD_READ_CURRENT = 0x05;
	static final int CMD_READ_DATE = 0x06;
	static final int CMD_WRITE_DATE = 0x07;
	static final int CMD_READ_PERSONAL = 0x08;
	static final int CMD_WRITE_PERSONAL = 0x09;
	static final int CMD_READ_ALARM = 0x0A;
	static final int CMD_WRITE_ALARM = 0x0B;
	static final int CMD_READ_HISTORY_DATE = 0x0C;
	static final int CMD_READ_HISTORY_DETAIL = 0x0D;
	static final int CMD_READ_MINUTES = 0x0E;
	static final int CMD_ALERT = 0x0F;
	static final int CMD_RESET = 0x10;
	static final int CMD_READ_WEEK_HOURS = 0x11;
	static final int CMD_READ_HEART_RATE = 0x12;
	static final int CMD_NOTIFY_TITLE = 0x13;
	static final int CMD_NOTIFY_DATA = 0x14;
	static final int CMD_NOTIFY_CANCEL = 0x15;
	static final int REPLY = 0x80;
	static final int MAX_FRAME = 20;

	static final int MODE_PROFILE = 1;
	static final int MODE_SLEEP = 2;
	static final int MODE_OTHER = 3;
	static final int MODE_LANGUAGE = 7;
	static final int MODE_TURN_OVER = 8;
	static final int MODE_HAND_UP = 9;
	static final int MODE_SEDENTARY = 10;
	static final int MODE_TEMP = 11;
	static final int MODE_HEART_RATE_A6 = 16;

	private static final String P = "com.vidonn2.bluetooth.le.";
	static final String EXTRA_DATA = P + "EXTRA_DATA";
	static final String ACTION_GATT_CONNECTED = P + "ACTION_GATT_CONNECTED";
	static final String ACTION_GATT_DISCONNECTED = P + "ACTION_GATT_DISCONNECTED";
	static final String ACTION_GATT_SERVICES_DISCOVERED = P + "ACTION_GATT_SERVICES_DISCOVERED";
	static final String ACTION_GATT_X6_ISOK = P + "ACTION_GATT_X6_ISOK";
	static final String ACTION_GATT_ERROR = P + "ACTION_GATT_ERROR";
	static final String ACTION_GATT_ERROR_PUBLIC = P + "ACTION_GATT_ERROR_PUBLIC";
	static final String ACTION_GATT_GO_SETTING_BLUTOOTH = P + "ACTION_GATT_GO_SETTING_BLUTOOTH";
	static final String ACTION_WRITE_STATUS = P + "ACTION_WRITE_STATUS";
	static final String ACTION_DATA_AVAILABLE = P + "ACTION_DATA_AVAILABLE";
	static final String ACTION_READ_DEV_VISION = P + "ACTION_READ_DEV_VISION";
	static final String ACTION_READ_DEV_HARDVISION = P + "ACTION_READ_DEV_HARDVISION";
	static final String ACTION_READ_MAC_SERIAL = P + "ACTION_READ_MAC_SERIAL";
	static final String ACTION_READ_BATTERY_LEVEL = P + "ACTION_READ_BATTERY_LEVEL";
	static final String ACTION_READ_BATTERY_LEVEL_Auto = P + "ACTION_READ_BATTERY_LEVEL_Auto";
	static final String ACTION_READ_HEART_RATE = P + "ACTION_READ_HEART_RATE";
	static final String ACTION_READ_CURRENT_DATE = P + "ACTION_READ_CURRENT_DATE";
	static final String ACTION_WRITE_PERSIONALDATA_OTHER = P + "ACTION_WRITE_PERSIONALDATA_OTHER";
	static final String ACTION_DATA_PERSONAL_INFO = P + "ACTION_DATA_PERSONAL_INFO";
	static final String ACTION_READ_CURRENT_SPORT = P + "ACTION_READ_CURRENT_SPORT";
	static final String ACTION_START_READ_HISTORY_SPORT = P + "ACTION_START_READ_HISTORY_SPORT";
	static final String ACTION_START_READ_HISTORY_SPORT_Immediately = P + "ACTION_START_READ_HISTORY_SPORT_Immediately";
	static final String ACTION_READ_HISTORY_SPORT = P + "ACTION_READ_HISTORY_SPORT";
	static final String ACTION_READ_ALARM_CLOCK = P + "ACTION_READ_ALARM_CLOCK";
	static final String ACTION_READ_RSSI = P + "ACTION_READ_RSSI";
	static final String ACTION_WRITE_NOTIFY_TITLE = P + "ACTION_WRITE_NOTIFY_TITLE";

	// MainHandler: 2011 saves an A6 block (obj List<int[]>), 10103 with 2 means no block is left
	private static final int MSG_SAVE_DATA_A6 = 2011;
	private static final int MSG_A6_DATA_SAVED = 10103;

	private static final long REQUEST_TIMEOUT = 3000;
	private static final long SCAN_PERIOD = 10000;

	// 0 disconnected, 1 connecting, 2 connected (BluetoothProfile.STATE_*)
	public static int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	// [7 days, oldest first][4] = {index + 1, year, month, day}
	public static int[][] historyDate_Map = new int[7][4];
	// [7 days][24 hours][30 two-minute slots][2] = {type 1 steps / 0 rest, value}
	public static int[][][][] historyDetail_Steps_All = new int[7][24][30][2];
	public static boolean isAble_historyDetail_Steps_All = false;
	// false: every hour is reported as it arrives (historyData_Immediately)
	public static boolean historyDataReadMode_Normal = true;
	// X5 week packets received; 56 make a week
	public static int historyDataCount = 0;
	// {day index, hour, steps of that hour}
	public static int[] historyData_Immediately = new int[3];
	public static boolean isBluetoothRepairOK = false;
	// set while a notification is being passed to the band, so that MainActivity skips a task
	public static boolean flag_IsMessageComing = false;

	public DevOperation_X6 devOperation_X6 = new DevOperation_X6(this);
	public DevOperation_A6 devOperation_A6 = new DevOperation_A6(this);
	public DevDecode_X5 devDecode = new DevDecode_X5();

	public String[] dev_Data_AWeekData_date = new String[7];
	public int[][] dev_Data_AWeek_Distance = new int[7][24];
	public int[][] dev_Data_AWeek_Steps = new int[7][24];

	public class LocalBinder extends Binder {
		public BluetoothLeService_Vidonn2 getService() {
			return BluetoothLeService_Vidonn2.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Object mGattLock = new Object();

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;
	private BluetoothGattCharacteristic mWriteCharacteristic;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private boolean mNotifyEnabled = false;
	private boolean mNotifyPending = false;
	private boolean mReadyWanted = false;
	private int mErrorCount = 0;
	private Handler mHandler;

	// request queue
	private static final int KIND_WRITE = 0;
	private static final int KIND_NOTIFY = 1;
	private static final int KIND_RSSI = 2;

	private static class Request {
		final int kind;
		final byte[] frame;
		final String ackAction;

		Request(int kind, byte[] frame, String ackAction) {
			this.kind = kind;
			this.frame = frame;
			this.ackAction = ackAction;
		}
	}

	private final LinkedList<Request> mQueue = new LinkedList<Request>();
	private Request mInFlight;

	// X6 history read: 0 idle, 1 dates, 2 details at mHistoryDay/mHistoryHour
	private int mHistoryStep = 0;
	private int mHistoryDay;
	private int mHistoryHour;
	// A6 history read: day being read (days back), -1 idle
	private int mA6Past = -1;
	private List<int[]> mA6List;
	private int[] mA6Record;
	private int mA6Filled;

	private BluetoothLeScanner mScanner;
	private ScanCallback mScanCallback;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public BluetoothAdapter getBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/********************************** connection **********************************/

	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null || address.equals("")) {
			return false;
		}
		BluetoothDevice device;
		try {
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			return false;
		}
		synchronized (mGattLock) {
			if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)
					&& mConnectionState != BluetoothProfile.STATE_DISCONNECTED) {
				return true;
			}
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
			}
			clearQueue();
			mWriteCharacteristic = null;
			mNotifyCharacteristic = null;
			mNotifyEnabled = false;
			mNotifyPending = false;
			mReadyWanted = false;
			mBluetoothDeviceAddress = address;
			mConnectionState = BluetoothProfile.STATE_CONNECTING;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mBluetoothGatt = device.connectGatt(this, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
			} else {
				mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
			}
			if (mBluetoothGatt == null) {
				mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			}
		}
		if (mBluetoothGatt == null) {
			broadcastUpdate(ACTION_GATT_ERROR_PUBLIC);
			return false;
		}
		return true;
	}

	/**
	 * Looks for the band (by address, or a band restarted into its updater) and connects when it
	 * is seen; used during a firmware update.
	 */
	public void connect_Scan(final String address) {
		if (mBluetoothAdapter == null || mScanCallback != null) {
			return;
		}
		mScanner = mBluetoothAdapter.getBluetoothLeScanner();
		if (mScanner == null) {
			return;
		}
		mScanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				final BluetoothDevice device = result.getDevice();
				String name = device.getName();
				if (device.getAddress().equals(address)
						|| (name != null && name.toLowerCase().contains("dfutarg"))) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mScanCallback != null) {
								stopScan();
								connect(device.getAddress());
							}
						}
					});
				}
			}
		};
		mScanner.startScan(mScanCallback);
		mMainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				stopScan();
			}
		}, SCAN_PERIOD);
	}

	private void stopScan() {
		if (mScanner != null && mScanCallback != null) {
			try {
				mScanner.stopScan(mScanCallback);
			} catch (IllegalStateException e) {
				// adapter switched off meanwhile
			}
		}
		mScanCallback = null;
	}

	/**
	 * Drops the link. true reports it at once with ACTION_GATT_DISCONNECTED (the app tears down);
	 * false is quiet (the caller closes or reconnects next).
	 */
	public void disconnect(boolean report) {
		BluetoothGatt gatt;
		int before;
		synchronized (mGattLock) {
			gatt = mBluetoothGatt;
			before = mConnectionState;
			mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			mNotifyEnabled = false;
			mNotifyPending = false;
		}
		clearQueue();
		if (gatt != null) {
			gatt.disconnect();
		}
		if (report && before != BluetoothProfile.STATE_DISCONNECTED) {
			broadcastUpdate(ACTION_GATT_DISCONNECTED);
		}
	}

	public void close() {
		synchronized (mGattLock) {
			if (mBluetoothGatt != null) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}
			mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			mWriteCharacteristic = null;
			mNotifyCharacteristic = null;
			mNotifyEnabled = false;
			mNotifyPending = false;
		}
		clearQueue();
	}

	/**
	 * Switches the band's notifications on; ACTION_GATT_X6_ISOK follows once they are on.
	 */
	public void initUUID() {
		synchronized (mGattLock) {
			if (mBluetoothGatt == null || mConnectionState != BluetoothProfile.STATE_CONNECTED) {
				return;
			}
			if (mNotifyCharacteristic == null && !resolveCharacteristics(mBluetoothGatt)) {
				broadcastUpdate(ACTION_GATT_ERROR_PUBLIC);
				return;
			}
		}
		if (mNotifyEnabled) {
			broadcastUpdate(ACTION_GATT_X6_ISOK);
		} else {
			mReadyWanted = true;
			enableNotification();
		}
	}

	public void setBluetooth(boolean on) {
		if (mBluetoothAdapter == null) {
			return;
		}
		if (on) {
			mBluetoothAdapter.enable();
		} else {
			mBluetoothAdapter.disable();
		}
	}

	private boolean resolveCharacteristics(BluetoothGatt gatt) {
		BluetoothGattService service = gatt.getService(SERVICE_UUID);
		if (service == null) {
			return false;
		}
		mWriteCharacteristic = service.getCharacteristic(WRITE_UUID);
		mNotifyCharacteristic = service.getCharacteristic(NOTIFY_UUID);
		return mWriteCharacteristic != null && mNotifyCharacteristic != null;
	}

	private void enableNotification() {
		synchronized (mQueue) {
			if (mNotifyPending) {
				return;
			}
			mNotifyPending = true;
		}
		enqueue(new Request(KIND_NOTIFY, null, null));
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					onConnectionChanged(gatt, status, newState);
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					onDiscovered(gatt, status);
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				final int status) {
			complete(gatt, KIND_WRITE, status == BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			complete(gatt, KIND_NOTIFY, status == BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (gatt == mBluetoothGatt) {
							broadcastUpdate(ACTION_READ_RSSI, rssi);
						}
					}
				});
			}
			complete(gatt, KIND_RSSI, status == BluetoothGatt.GATT_SUCCESS);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				byte[] value) {
			received(gatt, characteristic, value);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			received(gatt, characteristic, characteristic.getValue());
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				byte[] value, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				received(gatt, characteristic, value);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				received(gatt, characteristic, characteristic.getValue());
			}
		}
	};

	private void onConnectionChanged(BluetoothGatt gatt, int status, int newState) {
		if (gatt != mBluetoothGatt) {
			return;
		}
		if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
			mConnectionState = BluetoothProfile.STATE_CONNECTED;
			mErrorCount = 0;
			broadcastUpdate(ACTION_GATT_CONNECTED);
			if (!gatt.discoverServices()) {
				broadcastUpdate(ACTION_GATT_ERROR_PUBLIC);
			}
			return;
		}
		if (status != BluetoothGatt.GATT_SUCCESS) {
			isBluetoothRepairOK = false;
			broadcastUpdate(ACTION_GATT_ERROR);
			if (++mErrorCount >= 5) {
				mErrorCount = 0;
				broadcastUpdate(ACTION_GATT_GO_SETTING_BLUTOOTH);
			}
		}
		if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
			boolean wasUp = mConnectionState != BluetoothProfile.STATE_DISCONNECTED;
			mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			mNotifyEnabled = false;
			mNotifyPending = false;
			clearQueue();
			if (wasUp) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}
	}

	private void onDiscovered(BluetoothGatt gatt, int status) {
		if (gatt != mBluetoothGatt) {
			return;
		}
		boolean found;
		synchronized (mGattLock) {
			found = status == BluetoothGatt.GATT_SUCCESS && resolveCharacteristics(gatt);
		}
		if (!found) {
			broadcastUpdate(ACTION_GATT_ERROR_PUBLIC);
			return;
		}
		isBluetoothRepairOK = true;
		// nobody calls initUUID for an X5: switch its notifications on here
		if (MyAplication.DevType == 0) {
			enableNotification();
		}
		broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
	}

	/********************************** request queue **********************************/

	/** Queues one command frame; ackAction (or null) is broadcast once the band took it. */
	void send(String ackAction, int command, int... payload) {
		byte[] frame = new byte[1 + payload.length];
		frame[0] = (byte) command;
		for (int i = 0; i < payload.length; i++) {
			frame[i + 1] = (byte) payload[i];
		}
		send(ackAction, frame);
	}

	void send(String ackAction, byte[] frame) {
		enqueue(new Request(KIND_WRITE, frame, ackAction));
	}

	private void enqueue(Request request) {
		synchronized (mQueue) {
			mQueue.add(request);
		}
		mMainHandler.post(mPump);
	}

	private void clearQueue() {
		synchronized (mQueue) {
			mQueue.clear();
			mInFlight = null;
			mNotifyPending = false;
		}
		mMainHandler.removeCallbacks(mTimeout);
	}

	private final Runnable mPump = new Runnable() {
		@Override
		public void run() {
			Request request;
			BluetoothGatt gatt;
			synchronized (mQueue) {
				gatt = mBluetoothGatt;
				if (mInFlight != null || mQueue.isEmpty() || gatt == null
						|| mConnectionState != BluetoothProfile.STATE_CONNECTED) {
					return;
				}
				request = mQueue.poll();
				mInFlight = request;
			}
			mMainHandler.postDelayed(mTimeout, REQUEST_TIMEOUT);
			if (!start(gatt, request)) {
				finish(request, false);
			}
		}
	};

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			Request request = mInFlight;
			if (request != null) {
				finish(request, false);
			}
		}
	};

	@SuppressWarnings("deprecation")
	private boolean start(BluetoothGatt gatt, Request request) {
		try {
			if (request.kind == KIND_RSSI) {
				return gatt.readRemoteRssi();
			}
			if (request.kind == KIND_NOTIFY) {
				BluetoothGattCharacteristic notify = mNotifyCharacteristic;
				if (notify == null || !gatt.setCharacteristicNotification(notify, true)) {
					return false;
				}
				BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG_UUID);
				if (descriptor == null) {
					finish(request, true);
					return true;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					return gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
							== BluetoothGatt.GATT_SUCCESS;
				}
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				return gatt.writeDescriptor(descriptor);
			}
			BluetoothGattCharacteristic write = mWriteCharacteristic;
			if (write == null) {
				return false;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				return gatt.writeCharacteristic(write, request.frame,
						BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) == BluetoothGatt.GATT_SUCCESS;
			}
			write.setValue(request.frame);
			write.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			return gatt.writeCharacteristic(write);
		} catch (SecurityException e) {
			return false;
		}
	}

	/** A GATT callback ended the operation of the given kind (any thread). */
	private void complete(final BluetoothGatt gatt, final int kind, final boolean ok) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Request request = mInFlight;
				if (gatt == mBluetoothGatt && request != null && request.kind == kind) {
					finish(request, ok);
				}
			}
		});
	}

	private void finish(Request request, boolean ok) {
		synchronized (mQueue) {
			if (mInFlight != request) {
				return;
			}
			mInFlight = null;
			if (request.kind == KIND_NOTIFY) {
				mNotifyPending = false;
			}
		}
		mMainHandler.removeCallbacks(mTimeout);
		if (request.kind == KIND_NOTIFY && ok) {
			mNotifyEnabled = true;
			if (mReadyWanted) {
				mReadyWanted = false;
				broadcastUpdate(ACTION_GATT_X6_ISOK);
			}
		}
		if (request.ackAction != null) {
			if (ACTION_WRITE_STATUS.equals(request.ackAction) || !ok) {
				broadcastUpdate(ACTION_WRITE_STATUS, ok);
			} else {
				broadcastUpdate(request.ackAction);
			}
		}
		mMainHandler.post(mPump);
	}

	/********************************** the band's replies **********************************/

	private void received(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
		if (value == null || value.length == 0 || !NOTIFY_UUID.equals(characteristic.getUuid())) {
			return;
		}
		final byte[] frame = value.clone();
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (gatt == mBluetoothGatt) {
					onFrame(frame);
				}
			}
		});
	}

	private void onFrame(byte[] f) {
		switch (DevDecode_X5.u8(f, 0)) {
		case REPLY | CMD_READ_VERSION: {
			String text = new String(f, 2, f.length - 2, StandardCharsets.US_ASCII);
			broadcastUpdate(f[1] == 1 ? ACTION_READ_DEV_HARDVISION : ACTION_READ_DEV_VISION, text);
			break;
		}
		case REPLY | CMD_READ_MAC_SN: {
			StringBuilder mac = new StringBuilder();
			for (int i = 1; i <= 6; i++) {
				mac.append(String.format("%02X", f[i])).append(i < 6 ? ":" : " ");
			}
			mac.append(new String(f, 7, f.length - 7, StandardCharsets.US_ASCII));
			broadcastUpdate(ACTION_READ_MAC_SERIAL, mac.toString());
			break;
		}
		case REPLY | CMD_READ_BATTERY:
			broadcastUpdate(f[2] == 1 ? ACTION_READ_BATTERY_LEVEL_Auto : ACTION_READ_BATTERY_LEVEL,
					DevDecode_X5.u8(f, 1));
			break;
		case REPLY | CMD_READ_CURRENT:
			devDecode.decodeCurrentSport(f);
			broadcastUpdate(ACTION_READ_CURRENT_SPORT, devDecode.getCurrentSportData()[6]);
			if (MyAplication.DevType != 0) {
				// MainActivity waits for a status before its next task
				broadcastUpdate(ACTION_WRITE_STATUS, true);
			}
			break;
		case REPLY | CMD_READ_DATE: {
			Calendar band = Calendar.getInstance();
			band.set(2000 + DevDecode_X5.u8(f, 1), DevDecode_X5.u8(f, 2) - 1, DevDecode_X5.u8(f, 3),
					DevDecode_X5.u8(f, 4), DevDecode_X5.u8(f, 5), DevDecode_X5.u8(f, 6));
			if (Math.abs(band.getTimeInMillis() - System.currentTimeMillis()) > 60000) {
				op().writeDate_Time();
			}
			broadcastUpdate(ACTION_READ_CURRENT_DATE);
			break;
		}
		case REPLY | CMD_READ_PERSONAL: {
			Intent intent = new Intent(ACTION_DATA_PERSONAL_INFO);
			intent.putExtra(EXTRA_DATA, Arrays.copyOfRange(f, 1, f.length));
			sendBroadcast(intent);
			break;
		}
		case REPLY | CMD_READ_ALARM:
			if (devDecode.decodeAlarmClock(f) == 7) {
				if (MyAplication.DevType != 0) {
					MyAplication.dev_Data_AlarmClock = devDecode.getAlarmClock();
				}
				broadcastUpdate(ACTION_READ_ALARM_CLOCK);
			}
			break;
		case REPLY | CMD_READ_HISTORY_DATE:
			onHistoryDate(f);
			break;
		case REPLY | CMD_READ_HISTORY_DETAIL:
			onHistoryDetail(f);
			break;
		case REPLY | CMD_READ_MINUTES:
			onMinutes(f);
			break;
		case REPLY | CMD_READ_WEEK_HOURS:
			if (devDecode.decodeHistoryPacket(f)) {
				historyDataCount++;
				if (historyDataCount == 56) {
					broadcastUpdate(ACTION_READ_HISTORY_SPORT);
				}
			}
			break;
		case REPLY | CMD_READ_HEART_RATE:
			broadcastUpdate(ACTION_READ_HEART_RATE, DevDecode_X5.u8(f, 1));
			// the heart-rate reply alone does not release MainActivity's task loop
			broadcastUpdate(ACTION_WRITE_STATUS, true);
			break;
		case REPLY | CMD_NOTIFY_TITLE:
			broadcastUpdate(ACTION_WRITE_NOTIFY_TITLE);
			break;
		default: {
			Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra(EXTRA_DATA, f);
			sendBroadcast(intent);
			break;
		}
		}
	}

	/********************************** history **********************************/

	/** X5: the band sends 56 packets of hourly totals for the week. */
	public void readAllHistoryValue() {
		devDecode.initWeekData();
		broadcastUpdate(ACTION_START_READ_HISTORY_SPORT);
		op().readHistoryWeek();
	}

	/** X6: dates of the week, then the 2-minute slots hour by hour. */
	public void readHistoryDateMap_X6() {
		mHistoryStep = 1;
		op().readHistoryRecodeDate();
	}

	private void onHistoryDate(byte[] f) {
		int index = DevDecode_X5.u8(f, 1);
		if (index > 6) {
			return;
		}
		historyDate_Map[index] = new int[] { index + 1, 2000 + DevDecode_X5.u8(f, 2), DevDecode_X5.u8(f, 3),
				DevDecode_X5.u8(f, 4) };
		if (index == 6 && mHistoryStep == 1) {
			if (historyDetail_Steps_All == null) {
				historyDetail_Steps_All = new int[7][24][30][2];
			}
			mHistoryStep = 2;
			mHistoryDay = 0;
			mHistoryHour = 0;
			op().readHistoryRecodeDatail((byte) (6 - mHistoryDay), (byte) mHistoryHour);
		}
	}

	private void onHistoryDetail(byte[] f) {
		int day = 6 - DevDecode_X5.u8(f, 1);
		int hour = DevDecode_X5.u8(f, 2);
		int part = DevDecode_X5.u8(f, 3);
		if (mHistoryStep != 2 || day != mHistoryDay || hour != mHistoryHour || part > 3) {
			return;
		}
		int[][] slots = historyDetail_Steps_All[day][hour];
		for (int i = 0; i < 8 && part * 8 + i < 30 && 4 + i * 2 + 1 < f.length; i++) {
			int slot = DevDecode_X5.u16(f, 4 + i * 2);
			slots[part * 8 + i][0] = slot >> 15;
			slots[part * 8 + i][1] = slot & 0x7FFF;
		}
		if (part < 3) {
			return;
		}
		if (!historyDataReadMode_Normal) {
			historyData_Immediately = new int[] { day, hour, stepsOf(slots) };
			broadcastUpdate(ACTION_START_READ_HISTORY_SPORT_Immediately);
		}
		if (++mHistoryHour == 24) {
			mHistoryHour = 0;
			mHistoryDay++;
		}
		if (mHistoryDay < 7) {
			op().readHistoryRecodeDatail((byte) (6 - mHistoryDay), (byte) mHistoryHour);
			return;
		}
		mHistoryStep = 0;
		weekFromDetail(historyDate_Map);
		isAble_historyDetail_Steps_All = true;
		broadcastUpdate(ACTION_READ_HISTORY_SPORT);
	}

	/** A6: minute records day by day, each day handed to MainHandler (2011) for saving. */
	public void readHistoryData_Start_X6() {
		if (historyDetail_Steps_All == null) {
			historyDetail_Steps_All = new int[7][24][30][2];
		}
		for (int[][][] day : historyDetail_Steps_All) {
			for (int[][] hour : day) {
				for (int[] slot : hour) {
					slot[0] = 0;
					slot[1] = 0;
				}
			}
		}
		mA6Past = 6;
		readA6Day();
	}

	/** The previous A6 block is saved: read the next day, or report that none is left. */
	public void readDataNext_A6() {
		if (mA6Past < 0) {
			return;
		}
		mA6Past--;
		if (mA6Past >= 0) {
			readA6Day();
		} else if (mHandler != null) {
			mHandler.obtainMessage(MSG_A6_DATA_SAVED, Integer.valueOf(2)).sendToTarget();
		}
	}

	private void readA6Day() {
		mA6List = new ArrayList<int[]>();
		// entry 0 is not read by the saver
		mA6List.add(new int[] { mA6Past });
		mA6Record = null;
		devOperation_A6.readHistoryMinutes((byte) mA6Past);
	}

	private void onMinutes(byte[] f) {
		if (mA6Past < 0 || mA6List == null) {
			return;
		}
		int seq = DevDecode_X5.u8(f, 1);
		if (seq == 0) {
			int count = DevDecode_X5.u8(f, 8);
			mA6Record = new int[6 + count];
			mA6Record[0] = 2000 + DevDecode_X5.u8(f, 2);
			for (int i = 1; i < 6; i++) {
				mA6Record[i] = DevDecode_X5.u8(f, 2 + i);
			}
			mA6Filled = 0;
			if (count == 0) {
				mA6Record = null;
			}
		} else if (seq == 0xFF) {
			List<int[]> block = mA6List;
			mA6List = null;
			if (mHandler != null) {
				mHandler.obtainMessage(MSG_SAVE_DATA_A6, block).sendToTarget();
			} else {
				mA6Past = -1;
			}
		} else if (mA6Record != null) {
			for (int i = 2; i < f.length && 6 + mA6Filled < mA6Record.length; i++) {
				mA6Record[6 + mA6Filled++] = DevDecode_X5.u8(f, i);
			}
			if (6 + mA6Filled == mA6Record.length) {
				mA6List.add(mA6Record);
				mA6Record = null;
			}
		}
	}

	/** A6: the week's 2-minute slots (filled from the database) into hourly steps and distance. */
	public void switchHistoryDataToX5_X6() {
		weekFromDetail(MyAplication.historyDate_Map);
		isAble_historyDetail_Steps_All = true;
	}

	private void weekFromDetail(int[][] dateMap) {
		String[] dates = new String[7];
		int[][] steps = new int[7][24];
		int[][] distance = new int[7][24];
		for (int d = 0; d < 7; d++) {
			dates[d] = dateMap[d][1] + "-" + dateMap[d][2] + "-" + dateMap[d][3];
			for (int h = 0; h < 24; h++) {
				steps[d][h] = stepsOf(historyDetail_Steps_All[d][h]);
				distance[d][h] = MyAplication.userHeight * steps[d][h] / 241;
			}
		}
		dev_Data_AWeekData_date = dates;
		dev_Data_AWeek_Distance = distance;
		dev_Data_AWeek_Steps = steps;
	}

	private static int stepsOf(int[][] slots) {
		int steps = 0;
		for (int[] slot : slots) {
			if (slot[0] == 1) {
				steps += slot[1];
			}
		}
		return steps;
	}

	/********************************** commands **********************************/

	private DevOperation_X6 op() {
		return MyAplication.DevType == 10 ? devOperation_A6 : devOperation_X6;
	}

	public void readRssi() {
		enqueue(new Request(KIND_RSSI, null, null));
	}

	/** Restarts the band into its updater. */
	public void resetDev() {
		op().reset(true);
	}

	public void resetDev_Normal() {
		op().reset(false);
	}

	public void writeSpecialNotice(byte id) {
		op().writerAlert(id);
	}

	public void readHeartRateValue() {
		devOperation_A6.readHeartRate();
	}

	public void writeCurrentDate() {
		op().writeDate_Time();
	}

	public void readCurrentDate() {
		op().readDate_Time();
	}

	public void readCurrentValue() {
		op().readCurrentValue();
	}

	public void readBatteryValue() {
		op().readBatteryValue();
	}

	public void readDevVision() {
		op().readDevVision();
	}

	public void ShowPairCode() {
		op().showPairCode();
	}

	public void readAlarmClockData() {
		devDecode.initData_AlarmClock();
		for (int id = 0; id < 8; id++) {
			op().readAlarmClock((byte) id);
		}
	}

	/** rows {type, enabled, week mask, hour, minute}; group 0 starts at alarm 0, group 1 at alarm 4. */
	public void writeAlarmClockData(int group, int[][] rows) {
		byte[] value = new byte[rows.length * 6];
		for (int i = 0; i < rows.length; i++) {
			value[i * 6] = (byte) (group * 4 + i);
			for (int j = 0; j < 5; j++) {
				value[i * 6 + 1 + j] = (byte) rows[i][j];
			}
		}
		op().writeAlarmClock(value);
	}

	public void writePersonalData_Auto(int height, int weight, int sex, int age, int goal) {
		op().writePersonalInfo((byte) MODE_PROFILE, new byte[] { (byte) height, (byte) weight, (byte) sex,
				(byte) age, (byte) (goal >> 16), (byte) (goal >> 8), (byte) goal });
	}

	public void writePersonalData_Sleep(int startH, int startM, int endH, int endM) {
		op().writePersonalInfo((byte) MODE_SLEEP,
				new byte[] { (byte) startH, (byte) startM, (byte) endH, (byte) endM });
	}

	public void writePersonalData_Other(int antiLost, int timeType, int face) {
		op().writePersonalInfo((byte) MODE_OTHER,
				new byte[] { (byte) antiLost, (byte) timeType, (byte) (face >> 8), (byte) face });
	}

	public void writePersonalData_Language(int code) {
		op().writePersonalInfo((byte) MODE_LANGUAGE,
				new byte[] { (byte) code, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
	}

	public void writePersonalData_ScreenTurnOver(int on) {
		op().writePersonalInfo((byte) MODE_TURN_OVER, new byte[] { (byte) on });
	}

	public void writePersonalData_HandUpLight(int on) {
		op().writePersonalInfo((byte) MODE_HAND_UP, new byte[] { (byte) on });
	}

	/** The reminder interval is the user's sedentary setting, in minutes. */
	public void writePersonalData_Sedentary() {
		int minutes = MyAplication.userInfo == null ? 0 : MyAplication.userInfo.getSedentary();
		op().writePersonalInfo((byte) MODE_SEDENTARY, new byte[] { (byte) (minutes >> 8), (byte) minutes });
	}

	public void writePersonalData_TempMode(int mode) {
		op().writePersonalInfo((byte) MODE_TEMP, new byte[] { (byte) mode });
	}

	public void writeNotificationTitle(byte eventFlag, byte categoryID) {
		op().writeNotificationTitle(eventFlag, categoryID);
	}

	/********************************** broadcasts **********************************/

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	private void broadcastUpdate(String action, int value) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, value);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(String action, boolean value) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, value);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(String action, String value) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, value);
		sendBroadcast(intent);
	}
}
