package com.sz.vidonn2.service;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.band.StandInBand;

/**
 * MainService as the app runs it: created and started by MainActivity (opCode 0), which binds it
 * to the app's BLE service, with the band connected through that service.
 */
public final class RunningMainService {

	private RunningMainService() {
	}

	/** The start intent the app sends MainService. */
	public static Intent opCode(int opCode) {
		return new Intent(RuntimeEnvironment.getApplication(), MainService.class).putExtra("opCode", opCode);
	}

	/** Creates MainService as a fresh process would and starts it with opCode 0; it binds the BLE service. */
	public static ServiceController<MainService> start() {
		MainService.mBluetoothLeService = null;
		PhoneSMSReceiver.isMissedCall = 0;
		ServiceController<MainService> service = Robolectric.buildService(MainService.class, opCode(0)).create()
				.startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(StandInBand.hostBleService(RuntimeEnvironment.getApplication()), MainService.mBluetoothLeService);
		return service;
	}

	/** Connects the band through the app's BLE service, as MainActivity does, up to ACTION_GATT_X6_ISOK. */
	public static void connect(StandInBand band) {
		Context app = RuntimeEnvironment.getApplication();
		BluetoothLeService_Vidonn2 ble = StandInBand.hostBleService(app);
		ble.connect(band.address());
		shadowOf(Looper.getMainLooper()).idle();
		ble.initUUID();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Destroys the service and waits for its thread. */
	public static void stop(ServiceController<MainService> service) throws InterruptedException {
		service.destroy();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(MainService.class.getName())) {
					thread.join(4000);
					break;
				}
			}
		}
	}
}
