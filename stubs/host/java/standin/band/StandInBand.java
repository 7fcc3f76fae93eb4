/*
 * Stand-in for the fitness band (a device). Under Robolectric it shows up in the phone's BLE scan
 * with a name of its family, accepts the app's GATT connection and answers the band protocol
 * (written down at the top of BluetoothLeService_Vidonn2) from its own state: clock, today's
 * steps, seven days of 2-minute history (walking and night rest, hence hourly totals and minutes),
 * battery, firmware and hardware version, eight alarms, personal data and settings, heart rate,
 * RSSI and the notifications it was sent.
 *
 * Use: StandInBand band = StandInBand.putInRange(context, StandInBand.X6); then let the app scan
 * and connect (idle the main looper), or call band.address() with the service's connect().
 */
package standin.band;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Keeps one band per family in a static map, cleared whenever hostBleService sees a new
 * Application, and builds each band's history from a Random seeded with its family plus one,
 * skipping today's slots after the band's clock. Each GATT the app opens to the band's address is
 * wrapped in a Link that installs itself as the callback, passes every event on to the app's
 * callback, and sends each write to the WRITE characteristic to command once the app's own
 * onCharacteristicWrite has run. The reply frames are posted to the main looper and delivered
 * through onCharacteristicChanged. They are delivered only while that link is connected, not
 * closed, and has notifications enabled by a descriptor write; otherwise delivery stops at the
 * first frame that meets this state. Tests therefore see the replies only after idling the main
 * looper.
 */
public class StandInBand {

	// families, as the app's DevType
	public static final int X5 = 0;
	public static final int X6 = 1;
	public static final int X6C = 2;
	public static final int X6S = 3;
	public static final int A6 = 10;

	// the band's side of the protocol
	private static final UUID SERVICE = UUID.fromString("5a0b0001-8f2c-4e47-9d3e-6c1b2a3c4d5e");
	private static final UUID WRITE = UUID.fromString("5a0b0002-8f2c-4e47-9d3e-6c1b2a3c4d5e");
	private static final UUID NOTIFY = UUID.fromString("5a0b0003-8f2c-4e47-9d3e-6c1b2a3c4d5e");
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final int REPLY = 0x80;

	/** One notification the band was sent. */
	public static class Notice {
		public final int event;
		public final int category;
		public final String title;
		public final String text;
		public final String pkg;

		Notice(int event, int category, String title, String text, String pkg) {
			this.event = event;
			this.category = category;
			this.title = title;
			this.text = text;
			this.pkg = pkg;
		}

		@Override
		public String toString() {
			return event + "/" + category + " " + title + ": " + text + " (" + pkg + ")";
		}
	}

	private static final Map<Integer, StandInBand> BANDS = new HashMap<Integer, StandInBand>();
	private static Application hostApp;
	private static BluetoothLeService_Vidonn2 hostService;

	/**
	 * Puts the band of this family in range of the phone: the phone gets BLE and its adapter on,
	 * the app's bindService reaches its BLE service, and the band is seen by the next scan with its
	 * name and RSSI. A band taken out of range accepts connections again. Returns the band.
	 */
	public static StandInBand putInRange(Context context, int family) {
		Application app = (Application) context.getApplicationContext();
		hostBleService(app);
		StandInBand band = BANDS.get(family);
		if (band == null) {
			band = new StandInBand(app, family);
			BANDS.put(family, band);
		}
		band.inRange = true;
		for (Link link : new ArrayList<Link>(band.links)) {
			if (!link.shadow.isClosed() && !link.shadow.isConnected()) {
				band.accept(link);
			}
		}
		return band;
	}

	/**
	 * The phone side the band needs under Robolectric: BLE present, adapter on, and the app's
	 * BluetoothLeService_Vidonn2 created and handed to every bindService for it. Returns that
	 * service (one per application).
	 */
	public static BluetoothLeService_Vidonn2 hostBleService(Context context) {
		Application app = (Application) context.getApplicationContext();
		if (hostApp != app) {
			hostApp = app;
			BANDS.clear();
			shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
			shadowOf(adapter(app)).setEnabled(true);
			// a new application is a new process: no link is up yet
			BluetoothLeService_Vidonn2.mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
			hostService = Robolectric.buildService(BluetoothLeService_Vidonn2.class).create().get();
			Intent bind = new Intent(app, BluetoothLeService_Vidonn2.class);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(app, BluetoothLeService_Vidonn2.class), hostService.onBind(bind));
		}
		return hostService;
	}

	private static BluetoothAdapter adapter(Context context) {
		return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Random random;
	private final int family;
	private final String name;
	private final String address;
	private final List<Link> links = new ArrayList<Link>();
	private boolean inRange;

	// the band's state
	private long clockOffset = -2 * 60 * 1000;
	private int battery = 85;
	private int rssi = -62;
	private int heartRate = 72;
	private int heartRateMode = 2;
	private final String firmware;
	private final String hardware = "HW1.2";
	private final String serial;
	private final int[][] alarms = new int[8][5];
	private final Map<Integer, byte[]> personal = new HashMap<Integer, byte[]>();
	// [7 days, 6 = today][24 hours][30 two-minute slots][2] = {1 steps / 0 rest, value}
	private final int[][][][] slots = new int[7][24][30][2];
	private final List<Notice> notices = new ArrayList<Notice>();
	private int[] noticeHead;
	private final ByteArrayOutputStream[] noticeFields = new ByteArrayOutputStream[3];
	private int cancels;
	private int alerts;
	private int resets;
	private boolean pairCodeShown;

	private StandInBand(Application app, int family) {
		this.family = family;
		this.random = new Random(family + 1);
		String model;
		switch (family) {
		case X6:
			model = "X6";
			firmware = "V2.8.01";
			break;
		case X6C:
			model = "X6C";
			firmware = "V1.2.07";
			break;
		case X6S:
			model = "X6S";
			firmware = "V1.0.09";
			break;
		case A6:
			model = "A6";
			firmware = "V1.3.06";
			break;
		default:
			// the X5 advertises the maker's word, which is the app package's last part
			String word = app.getPackageName().substring(app.getPackageName().lastIndexOf('.') + 1);
			model = Character.toUpperCase(word.charAt(0)) + word.substring(1);
			firmware = "V1.6.03";
			break;
		}
		name = model + "-0001";
		address = String.format("AA:BB:CC:DD:EE:%02X", family);
		serial = "SN" + String.format("%08d", 20160000 + family);
		alarms[0] = new int[] { 1, 1, 0x3E, 7, 30 };
		for (int i = 1; i < 8; i++) {
			alarms[i] = new int[] { 1, 0, 0, 8, 0 };
		}
		makeHistory();

		BluetoothAdapter adapter = adapter(app);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(gatt -> onNewGatt(gatt));
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner != null) {
			shadowOf(scanner).addScanResult(new ScanResult(device, null, rssi, SystemClock.elapsedRealtimeNanos()));
		}
	}

	/********************************** what a test reads and changes **********************************/

	public String name() {
		return name;
	}

	public String address() {
		return address;
	}

	public int family() {
		return family;
	}

	public boolean isConnected() {
		for (Link link : links) {
			if (link.shadow.isConnected() && !link.shadow.isClosed()) {
				return true;
			}
		}
		return false;
	}

	/** Drops every link and accepts no connection until putInRange is called again. */
	public void leaveRange() {
		inRange = false;
		for (Link link : new ArrayList<Link>(links)) {
			if (link.shadow.isConnected()) {
				link.shadow.notifyDisconnection(address);
			}
		}
	}

	/** The band's clock. */
	public Calendar clock() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
		return c;
	}

	public int todaySteps() {
		int steps = 0;
		for (int h = 0; h < 24; h++) {
			steps += hourSteps(6, h);
		}
		return steps;
	}

	/** Steps made now: added to the current two minutes of today. */
	public void walk(int steps) {
		Calendar now = clock();
		int[] slot = slots[6][now.get(Calendar.HOUR_OF_DAY)][now.get(Calendar.MINUTE) / 2];
		slot[0] = 1;
		slot[1] += steps;
	}

	/** [7 days, 6 = today][24][30][2] = {1 steps / 0 rest, value}; the band's own array. */
	public int[][][][] history() {
		return slots;
	}

	public int hourSteps(int day, int hour) {
		int steps = 0;
		for (int[] slot : slots[day][hour]) {
			if (slot[0] == 1) {
				steps += slot[1];
			}
		}
		return steps;
	}

	public int battery() {
		return battery;
	}

	/** A new level is also pushed to a connected app. */
	public void setBattery(int level) {
		battery = level;
		push(new byte[] { (byte) (REPLY | 0x04), (byte) level, 1 });
	}

	public int rssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
		for (Link link : links) {
			link.shadow.setRssi(rssi);
		}
	}

	public int heartRate() {
		return heartRate;
	}

	public void setHeartRate(int bpm) {
		heartRate = bpm;
	}

	/** 0 off, 1 sport, 2 smart (A6 mode 16). */
	public int heartRateMode() {
		return heartRateMode;
	}

	public String firmware() {
		return firmware;
	}

	public String hardware() {
		return hardware;
	}

	/** Row {type, enabled, week mask, hour, minute} of alarm 0-7. */
	public int[] alarm(int id) {
		return alarms[id].clone();
	}

	/** The bytes last written for a personal-data mode, or null. */
	public byte[] personal(int mode) {
		byte[] value = personal.get(mode);
		return value == null ? null : value.clone();
	}

	public List<Notice> notices() {
		return new ArrayList<Notice>(notices);
	}

	public int cancels() {
		return cancels;
	}

	public int alerts() {
		return alerts;
	}

	public int resets() {
		return resets;
	}

	public boolean pairCodeShown() {
		return pairCodeShown;
	}

	/********************************** history the band keeps **********************************/

	private void makeHistory() {
		Calendar now = clock();
		int nowSlot = now.get(Calendar.HOUR_OF_DAY) * 30 + now.get(Calendar.MINUTE) / 2;
		for (int d = 0; d < 7; d++) {
			for (int h = 0; h < 24; h++) {
				for (int s = 0; s < 30; s++) {
					if (d == 6 && h * 30 + s > nowSlot) {
						continue;
					}
					int[] slot = slots[d][h][s];
					boolean night = h < 7 || h == 23;
					boolean walkingHour = h == 8 || h == 12 || h == 18;
					if (night) {
						slot[1] = random.nextInt(10) == 0 ? 5 + random.nextInt(10) : random.nextInt(3);
					} else if (walkingHour && s >= 5 && s < 20 || random.nextInt(8) == 0) {
						slot[0] = 1;
						slot[1] = walkingHour ? 60 + random.nextInt(70) : 10 + random.nextInt(30);
					} else {
						slot[1] = random.nextInt(3);
					}
				}
			}
		}
	}

	private int[] dayDate(int day) {
		Calendar c = clock();
		c.add(Calendar.DAY_OF_MONTH, day - 6);
		return new int[] { c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
	}

	private int minuteHeartRate(int day, int hour, int minute) {
		int[] slot = slots[day][hour][minute / 2];
		if (slot[0] == 1) {
			return 90 + Math.min(slot[1], 130) / 4;
		}
		return (hour < 7 || hour == 23 ? 56 : 68) + (minute * 7 + hour) % 6;
	}

	/********************************** the GATT link **********************************/

	private void onNewGatt(BluetoothGatt gatt) {
		Link link = new Link(gatt);
		links.add(link);
		if (inRange) {
			accept(link);
		}
	}

	private void accept(final Link link) {
		handler.post(() -> {
			if (inRange && !link.shadow.isClosed() && !link.shadow.isConnected()) {
				link.shadow.notifyConnection(address);
			}
		});
	}

	/** Stands between the app's callback and the GATT: sees what the app writes. */
	private class Link extends BluetoothGattCallback {
		final BluetoothGatt gatt;
		final ShadowBluetoothGatt shadow;
		final BluetoothGattCallback app;
		final BluetoothGattCharacteristic notify;
		boolean notifying;

		Link(BluetoothGatt gatt) {
			this.gatt = gatt;
			this.shadow = shadowOf(gatt);
			this.app = shadow.getGattCallback();
			BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
			BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
					BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
					BluetoothGattCharacteristic.PERMISSION_WRITE);
			notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
					BluetoothGattCharacteristic.PERMISSION_READ);
			notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
			service.addCharacteristic(write);
			service.addCharacteristic(notify);
			shadow.addDiscoverableService(service);
			shadow.allowCharacteristicNotification(notify);
			shadow.setRssi(rssi);
			shadow.setGattCallback(this);
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				notifying = false;
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			byte[] frame = characteristic.getValue().clone();
			app.onCharacteristicWrite(g, characteristic, status);
			if (WRITE.equals(characteristic.getUuid())) {
				command(this, frame);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
			app.onReadRemoteRssi(g, rssi, status);
		}

		@Override
		public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
			app.onMtuChanged(g, mtu, status);
		}

		/** Sends the band's frames, in order, as notifications (later, on the main looper). */
		void send(final List<byte[]> frames) {
			handler.post(() -> {
				for (byte[] frame : frames) {
					if (!notifying || !shadow.isConnected() || shadow.isClosed()) {
						return;
					}
					notify.setValue(frame);
					app.onCharacteristicChanged(gatt, notify, frame);
				}
			});
		}
	}

	private void push(byte[] frame) {
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(frame);
		for (Link link : links) {
			link.send(frames);
		}
	}

	/********************************** the protocol **********************************/

	private static byte[] frame(int... bytes) {
		byte[] f = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			f[i] = (byte) bytes[i];
		}
		return f;
	}

	private static byte[] text(int command, int kind, String s) {
		byte[] t = s.getBytes(StandardCharsets.US_ASCII);
		byte[] f = new byte[2 + t.length];
		f[0] = (byte) command;
		f[1] = (byte) kind;
		System.arraycopy(t, 0, f, 2, t.length);
		return f;
	}

	private static int u8(byte[] f, int i) {
		return i < f.length ? f[i] & 0xFF : 0;
	}

	private void command(final Link link, byte[] f) {
		List<byte[]> out = new ArrayList<byte[]>();
		int command = u8(f, 0);
		int reply = REPLY | command;
		Calendar now = clock();
		switch (command) {
		case 0x01:
			pairCodeShown = true;
			break;
		case 0x02:
			out.add(text(reply, 1, hardware));
			out.add(text(reply, 0, firmware));
			break;
		case 0x03: {
			byte[] sn = serial.getBytes(StandardCharsets.US_ASCII);
			byte[] r = new byte[7 + sn.length];
			r[0] = (byte) reply;
			String[] mac = address.split(":");
			for (int i = 0; i < 6; i++) {
				r[1 + i] = (byte) Integer.parseInt(mac[i], 16);
			}
			System.arraycopy(sn, 0, r, 7, sn.length);
			out.add(r);
			break;
		}
		case 0x04:
			out.add(frame(reply, battery, 0));
			break;
		case 0x05: {
			int steps = todaySteps();
			int distance = steps * 7 / 10;
			int kcal = steps / 25;
			out.add(frame(reply, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1,
					now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
					now.get(Calendar.SECOND), steps >>> 24, steps >> 16, steps >> 8, steps, distance >>> 24,
					distance >> 16, distance >> 8, distance, kcal >>> 24, kcal >> 16, kcal >> 8, kcal));
			break;
		}
		case 0x06:
			out.add(frame(reply, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1,
					now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
					now.get(Calendar.SECOND)));
			break;
		case 0x07: {
			Calendar set = Calendar.getInstance();
			set.set(2000 + u8(f, 1), u8(f, 2) - 1, u8(f, 3), u8(f, 4), u8(f, 5), u8(f, 6));
			clockOffset = set.getTimeInMillis() - System.currentTimeMillis();
			break;
		}
		case 0x08: {
			byte[] value = personal.get(u8(f, 1));
			byte[] r = new byte[2 + (value == null ? 0 : value.length)];
			r[0] = (byte) reply;
			r[1] = f[1];
			if (value != null) {
				System.arraycopy(value, 0, r, 2, value.length);
			}
			out.add(r);
			break;
		}
		case 0x09:
			personal.put(u8(f, 1), Arrays.copyOfRange(f, 2, f.length));
			if (u8(f, 1) == 16) {
				heartRateMode = u8(f, 2);
			}
			break;
		case 0x0A: {
			int id = u8(f, 1) & 7;
			int[] a = alarms[id];
			out.add(frame(reply, id, a[0], a[1], a[2], a[3], a[4]));
			break;
		}
		case 0x0B:
			for (int i = 1; i + 5 < f.length; i += 6) {
				alarms[u8(f, i) & 7] = new int[] { u8(f, i + 1), u8(f, i + 2), u8(f, i + 3), u8(f, i + 4), u8(f, i + 5) };
			}
			break;
		case 0x0C:
			for (int d = 0; d < 7; d++) {
				int[] date = dayDate(d);
				out.add(frame(reply, d, date[0], date[1], date[2]));
			}
			break;
		case 0x0D: {
			int day = 6 - Math.min(u8(f, 1), 6);
			int hour = Math.min(u8(f, 2), 23);
			for (int part = 0; part < 4; part++) {
				int n = part < 3 ? 8 : 6;
				byte[] r = new byte[4 + n * 2];
				r[0] = (byte) reply;
				r[1] = f[1];
				r[2] = (byte) hour;
				r[3] = (byte) part;
				for (int i = 0; i < n; i++) {
					int[] slot = slots[day][hour][part * 8 + i];
					int v = (slot[0] << 15) | Math.min(slot[1], 0x7FFF);
					r[4 + i * 2] = (byte) (v >> 8);
					r[5 + i * 2] = (byte) v;
				}
				out.add(r);
			}
			break;
		}
		case 0x0E:
			minuteRecords(reply, 6 - Math.min(u8(f, 1), 6), now, out);
			break;
		case 0x0F:
			alerts++;
			break;
		case 0x10:
			resets++;
			if (u8(f, 1) == 1) {
				// restarting into the updater drops the link
				handler.post(() -> link.shadow.notifyDisconnection(address));
			}
			break;
		case 0x11:
			for (int d = 0; d < 7; d++) {
				int[] date = dayDate(d);
				for (int part = 0; part < 8; part++) {
					byte[] r = new byte[18];
					r[0] = (byte) reply;
					r[1] = (byte) d;
					r[2] = (byte) part;
					r[3] = (byte) date[0];
					r[4] = (byte) date[1];
					r[5] = (byte) date[2];
					for (int i = 0; i < 3; i++) {
						int steps = hourSteps(d, part * 3 + i);
						int distance = steps * 7 / 10;
						r[6 + i * 4] = (byte) (steps >> 8);
						r[7 + i * 4] = (byte) steps;
						r[8 + i * 4] = (byte) (distance >> 8);
						r[9 + i * 4] = (byte) distance;
					}
					out.add(r);
				}
			}
			break;
		case 0x12:
			out.add(frame(reply, heartRate));
			break;
		case 0x13:
			noticeHead = new int[] { u8(f, 1), u8(f, 2) };
			for (int i = 0; i < 3; i++) {
				noticeFields[i] = new ByteArrayOutputStream();
			}
			out.add(frame(reply, 1));
			break;
		case 0x14: {
			int field = u8(f, 1);
			if (noticeHead == null || field > 2) {
				break;
			}
			noticeFields[field].write(f, 4, f.length - 4);
			if (field == 2 && u8(f, 3) == 1) {
				notices.add(new Notice(noticeHead[0], noticeHead[1],
						new String(noticeFields[0].toByteArray(), StandardCharsets.UTF_8),
						new String(noticeFields[1].toByteArray(), StandardCharsets.UTF_8),
						new String(noticeFields[2].toByteArray(), StandardCharsets.UTF_8)));
				noticeHead = null;
			}
			break;
		}
		case 0x15:
			cancels++;
			break;
		default:
			break;
		}
		if (!out.isEmpty()) {
			link.send(out);
		}
	}

	/** One day of minute records (A6): steps (type 2), rest (type 1) and heart rate (type 3) per hour. */
	private void minuteRecords(int reply, int day, Calendar now, List<byte[]> out) {
		int[] date = dayDate(day);
		int lastHour = day == 6 ? now.get(Calendar.HOUR_OF_DAY) : 23;
		int records = 0;
		for (int h = 0; h <= lastHour; h++) {
			for (int type = 1; type <= 3; type++) {
				int[] values = new int[60];
				boolean any = false;
				for (int m = 0; m < 60; m++) {
					if (day == 6 && h == lastHour && m > now.get(Calendar.MINUTE)) {
						break;
					}
					int[] slot = slots[day][h][m / 2];
					if (type == 3) {
						values[m] = heartRateMode == 0 ? 0 : minuteHeartRate(day, h, m);
					} else if ((type == 2) == (slot[0] == 1)) {
						values[m] = m % 2 == 0 ? slot[1] / 2 : slot[1] - slot[1] / 2;
					}
					any |= values[m] != 0;
				}
				if (!any) {
					continue;
				}
				records++;
				out.add(frame(reply, 0, date[0], date[1], date[2], h, 0, type, 60));
				for (int seq = 1, first = 0; first < 60; seq++, first += 18) {
					int n = Math.min(18, 60 - first);
					byte[] r = new byte[2 + n];
					r[0] = (byte) reply;
					r[1] = (byte) seq;
					for (int i = 0; i < n; i++) {
						r[2 + i] = (byte) Math.min(values[first + i], 255);
					}
					out.add(r);
				}
			}
		}
		out.add(frame(reply, 0xFF, records));
	}
}
