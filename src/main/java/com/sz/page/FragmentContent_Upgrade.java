/*
 * Runs the firmware update page. When its view is created, it reports the download state kept in
 * MyAplication.Firmware_Update_Process and posts handler messages to start a download or the
 * update. Buttons show help, connect or disconnect the Bluetooth LE service according to its
 * static connection state, reset the device, or offer a separate upgrade tool app. That tool is
 * launched if a new enough copy is installed; otherwise a copy bundled in the assets is written to
 * the cache folder and handed to the system installer, and the process then exits. setHandler must
 * be called before the view is created, and setBle before the device buttons act.
 */
package com.sz.page;

import android.app.Fragment;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;
import com.sz.vidonn2.module.RoundProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 固件更新
 */
public class FragmentContent_Upgrade extends Fragment implements
		View.OnClickListener {

	private View view;

	public boolean isResetDev = false; // 是否是重置设备

	// 获取控件
	public RoundProgressBar updateFirmwareRoundProgressBar;
	private ImageButton button_About;
	public Button button_Connect, button_Reset, button_Manual_Auto,
			button_Support;
	public TextView statusTextView, updateFirmwareConnectStatusTextView;

	public LinearLayout oprationLayout;

	private Handler mHandler;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	private BluetoothLeService_Vidonn2 mBluetoothLeService_Vidonn2;

	public void setBle(BluetoothLeService_Vidonn2 ble) {
		mBluetoothLeService_Vidonn2 = ble;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.frament_upgrader, container, false);

		initGetView(view);

		initSetView();

		initAction();

		// Must follow initGetView, since startUpgrader returns early while statusTextView is
		// unbound.
		startUpgrader();

		return view;
	}

	private void initGetView(View view) {
		oprationLayout = (LinearLayout) view
				.findViewById(R.id.page_upgrade_main_opration_LinearLayout1);

		button_About = (ImageButton) view
				.findViewById(R.id.Button_page_upgrade_about);
		updateFirmwareRoundProgressBar = (RoundProgressBar) view
				.findViewById(R.id.page_upgrade_main_connect_status_roundProgressBar);

		updateFirmwareConnectStatusTextView = (TextView) view
				.findViewById(R.id.page_upgrade_main_connect_connect_status_textView);
		statusTextView = (TextView) view
				.findViewById(R.id.page_upgrade_main_connect_status_textView);

		TextView textView_top = (TextView) view
				.findViewById(R.id.textView_page_main_top_spacefor4);
		// The top spacer is shown only above API level 18 and hidden otherwise.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			textView_top.setVisibility(View.VISIBLE);
		} else {
			textView_top.setVisibility(View.GONE);
		}

		button_Connect = (Button) view
				.findViewById(R.id.page_upgrade_connectcontrol_button);
		button_Reset = (Button) view
				.findViewById(R.id.page_upgrade_reset_button);
		button_Manual_Auto = (Button) view
				.findViewById(R.id.page_upgrade_Auto_button);
		button_Support = (Button) view
				.findViewById(R.id.page_upgrade_support_button);

	}

	private void initAction() {
		button_About.setOnClickListener(this);
		button_Connect.setOnClickListener(this);
		button_Reset.setOnClickListener(this);
		button_Manual_Auto.setOnClickListener(this);
		button_Support.setOnClickListener(this);

	}

	private void initSetView() {

	}

	public void startUpgrader() {
		// Reads the shared download state once. A value of 2 reports success, asks the handler to
		// start the update and adds the reset tip. A value of -1 reports failure. Any other value
		// shows the downloading text, and only 0 also asks the handler to start the download.
		if (null == statusTextView) {
			return;
		}

		if (MyAplication.DevType == 20) {
			// For device type 20, the tool dialog is offered one second later through the handler,
			// after the status text below is set.
			mHandler.postDelayed(new Runnable() { // 提示升级Tool工具
						@Override
						public void run() {
							startTools();
						}
					}, 1000);
		}

		if (MyAplication.Firmware_Update_Process == 2) {
			statusTextView.append("\n"
					+ getResources().getString(
							R.string.page_FirmwareUpdate_DownloadOK));
			mHandler.obtainMessage(MainHandler.u216_Update_Firmware)
					.sendToTarget();
			statusTextView.append("\n"
					+ getResources().getString(
							R.string.MyBracelet_OtherSettings_ResetTip));

		} else if (MyAplication.Firmware_Update_Process == -1) {
			statusTextView.setText(getResources().getString(
					R.string.page_FirmwareUpdate_DownloadFail));
		} else {
			statusTextView
					.setText(getResources().getString(
							R.string.page_FirmwareUpdate_IsDownloading));
			if (MyAplication.Firmware_Update_Process == 0) {
				mHandler.obtainMessage(MainHandler.u219_Down_Firmware)
						.sendToTarget();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_page_upgrade_about:
			SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(
					getActivity(), SweetAlertDialog.NORMAL_TYPE);
			sweetAlertDialog.setTitleText(getResources().getString(
					R.string.Comm_Btn_Help));
			sweetAlertDialog.setContentText(getResources().getString(
					R.string.page_FirmwareUpdate_process));
			sweetAlertDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
			sweetAlertDialog.show();
			break;

		case R.id.page_upgrade_connectcontrol_button:
			// When connected, the button shows the disconnect text and disconnects; when
			// disconnected, it shows the connect text and scans for the saved device address. Any
			// other state, such as connecting, is ignored.
			if (BluetoothLeService_Vidonn2.mConnectionState == BluetoothProfile.STATE_CONNECTED) { // 已连接
				button_Connect.setText(getResources().getString(
						R.string.page_FirmwareUpdate_disconnect));
				if (mBluetoothLeService_Vidonn2 != null) {
					mBluetoothLeService_Vidonn2.disconnect(true);
				}
			} else if (BluetoothLeService_Vidonn2.mConnectionState == BluetoothProfile.STATE_DISCONNECTED) { // 未连接
				button_Connect.setText(getResources().getString(
						R.string.page_FirmwareUpdate_connect));
				if (mBluetoothLeService_Vidonn2 != null) {
					mBluetoothLeService_Vidonn2
							.connect_Scan(MyAplication.UserCurrentSelcetDevAddr);
				}
			}
			break;
		case R.id.page_upgrade_reset_button:
			if (mBluetoothLeService_Vidonn2 != null) {
				mBluetoothLeService_Vidonn2.resetDev();
			}
			break;
		case R.id.page_upgrade_support_button:
			startTools();
			break;
		}
	}

	/** 升级Tool工具 */
	private void startTools() {
		// Confirming dismisses the dialog and either launches the installed tool or installs the
		// bundled one. System.exit runs on both paths, so the process ends right after the intent
		// is sent; any exception is caught and ignored.
		final SweetAlertDialog enSureToolUpgradeDialog = new SweetAlertDialog(
				getActivity(), SweetAlertDialog.WARNING_TYPE);
		enSureToolUpgradeDialog.setTitleText(getActivity().getResources()
				.getString(R.string.page_FirmwareUpdate_Support));
		enSureToolUpgradeDialog.setCancelText(getActivity().getResources()
				.getString(R.string.Comm_Btn_Cancel));
		enSureToolUpgradeDialog
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						enSureToolUpgradeDialog.dismiss();
						try {
							if (checkApp(getActivity())) {
								System.exit(0);
							} else {
								// Only reached when checkApp found no usable copy or could not
								// launch it.
								copyApkFromAssets(getActivity(), "tool.reapk");
								System.exit(0);
							}
						} catch (Exception e) {
						}
					}
				});
		enSureToolUpgradeDialog.show();
	}

	/**
	 * 判断SD卡是否存在
	 */
	private boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	private boolean copyApkFromAssets(Context context, String fileName) {
		// Copies the named asset to tool.apk in a folder under the cache directory, then opens the
		// package installer on it. Returns true once the copy completes; an IOException is
		// printed, leaves the result false and starts no installer.
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(fileName);

			// Kept in the app's own cache folder, where no other app can replace it before it is installed.
			File folder = new File(getActivity().getCacheDir().getAbsolutePath()
					+ MyAplication.filePath_newapp);

			if (!folder.exists()) {
				folder.mkdirs();
			}
			File apkFile = new File(folder, "tool.apk");
			// 判断文件是否存在，不存在则创建
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			}
			apkFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			// read returns -1 at the end of the asset, which ends the loop; each pass writes only
			// the bytes just read, up to 1024.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// The installer reads the file from the app's cache folder through the app's FileProvider.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The authority must match a FileProvider declared for this app, or getUriForFile
			// throws.
			intent.setDataAndType(FileProvider.getUriForFile(context, MyAplication.fileProviderAuthority, apkFile),
					"application/vnd.android.package-archive");
			context.startActivity(intent);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return copyIsFinish;
	}

	/**
	 * 启动第三方应用程序
	 */
	private boolean startApp(Context context, String packageName) {
		// Starts the first launcher activity belonging to the package in a new task; returns false
		// and starts nothing if the package has none.
		String activityName = null;
		Intent mainIntent = new Intent("android.intent.action.MAIN", null);
		mainIntent.addCategory("android.intent.category.LAUNCHER");

		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> apps = packageManager.queryIntentActivities(
				mainIntent, 0);

		for (ResolveInfo ri : apps) {
			if (packageName.equals(ri.activityInfo.packageName)) {
				activityName = ri.activityInfo.name;
				break;
			}
		}

		if (activityName != null && activityName.length() > 0) {
			mainIntent.setComponent(new ComponentName(packageName, activityName));
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(mainIntent);
			return true;
		} else {
			return false;
		}
	}

	private boolean checkApp(Context cont) {
		// A copy with versionCode below 13, or no copy at all, returns false, which makes the
		// caller install the bundled one; otherwise the result is whether startApp launched it.
		List<PackageInfo> packages = cont.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if ("com.vidonn.airupgrade".equals(packageInfo.packageName)) {
				if (packageInfo.versionCode < 13) {
					return false;
				} else {
					return startApp(cont, "com.vidonn.airupgrade");
				}
			}
		}
		return false;
	}
}
