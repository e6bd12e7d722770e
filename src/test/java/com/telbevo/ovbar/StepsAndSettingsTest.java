/*
 * Checks that step data and settings persist and sum alike across MainActivity's tabs,
 * AchieveActivity and HistoryActivity, that the steps tab's day browsing and timers behave, and
 * that the live count resets on a new day. Each test starts with an OvBraPad in range and has the
 * default Locale restored afterwards, since one test switches to Germany. store writes a day of
 * twelve counts k to 12k through step_timeDB, main builds MainActivity and opens tab 1 or 2, view
 * and text read inside fragments[page], and chart reads DrawlineView's private dates and values by
 * reflection.
 */
package com.telbevo.ovbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telbevo.ovbar.sql.step_timeDB;
import com.telbevo.ovbar.fragment.Fragment_two;
import com.telbevo.ovbar.util.DateUtil;
import com.telbevo.ovbar.util.SPUtils;
import com.telbevo.ovbar.view.DrawlineView;
import com.telbevo.ovbar.view.JibuviewYuan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ovbra.OvBraPad;

@RunWith(RobolectricTestRunner.class)
public class StepsAndSettingsTest {

	/**
	 * The default locale, captured at construction before any test changes it and put back after
	 * each test.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void padInRange() {
		OvBraPad.inRange(RuntimeEnvironment.getApplication());
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	// Settings: a profile value, a goal and the massage time chosen on screen come back in a new MainActivity.
	@Test
	public void chosenSettingsComeBackOnANewScreen() {
		MainActivity a = main(0);
		// One time_add raises the massage time from 00:00 to 01:00.
		view(a, 0, R.id.time_add).performClick();
		a.findViewById(R.id.main_three_ly).performClick();
		idle();
		view(a, 2, R.id.ly_age).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.npAge)).setValue(33);
		d.findViewById(R.id.btn_agecon).performClick();
		view(a, 2, R.id.rl_tarbushu).performClick();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edTarBushu)).setText("8000");
		d.findViewById(R.id.btn_con).performClick();

		// A fresh MainActivity must read the time, age 33 and goal 8000 back from storage.
		a = main(0);
		assertEquals("01:00", text(a, 0, R.id.tv_time));
		assertEquals("目标8000", text(a, 1, R.id.tvBar));
		a.findViewById(R.id.main_three_ly).performClick();
		idle();
		assertEquals("33", text(a, 2, R.id.tv_age));
		assertEquals("8000", text(a, 2, R.id.tv_tarbuNum));
	}

	// Step rows: a synced day (stored twice, the later counts kept) sums alike on the steps tab, achievements and history, under a German locale.
	@Test
	public void aStoredDaySumsAlikeOnEveryScreen() throws Exception {
		// Germany writes a decimal comma, yet the texts must still read 858.00 and 0.47.
		Locale.setDefault(Locale.GERMANY);
		// The same day is stored twice, first with counts 1 to 12 and then 100 to 1200; only the
		// later total of 7800 may count.
		store(0, 1);
		store(0, 100);
		MainActivity a = main(1);
		view(a, 1, R.id.TwolyBushu).performClick();
		assertEquals("7800", text(a, 1, R.id.tvNumber));
		assertEquals("7800步", text(a, 1, R.id.TwotvBushu));
		// 7800 steps give 858.00 calories (0.11 per step) and 0.47 km.
		assertEquals("858.00卡路里", text(a, 1, R.id.TwotvCal));
		assertEquals("0.47公里", text(a, 1, R.id.TwotvLucheng));
		view(a, 1, R.id.TwolyCal).performClick();
		assertEquals("858.00", text(a, 1, R.id.tvNumber));
		assertEquals("7800步", text(a, 1, R.id.TwotvBushu));

		AchieveActivity ac = Robolectric.buildActivity(AchieveActivity.class).setup().get();
		ac.handb.sendEmptyMessage(0);
		idle();
		assertEquals("7800", ac.atv_bushu.getText().toString());
		assertEquals("858.00", ac.atv_xiaohao.getText().toString());
		assertEquals("0.47", ac.atv_lucheng.getText().toString());
		assertEquals("7800", ac.tvHightbushu.getText().toString());

		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals(day(0), ((String[]) chart(h, "dates"))[6]);
		assertEquals(7800, ((int[]) chart(h, "values"))[6]);
		h.findViewById(R.id.ly_xiaohao).performClick();
		assertEquals(858, ((int[]) chart(h, "values"))[6]);
		h.findViewById(R.id.ly_lucheng).performClick();
		// The distance point for 7800 steps is 4 (7800 × 0.0006 = 4.68, truncated).
		assertEquals(4, ((int[]) chart(h, "values"))[6]);
	}

	// Steps tab: ivLeft shows earlier days with their totals or zeros, ivRight comes back and stops at today.
	@Test
	public void stepsTabBrowsesDaysUpToToday() {
		// Today totals 78, yesterday 780, and the day before has no row.
		store(0, 1);
		store(1, 10);
		MainActivity a = main(1);
		view(a, 1, R.id.ivLeft).performClick();
		assertEquals(day(1, "MM月dd日"), text(a, 1, R.id.tv_riqi));
		assertEquals("780", text(a, 1, R.id.tvNumber));
		// 780 steps give 85.80 calories.
		assertEquals("85.80卡路里", text(a, 1, R.id.TwotvCal));
		view(a, 1, R.id.ivLeft).performClick();
		assertEquals(day(2, "MM月dd日"), text(a, 1, R.id.tv_riqi));
		assertEquals("0", text(a, 1, R.id.tvNumber));
		assertEquals("0步", text(a, 1, R.id.TwotvBushu));
		view(a, 1, R.id.ivRight).performClick();
		view(a, 1, R.id.ivRight).performClick();
		assertEquals("78", text(a, 1, R.id.tvNumber));
		// A third ivRight, already at today, shows a toast and leaves the date and total
		// unchanged.
		view(a, 1, R.id.ivRight).performClick();
		assertEquals("已是最新日期！", ShadowToast.getTextOfLatestToast());
		assertEquals(day(0, "MM月dd日"), text(a, 1, R.id.tv_riqi));
		assertEquals("78", text(a, 1, R.id.tvNumber));
	}

	// Steps tab today: a live count below the stored day leaves the day's total, however often it is redrawn;
	// a touch on the bar chart before it is drawn does nothing.
	@Test
	public void todaysTotalHoldsAcrossRedraws() {
		store(0, 100);
		MainActivity a = main(1);
		view(a, 1, R.id.TwolyBushu).performClick();
		assertEquals("7800", text(a, 1, R.id.tvNumber));
		// A live count of 100 is below the stored 7800, and repeated redraws must keep showing
		// 7800.
		SPUtils.put(RuntimeEnvironment.getApplication(), "step_number", "100");
		view(a, 1, R.id.TwolyCal).performClick();
		view(a, 1, R.id.TwolyBushu).performClick();
		view(a, 1, R.id.TwolyBushu).performClick();
		assertEquals("7800", text(a, 1, R.id.tvNumber));
		// The bar chart is the first child of rel_play; a DOWN on it must return true without
		// failing before it has been drawn.
		View bars = ((ViewGroup) view(a, 1, R.id.rel_play)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		assertTrue(bars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));
	}

	// Distance tab today: part of a kilometre shows, from the live count alone and with a stored row.
	@Test
	public void distanceTodayKeepsItsFraction() {
		// An ExitDate of today keeps the live count of 5000, which shows as 0.30 km without any
		// stored row.
		SPUtils.put(RuntimeEnvironment.getApplication(), "ExitDate", DateUtil.getCurrentDate());
		SPUtils.put(RuntimeEnvironment.getApplication(), "step_number", "5000");
		MainActivity a = main(1);
		view(a, 1, R.id.TwolyLucheng).performClick();
		assertEquals("0.30", text(a, 1, R.id.tvNumber));
		assertEquals("0.30公里", text(a, 1, R.id.TwotvLucheng));
		// After a stored row totalling 78 is added, a new screen still shows 0.30.
		store(0, 1);
		a = main(1);
		view(a, 1, R.id.TwolyLucheng).performClick();
		assertEquals("0.30", text(a, 1, R.id.tvNumber));
		assertEquals("0.30公里", text(a, 1, R.id.TwotvLucheng));
	}

	// Leaving at once: the steps tab's timers neither touch the closed screen nor go on redrawing.
	@Test
	public void stepsTabTimersEndWithTheScreen() throws Exception {
		List<Throwable> crashes = new ArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
			idle();
			View steps = c.get().fragments[1].getView();
			ViewGroup arc = (ViewGroup) steps.findViewById(R.id.rel);
			assertTrue(arc.getChildAt(arc.getChildCount() - 1) instanceof JibuviewYuan);
			// The fragment's private handler han is read by reflection so its queue can be checked
			// after the screen is gone.
			java.lang.reflect.Field f = Fragment_two.class.getDeclaredField("han");
			f.setAccessible(true);
			Handler han = (Handler) f.get(c.get().fragments[1]);
			c.pause().stop().destroy();
			// The sleeps and looper pass give delayed work time to run after destroy; then message
			// 2 must no longer be queued and no thread may have thrown.
			Thread.sleep(600);
			idle();
			Thread.sleep(300);
			assertFalse(han.hasMessages(2));
			assertEquals(Collections.emptyList(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	// A new day: the live step count is reset when the last exit was on another day, kept when it was today.
	@Test
	public void liveStepsResetOnlyOnANewDay() throws Exception {
		// An ExitDate in a past year makes start-up reset step_number, so the tab shows 0.
		SPUtils.put(RuntimeEnvironment.getApplication(), "ExitDate", "2000年01月01日");
		SPUtils.put(RuntimeEnvironment.getApplication(), "step_number", "1234");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		c.get().findViewById(R.id.main_two_ly).performClick();
		idle();
		view(c.get(), 1, R.id.TwolyBushu).performClick();
		assertEquals("0", text(c.get(), 1, R.id.tvNumber));
		// The wait lets delayed steps-tab work run before the close, which saves today as
		// ExitDate.
		Thread.sleep(600);
		idle();
		c.pause().stop().destroy();

		// With today now saved as ExitDate, a new screen keeps 1234.
		SPUtils.put(RuntimeEnvironment.getApplication(), "step_number", "1234");
		MainActivity a = main(1);
		view(a, 1, R.id.TwolyBushu).performClick();
		assertEquals("1234", text(a, 1, R.id.tvNumber));
	}

	// History weeks: each week point sums the seven days ending on its label; a swipe moves the weeks back by one.
	@Test
	public void historyWeeksAreLabelledByTheirLastDay() throws Exception {
		// The totals are 78 today, 156 six days ago and 780 seven days ago.
		store(0, 1);
		store(6, 2);
		store(7, 10);
		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		h.findViewById(R.id.tvWeek).performClick();
		String[] dates = (String[]) chart(h, "dates");
		int[] values = (int[]) chart(h, "values");
		// Week points are labelled by their last day: today at point 6, 7 days ago at point 5 and
		// 42 days ago at point 0; point 6 sums 78 and 156.
		assertEquals(day(0) + day(7) + day(42), dates[6] + dates[5] + dates[0]);
		assertEquals(78 + 156, values[6]);
		assertEquals(780, values[5]);

		View lin = h.findViewById(R.id.lin_day);
		long t = SystemClock.uptimeMillis();
		// A drag of +100 px moves back a week, so point 6 becomes the week ending 7 days ago (780)
		// and point 0 the one ending 49 days ago.
		lin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		lin.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 50, 0));
		dates = (String[]) chart(h, "dates");
		values = (int[]) chart(h, "values");
		assertEquals(day(7) + day(49), dates[6] + dates[0]);
		assertEquals(780, values[6]);
	}

	/**
	 * Page 1 or 2 is opened through its tab button; page 0 stays on the massage tab.
	 */
	private static MainActivity main(int page) {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		if (page > 0) {
			a.findViewById(page == 1 ? R.id.main_two_ly : R.id.main_three_ly).performClick();
			idle();
		}
		return a;
	}

	private static View view(MainActivity a, int page, int id) {
		return a.fragments[page].getView().findViewById(id);
	}

	private static String text(MainActivity a, int page, int id) {
		return ((TextView) view(a, page, id)).getText().toString();
	}

	/**
	 * Reads a private field of the history chart by reflection; dates and values hold its labels
	 * and points, index 6 being the newest.
	 */
	private static Object chart(HistoryActivity h, String field) throws Exception {
		java.lang.reflect.Field f = DrawlineView.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(h.drawlineViewhistory);
	}

	/** Stores the day daysBefore today with the twelve counts k, 2k .. 12k (total 78k). */
	private static void store(int daysBefore, int k) {
		String[] v = new String[12];
		for (int i = 0; i < 12; i++) {
			v[i] = "" + (i + 1) * k;
		}
		// Each call opens and closes its own step_timeDB.
		step_timeDB db = new step_timeDB(RuntimeEnvironment.getApplication());
		db.InsertStepData(RuntimeEnvironment.getApplication(), v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7],
				v[8], v[9], v[10], v[11], day(daysBefore));
		db.close();
	}

	private static String day(int daysBefore) {
		return day(daysBefore, "yyyy-MM-dd");
	}

	/**
	 * Uses Calendar in the default zone and SimpleDateFormat in the default locale, for example
	 * "MM月dd日" for the steps tab's date label.
	 */
	private static String day(int daysBefore, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysBefore);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
