/*
 * Robolectric tests of MainActivity. Each test gets a fresh activity built with setup after
 * OvBraPad.inRange, then drives it with synthetic touches, clicks and key events. touch dispatches
 * one recycled MotionEvent; tap sends a down and an up at (5, 5) and runs the main looper;
 * assertTab checks the title plus the selected state of all three tabs.
 */
package com.telbevo.ovbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ovbra.OvBraPad;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	MainActivity a;

	@Before
	public void launch() {
		OvBraPad.inRange(RuntimeEnvironment.getApplication());
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs posted work so the first page and its tab state are settled before each test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// job 1: a pager swipe (above the mode ring, which keeps its drags) and a tab tap change page, title, tab
	@Test
	public void swipeAndTabChangePage() {
		ViewPager pager = (ViewPager) a.findViewById(R.id.m_view_pager);
		assertTab(0, R.string.main_one);
		int w = pager.getWidth(), y = 10;
		long t = SystemClock.uptimeMillis();
		touch(pager, t, t, MotionEvent.ACTION_DOWN, w - 10, y);
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps, 50 ms apart, from w - 10 toward 10: w 480 gives 46 pixels a step.
			touch(pager, t, t + i * 50, MotionEvent.ACTION_MOVE, w - 10 - i * (w - 20) / 10, y);
		}
		touch(pager, t, t + 600, MotionEvent.ACTION_UP, 10, y);
		// Idling lets the page scroll settle before the current item is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertTab(1, R.string.main_two);

		a.findViewById(R.id.main_three_ly).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTab(2, R.string.main_three);
	}

	// job 2: taps on ivMore slide the menu open and shut; its rows open their screens
	@Test
	public void sideMenuOpensClosesAndStartsScreens() {
		// AsyncTask work then runs at once on the calling thread, so it has finished by the time
		// tap returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		RelativeLayout.LayoutParams main = (RelativeLayout.LayoutParams) a.mainLayout.getLayoutParams();
		int width = a.leftLayout.getLayoutParams().width;
		assertTrue(width > 0);
		tap(a.ivMore);
		// When open, the main layout moves right by the menu width and the menu's margin reaches
		// 0; when closed, they return to 0 and -width.
		assertEquals(width, main.leftMargin);
		assertEquals(0, ((RelativeLayout.LayoutParams) a.leftLayout.getLayoutParams()).leftMargin);
		tap(a.ivMore);
		assertEquals(0, main.leftMargin);
		assertEquals(-width, ((RelativeLayout.LayoutParams) a.leftLayout.getLayoutParams()).leftMargin);

		int[] rows = { R.id.left_ly_bule, R.id.left_ly_history, R.id.left_ly_about };
		Class<?>[] screens = { BlueContectActivity.class, HistoryActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	// job 3: one back press only shows the hint; a second within two seconds finishes
	@Test
	public void twoBackPressesFinish() {
		back();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		back();
		// Still one Toast: the second press, sent right away, finishes the activity without
		// another hint.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(a.isFinishing());
	}

	private void assertTab(int selected, int title) {
		assertEquals(a.getString(title), ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		int[][] tabs = { { R.id.main_one_ly, R.id.iv_one, R.id.tv_one },
				{ R.id.main_two_ly, R.id.iv_two, R.id.tv_two },
				{ R.id.main_three_ly, R.id.iv_three, R.id.tv_three } };
		for (int i = 0; i < 3; i++) {
			for (int id : tabs[i]) {
				// Each tab's layout, icon and label share the selected flag; only the expected
				// tab's views are true.
				assertEquals(i == selected, a.findViewById(id).isSelected());
			}
		}
	}

	private void touch(View v, long down, long time, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void tap(View v) {
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, 5, 5);
		touch(v, t, t + 50, MotionEvent.ACTION_UP, 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void back() {
		// Only the down event is sent; the test relies on it alone counting as a press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
