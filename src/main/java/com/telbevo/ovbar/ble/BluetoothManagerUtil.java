/*
 * Finds nearby Bluetooth LE devices named ov_bra and reports each sighting to a BlueCallBack as a
 * map with the keys device_name, device_address and device_RSSI. The constructor checks for BLE
 * support and an adapter, records the outcome in flag, and prepares the scan callback.
 * scanLeDevice starts a scan on the supplied Handler and schedules an automatic stop after
 * SCAN_PERIOD. That stop sends a message whose what is 0, and a manual stop cancels it.
 */
package com.telbevo.ovbar.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

/**
 * 蓝牙管理类
 */
@SuppressLint("NewApi")
public class BluetoothManagerUtil {

	private static final long SCAN_PERIOD = 10000;

	private BluetoothAdapter.LeScanCallback mLeScanCallback;

	private Context context;
	/**
	 * Static, so it is shared by every instance and holds whatever the last initBle call stored.
	 */
	private static BluetoothAdapter mBluetoothAdapter;
	private boolean flag = false;
	private boolean isResult = false;
	/**
	 * True while a scan runs. It blocks a second start and tells the timed stop whether there is
	 * still a scan to end.
	 */
	private boolean isStart = false;
	private BlueCallBack callBack;
	private Handler mHandler;
	private Runnable stopScan;

	public BluetoothManagerUtil(Context context, BlueCallBack callBack, Handler mHandler) {
		this.mHandler = mHandler;
		this.context = context;
		this.callBack = callBack;
		// With a null context, neither the adapter nor the scan callback is set up, and flag stays
		// false.
		if (this.context != null) {
			initBle();
		}
	}

	public interface BlueCallBack {
		public void blueCallBack(HashMap<String, String> deviceInfo);
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/* Initializes a Bluetooth adapter. */
	private void initBle() {

		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			setFlag(false);
			return;
		}

		final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		if (mBluetoothAdapter == null) {
			setFlag(false);
			return;
		} else {
			setFlag(true);
		}
		mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

			@Override
			public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
				// Devices with no name or any other name are dropped before anything is reported.
				if (device.getName() != null&&device.getName().equals("ov_bra")) {
					Log.e("tag", "BluetoothManagerUtil  onLeScan  ------------" + "device.getName()-  " + device.getName()+"  "+device.getAddress());
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("device_name", device.getName());
						hashMap.put("device_address", device.getAddress());
						hashMap.put("device_RSSI", rssi + "");
						callBack.blueCallBack(hashMap);
					
				}
			}

		};
	}

	/**
	 * 开始或停止扫描
	 * 
	 * @param enable
	 */
	public void scanLeDevice(final boolean enable) {

		if (enable && !isStart) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// startLeScan runs on the Handler's thread, while isStart is set at once, so
					// an immediate repeat call already sees the scan as started.
					mBluetoothAdapter.startLeScan(mLeScanCallback);
				}
			});

			isStart = true;
			mHandler.postDelayed(stopScan = new Runnable() {

				@Override
				public void run() {
					// A scan stopped by hand has removed this runnable, so no message is sent.
					if (isStart) {
						mBluetoothAdapter.stopLeScan(mLeScanCallback);
						isStart = false;
						Message message = new Message();
						message.what = 0;
						message.obj = isResult;
						mHandler.sendMessage(message);
					}

				}
			}, SCAN_PERIOD);
		} else {
			// Reached both for enable false and for enable true while a scan already runs, so a
			// second start request stops the current scan.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			isStart = false;
			mHandler.removeCallbacks(stopScan);
		}
	}
}
