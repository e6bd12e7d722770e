// Stand-in for the "ov_bra" massage pad (the real BLE device), for Robolectric runs only.
// Built on Robolectric's own Bluetooth shadows: it advertises to LE scans, takes the GATT
// connection R_Setble opens, offers R_Setble's service and answers the frames it receives
// from its own state. Everything it sends back is posted to the (paused) main looper.
package ovbra;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.telbevo.ovbar.ble.R_Setble;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OvBraPad implements MessageQueue.IdleHandler,
		ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {

	public static final String NAME = "ov_bra";
	public static final String ADDRESS = "C8:FD:19:4A:0B:01";
	// advertisement: one AD structure, complete local name
	private static final byte[] RECORD = { 7, 0x09, 'o', 'v', '_', 'b', 'r', 'a' };

	private final Context app;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothGattService service;
	private final BluetoothGattCharacteristic notify;
	private final Set<BluetoothAdapter.LeScanCallback> heard = new HashSet<>();
	private final List<byte[]> frames = new ArrayList<>();

	// the link: the phone's gatt (null when not connected) and the phone's callback
	private BluetoothGatt gatt;
	private BluetoothGattCallback phone;
	private boolean notifying;

	// the pad's own state
	private int battery = 100;
	private int steps;
	private boolean live;
	private final TreeMap<Integer, int[]> days = new TreeMap<>();
	private int mode, board, time, strength;
	private boolean running;

	/** Puts a pad in range of the phone (call before starting the app). */
	public static OvBraPad inRange(Context context) {
		return new OvBraPad(context);
	}

	private OvBraPad(Context context) {
		app = context.getApplicationContext();
		// the phone side: a BLE capable phone with Bluetooth on
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(this);
		service = new BluetoothGattService(R_Setble.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(R_Setble.NOTIFY_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(R_Setble.CCC_UUID,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(R_Setble.WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		Looper.getMainLooper().getQueue().addIdleHandler(this);
	}

	public synchronized void setBattery(int percent) {
		battery = percent;
	}

	/** Today's step total; sent at once while live steps are on. */
	public synchronized void setSteps(int total) {
		steps = total;
		if (live) {
			send(frame(0x51, 0, steps >> 24, steps >> 16, steps >> 8, steps));
		}
	}

	/** A stored day: daysBefore today (0 = today) and its twelve two-hour counts. */
	public synchronized void setDay(int daysBefore, int... twelveCounts) {
		days.put(daysBefore, twelveCounts.clone());
	}

	/** Every frame the pad received, in order. */
	public synchronized List<byte[]> frames() {
		return new ArrayList<>(frames);
	}

	/** Drops the link from the pad's side (posted). */
	public void dropLink() {
		main.post(() -> {
			BluetoothGatt g = gatt;
			if (g != null) {
				shadowOf(g).notifyDisconnection(ADDRESS);
			}
		});
	}

	// Advertising: every LE scan that started since the last look hears the pad once, while unlinked.
	@Override
	public boolean queueIdle() {
		List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
		heard.retainAll(scans);
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			if (gatt == null && heard.add(scan)) {
				scan.onLeScan(device, -50, RECORD);
			}
		}
		return true;
	}

	// The phone called connectGatt on the pad.
	@Override
	public void onNewGattConnection(BluetoothGatt g) {
		ShadowBluetoothGatt s = shadowOf(g);
		s.setGattCallback(new Link(s.getGattCallback()));
		s.addDiscoverableService(service);
		s.allowCharacteristicNotification(notify);
		main.post(() -> s.notifyConnection(ADDRESS));
	}

	// Sits between the phone's gatt and the phone's callback: sees the link state and the writes.
	private class Link extends BluetoothGattCallback {
		final BluetoothGattCallback to;

		Link(BluetoothGattCallback to) {
			this.to = to;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			synchronized (OvBraPad.this) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					gatt = g;
					phone = to;
				} else if (g == gatt) {
					gatt = null;
					notifying = false;
					live = false;
				}
			}
			to.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			to.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			synchronized (OvBraPad.this) {
				if (g == gatt && d.getCharacteristic() == notify) {
					notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				}
			}
			to.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			receive(g, c.getValue());
			to.onCharacteristicWrite(g, c, status);
		}
	}

	private synchronized void receive(BluetoothGatt g, byte[] f) {
		// only frames over the live link; a pad left over from an earlier test stays silent
		if (g != gatt || f == null || f.length < 4 || app != RuntimeEnvironment.getApplication()) {
			return;
		}
		frames.add(f.clone());
		int sub = f[2] & 0xff;
		switch (f[1] & 0xff) {
		case 0x13: // battery
			send(frame(0x13, 0, battery));
			break;
		case 0x51: // live steps on (1) / off (0)
			live = sub == 1;
			if (live) {
				send(frame(0x51, 0, steps >> 24, steps >> 16, steps >> 8, steps));
			}
			break;
		case 0x52: // stored days, one frame each, sub-field = days before today
			for (Map.Entry<Integer, int[]> day : days.entrySet()) {
				int[] p = new int[24];
				for (int i = 0; i < 12; i++) {
					p[i * 2] = day.getValue()[i] >> 8;
					p[i * 2 + 1] = day.getValue()[i];
				}
				send(frame(0x52, day.getKey(), p));
			}
			break;
		case 0x61: // massage state
			if (!running) {
				send(frame(0x61, 0));
			} else if (mode == 6) {
				send(frame(0x61, board, strength, time, 1, 0, 1, 2, 3, 4, 5));
			} else {
				send(frame(0x61, board, strength, time, 1, 0, mode));
			}
			break;
		case 0x62: // start a board: time, strength, mode (length 3) or mode 6 (length 7); 4 bytes = cancel
			if (f.length == 4) {
				if (sub == board) {
					running = false;
				}
			} else if (f.length >= 7) {
				board = sub;
				time = f[4] & 0xff;
				strength = f[5] & 0xff;
				mode = (f[3] & 0xff) == 7 ? 6 : f[6] & 0xff;
				running = true;
			}
			break;
		case 0x63: // strength of the running board
			if (sub == board && f.length >= 5) {
				strength = f[4] & 0xff;
			}
			break;
		case 0x64: // 波波舞 (mode 5) starts: first segment's board and strength
			if (f.length >= 6) {
				board = sub;
				strength = f[5] & 0xff;
				mode = 5;
				running = true;
			}
			break;
		}
	}

	// 0x00, command, sub-field, payload length, payload
	private static byte[] frame(int cmd, int sub, int... payload) {
		byte[] f = new byte[4 + payload.length];
		f[1] = (byte) cmd;
		f[2] = (byte) sub;
		f[3] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = (byte) payload[i];
		}
		return f;
	}

	// notification to the phone, on the main looper, if the phone turned notifications on
	private void send(byte[] f) {
		main.post(() -> {
			BluetoothGatt g;
			BluetoothGattCallback to;
			synchronized (this) {
				if (gatt == null || !notifying) {
					return;
				}
				g = gatt;
				to = phone;
			}
			notify.setValue(f);
			to.onCharacteristicChanged(g, notify, f);
		});
	}
}
