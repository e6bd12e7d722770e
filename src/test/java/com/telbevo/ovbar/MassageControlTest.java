/*
 * Drives the massage tab of MainActivity and the BobowuActivity editor under Robolectric, checking
 * the frames an OvBraPad receives, the values written through SPUtils and the images shown. Each
 * test first calls connect, which builds MainActivity, links the pad, caches the tab's root view
 * and centre button, and drains the frames sent during start-up. The helpers click, text and
 * strength act on that cached view, so connect must run before them. sent returns only the frames
 * added since its previous call, tracked in seen, so each assertion covers just the frames caused
 * by the steps just before it.
 */
package com.telbevo.ovbar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.util.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ovbra.OvBraPad;

@RunWith(RobolectricTestRunner.class)
public class MassageControlTest {
	/**
	 * The Robolectric application, cast so the tests can call its link methods and read isContect
	 * directly.
	 */
	private final OvBarApplication app = (OvBarApplication) RuntimeEnvironment.getApplication();
	private OvBraPad pad;
	private MainActivity main;
	/**
	 * Root view of fragments[0], the massage tab; every id lookup in the helpers goes through it.
	 */
	private View one;
	private ImageView center;
	/**
	 * Count of pad frames already returned by sent; frames before this index are skipped.
	 */
	private int seen;

	// Massage tab: while stopped only values are saved (time stops at 0 and 60); running, start, time, strength, board and stop send their frames.
	@Test
	public void massageTabSendsItsFramesOnlyWhileRunning() throws Exception {
		connect(100);
		// With the time at 0, a decrease is refused with a toast and the display stays at 00:00.
		click(R.id.time_down);
		assertEquals("已经是最小时间，不能再减少！", ShadowToast.getTextOfLatestToast());
		assertEquals("00:00", text(R.id.tv_time));
		// 61 increases from 0 reach 60, and the last one is refused, so the display stops at
		// 60:00.
		for (int i = 0; i < 61; i++) {
			click(R.id.time_add);
		}
		assertEquals("已经是最大时间，不能再增加！", ShadowToast.getTextOfLatestToast());
		assertEquals("60:00", text(R.id.tv_time));
		// Back to 59, then the middle bar, the xuanxuanting mode and strength 30 are chosen, all
		// while stopped.
		click(R.id.time_down);
		click(R.id.middle_bar);
		click(R.id.main_xuanxuanting_image);
		strength(30);
		// Nothing reaches the pad while stopped; the choices only land in the preferences checked
		// next.
		assertEquals(Collections.emptyList(), sent());
		assertEquals(59, SPUtils.get(app, "time", 0));
		assertEquals(2, SPUtils.get(app, "choose_bar", 0));
		assertEquals(2, SPUtils.get(app, "check", 0));

		// Starting sends three frames; the last carries 3b and 1e, that is time 59 and strength
		// 30.
		center.performClick();
		assertEquals(asList("00-62-80-01", "00-62-40-01", "00-62-c0-03-3b-1e-02"), sent());
		assertEquals(true, SPUtils.get(app, "btn_start", false));
		assertEquals(R.drawable.main_circle_start, image(center));
		// While running, a time change resends the same three frames with the time byte now 3c,
		// which is 60.
		click(R.id.time_add);
		assertEquals(asList("00-62-80-01", "00-62-40-01", "00-62-c0-03-3c-1e-02"), sent());
		// A strength change alone sends a single 0x63 frame whose last byte 2d is 45.
		strength(45);
		assertEquals(asList("00-63-c0-01-2d"), sent());
		assertEquals(45, SPUtils.get(app, "seek_bar_str", 0));
		// Switching to the right bar sends a different set of three 0x62 frames, the last carrying
		// 3c and 2d, the current time and strength.
		click(R.id.right_bar);
		assertEquals(asList("00-62-80-01", "00-62-c0-01", "00-62-40-03-3c-2d-02"), sent());
		// Stopping sends one frame, clears btn_start and returns the button to its pause image.
		center.performClick();
		assertEquals(asList("00-62-40-01"), sent());
		assertEquals(false, SPUtils.get(app, "btn_start", true));
		assertEquals(R.drawable.main_circle_pause, image(center));
	}

	// 波波舞: start sends the eight segments as 0x64/0x65, pause the three cancels, an idle pad answer pauses; back returns result 10 with the running state to Fragment_one.
	@Test
	public void bobowuSendsSegmentsAndReturnsItsStateToTheMassageTab() throws Exception {
		// The eighth 波波舞 segment is stored before connect so the editor reads these values; the
		// other segments keep their defaults.
		SPUtils.put(app, "bbw_eight_bar", "双波波");
		SPUtils.put(app, "bbw_eight_type", "旋旋听");
		SPUtils.put(app, "bbw_eight_time", "5秒");
		SPUtils.put(app, "bbw_eight_strong", "100%");
		connect(100);
		// The mode opens BobowuActivity for a result; the test builds that activity itself from
		// the recorded intent.
		click(R.id.main_bobowu_image);
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(BobowuActivity.class.getName(), asked.intent.getComponent().getClassName());
		BobowuActivity bbw = Robolectric.buildActivity(BobowuActivity.class, asked.intent).setup().get();
		View start = bbw.findViewById(R.id.btn_start);
		start.performClick();
		// Four segments go in the 0x64 frame and four in the 0x65 frame; seven share the bytes in
		// seg, and the eighth ends with 05 and 64, the 5秒 and 100% stored above.
		String seg = "-80-01-03-32";
		assertEquals(asList("00-64" + seg + seg + seg + seg, "00-65" + seg + seg + seg + "-c0-02-05-64"), sent());
		// A second tap pauses the editor: three 0x62 frames are sent and btn_start is cleared.
		start.performClick();
		assertEquals(asList("00-62-80-01", "00-62-c0-01", "00-62-40-01"), sent());
		assertEquals(false, SPUtils.get(app, "btn_start", true));
		// After a restart, these two calls bring the pad's idle answer, which must clear btn_start
		// once the main looper has run.
		start.performClick();
		app.Write_ble_cancle(98, 128, 1);
		app.Write_ble(0x61, 0);
		idle();
		assertEquals(false, SPUtils.get(app, "btn_start", true));
		// Discards the frames sent so far so the next count covers only the restart.
		sent();
		start.performClick();
		// Tapping after the idle answer starts again with two frames.
		assertEquals(2, sent().size());

		// Going back while running returns result code 10 and btn_start true in the intent.
		bbw.findViewById(R.id.iv_bobowu_back).performClick();
		assertEquals(10, shadowOf(bbw).getResultCode());
		Intent back = shadowOf(bbw).getResultIntent();
		assertEquals(true, back.getBooleanExtra("btn_start", false));
		// Given that result, MainActivity must switch the centre button to its start image; a tap
		// then stops it with a single frame.
		shadowOf(main).receiveResult(asked.intent, 10, back);
		idle();
		assertEquals(R.drawable.main_circle_start, image(center));
		center.performClick();
		assertEquals(asList("00-62-80-01"), sent());
		assertEquals(false, SPUtils.get(app, "btn_start", true));
	}

	// Pad state: battery shown, 0x61 restores strength, an idle answer clears the running state, the warm dialog stops all boards.
	@Test
	public void padStateReachesTheScreensAndTheWarnDialogStopsThePad() throws Exception {
		// Battery 57 shows as 57% with the battery_alt_40 image.
		connect(57);
		assertEquals("57%", text(R.id.tv_main_one_battery));
		assertEquals(R.drawable.battery_alt_40, image(one.findViewById(R.id.main_one_battery)));
		((SeekBar) one.findViewById(R.id.seek_bar_str)).setProgress(55);
		// Strength 55 is set on the bar without the stop-tracking callback; after starting, the
		// pad's 0x61 answer must leave seek_bar_str at 55.
		center.performClick();
		app.Write_ble(0x61, 0);
		idle();
		assertEquals(55, SPUtils.get(app, "seek_bar_str", 0));

		// An idle answer resets btn_start, sets seek_bar_str to 0 and restores the pause image.
		app.Write_ble_cancle(98, 128, 1);
		app.Write_ble(0x61, 0);
		idle();
		assertEquals(false, SPUtils.get(app, "btn_start", true));
		assertEquals(0, SPUtils.get(app, "seek_bar_str", -1));
		assertEquals(R.drawable.main_circle_pause, image(center));
		sent();
		// The restart's last frame holds 00 and 37, which is 55, still the bar's progress even
		// though the stored value is 0.
		center.performClick();
		assertEquals(asList("00-62-40-01", "00-62-c0-01", "00-62-80-03-00-37-00"), sent());

		// Switching to the steps tab while running shows a warning dialog; confirming it sends the
		// three stop frames and clears the running state.
		main.Mainbtn(main.findViewById(R.id.main_two_ly));
		idle();
		Dialog warm = ShadowDialog.getLatestDialog();
		assertTrue(warm.isShowing());
		warm.findViewById(R.id.btn_con).performClick();
		idle();
		assertEquals(asList("00-62-80-01", "00-62-c0-01", "00-62-40-01"), sent());
		assertEquals(false, SPUtils.get(app, "btn_start", true));
		assertEquals(R.drawable.main_circle_pause, image(center));
		// After the stop, the pad's 0x61 answer is stored under the "0x61" key as 00-61-00-00.
		app.Write_ble(0x61, 0);
		idle();
		assertEquals("00-61-00-00", SPUtils.get(app, "0x61", ""));
	}

	/**
	 * Puts the pad in range with the given battery, builds MainActivity and links to the pad's
	 * address, draining the main looper after each step so the UI sees the connection; the final
	 * sent() drops the start-up frames.
	 */
	private void connect(int battery) {
		pad = OvBraPad.inRange(app);
		pad.setBattery(battery);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		app.start_right(OvBraPad.ADDRESS);
		idle();
		assertEquals(main.getString(R.string.tv_contected), app.isContect);
		one = main.fragments[0].getView();
		center = (ImageView) one.findViewById(R.id.center_iv);
		sent();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		one.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) one.findViewById(id)).getText().toString();
	}

	private void strength(int progress) {
		SeekBar bar = (SeekBar) one.findViewById(R.id.seek_bar_str);
		bar.setProgress(progress);
		// Calls the listener's onStopTrackingTouch, as a finished drag would, after setting the
		// progress.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so images can be compared
	 * by R.drawable id.
	 */
	private static int image(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	// massage frames (0x62-0x65) the pad received since the last call, as hex
	private List<String> sent() {
		List<byte[]> all = pad.frames();
		List<String> out = new ArrayList<>();
		// Only frames after seen are read; byte 1 is the command, kept when it is from 0x62 to
		// 0x65 and written as dash-separated lowercase hex, so {0x00,0x62,0x40,0x01} becomes
		// 00-62-40-01.
		for (byte[] f : all.subList(seen, all.size())) {
			if ((f[1] & 0xff) >= 0x62 && (f[1] & 0xff) <= 0x65) {
				StringBuilder sb = new StringBuilder();
				for (byte b : f) {
					sb.append(sb.length() == 0 ? "" : "-").append(String.format("%02x", b & 0xff));
				}
				out.add(sb.toString());
			}
		}
		// seen moves past every frame, filtered ones too, so no frame is ever returned twice.
		seen = all.size();
		return out;
	}
}
