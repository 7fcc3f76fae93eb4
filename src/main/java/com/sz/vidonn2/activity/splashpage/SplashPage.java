/*
 * Fills static fields in MyAplication at launch: a brand code chosen by package name, the SDK
 * level, the locale language, and whether an "openid" extra was passed in. It then works out
 * Bluetooth LE support and stores it in the "Vidonn2.0_Config" preferences. If an adapter exists
 * but is off, it asks the user to enable it and onActivityResult moves on to LoginActivity.
 * Otherwise a delayed runnable opens LoginActivity after 500 ms. On both paths the splash screen
 * finishes once login is started.
 */
package com.sz.vidonn2.activity.splashpage;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.login.LoginActivity;
import com.sz.vidonn2.activity.main.MyAplication;

import java.util.Locale;

public class SplashPage extends Activity {

	/**
	 * Result of the LE checks in onCreate, saved under "IsSupportBluetooth4" before either path
	 * leaves this screen.
	 */
	private boolean IsSupportBluetooth4 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splashpage);
		// 根据包名识别当前的APP类型
		if (getPackageName().equals("com.sz.vidonn")) {
			// A package name not in this chain leaves APPVersionCode at whatever value it already
			// holds.
			MyAplication.APPVersionCode = 0;
		} else if (getPackageName().equals("com.sz.smartband.zx")) {
			MyAplication.APPVersionCode = 1;
		} else if (getPackageName().equals("com.india.powerplay")) {
			MyAplication.APPVersionCode = 2;
		} else if (getPackageName().equals("com.pearl.gmbh")) {
			MyAplication.APPVersionCode = 3;
		} else if (getPackageName().equals("com.poland.unitra")) {
			MyAplication.APPVersionCode = 4;
		} else if (getPackageName().equals("com.czech.smartband")) {
			MyAplication.APPVersionCode = 5;
		} else if (getPackageName().equals("com.toprime.smartband")) {
			MyAplication.APPVersionCode = 6;
		} else if (getPackageName().equals("com.onme.smartband")){
			MyAplication.APPVersionCode = 7;
		} else if (getPackageName().equals("com.pcboxfit.smartband")){
			MyAplication.APPVersionCode = 8;
		} else if (getPackageName().equals("com.ellen.smartband")){
			MyAplication.APPVersionCode = 9;
		} else if (getPackageName().equals("com.getiit_fit.smartband")){
			MyAplication.APPVersionCode = 10;
		} else if (getPackageName().equals("com.boltt.smartband")){
			MyAplication.APPVersionCode = 11;
		}

		MyAplication.sdkVersion = android.os.Build.VERSION.SDK_INT;
		MyAplication.LanguageType = getResources().getConfiguration().locale
				.getLanguage();

		// 获取intent的数据
		Intent i = getIntent();
		String openid = i.getStringExtra("openid");
		i.getStringExtra("accesstoken");
		i.getStringExtra("accesstokenexpiretime");

		// 一定要给一个初始值，否则莫名的为上次打开时的取值
		if (openid == null) {
			MyAplication.isQQOpenAPP = false;
		} else {
			MyAplication.isQQOpenAPP = true;
			MyAplication.qqInputOpenID = openid;

			// Only when isAppStart is already true is the ACTION_Finish_MainActivity broadcast
			// sent, so a first launch sends nothing.
			if (MyAplication.isAppStart == true) {
				Intent it = new Intent(MyAplication.ACTION_Finish_MainActivity);
				sendBroadcast(it);
			}
		}
		final SharedPreferences sharedPreferences = this.getSharedPreferences(
				"Vidonn2.0_Config", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		boolean hasLowEnergy = getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
		if (hasLowEnergy == false) {
			IsSupportBluetooth4 = false;
		} else {
			IsSupportBluetooth4 = true;
		}
		// 检查语言
		MyAplication.APPLanguageCode = sharedPreferences.getInt(
				"APPLanguageCode", 0);
		// 如果是英文
		if (MyAplication.APPLanguageCode == 1) {
			// Only code 1 forces English; 0, the default when the key is missing, keeps the system
			// locale.
			Configuration config = getResources().getConfiguration();
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());
		}
		// BluetoothManager needs API 18, so older devices skip it. From API 18 the result of the
		// feature check above stands.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			IsSupportBluetooth4 = false;
		} else {
			IsSupportBluetooth4 = hasLowEnergy;
			// From API 18 the feature check is kept only if an adapter exists, so a device
			// reporting LE support but having no adapter ends up false.
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(this.BLUETOOTH_SERVICE);
			BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				IsSupportBluetooth4 = false;
			} else if (!mBluetoothAdapter.isEnabled()) {
				// The flag is saved before asking the user to enable Bluetooth. The return skips
				// the delayed start; onActivityResult continues from here.
				editor.putBoolean("IsSupportBluetooth4", IsSupportBluetooth4);
				editor.commit();
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 10 is the value onActivityResult checks for a cancelled prompt.
				startActivityForResult(enableBtIntent, 10);
				return;
			}
		}
		editor.putBoolean("IsSupportBluetooth4", IsSupportBluetooth4);
		editor.commit();
		Handler handler = new Handler();
		// After 500 ms the splash opens login and calls finish, so the splash is not left on the
		// back stack.
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashPage.this, LoginActivity.class);
				SplashPage.this.startActivity(intent);
				SplashPage.this.finish();
			}
		}, 500);
	}



	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Cancelling the enable prompt closes the splash without opening login. Any other result,
		// including other request codes, starts LoginActivity. The flag saved before the prompt is
		// not recalculated here.
		if (requestCode == 10 && resultCode == Activity.RESULT_CANCELED) {
			this.finish();
			return;
		}
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
