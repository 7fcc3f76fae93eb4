/*
 * Scans for Bluetooth LE wristbands whose advertised names contain known markers and lists them
 * strongest signal first. It connects to the band the user taps, or to the only band found when a
 * 10-second scan ends, then saves the chosen name, address and type code to shared preferences and
 * opens MainActivity. Connection progress arrives as broadcasts from the bound
 * BluetoothLeService_Vidonn2 service; mGattUpdateReceiver retries dropped links and, for type 0,
 * asks the band to show a pairing code. The list click handler, the button handler, the scan
 * timeout and the receiver all share the selection fields, the retry counter and the flags
 * isOperation, isLockdev and isAskDisConnect. onResume must run before any scan, because it
 * registers the receiver and creates the adapter and the two lists that onPause later clears.
 */
package com.sz.vidonn2.activity.bind;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Handles all the page buttons through onClick, where each case is matched by view id.
 */
public class SelectDevActivity extends Activity implements View.OnClickListener {

	private ListView listView;// 显示搜索到的蓝牙设备
	private LeDeviceListAdapter mLeDeviceListAdapter;
	private TextView statusTextView;
	private TextView skipButton;

	private Button scanButton;
	private Button selectButton;
	private Button cancelButton;

	private ImageButton scanControlButton;
	private ImageButton scanControlCoverButton;

	private TextView maxRssiDeView;// 显示强度最大的蓝牙设备
	private TextView selectDeView;// 显示最终选择的蓝牙设备
	private TextView tipTextView;// 显示用户操作提示信息

	private ArrayList<BluetoothDevice> mLeDevices;// 蓝牙设备列表
	private BluetoothAdapter mBluetoothAdapter;// 蓝牙设配器
	private boolean mScanning;// 搜索蓝牙标志量
	private Handler mHandler;
	private ArrayList<Integer> deviceRssiList; // 蓝牙设备信号强度

	private static final long SCAN_PERIOD = 10000;// 搜索蓝牙持续时间
	private static final int REQUEST_ENABLE_BT = 1;

	private BluetoothLeService_Vidonn2 mBluetoothLeService;

	private boolean isOnlyOneDev = false;// 是否只有一个设备
	/**
	 * Type code taken from the selected device name by substring checks in the list click handler,
	 * seleDev and the single-device scan timeout. Type 0 makes the receiver request a pairing
	 * code, and type 20 opens startTools instead of saving the choice.
	 */
	private int DevType = 0;
	/**
	 * Set when a connect is started and cleared when services are discovered or by the cancel and
	 * search buttons. While it is set, a new selection records its address but starts no second
	 * connect.
	 */
	private boolean isLockdev = false;
	private int maxRssi = -100;// 用来记录信号强度的容器
	private String maxRssiDevName = "";// 用来记录信号强度最大的设备名称

	/**
	 * An empty string means nothing is selected. The select button and the automatic finish after
	 * a connect both check for this before saving.
	 */
	private String UserCurrentSelcetDevAddr = "";
	private String UserCurrentSelcetDevName = "";
	private int connectDevRepeatTimes = 1000;// 由于连接时经常失败,适当的多给几次连接机会
	private int connectDevRepeatMaxTimes = 1000;

	private int sendCodeDelayTime = 1000;// 发送配对码之前的延时
	/**
	 * The next disconnect broadcast resets this to false instead of reconnecting, so each flag set
	 * covers exactly one disconnect.
	 */
	private boolean isAskDisConnect = false;// 是否用户主动断开
	/**
	 * Set by a list tap and cleared on service discovery or cancel. While it is set, another tap
	 * disables the list and the search button does nothing.
	 */
	private boolean isOperation = false;
	private ScanCallback scanCallback;
	private BluetoothLeScanner scanner;

	/**
	 * Code to manage Service lifecycle.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		// Called once bindService in onCreate has finished. If the service cannot initialize
		// Bluetooth, the user is sent back to MainActivity and this page closes.
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// The binder is cast to the service's LocalBinder, so this only works for the
			// in-process service bound in onCreate.
			mBluetoothLeService = ((BluetoothLeService_Vidonn2.LocalBinder) service)
					.getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e("Scan", "Unable to initialize Bluetooth");
				Intent it = new Intent(SelectDevActivity.this,
						MainActivity.class);
				SelectDevActivity.this.startActivity(it);
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Cleared so the null checks in the reconnect and auto-connect paths skip calls to a
			// service that is gone.
			mBluetoothLeService = null;
		}
	};

	// 设置广播
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Every action handled here must also be added in makeGattUpdateIntentFilter, or the
			// broadcast never arrives.
			if ("com.vidonn2.bluetooth.le.ACTION_GATT_CONNECTED"
					.equals(action)) {
				statusTextView.setText(getResources().getString(
						R.string.Scan_Tip_ConnectSuccess));
				// 整个操作过程结束，退出页面
				if (isOnlyOneDev) {
					// The link was only needed to show that the single band can be reached. It is
					// closed, and any scan stopped, before the choice is saved and the page left.
					mBluetoothLeService.disconnect(false);
					mBluetoothLeService.close();
					if (mScanning) {
						scanLeDevice(false);
					}
					if (UserCurrentSelcetDevAddr == null
							|| UserCurrentSelcetDevAddr.equals("")) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Scan_Tip_UserNotSelect), Toast.LENGTH_LONG)
								.show();
					} else {
						if (!selectDeView.getText().equals("")) {
							// Type 20 does not save a selection. It shows the tool dialog instead,
							// mirroring the select button.
							if(DevType == 20){
								startTools();
							}else{
								saveConfig(UserCurrentSelcetDevName,
										UserCurrentSelcetDevAddr);
								saveConfig(DevType);
								Intent firstIntent = new Intent();
								firstIntent.putExtra("RESULT", "OK");
								SelectDevActivity.this.setResult(RESULT_OK,
										firstIntent);
								MyAplication.DevType =  DevType;
								Toast.makeText(
										getApplicationContext(),
										getResources().getString(
												R.string.Scan_Tip_Selecteddev)
												+ UserCurrentSelcetDevName, Toast.LENGTH_LONG)
										.show();
								Intent it = new Intent(SelectDevActivity.this,
										MainActivity.class);
								SelectDevActivity.this.startActivity(it);
								finish();
							}
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.Scan_Tip_UserNotSelect), Toast.LENGTH_LONG)
									.show();
						}
					}
				}
			} else if ("com.vidonn2.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				statusTextView.setText(getResources().getString(
						R.string.Scan_Tip_NoConnect));
				// A disconnect the page asked for itself is absorbed here: the flag is consumed
				// and no retry starts.
				if (isAskDisConnect) {
					isAskDisConnect = false;
				} else {
					// Every new selection resets the counter to connectDevRepeatMaxTimes, so a
					// band that keeps dropping gets 1000 reconnect attempts. When the counter
					// reaches 0, the selection label is cleared.
					if (connectDevRepeatTimes != 0) {
						connectDevRepeatTimes--;
						try {
							if (mBluetoothLeService != null
									&& !UserCurrentSelcetDevAddr.equals("")) {
								// The old GATT link is disconnected and closed before connect so
								// each attempt starts fresh. Exceptions are swallowed so that a
								// failed retry cannot crash the receiver.
								mBluetoothLeService.disconnect(false);
								mBluetoothLeService.close();
								mBluetoothLeService
										.connect(UserCurrentSelcetDevAddr);
							}
						} catch (Exception e) {

						}
					} else {
						// An empty label makes both the select button and the auto-finish path
						// treat the choice as not made.
						selectDeView.setText("");
					}
				}
			} else if ("com.vidonn2.bluetooth.le.ACTION_WRITE_STATUS"
					.equals(action)) {
				boolean isSuccess = intent
						.getBooleanExtra(
								"com.vidonn2.bluetooth.le.EXTRA_DATA", false);
				// Only type 0 uses the pairing-code exchange. A failed write asks the band again
				// to show the code.
				if (DevType == 0) {
					if (isSuccess) {
						statusTextView
								.setText(getResources()
										.getString(
												R.string.Scan_Tip_RemindUserLookingBraceletScreen));
					} else {
						mBluetoothLeService.ShowPairCode();
					}
				}
			} else if ("com.vidonn2.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Discovery ends the connect operation: it unlocks new selections and re-enables
				// the list that a second tap may have disabled.
				isLockdev = false;
				if (DevType == 0) {
					mBluetoothLeService.ShowPairCode();
				}
				listView.setEnabled(true);
				isOperation = false;
			} else if ("com.vidonn2.bluetooth.le.ACTION_DATA_AVAILABLE"
					.equals(action)) {
				// 数据到达时不做处理
			} else if ("com.vidonn2.bluetooth.le.ACTION_READ_DEV_VISION"
					.equals(action)) {
				String visionString = intent
						.getStringExtra("com.vidonn2.bluetooth.le.EXTRA_DATA");
				// A version read with no string is treated as a broken link, and the same device
				// is reconnected.
				if (visionString == null) {
					try {
						mBluetoothLeService.disconnect(false);
						mBluetoothLeService.close();
						mBluetoothLeService
								.connect(UserCurrentSelcetDevAddr);

					} catch (Exception e) {
						
					}
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_step_scandev);

		TextView statebarTextView = (TextView) SelectDevActivity.this
				.findViewById(R.id.textView_page_main_top_spacefor4);

		// Above JELLY_BEAN_MR2 the status bar is drawn over the layout, so the spacer view is
		// shown to keep content below it. On older versions the spacer is removed.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			statebarTextView.setVisibility(View.VISIBLE);
		} else {
			statebarTextView.setVisibility(View.GONE);
		}

		mHandler = new Handler();

		listView = (ListView) findViewById(R.id.listView_scandev_item);
		statusTextView = (TextView) findViewById(R.id.textView_scandev_status);
		maxRssiDeView = (TextView) findViewById(R.id.textView_scandev_max_dev);
		selectDeView = (TextView) findViewById(R.id.textView_scandev_userselect);
		tipTextView = (TextView) findViewById(R.id.textView_scandev_Tips);
		scanButton = (Button) findViewById(R.id.button_scandev_page3_search);
		selectButton = (Button) findViewById(R.id.button_scandev_selectDev);
		cancelButton = (Button) findViewById(R.id.button_scandev_cancelselect);
		skipButton = (TextView) findViewById(R.id.button_scandev_Skip);
		scanControlButton = (ImageButton) findViewById(R.id.imageButton_scandev_status);
		scanControlCoverButton = (ImageButton) findViewById(R.id.imageButton_scandev_cover);

		scanButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		scanControlButton.setOnClickListener(this);

		// The rotation spins on scanControlCoverButton while a scan runs. The linear interpolator
		// keeps its speed even.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		operatingAnim.setInterpolator(lin);

		// 检测手持设备是否支持蓝牙4.0
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(SelectDevActivity.this,
					getResources()
							.getString(
									R.string.Comm_Tip_Cue_Dev_Not_Support_Bluetooth4),
					Toast.LENGTH_SHORT).show();
			Intent mainIntent = new Intent(SelectDevActivity.this,
					MainActivity.class);
			SelectDevActivity.this.startActivity(mainIntent);
			finish();
		}

		// 初始化蓝牙BluetoothAdapter 对象
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		// Scan results arrive off the UI thread. Each result is moved to the UI thread because the
		// adapter lists and views may only be touched there.
		scanCallback = new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				super.onScanResult(callbackType, result);
				final BluetoothDevice device = result.getDevice();
				final int rssi = result.getRssi();
				runOnUiThread(new Runnable() {
					public void run() {
						if (device.getName() != null) {
							// A name can pass this check and also one in the chain below.
							// addDevice ignores a device already listed, so it still shows up only
							// once.
							if (device.getName().contains("Vidonn")) {
								// 将扫描到的设备添加到列表
								mLeDeviceListAdapter.addDevice(device, rssi);
								mLeDeviceListAdapter.notifyDataSetChanged();
							}
							// Only the X6 and A6- branches feed getMaxRssiDev, so only those names
							// can be auto-selected as the strongest.
							if (device.getName().contains("X6")) {
								/* 如果扫描到的设备Name包含X6.则该设备为X6设备.显示该设备信息 */
								// 将扫描到的设备添加到列表
								mLeDeviceListAdapter.addDevice(device, rssi);
								getMaxRssiDev(rssi, device.getName(), device.getAddress());
								// Once 20 devices are listed, the scan stops early instead of
								// waiting for the 10-second timeout.
								if (mLeDeviceListAdapter.getCount() < 20) {
									mLeDeviceListAdapter.notifyDataSetChanged();// 更新
								} else {
									scanLeDevice(false);
								}
							} else if (device.getName().contains("A6-")) {
								getMaxRssiDev(rssi, device.getName(), device.getAddress());
								// 将扫描到的设备添加到列表
								mLeDeviceListAdapter.addDevice(device, rssi);
								mLeDeviceListAdapter.notifyDataSetChanged();
							} else if (device.getName().toLowerCase().contains("dfutarg")) {
								// 将扫描到的设备添加到列表
								mLeDeviceListAdapter.addDevice(device, rssi);
								mLeDeviceListAdapter.notifyDataSetChanged();// 更新
							}
						}
					}
				});
			}

			@Override
			public void onBatchScanResults(final List<ScanResult> results) {
				super.onBatchScanResults(results);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.out.println("扫描onBatchScanResults==" + results.size());
					}
				});
			}

			@Override
			public void onScanFailed(int errorCode) {
				super.onScanFailed(errorCode);
				System.out.println("扫描失败onScanFailed， errorCode==" + errorCode);
			}
		};
		// 检查设备是否支持蓝牙
		if (mBluetoothAdapter == null) {
			Toast.makeText(SelectDevActivity.this,
					getResources()
							.getString(
									R.string.Comm_Tip_Cue_Dev_Not_Support_Bluetooth4),
					Toast.LENGTH_SHORT).show();
			Intent mainIntent = new Intent(SelectDevActivity.this,
					MainActivity.class);
			SelectDevActivity.this.startActivity(mainIntent);
			finish();
			return;
		}
		// This is null while Bluetooth is off. scanLeDevice fetches it again each time a scan
		// starts.
		scanner = mBluetoothAdapter.getBluetoothLeScanner();

		// A tap stops any scan, derives the display name and type code, then connects, reconnects
		// or re-requests the pairing code depending on whether the tapped address is already the
		// current one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (mScanning) {
						scanLeDevice(false);
					}
					// A tap that arrives while a connect is still running disables the whole list
					// until service discovery or cancel turns it back on.
					if(isOperation){
						listView.setEnabled(false);
						return;
					}
					isOperation = true;
					BluetoothDevice device = mLeDeviceListAdapter
							.getDevice(position);
					statusTextView.setText(getResources().getString(
							R.string.Scan_Tip_IsConnecting));
					String tempDeviceName = device.getName();

					// The shown name swaps brand words chosen by MyAplication.APPVersionCode. The
					// raw name is still what sets the type and what gets saved.
					if (tempDeviceName != null && tempDeviceName.length() > 0) {
						if (MyAplication.APPVersionCode == 1) {
							tempDeviceName = tempDeviceName.replace("Vidonn",
									"SmartBand");
						} else if(MyAplication.APPVersionCode == 2){
							tempDeviceName = tempDeviceName.replace("Vidonn",
									"POWERPLAY");
							tempDeviceName = tempDeviceName.replace("X6",
									"POWERPLAY");
						}else {
							tempDeviceName = tempDeviceName.replace("Vidonn",
									"X5");
						}
						selectDeView.setText(tempDeviceName);
					} else {
						selectDeView.setText(getResources().getString(
								R.string.Scan_Tip_UnknownDev));
					}
					if(device.getName() == null){
						DevType = 0;
						MyAplication.DevType = 0;
					}else{
						// The more specific markers are tested first because "X6" also matches
						// them. For example, "X6C-12" gives type 2 here, but would give 1 if the
						// plain "X6" test came first.
						if (device.getName().contains("X6C-")) {
							DevType = 2;
							MyAplication.DevType = 2;
						}else if (device.getName().contains("X6S-")) {
							DevType = 3;
							MyAplication.DevType = 3;
						}else if (device.getName().contains("X6")) {
							DevType = 1;
							MyAplication.DevType = 1;
						}else if (device.getName().contains("A6-")) {
							DevType = 10;
							MyAplication.DevType = 10;
						}else if(device.getName().toLowerCase().contains("dfutarg")){
							DevType = 20;
							MyAplication.DevType = 20;
						}else {
							DevType = 0;
							MyAplication.DevType = 0;
						}
					}
					if (DevType == 0) {
						tipTextView
								.setText(getResources()
										.getString(
												R.string.Scan_Tip_RemindUserRepeatClick));
					} else {
						tipTextView
								.setText(getResources()
										.getString(
												R.string.Scan_Tip_RemindUserRepeatClick_X6));
					}

					// A second tap on the current band either asks for the pairing code again
					// (when connected, type 0) or restarts the connection. It returns before the
					// retry counter and lock are reset.
					if (UserCurrentSelcetDevAddr.equals(device.getAddress())) {
						// 判断是否连接状态
						if (BluetoothLeService_Vidonn2.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
							if (DevType == 0) {
								mBluetoothLeService.ShowPairCode();
								statusTextView
										.setText(getResources()
												.getString(
														R.string.Scan_Tip_RemindUserLookingBraceletScreen));
							}
						} else {
							mBluetoothLeService.disconnect(false);
							mBluetoothLeService.close();
							Log.d("连接结果",
									"Connect request result="
											+ mBluetoothLeService
													.connect(UserCurrentSelcetDevAddr));
						}
						return;
					}
					// The address is stored before the lock check, so a tap while locked still
					// changes what later reconnects and the select button use.
					UserCurrentSelcetDevAddr = device.getAddress();
					UserCurrentSelcetDevName = device.getName();
					if (mBluetoothLeService != null
							&& !UserCurrentSelcetDevAddr.equals("")) {
						// Marks the disconnect below as requested so the receiver will not retry
						// the old band. It is set only if a link is actually up.
						if (BluetoothLeService_Vidonn2.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
							isAskDisConnect = true;
						}
						if (isLockdev) {
							return;
						}
						isLockdev = true;

						mBluetoothLeService.disconnect(false);
						mBluetoothLeService.close();
						isAskDisConnect = false;
						// A fresh selection gets the full retry budget again.
						connectDevRepeatTimes = connectDevRepeatMaxTimes;// 由于连接时经常失败,适当的多给几次连接机会
						if (mBluetoothLeService
								.connect(UserCurrentSelcetDevAddr)) {
							statusTextView
									.setText(getResources()
											.getString(
													R.string.Scan_Tip_IsConnecting));
						} else {
							statusTextView.setText(getResources().getString(
									R.string.Scan_Tip_ConnectFalse));
						}
					}
				} catch (Exception e) {

				}
			}
		});
		// The bind starts here, but onServiceConnected may run after onResume has already started
		// a scan. Paths that need the service check it for null.
		Intent gattServiceIntent = new Intent(this,
				BluetoothLeService_Vidonn2.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// Cancel stops scanning, unlocks selection, marks the coming disconnect as requested
			// so it is not retried, and clears the shown choice.
			case R.id.button_scandev_cancelselect:
				if (mScanning) {
					scanLeDevice(false);
				}
				listView.setEnabled(true);
				isOperation = false;
				isLockdev = false;
				tipTextView.setText("");
				isAskDisConnect = true;
				mBluetoothLeService.disconnect(false);
				mBluetoothLeService.close();
				statusTextView.setText(getResources().getString(
						R.string.Scan_Tip_NoConnect));
				selectDeView.setText("");

				if (operatingAnim != null && scanControlCoverButton != null) {
					if (operatingAnim.hasStarted()) {
						scanControlCoverButton.clearAnimation();
					}
				}

				break;
			case R.id.imageButton_scandev_status:
				// This icon only starts a scan; it never stops one.
				if (!mScanning) {
					scanLeDevice(true);
					statusTextView.setText(getResources().getString(
							R.string.Scan_Tip_Scaning));
				}
				break;
			// Skip saves an empty name and address and type 0, so the saved configuration shows no
			// band before MainActivity opens.
			case R.id.button_scandev_Skip:
				if (mScanning) {
					scanLeDevice(false);
				}
				saveConfig("", "");
				mBluetoothLeService.disconnect(false);
				mBluetoothLeService.close();
				MyAplication.DevType = 0;
				saveConfig(MyAplication.DevType);
				if (operatingAnim != null && scanControlCoverButton != null) {
					if (operatingAnim.hasStarted()) {
						scanControlCoverButton.clearAnimation();
					}
				}
				Intent it = new Intent(SelectDevActivity.this,
						MainActivity.class);
				SelectDevActivity.this.startActivity(it);
				finish();
				break;
			// Search is ignored during a connect. Otherwise it drops the current link without
			// retry and toggles scanning: a running scan is stopped, an idle one is started.
			case R.id.button_scandev_page3_search:
				if(isOperation){
					return;
				}
				isOperation = false;
				isLockdev = false;
				tipTextView.setText("");
				isAskDisConnect = true;
				mBluetoothLeService.disconnect(false);
				mBluetoothLeService.close();
				tipTextView.setText(getResources().getString(
						R.string.Scan_Tip_RemindUserClickBracelet));
				selectDeView.setText("");
				if (mScanning) {
					scanLeDevice(false);

				} else {
					scanLeDevice(true);
					statusTextView.setText(getResources().getString(
							R.string.Scan_Tip_Scaning));
				}
				break;

			// The connection is closed before saving because only the address and name are kept.
			// MainActivity is left to connect on its own.
			case R.id.button_scandev_selectDev:
				mBluetoothLeService.disconnect(false);
				mBluetoothLeService.close();
				if (mScanning) {
					scanLeDevice(false);
				}
				if (UserCurrentSelcetDevAddr == null
						|| UserCurrentSelcetDevAddr.equals("")) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.Scan_Tip_UserNotSelect), Toast.LENGTH_LONG)
							.show();
				} else {
					if (!selectDeView.getText().equals("")) {
						if(DevType == 20){
							startTools();
						}else{
							saveConfig(UserCurrentSelcetDevName,
									UserCurrentSelcetDevAddr);
							saveConfig(DevType);
							Intent firstIntent = new Intent();
							firstIntent.putExtra("RESULT", "OK");
							SelectDevActivity.this.setResult(RESULT_OK,
									firstIntent);
							MyAplication.DevType =  DevType;
							it = new Intent(SelectDevActivity.this,
									MainActivity.class);
							SelectDevActivity.this.startActivity(it);
							finish();
						}
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.Scan_Tip_UserNotSelect), Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so Back only stops the scan and clears the saved
		// selection; the page stays open.
		if (mScanning) {
			scanLeDevice(false);
		}
		saveConfig("", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so broadcasts are handled only while the
		// page is in front.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		// If the user declines, onActivityResult leaves the page.
		if (!mBluetoothAdapter.isEnabled()) {
			// 启动蓝牙
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}

		// New adapter and lists on every resume, so a page coming back starts from an empty list.
		mLeDeviceListAdapter = new LeDeviceListAdapter();
		deviceRssiList = new ArrayList<Integer>();
		mLeDevices = new ArrayList<BluetoothDevice>();
		listView.setAdapter(mLeDeviceListAdapter);
		tipTextView.setText(getResources().getString(
				R.string.Scan_Tip_RemindUserClickBracelet));
		// mScanning is normally false here after onPause has stopped the scan, so resuming starts
		// a new scan.
		if (mScanning) {
			scanLeDevice(false);
		} else {
			scanLeDevice(true);
			statusTextView.setText(getResources().getString(
					R.string.Scan_Tip_Scaning));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止搜索远蓝牙端
		scanLeDevice(false);
		// The list is cleared after the scan stops, so no late result is added to a list that has
		// just been emptied.
		mLeDeviceListAdapter.clear();
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {

		// Without a Bluetooth adapter onCreate returns before binding the service.
		if (mBluetoothAdapter != null) {
			unbindService(mServiceConnection);
		}
		mBluetoothLeService = null;
		super.onDestroy();
	}

	/**
	 * 启动蓝牙后返回数据处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// User chose not to enable Bluetooth.
		if (requestCode == REQUEST_ENABLE_BT
				&& resultCode == Activity.RESULT_CANCELED) {
			Intent mainIntent = new Intent(SelectDevActivity.this,
					MainActivity.class);
			SelectDevActivity.this.startActivity(mainIntent);

			finish();
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * commit writes at once, so MainActivity, opened right after, reads the new values.
	 */
	private void saveConfig(String devName, String devAddress) {
		SharedPreferences sp = getSharedPreferences(
				"Vidonn2.0_Config", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("UserCurrentSelcetDevAddr", devAddress);
		editor.putString("UserCurrentSelcetDevName", devName);
		editor.commit();
	}

	/**
	 * Stored under its own key, next to the name and address written by the other overload.
	 */
	private void saveConfig(int devType) {
		SharedPreferences sp = getSharedPreferences(
				"Vidonn2.0_Config", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("DevType", devType);
		editor.commit();
	}

	/**
	 * Starting posts a 10-second timeout, clears the list, lists bonded bands, then starts the LE
	 * scan and the spinner. Stopping clears the flag, stops the scanner and the spinner.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// 10秒后停止搜索
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mScanning) {
						mScanning = false;
						if (scanner != null) {
							scanner.stopScan(scanCallback);
						}
						
						statusTextView.setText(getResources().getString(
								R.string.Scan_Tip_SearchOver));
						// With exactly one band found, it is selected and connected without a tap.
						// isOnlyOneDev then makes the connected broadcast save the choice and
						// leave the page.
						if (mLeDeviceListAdapter.getCount() == 1) {
							isOnlyOneDev = true;
							BluetoothDevice device = mLeDeviceListAdapter
									.getDevice(0);

							UserCurrentSelcetDevAddr = device.getAddress();
							UserCurrentSelcetDevName = device.getName();
							// The renamed name is only shown; the type and the saved name come from the band's own name.
							String tempDeviceName = UserCurrentSelcetDevName;

							if (MyAplication.APPVersionCode == 1) {
								tempDeviceName = tempDeviceName
										.replace("Vidonn", "SmartBand");
							} else if(MyAplication.APPVersionCode == 2){
								tempDeviceName = tempDeviceName
										.replace("Vidonn", "POWERPLAY");
								tempDeviceName = tempDeviceName
										.replace("X6", "POWERPLAY");
							}else {
								tempDeviceName = tempDeviceName
										.replace("Vidonn", "X5");
							}
							selectDeView.setText(tempDeviceName);

							// Here "X6-" is tested first. That does not clash with the later tests
							// because "X6C-" and "X6S-" names do not contain "X6-".
							if (UserCurrentSelcetDevName.contains("X6-")) {
								DevType = 1;
								MyAplication.DevType = 1;
							} else if(UserCurrentSelcetDevName.contains("X6C-")){
								DevType = 2;
								MyAplication.DevType = 2;
							}else if(UserCurrentSelcetDevName.contains("X6S-")){
								DevType = 3;
								MyAplication.DevType = 3;
							}else if(UserCurrentSelcetDevName.contains("A6-")){
								DevType = 10;
								MyAplication.DevType = 10;
							}else if(UserCurrentSelcetDevName.toLowerCase().contains("dfutarg")){
								DevType = 20;
								MyAplication.DevType = 20;
							}else {
								DevType = 0;
								MyAplication.DevType = 0;
							}

							// This is the same lock and retry-budget logic as the list tap, run
							// for the single found band.
							if (mBluetoothLeService != null
									&& !UserCurrentSelcetDevAddr.equals("")) {
								if (BluetoothLeService_Vidonn2.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
									isAskDisConnect = true;
								}
								if (isLockdev) {
									return;
								}
								isLockdev = true;
								mBluetoothLeService.disconnect(false);
								mBluetoothLeService.close();
								isAskDisConnect = false;
								connectDevRepeatTimes = connectDevRepeatMaxTimes;// 由于连接时经常失败,适当的多给几次连接机会
								if (mBluetoothLeService
										.connect(UserCurrentSelcetDevAddr)) {
									statusTextView
											.setText((connectDevRepeatMaxTimes - connectDevRepeatTimes)
													+ "  "
													+ getResources()
															.getString(
																	R.string.Scan_Tip_IsConnecting));
									statusTextView
											.setText(getResources()
													.getString(
															R.string.Scan_Tip_IsConnecting));
								} else {
									statusTextView
											.setText(getResources()
													.getString(
															R.string.Scan_Tip_ConnectFalse));
								}
							}
						} else {
							// With zero or several bands, the user must choose, so auto-finish is
							// turned off and the spinner and tip are cleared.
							isOnlyOneDev = false;

							if (operatingAnim != null
									&& scanControlCoverButton != null) {
								if (operatingAnim.hasStarted()) {
									scanControlCoverButton.clearAnimation();
								}
							}
							tipTextView.setText("");
						}
					}
				}
			}, SCAN_PERIOD);

			// maxRssi is reset to -100 so the strongest-device choice starts over for each scan.
			mLeDeviceListAdapter.clear();
			mScanning = true;
			maxRssi = -100;

			// Bonded bands are listed before the scan starts, so they appear even when they are
			// not advertising.
			getBondDevice();

			// There is no scanner while Bluetooth is off; it is taken here once Bluetooth is on.
			scanner = mBluetoothAdapter.getBluetoothLeScanner();
			if (scanner != null) {
				scanner.startScan(scanCallback);
			}

			if (operatingAnim != null && scanControlCoverButton != null) {
				scanControlCoverButton.startAnimation(operatingAnim);
			}
		} else {
			// This path also runs when no scan is active, for example from onPause. It only resets
			// flags and views, and stops the scanner if one exists.
			mScanning = false;
			if (scanner != null) {
				scanner.stopScan(scanCallback);
			}
			statusTextView.setText(getResources().getString(
					R.string.Scan_Tip_SearchOver));

			if (operatingAnim != null && scanControlCoverButton != null) {
				if (operatingAnim.hasStarted()) {
					scanControlCoverButton.clearAnimation();
				}
			}
		}
	}

	// 获取已配对离线的设备
	private void getBondDevice() {
		// 获取已配对设备
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		// Bonded bands are added with RSSI 0. Because real readings are negative, ranking places
		// them above scanned devices.
		if (pairedDevices.size() > 0) {
			// Loop through paired devices
			for (BluetoothDevice device : pairedDevices) {
				if (device.getName() != null) {
					if (device.getName().contains("Vidonn")) {
						// 将扫描到的设备添加到列表
						mLeDeviceListAdapter.addDevice(device, 0);
						mLeDeviceListAdapter.notifyDataSetChanged();
					} else {
						if (device.getName().contains("X6")) {
							// 将扫描到的设备添加到列表
							mLeDeviceListAdapter.addDevice(device, 0);
							mLeDeviceListAdapter.notifyDataSetChanged();
						} else if (device.getName().contains("A6-")) {
							// 将扫描到的设备添加到列表
							mLeDeviceListAdapter.addDevice(device, 0);
							mLeDeviceListAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	// 获取Rssi最大的设备
	public void getMaxRssiDev(int rssi, String name, String address) {
		// The best reading seen in this scan wins. For example, after -70 becomes best, -80 is
		// ignored and -60 replaces it, selecting that band through seleDev.
		if (maxRssi < rssi) {
			maxRssi = rssi;
			maxRssiDeView.setText(name + " Rssi:" + rssi + "dBm");
			selectDeView.setText(name);
			seleDev(name, address);
		}
	}

	private void seleDev(String devName, String devAddress) {
		try {
			// This applies the same name substitution and type checks as a list tap, without
			// connecting, and makes the device the current selection.
			String tempDeviceName = devName;
			if (tempDeviceName != null && tempDeviceName.length() > 0) {
				if (MyAplication.APPVersionCode == 1) {
					tempDeviceName = tempDeviceName.replace("Vidonn",
							"SmartBand");
				} else if(MyAplication.APPVersionCode == 2) {
					tempDeviceName = tempDeviceName.replace("Vidonn",
							"POWERPLAY");
					tempDeviceName = tempDeviceName.replace("X6","POWERPLAY");
				}else {
					tempDeviceName = tempDeviceName.replace("Vidonn", "X5");
				}
				selectDeView.setText(tempDeviceName);
			} else {
				selectDeView.setText(getResources().getString(
						R.string.Scan_Tip_UnknownDev));
			}
			// A null name cannot be classified and falls back to type 0.
			if (devName == null) {
				DevType = 0;
				MyAplication.DevType = 0;
			} else {
				if (devName.contains("X6C-")) {
					DevType = 2;
					MyAplication.DevType = 2;
				} else if (devName.contains("X6S-")) {
					DevType = 3;
					MyAplication.DevType = 3;
				} else if (devName.contains("X6-")) {
					DevType = 1;
					MyAplication.DevType = 1;
				} else if (devName.contains("A6-")) {
					DevType = 10;
					MyAplication.DevType = 10;
				} else if (devName.toLowerCase().contains("dfutarg")) {
					DevType = 20;
					MyAplication.DevType = 20;
				} else {
					DevType = 0;
					MyAplication.DevType = 0;
				}
			}
			// Setting these lets the select button save the strongest band even if the user never
			// taps one.
			UserCurrentSelcetDevAddr = devAddress;
			UserCurrentSelcetDevName = devName;

		} catch (Exception e) {

		}
	}

	@SuppressWarnings("deprecation")
	// BluetoothAdapter.LeScanCallback为方法1的回调
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (device.getName() != null) {
						if (device.getName().contains("Vidonn")) {
							// 将扫描到的设备添加到列表
							mLeDeviceListAdapter.addDevice(device, rssi);
							mLeDeviceListAdapter.notifyDataSetChanged();
						}
						if (device.getName().contains("X6")) {
							/* 如果扫描到的设备Name包含X6.则该设备为X6设备.显示该设备信息 */
							// 将扫描到的设备添加到列表
							mLeDeviceListAdapter.addDevice(device, rssi);
							getMaxRssiDev(rssi, device.getName(),
									device.getAddress());
							if (mLeDeviceListAdapter.getCount() < 20) {
								mLeDeviceListAdapter.notifyDataSetChanged();// 更新
							} else {
								scanLeDevice(false);
							}
						} else if (device.getName().contains("A6-")) {
							getMaxRssiDev(rssi, device.getName(),
									device.getAddress());
							// 将扫描到的设备添加到列表
							mLeDeviceListAdapter.addDevice(device, rssi);
							mLeDeviceListAdapter.notifyDataSetChanged();
						}else if(device.getName().toLowerCase().contains("dfutarg")){
							// 将扫描到的设备添加到列表
							mLeDeviceListAdapter.addDevice(device, rssi);
							mLeDeviceListAdapter.notifyDataSetChanged();// 更新
						}
					}
				}
			});
		}
	};

	// Adapter for holding devices found through scanning.
	private class LeDeviceListAdapter extends BaseAdapter {
		/**
		 * Taken from the activity once. It inflates listitem_device rows in getView.
		 */
		private LayoutInflater mInflator;

		public LeDeviceListAdapter() {
			super();
			mInflator = SelectDevActivity.this.getLayoutInflater();
		}

		// 添加Rssi的判断
		public void addDevice(BluetoothDevice device, int rssi) {
			// BluetoothDevice equality compares addresses, so repeated adverts from one band are
			// ignored and its first RSSI stays in the list.
			if (!mLeDevices.contains(device)) {
				// 调整一下设备顺序
				int rank = ranking(rssi);
				// mLeDevices and deviceRssiList are parallel lists. They must always be inserted
				// into and cleared together so that each index names the same device.
				mLeDevices.add(rank, device);
				deviceRssiList.add(rank, rssi);
			}
		}

		/**
		 * Returns the first index whose RSSI is weaker, which keeps the list strongest first. For
		 * example, with [-50, -70], a reading of -60 returns 1, giving [-50, -60, -70]. An equal
		 * reading goes after the existing entries.
		 */
		private int ranking(int rssi) {
			int size = deviceRssiList.size();
			for (int i = 0; i < size; i++) {
				if (rssi > deviceRssiList.get(i)) {
					return i;
				}
			}
			return size;
		}

		public BluetoothDevice getDevice(int position) {
			return mLeDevices.get(position);
		}

		public void clear() {
			mLeDevices.clear();
			deviceRssiList.clear();
		}

		@Override
		public int getCount() {
			return mLeDevices.size();
		}

		@Override
		public Object getItem(int i) {
			return mLeDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id because rows are not keyed any other way.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Rows are recycled: a new row is inflated only when the list passes no old view, and
			// its TextViews are cached in a ViewHolder tag.
			ViewHolder viewHolder;
			// General ListView optimization code.
			if (view == null) {
				view = mInflator.inflate(R.layout.listitem_device, null);
				viewHolder = new ViewHolder();
				viewHolder.deviceAddress = (TextView) view
						.findViewById(R.id.device_address);
				viewHolder.deviceName = (TextView) view
						.findViewById(R.id.device_name);
				viewHolder.deviceRssi = (TextView) view
						.findViewById(R.id.device_rssi);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			try {
				// Both bounds checks guard against the lists being cleared while a layout pass is
				// running.
				if (i < mLeDevices.size()) {
					BluetoothDevice device = mLeDevices.get(i);
					String tempDeviceName = device.getName();

					if (tempDeviceName != null && tempDeviceName.length() > 0) {
						if (MyAplication.APPVersionCode == 1) {
							tempDeviceName = tempDeviceName.replace("Vidonn",
									"SmartBand");
						} else if(MyAplication.APPVersionCode == 2) {
							tempDeviceName = tempDeviceName.replace("Vidonn","POWERPLAY");
							tempDeviceName = tempDeviceName.replace("X6","POWERPLAY");
						}else {
							tempDeviceName = tempDeviceName.replace("Vidonn",
									"X5");
						}
						viewHolder.deviceName.setText(tempDeviceName);
					} else {
						viewHolder.deviceName.setText(getResources()
								.getString(R.string.Scan_Tip_UnknownDev));
					}
					viewHolder.deviceAddress.setText(device.getAddress());
					// 显示强度
					if (i < deviceRssiList.size()) {
						viewHolder.deviceRssi.setText(deviceRssiList.get(i)
								+ " dBm");
					}

				}
			} catch (Exception e) {

			}
			return view;
		}
	}

	/**
	 * Static, so it holds no reference to the activity.
	 */
	static class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
		TextView deviceRssi;
	}

	/**
	 * Loaded in onCreate. It is started on scanControlCoverButton by scanLeDevice and cleared when
	 * a scan ends or is cancelled.
	 */
	private Animation operatingAnim;
	private LinearInterpolator lin = new LinearInterpolator();

	// 设置广播过滤器
	private static IntentFilter makeGattUpdateIntentFilter() {
		// Lists the six actions that mGattUpdateReceiver tests. The action strings must match the
		// receiver exactly.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter
				.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.vidonn2.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter
				.addAction("com.vidonn2.bluetooth.le.ACTION_WRITE_STATUS");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.vidonn2.bluetooth.le.ACTION_READ_DEV_VISION");
		return intentFilter;
	}

	/**
	 * On confirm, it launches the com.vidonn.airupgrade tool when checkApp finds version 14 or
	 * later. Otherwise it copies the bundled package out of assets and opens the installer. Either
	 * way, the process then ends with System.exit(0).
	 */
	private void startTools() {
		final SweetAlertDialog enSureToolUpgradeDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		enSureToolUpgradeDialog
				.setTitleText(getResources().getString(R.string.page_FirmwareUpdate_Support));
		enSureToolUpgradeDialog.setCancelText(getResources().getString(R.string.Comm_Btn_Cancel));
		enSureToolUpgradeDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog dialog) {
				enSureToolUpgradeDialog.dismiss();
				try {
					// checkApp returns true only after it has launched the tool, so exiting here
					// leaves that app in front.
					if (checkApp(SelectDevActivity.this)) {
						System.exit(0);
					} else {
						copyApkFromAssets(SelectDevActivity.this, "tool.reapk");
						System.exit(0);
					}
				} catch (Exception e) {
					
				}

			}
		});
		enSureToolUpgradeDialog.show();
	}

	/**
	 * Returns true only when external storage reports MEDIA_MOUNTED.
	 */
	private boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 将assets文件夹下的app文件复制到本地并打开安装界面
	 */
	private boolean copyApkFromAssets(Context context, String assetApkName) {
		// Copies the asset to tool.apk under the app's cache directory, then opens the package
		// installer on it. Returns true once the copy has finished; on an IOException it returns
		// false.
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(assetApkName);// 文件名
			// Kept in the app's own cache folder, where no other app can replace it before it is installed.
			File file = new File(getCacheDir().getAbsolutePath() + MyAplication.filePath_newapp);
			// 创建文件夹
			if (!file.exists()) {
				// mkdirs also creates the parent folders named by MyAplication.filePath_newapp.
				file.mkdirs();
			}
			File f = new File(file, "tool.apk");// 安装包
			if (!f.exists()) {
				f.createNewFile();
			}
			f.createNewFile();
			FileOutputStream fos = new FileOutputStream(f);
			// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			// The flag is set before the installer is launched, so the return value reports only
			// the copy.
			copyIsFinish = true;

			Intent intent = new Intent();// 跳到安装界面
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// A FileProvider content URI, with a read grant, lets the installer read a file kept
			// in this app's private cache.
			intent.setDataAndType(FileProvider.getUriForFile(context, MyAplication.fileProviderAuthority, f), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}

	/**
	 * 启动app
	 */
	private boolean startApp(Context context, String appPackageName) {
		// Looks up the package's launcher activity among all CATEGORY_LAUNCHER activities and
		// starts it in a new task. Returns false when the package has no launcher entry.
		String className = null;
		// 在类别为CATEGORY_LAUNCHER的Activity中查找该包名的入口
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The first matching activity wins, so a package with several launcher entries opens the
		// one the package manager lists first.
		for (ResolveInfo resolveinfo : context.getPackageManager().queryIntentActivities(resolveIntent, 0)) {
			if (appPackageName.equals(resolveinfo.activityInfo.packageName)) {
				className = resolveinfo.activityInfo.name;// 这个是类名
				break;
			}
		}
		if (className != null && className.length() > 0) {
			resolveIntent.setComponent(new ComponentName(appPackageName, className));
			resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(resolveIntent);
			return true;
		}
		return false;
	}

	/**
	 * 判断app是否安装
	 */
	private boolean checkApp(Context context) {
		// Searches the installed packages for the tool. If it is present with versionCode 14 or
		// above, it is launched right away and the launch result is returned. A missing or lower
		// version returns false, which sends startTools down the install path.
		List<PackageInfo> pinfoList;
		PackageInfo pinfo;
		pinfoList = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pinfoList.size(); i++) {
			pinfo = pinfoList.get(i);
			if ("com.vidonn.airupgrade".equals(pinfo.packageName)) {
				int versionCode = pinfo.versionCode;
				if(versionCode < 14){
					return false;
				}
				return startApp(context, "com.vidonn.airupgrade");
			}
		}
		return false;
	}

}
