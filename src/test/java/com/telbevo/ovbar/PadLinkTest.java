/*
 * Tests the Bluetooth link between the app and an OvBraPad under Robolectric: listing and
 * connecting from BlueContectActivity, running without Bluetooth LE, reconnecting at start, a
 * dropped link, step data reaching the screens, and the shutdown on exit. launchConnected stores
 * the pad's address so MainActivity reconnects by itself, then waits until the pad has seen a 0x61
 * command. sent reduces each frame the pad received to its command byte, so the tests assert on
 * command order rather than raw bytes. waitFor sleeps and drains the main looper in turns, because
 * the commands arrive over time rather than within one looper pass.
 */
package com.telbevo.ovbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.util.DateUtil;
import com.telbevo.ovbar.util.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import ovbra.OvBraPad;

@RunWith(RobolectricTestRunner.class)
public class PadLinkTest {

	private final OvBarApplication app = (OvBarApplication) RuntimeEnvironment.getApplication();

	// Bluetooth screen: the pad listed once, a tap connects and marks it, the search icon forgets it and rescans.
	@Test
	public void bluetoothScreenListsConnectsAndForgetsThePad() throws Exception {
		OvBraPad pad = OvBraPad.inRange(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// The left-menu Bluetooth entry starts BlueContectActivity, which is built here from the
		// recorded intent.
		main.Mainbtn(main.findViewById(R.id.left_ly_bule));
		BlueContectActivity blue = Robolectric
				.buildActivity(BlueContectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		ListView list = blue.findViewById(R.id.list_device);
		// The pad is already listed once from the scan.
		assertEquals(1, list.getCount());
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Reporting the same address again through every registered LE scan callback must not add
		// a second row; the callbacks are copied first so the loop does not walk the live
		// collection.
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			scan.onLeScan(adapter.getRemoteDevice(OvBraPad.ADDRESS), -50, new byte[0]);
		}
		assertEquals(1, list.getCount());

		// Tapping the row connects, and a 0x61 command reaching the pad marks the connection as
		// finished.
		shadowOf(list).performItemClick(0);
		waitFor(() -> sent(pad).contains("61"));
		assertEquals(OvBraPad.ADDRESS, SPUtils.get(app, "device_address", ""));
		TextView status = blue.findViewById(R.id.tv_contect);
		assertEquals(blue.getString(R.string.tv_contected) + OvBraPad.ADDRESS, status.getText().toString());
		// populateItems lays out the rows so the first row's check mark can be read.
		shadowOf(list).populateItems();
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_checked).getVisibility());
		// A second device with another address is added; its row is fetched through getView,
		// reusing the first row as convertView, and its check mark must be invisible again.
		HashMap<String, String> other = new HashMap<>();
		other.put("device_name", OvBraPad.NAME);
		other.put("device_address", "C8:FD:19:4A:0B:02");
		other.put("device_RSSI", "-70");
		blue.blueCallBack(other);
		View row = list.getAdapter().getView(0, null, list);
		row = list.getAdapter().getView(1, row, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_checked).getVisibility());

		// The search icon forgets the saved address, drops right_ble, shows not-connected and
		// rescans, which lists the pad again as the only row.
		blue.findViewById(R.id.iv_search).performClick();
		idle();
		assertEquals("", SPUtils.get(app, "device_address", ""));
		assertNull(app.right_ble);
		assertEquals(blue.getString(R.string.tv_contect), status.getText().toString());
		assertEquals(blue.getString(R.string.tv_contect), app.isContect);
		assertEquals(1, list.getCount());
	}

	// Without Bluetooth LE, here with no adapter at all, the main and Bluetooth screens say so and keep running.
	@Test
	public void screensWithoutBluetoothSaySo() throws Exception {
		// Both the LE feature and the adapter are switched off.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		List<Throwable> crashes = new ArrayList<>();
		// A default handler collects exceptions from other threads; the old handler is restored in
		// finally so later tests keep it.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			// The sleep gives work started on other threads time to fail before the looper is
			// drained and the crash list is checked.
			Thread.sleep(300);
			idle();
			assertEquals("该设备不支持蓝牙4.0", ShadowToast.getTextOfLatestToast());
			assertEquals(Collections.emptyList(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// BlueContectActivity shows its own cannot-connect toast in the same situation.
		BlueContectActivity blue = Robolectric.buildActivity(BlueContectActivity.class).setup().get();
		assertEquals(blue.getString(R.string.manage_device_cant_conn_blue), ShadowToast.getTextOfLatestToast());
	}

	// Connection: reconnect to the saved pad at start, the start-up frames and icon; a dropped link resets the state.
	@Test
	public void reconnectsSavedPadAndResetsWhenTheLinkDrops() throws Exception {
		OvBraPad pad = OvBraPad.inRange(app);
		pad.setBattery(57);
		MainActivity main = launchConnected(pad).get();
		ImageView icon = main.findViewById(R.id.iv_blue_connect);
		assertEquals(R.drawable.bluetooth, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The start-up commands 21, 13, 51 with byte 1, and 61 must appear as one contiguous run
		// in that order.
		assertTrue(Collections.indexOfSubList(sent(pad), Arrays.asList("21", "13", "51:1", "61")) >= 0);
		assertEquals(main.getString(R.string.tv_contected), app.isContect);
		// Battery 57 reaches the right_electric preference.
		assertEquals(57, SPUtils.get(app, "right_electric", 0));

		// After dropLink and a looper pass, the icon, status text, right_electric and blue_sign
		// must all be reset.
		pad.dropLink();
		idle();
		assertEquals(R.drawable.bluetooth_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(main.getString(R.string.tv_contect), app.isContect);
		assertEquals(0, SPUtils.get(app, "right_electric", -1));
		assertEquals("blue_sign_no", SPUtils.get(app, "blue_sign", ""));
	}

	// Steps: the live total shows on the steps tab; a synced day shows on the steps, history and achievements screens.
	@Test
	public void padStepsReachStepsHistoryAndAchievements() throws Exception {
		OvBraPad pad = OvBraPad.inRange(app);
		// Day 1 has twelve counts from 100 to 1200, which sum to 7800 with a maximum of 1200;
		// ivLeft and DayBushu[5] below show it as the day before today.
		pad.setDay(1, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200);
		MainActivity main = launchConnected(pad).get();
		TextView number = main.findViewById(R.id.tvNumber);
		// A live count updates tvNumber on the steps tab.
		pad.setSteps(4321);
		idle();
		assertEquals("4321", number.getText().toString());

		// The history screen is set up once before the steps tab moves back a day; a second build
		// then reads its DayBushu[5].
		main.Mainbtn(main.findViewById(R.id.left_ly_history));
		Intent history = shadowOf(main).getNextStartedActivity();
		Robolectric.buildActivity(HistoryActivity.class, history).setup();
		idle();
		main.findViewById(R.id.ivLeft).performClick();
		assertEquals("7800", number.getText().toString());
		assertEquals(main.getString(R.string.max) + 1200 + main.getString(R.string.step),
				((TextView) main.findViewById(R.id.tv_max)).getText().toString());
		assertEquals(7800, Robolectric.buildActivity(HistoryActivity.class, history).setup().get().DayBushu[5]);

		// The achievements link on the third tab shows 7800 as the highest day.
		main.Mainbtn(main.findViewById(R.id.main_three_ly));
		idle();
		main.findViewById(R.id.ly_achieve).performClick();
		AchieveActivity achieve = Robolectric
				.buildActivity(AchieveActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("7800", ((TextView) achieve.findViewById(R.id.tvHightbushu)).getText().toString());
	}

	// Exit: live steps off before the link closes, state reset, disconnected, ExitDate saved.
	@Test
	public void exitTurnsLiveStepsOffAndDisconnects() throws Exception {
		OvBraPad pad = OvBraPad.inRange(app);
		ActivityController<MainActivity> controller = launchConnected(pad);
		// Closing MainActivity must end with two 0x51 commands carrying 0, then leave the link
		// reset, disconnected and the current ExitDate saved.
		controller.pause().stop().destroy();
		List<String> sent = sent(pad);
		assertEquals(Arrays.asList("51:0", "51:0"), sent.subList(sent.size() - 2, sent.size()));
		assertNull(app.right_ble);
		assertEquals(app.getString(R.string.tv_contect), app.isContect);
		assertEquals(app.getString(R.string.tv_contect), SPUtils.get(app, "tv_contect", ""));
		assertEquals(0, SPUtils.get(app, "right_electric", -1));
		assertEquals("blue_sign_no", SPUtils.get(app, "blue_sign", ""));
		assertEquals(DateUtil.getCurrentDate(), SPUtils.get(app, "ExitDate", ""));
	}

	/**
	 * Saving device_address before the activity is built makes MainActivity reconnect by itself;
	 * the method returns once a 0x61 command has reached the pad.
	 */
	private ActivityController<MainActivity> launchConnected(OvBraPad pad) throws InterruptedException {
		SPUtils.put(app, "device_address", OvBraPad.ADDRESS);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> sent(pad).contains("61"));
		return controller;
	}

	// commands the pad received, without the steps-day polls (0x52); 0x51 with its on/off byte
	private static List<String> sent(OvBraPad pad) {
		List<String> out = new ArrayList<>();
		for (byte[] f : pad.frames()) {
			int cmd = f[1] & 0xff;
			if (cmd != 0x52) {
				// Command byte as two lowercase hex digits; for 0x51, byte 2 follows as a signed
				// decimal, so "on" reads 51:1.
				out.add(String.format("%02x", cmd) + (cmd == 0x51 ? ":" + f[2] : ""));
			}
		}
		return out;
	}

	/**
	 * Polls up to 250 times, 20 ms apart (about 5 s), draining the main looper each time, and
	 * fails if the condition still does not hold; a last idle lets handlers queued by the final
	 * frame run.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
