/*
 * Opens a GATT connection to the device at the given address as soon as it is built, and exchanges
 * frames with it. On connect the callback records the start time and starts service discovery.
 * Discovery enables notifications and stores the write characteristic, and only after that do the
 * Write methods send anything. Each Write method hands the frame built by write_ble to one
 * synchronized write. Incoming notifications are dispatched on their second byte into SPUtils or
 * step_timeDB, each followed by a broadcast.
 */
package com.telbevo.ovbar.ble;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.sql.step_timeDB;
import com.telbevo.ovbar.util.DateUtil;
import com.telbevo.ovbar.util.SPUtils;

import java.util.Date;
import java.util.UUID;

/**
 * 与按摩垫(ov_bra)的连接：构造时立即连接，命令帧由Write_ble生成后写入写特征，
 * 按摩垫的回复从通知特征到达(0x00, 命令, 子字段, 负载长度, 负载)。
 */
@SuppressLint("NewApi")
public class R_Setble {

	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/** 按摩垫的通知特征(回复帧) */
	public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/** 按摩垫的写特征(命令帧) */
	public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/**
	 * Written with ENABLE_NOTIFICATION_VALUE during discovery so the notify characteristic starts
	 * sending.
	 */
	public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	Context context;
	String side;
	BluetoothGatt mBluetoothGatt;
	BluetoothGattCharacteristic write_characteristic;
	Write_ble write_ble = new Write_ble();
	step_timeDB step_timedB;

	public R_Setble(Context context, Activity activity, String address, String side) {
		this.context = context;
		this.side = side;
		step_timedB = new step_timeDB(context);
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothDevice device = bluetoothManager.getAdapter().getRemoteDevice(address);
		// autoConnect false makes a direct attempt; the callbacks below run on a binder thread,
		// not the main thread.
		mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
	}

	// 断开并释放连接
	public void del() {
		// After close the BluetoothGatt can't be reused, and this class has no way to reopen it.
		mBluetoothGatt.disconnect();
		mBluetoothGatt.close();
	}

	public void Write(int command, int io) {
		write(write_ble.getbyte(command, io));
	}

	public void Write(int command, int x1, int x2, int y, int z) {
		write(write_ble.getbyte(command, x1, x2, y, z));
	}

	public void Write_99(int command, int z, int x1, int y1, int x2, int y2) {
		write(write_ble.getbyte_99(command, z, x1, y1, x2, y2));
	}

	public void Write_type(int command, int type, int number, int massage_time, int intensity) {
		write(write_ble.getbyte_type(command, type, number, massage_time, intensity));
	}

	public void Write_cancelanmo(int command, int io, int type) {
		write(write_ble.cancel_anmo(command, io, type));
	}

	public void Write_Strong(int command, int type, int io, int strong) {
		write(write_ble.getbyte_strong(command, type, io, strong));
	}

	public void Write_ble_bbw(int command, int oneBar, int oneType, int oneTime, int oneStrong, int twoBar,
			int twoType, int twoTime, int twoStrong, int threeBar, int threeType, int threeTime, int threeStrong,
			int fourBar, int fourType, int fourTime, int fourStrong) {
		write(write_ble.write_bbw(command, oneBar, oneType, oneTime, oneStrong, twoBar, twoType, twoTime,
				twoStrong, threeBar, threeType, threeTime, threeStrong, fourBar, fourType, fourTime, fourStrong));
	}

	// 多个线程会写：设值和写入不能交错。服务发现之前没有写特征，不写
	private synchronized void write(byte[] frame) {
		if (write_characteristic == null || frame == null) {
			return;
		}
		write_characteristic.setValue(frame);
		mBluetoothGatt.writeCharacteristic(write_characteristic);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.e("tag", "R_Setble " + side + " onConnectionStateChange " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Overwritten on every connect, so it holds the latest connection's start time.
				OvBarApplication.ContectTimeStart = System.currentTimeMillis();
				context.sendBroadcast(new Intent("Contected"));
				// Until discovery finishes, write_characteristic is null and write drops every
				// frame.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				context.sendBroadcast(new Intent("com.layne.right.ACTION_GATT_DISCONNECTED_A"));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(SERVICE_UUID);
			// Without the service, notifications stay off and write_characteristic stays null, so
			// every write is dropped silently.
			if (service == null) {
				return;
			}
			BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
			gatt.setCharacteristicNotification(notify, true);
			BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC_UUID);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
			// Set only after the descriptor write is issued; the broadcast below tells listeners
			// that writes now go through.
			write_characteristic = service.getCharacteristic(WRITE_UUID);
			context.sendBroadcast(new Intent("com.layne.right.ACTION_GATT_SERVICES_DISCOVERED_A"));
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] data = characteristic.getValue();
			// The first four bytes are the header: data[1] is the command, data[2] the subfield
			// and data[3] the payload length.
			if (data == null || data.length < 4) {
				return;
			}
			int length = data[3] & 0xff;
			switch (data[1] & 0xff) {
			case 0x13:// 电量百分比
				// Stored as an Integer: a one-byte payload 0x5A gives 90, so readers must pass an
				// Integer default to SPUtils.get.
				SPUtils.put(context, "right_electric", value(data, 4, length));
				context.sendBroadcast(new Intent("electric"));
				break;
			case 0x51:// 今天的实时总步数
				// The empty-string prefix makes step_number a stored String, unlike
				// right_electric.
				SPUtils.put(context, "step_number", "" + value(data, 4, length));
				context.sendBroadcast(new Intent("step_number"));
				break;
			case 0x52:// 某天的12个时段步数，子字段是距今天的天数
				String[] c = new String[12];
				for (int i = 0; i < 12; i++) {
					// Slot i is the two bytes at 4 + 2i, big-endian, so the frame needs 28 bytes
					// whatever data[3] says.
					c[i] = "" + value(data, 4 + i * 2, 2);
				}
				// data[2] counts days back: 0 is today, 1 is yesterday. The key is yyyy-MM-dd, so
				// a repeat for the same day replaces its row.
				String date = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(new Date(), -(data[2] & 0xff)));
				step_timedB.InsertStepData(context, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8],
						c[9], c[10], c[11], date);
				context.sendBroadcast(new Intent("synchronization_over"));
				break;
			case 0x61:// 按摩状态：整帧存为"00-61-80-05-..."
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < data.length; i++) {
					// Each byte becomes two lowercase hex digits; the bytes 0x00 and 0x61 give
					// "00-61".
					sb.append(i == 0 ? "" : "-").append(String.format("%02x", data[i] & 0xff));
				}
				SPUtils.put(context, "0x61", sb.toString());
				context.sendBroadcast(new Intent("0x61"));
				break;
			}
		}
	};

	// 从from开始的n个字节，高位在前
	private static int value(byte[] data, int from, int n) {
		// Example: bytes 0x01 0x2C with n 2 give (1 << 8) | 0x2C = 300. n 0 gives 0, and more than
		// 4 bytes push the first ones out.
		int v = 0;
		for (int i = from; i < from + n; i++) {
			v = (v << 8) | (data[i] & 0xff);
		}
		return v;
	}
}
