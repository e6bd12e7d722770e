/*
 * Exercises the app's screens under Robolectric: the mode ring on the massage tab, the profile and
 * goal dialogs, the 波波舞 segment dialogs, the history chart, the about screen and the music player.
 * main builds MainActivity with an OvBraPad in range, click performs a click and drains the main
 * looper, next checks which activity was started, and inDialog looks ids up in the latest dialog.
 * The history checks go through drawn, which records every string the chart draws, and compare the
 * result with line's value and date pairs.
 */
package com.telbevo.ovbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevo.ovbar.numberpi.NumberPicker;
import com.telbevo.ovbar.sql.step_timeDB;
import com.telbevo.ovbar.util.SPUtils;
import com.telbevo.ovbar.view.CircleLayout;

import java.io.File;
import java.time.LocalDate;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ovbra.OvBraPad;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Plain Context, passed directly to SPUtils and step_timeDB.
	 */
	Context app = RuntimeEnvironment.getApplication();

	private MainActivity main() {
		OvBraPad.inRange(app);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	/**
	 * Takes the next started intent and fails unless it targets expected; the intent is consumed,
	 * so a later call sees the one after it.
	 */
	private static Intent next(Activity from, Class<? extends Activity> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends View> T click(Activity a, int id) {
		T v = a.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	private static <T extends View> T inDialog(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Returns the text of the picker's EditText child, which holds the formatted value with its
	 * unit, or null if there is no such child.
	 */
	private static String shown(NumberPicker np) {
		for (int i = 0; i < np.getChildCount(); i++)
			if (np.getChildAt(i) instanceof EditText)
				return ((EditText) np.getChildAt(i)).getText().toString();
		return null;
	}

	// Fragment_one: a tap or a turn of the ring picks a mode; 波波舞 opens its editor once
	@Test
	public void massageModeByTapAndTurn() {
		MainActivity m = main();
		CircleLayout ring = m.findViewById(R.id.id_menulayout);
		ActivityController<BobowuActivity> bobowu = null;
		// The six ring icons are tapped in order; only index 4, 波波舞, starts BobowuActivity.
		for (int i = 0; i < 6; i++) {
			ring.getChildAt(i).performClick();
			animates(ring, i);
			if (i == 4)
				bobowu = Robolectric.buildActivity(BobowuActivity.class, next(m, BobowuActivity.class)).setup();
			else
				assertNull(shadowOf(m).getNextStartedActivity());
		}
		// While the editor is open, turning the ring onto index 4 starts nothing; after its back
		// icon is tapped, tapping index 4 opens it again.
		assertTrue((Boolean) SPUtils.get(app, "BobowuActivity", false));
		// A drag through 0°, 60° and 120° moves the selection to index 4.
		turn(ring, 0, 60, 120);
		assertEquals(4, ring.getChecked());
		animates(ring, 4);
		assertNull(shadowOf(m).getNextStartedActivity());
		click(bobowu.get(), R.id.iv_bobowu_back);
		ring.getChildAt(4).performClick();
		next(m, BobowuActivity.class);
	}

	/**
	 * Checks that check holds i+1, that icon i is running its animation and that every other icon
	 * shows its still drawable.
	 */
	private void animates(CircleLayout ring, int i) {
		int[] still = { R.drawable.paipaida_bg, R.drawable.xuanxuanting_bg, R.drawable.titigao_bg,
				R.drawable.tuituishang_bg, R.drawable.bobowu_bg, R.drawable.zhuanzhuanmei_bg };
		assertEquals(i + 1, SPUtils.get(app, "check", 0));
		for (int k = 0; k < 6; k++) {
			Drawable d = ((ImageView) ring.getChildAt(k)).getDrawable();
			if (k == i)
				assertTrue(((AnimationDrawable) d).isRunning());
			else
				assertEquals(still[k], shadowOf(d).getCreatedFromResId());
		}
	}

	/**
	 * Sends one touch per angle on a circle of 0.8 times the smaller half-size around the centre,
	 * with 0° at the top and angles growing clockwise; the first touch is DOWN, the last UP, the
	 * rest MOVE, 20 ms apart.
	 */
	private static void turn(CircleLayout ring, float... degrees) {
		long t = SystemClock.uptimeMillis();
		float cx = ring.getWidth() / 2f, cy = ring.getHeight() / 2f, r = Math.min(cx, cy) * 0.8f;
		for (int i = 0; i < degrees.length; i++) {
			double a = Math.toRadians(degrees[i]);
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == degrees.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action,
					(float) (cx + r * Math.sin(a)), (float) (cy - r * Math.cos(a)), 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Fragment_three: profile pickers with unit and range, the goals, the achievements link
	@Test
	public void profileDialogsSaveTheirValues() {
		MainActivity m = main();
		click(m, R.id.main_three_ly);
		// Each row holds the row id, text id, preference key, unit, minimum, maximum, first value
		// shown and value to set.
		Object[][] rows = { { R.id.ly_age, R.id.tv_age, "Age", "岁", 5, 120, 20, 25 },
				{ R.id.ly_height, R.id.tv_height, "Height", "cm", 50, 250, 170, 182 },
				{ R.id.ly_weight, R.id.tv_weight, "Weight", "kg", 20, 200, 56, 61 },
				{ R.id.rl_xiaohao, R.id.tv_xiaohaoNum, "TarCal", "卡", 0, 999999, 5000, 300 },
				{ R.id.rl_luchengNum, R.id.tv_luchNum, "TarLucheng", "公里", 0, 999999, 5000, 12 } };
		for (Object[] r : rows) {
			click(m, (Integer) r[0]);
			NumberPicker np = inDialog(R.id.npAge);
			// The picker shows the value and unit together, for example 20岁, while the text view
			// and preference hold the number only.
			assertEquals(r[6] + (String) r[3], shown(np));
			assertEquals(r[4], np.getMinValue());
			assertEquals(r[5], np.getMaxValue());
			np.setValue((Integer) r[7]);
			assertEquals(r[7] + (String) r[3], shown(np));
			((View) inDialog(R.id.btn_agecon)).performClick();
			assertEquals(r[7] + "", ((TextView) m.findViewById((Integer) r[1])).getText().toString());
			assertEquals(r[7] + "", SPUtils.get(app, (String) r[2], ""));
		}
		// The step goal is entered in a text field rather than a picker.
		click(m, R.id.rl_tarbushu);
		((EditText) inDialog(R.id.edTarBushu)).setText("8000");
		((View) inDialog(R.id.btn_con)).performClick();
		assertEquals("8000", ((TextView) m.findViewById(R.id.tv_tarbuNum)).getText().toString());
		assertEquals("8000", SPUtils.get(app, "TarBushu", ""));
		click(m, R.id.ly_achieve);
		next(m, AchieveActivity.class);
	}

	// BobowuActivity: bar, type, time and strength dialogs write the segment's text and key
	@Test
	public void bobowuSegmentDialogsSaveTheChoice() {
		BobowuActivity b = Robolectric.buildActivity(BobowuActivity.class).setup().get();
		// Each of segment one's four dialogs is opened from its row, and a choice is made and
		// confirmed.
		click(b, R.id.bbw_one_bar);
		((View) inDialog(R.id.right_bar)).performClick();
		((View) inDialog(R.id.btn_bar_con)).performClick();
		click(b, R.id.bbw_one_type);
		((View) inDialog(R.id.tv_xuanxuanting)).performClick();
		((View) inDialog(R.id.btn_type_con)).performClick();
		click(b, R.id.bbw_one_time);
		NumberPicker np = inDialog(R.id.npTime);
		// The time picker starts at 3秒 with a range of 1 to 8.
		assertEquals("3秒", shown(np));
		assertEquals(1, np.getMinValue());
		assertEquals(8, np.getMaxValue());
		np.setValue(6);
		((View) inDialog(R.id.btn_Time_con)).performClick();
		click(b, R.id.bbw_one_strong);
		((View) inDialog(R.id.tv_75)).performClick();
		((View) inDialog(R.id.btn_s_con)).performClick();
		click(b, R.id.bbw_eight_time);
		((NumberPicker) inDialog(R.id.npTime)).setValue(8);
		((View) inDialog(R.id.btn_Time_con)).performClick();
		// Each pair gives a row's id name, which is also its preference key (resolved through
		// getIdentifier), and the expected text.
		String[][] want = { { "bbw_one_bar", "右波波" }, { "bbw_one_type", b.getString(R.string.bbw_xxt) },
				{ "bbw_one_time", "6秒" }, { "bbw_one_strong", "75%" }, { "bbw_eight_time", "8秒" } };
		for (String[] w : want) {
			int id = b.getResources().getIdentifier(w[0], "id", b.getPackageName());
			assertEquals(w[1], ((TextView) b.findViewById(id)).getText().toString());
			// No expected value is 3秒, so a key that was never saved falls back to the default and
			// fails.
			assertEquals(w[1], SPUtils.get(app, w[0], "3秒"));
		}
	}

	// HistoryActivity: day, week and month sums of steps, calories and distance; swipes
	@Test
	public void historyChartsAndSwipes() {
		// Each pair is days before today and the first of the twelve counts; the other eleven are
		// 0, so the day's total is that value.
		int[][] rows = { { 0, 10000 }, { 1, 2000 }, { 6, 3000 }, { 7, 500 }, { 13, 40 }, { 35, 7 } };
		step_timeDB db = new step_timeDB(app);
		LocalDate today = LocalDate.now();
		for (int[] r : rows)
			db.InsertStepData(app, "" + r[1], "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
					today.minusDays(r[0]).toString());
		HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		View chart = ((ViewGroup) h.findViewById(R.id.lin_day)).getChildAt(0);
		// Point i of the day chart is today minus 6-i days, so point 6 is today.
		IntFunction<LocalDate> day = i -> today.minusDays(6 - i);
		// Day view: 10000 today at point 6, 2000 yesterday, 3000 six days ago at point 0.
		assertEquals(line(day, 3000, 0, 0, 0, 0, 2000, 10000), drawn(chart));
		click(h, R.id.tvWeek);
		// Weeks are 7-day spans ending on their label: point 6 sums days 0 to 6
		// (10000+2000+3000=15000) and point 5 sums days 7 to 13 (500+40=540).
		assertEquals(line(i -> today.minusDays(7 * (6 - i)), 0, 7, 0, 0, 0, 540, 15000), drawn(chart));
		click(h, R.id.tvMonth);
		// Months are 30-day spans: point 6 covers days 0 to 29 (15540) and point 5 covers days 30
		// to 59 (7).
		assertEquals(line(i -> today.minusDays(30 * (6 - i)), 0, 0, 0, 0, 0, 7, 15540), drawn(chart));
		click(h, R.id.tvDay);
		click(h, R.id.ly_xiaohao);
		// Calorie points are 0.11 per step: 10000 gives 1100, 2000 gives 220, 3000 gives 330.
		assertEquals(line(day, 330, 0, 0, 0, 0, 220, 1100), drawn(chart));
		click(h, R.id.ly_lucheng);
		// Distance points match steps × 0.0006 truncated: 10000 gives 6, 3000 gives 1 (1.8) and
		// 2000 gives 1 (1.2).
		assertEquals(line(day, 1, 0, 0, 0, 0, 1, 6), drawn(chart));
		click(h, R.id.ly_bushu);
		// A swipe right of 300 moves back a week, so the points run from 13 to 7 days ago (40 at
		// point 0, 500 at point 6); a swipe left returns, and a further swipe left stays at today.
		swipe(chart, 300);
		assertEquals(line(i -> today.minusDays(13 - i), 40, 0, 0, 0, 0, 0, 500), drawn(chart));
		swipe(chart, -300);
		assertEquals(line(day, 3000, 0, 0, 0, 0, 2000, 10000), drawn(chart));
		swipe(chart, -300);
		assertEquals(line(day, 3000, 0, 0, 0, 0, 2000, 10000), drawn(chart));
	}

	/**
	 * A DOWN and, 50 ms later, an UP at the same height dx apart, with no MOVE between them.
	 */
	private static void swipe(View v, float dx) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400 + dx, 50, 0));
	}

	/**
	 * Builds "value MM-dd " pairs in the form drawn() produces; substring(5) strips the year from
	 * the ISO date.
	 */
	private static String line(IntFunction<LocalDate> date, int... values) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			s.append(values[i]).append(' ').append(date.apply(i).toString().substring(5)).append(' ');
		return s.toString();
	}

	/**
	 * Draws the view into a 1×1 bitmap whose Canvas records, in order, the text of every
	 * drawText(String, float, float, Paint) call; all other drawing is dropped.
	 */
	private static String drawn(View v) {
		final StringBuilder s = new StringBuilder();
		v.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				s.append(text).append(' ');
			}
		});
		return s.toString();
	}

	// AboutActivity opens from the menu and its back icon closes it
	@Test
	public void aboutOpensFromTheMenuAndCloses() {
		MainActivity m = main();
		// The back icon must finish the about screen.
		click(m, R.id.left_ly_about);
		Activity about = Robolectric.buildActivity(AboutActivity.class, next(m, AboutActivity.class)).setup().get();
		click(about, R.id.iv_about_back);
		assertTrue(about.isFinishing());
	}

	// SpaActivity: lists the Music folder, plays, pauses, steps through and releases the player
	@Test
	public void spaPlaysTheMusicFolder() throws Exception {
		// Three empty files in the public Music folder, each registered with ShadowMediaPlayer as
		// 1000 ms long with no preparation delay, so playback can start.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		dir.mkdirs();
		for (String n : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
			File f = new File(dir, n);
			f.createNewFile();
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		MainActivity m = main();
		click(m, R.id.main_one_music);
		ActivityController<SpaActivity> c = Robolectric.buildActivity(SpaActivity.class, next(m, SpaActivity.class)).setup();
		SpaActivity spa = c.get();
		ListView lv = spa.findViewById(R.id.lv_songs);
		assertEquals(3, lv.getCount());
		assertEquals("b.mp3", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_song_name)).getText().toString());
		// Tapping b.mp3 plays it and sets the title.
		shadowOf(lv).performItemClick(1);
		TextView title = spa.findViewById(R.id.tv_song_title);
		assertEquals("b.mp3", title.getText().toString());
		assertTrue(spa.player.isPlaying());
		click(spa, R.id.btn_play_or_stop);
		assertFalse(spa.player.isPlaying());
		click(spa, R.id.btn_play_or_stop);
		assertTrue(spa.player.isPlaying());
		// Next wraps from the last song to the first, and previous wraps from the first to the
		// last.
		click(spa, R.id.btn_next);
		assertEquals("c.mp3", title.getText().toString());
		click(spa, R.id.btn_next);
		assertEquals("a.mp3", title.getText().toString());
		click(spa, R.id.btn_previous);
		assertEquals("c.mp3", title.getText().toString());
		assertTrue(spa.player.isPlaying());
		MediaPlayer p = spa.player;
		// Destroying the activity must release the player, leaving it in the END state.
		c.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
	}
}
