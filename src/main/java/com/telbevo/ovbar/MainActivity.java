/*
 * Main screen that hosts three fragment pages in a ViewPager with a bottom tab bar, a side menu
 * opened by dragging or by tapping ivMore, and a title-bar icon for the Bluetooth LE link.
 * onCreate binds views, builds the pages, registers the broadcast receiver and gets the Bluetooth
 * adapter. onStart turns Bluetooth on if needed and reconnects to the address saved under
 * "device_address" through the application object. The receiver turns connect, disconnect and
 * "0x61" broadcasts into updates of app.isContect, SPUtils preferences and the icon. The menu
 * slides by shifting the left margins of mainLayout and leftLayout together in rollLayout, driven
 * by gesture scrolls or by SlideMenu.
 */
package com.telbevo.ovbar;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevo.ovbar.adapter.MainPagerAdapter;
import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.fragment.Fragment_one;
import com.telbevo.ovbar.fragment.Fragment_three;
import com.telbevo.ovbar.fragment.Fragment_two;
import com.telbevo.ovbar.util.DateUtil;
import com.telbevo.ovbar.util.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Pixels moved per SlideMenu update; a 240-pixel menu slides in 240 / 30 = 8 updates.
	 */
	private static final int SPEED = 30;
	GestureDetector mGestureDetector;
	View mClickedView = null;

	/**
	 * Set by onScroll and cleared by onDown, so onTouch snaps the menu only on an ACTION_UP that
	 * ends a drag.
	 */
	private boolean bIsScrolling = false;
	/**
	 * Set in onDown: 1 if the main layout started shifted right, -1 if shifted left, 0 if at rest.
	 */
	private int iLimited = 0;
	/**
	 * Scroll distance summed since onDown and clamped in onScroll.
	 */
	private int mScroll = 0;

	MainPagerAdapter mMainAdapter;

	LinearLayout leftLayout;
	RelativeLayout ivMore;
	RelativeLayout mainLayout;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent bar flags exist from API 19 on; older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_main);
		app = ((OvBarApplication) getApplication());
		app.setApplication(this);
		// Set before init and the receiver, both of which read preferences through it.
		context = this;

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		ivMore = (RelativeLayout) findViewById(R.id.ivMore);
		init();
		// Used by onStart's retry loop; onDestroy removes whatever it still holds.
		handler = new Handler();
		mGestureDetector = new GestureDetector(this);
		// With long press off, holding a finger still and then moving still produces scroll
		// events.
		mGestureDetector.setIsLongpressEnabled(false);

		// Runs after the layouts are found. It fixes mainLayout to the screen width so shifting
		// its margin pushes it off-screen instead of shrinking it.
		resizeLayout();
		mainLayout.setOnTouchListener(this);
		leftLayout.setOnTouchListener(this);
		ivMore.setOnTouchListener(this);
		
		// Registered here and unregistered in onDestroy, so broadcasts still arrive while the
		// activity is stopped.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());		
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Log.d("TAG", "mainactivity -------------onStart -----"+mBluetoothAdapter.isEnabled());
			if (!mBluetoothAdapter.isEnabled()) {
				// enable() returns before the adapter is on, hence the delayed message and the
				// polling loop below.
				mBluetoothAdapter.enable();
				
				final Timer timer = new Timer();
				// The message is handled by han on the thread that created this activity, about
				// one second after enable() was requested; the timer's thread then ends.
				timer.schedule(new TimerTask() {
					 
					@Override
					public void run() {
						han.sendEmptyMessage(0);
						timer.cancel();
					}
				}, 1000);
			}
		} else {
			Toast.makeText(this, "该设备不支持蓝牙4.0", 1000).show();
			// Without BLE there is nothing to reconnect to, and the adapter may be null.
			return;
		}
		
		// Waits until Bluetooth is on, then reconnects to the last saved device
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("tag","---mBluetoothAdapter.isEnabled()-"+mBluetoothAdapter.isEnabled());
				if (mBluetoothAdapter.isEnabled()) {
					// Reconnects only when an address is saved and isContect holds the tv_contect
					// string, which the receiver stores on disconnect, so a live link is not
					// restarted.
					if (!(SPUtils.get(context, "device_address", "").equals("")) && app.isContect.equals(getResources().getString(R.string.tv_contect))) {
						app.start_right(SPUtils.get(context, "device_address", "").toString());
					}
				} else {
					// The first check runs on the new thread; each retry is posted to handler and
					// runs every 100 ms on the main thread until Bluetooth reports enabled.
					handler.postDelayed(this, 100);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("tag", "----app.isContect--------"+app.isContect+" sp "+SPUtils.get(context, "tv_contect", "") + " mac "+ SPUtils.get(context, "device_address", "").toString()+" --app.right_ble- "+app.right_ble);
		// When already connected on return to the screen, sends command 0x13 again, as is also
		// done after service discovery.
		if (app.isContect.equals(getResources().getString(R.string.tv_contected))) {
			if (app.right_ble != null) {
				app.right_ble.Write(0x13, 0);
			}
		}
	}

	public void init() {
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_blue_connect = (ImageView) findViewById(R.id.iv_blue_connect);

		main_one_ly = (LinearLayout) findViewById(R.id.main_one_ly);
		main_two_ly = (LinearLayout) findViewById(R.id.main_two_ly);
		main_three_ly = (LinearLayout) findViewById(R.id.main_three_ly);

		iv_one = (ImageView) findViewById(R.id.iv_one);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_three = (ImageView) findViewById(R.id.iv_three);

		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);

		// Indexes 0 to 2 match the tab layouts main_one_ly to main_three_ly and the cases in
		// setview.
		fragments = new Fragment[3];

		fragments[0] = new Fragment_one();
		fragments[1] = new Fragment_two();
		fragments[2] = new Fragment_three();

		mMainAdapter = new MainPagerAdapter(getSupportFragmentManager(),
				fragments);

		mPager = (ViewPager) findViewById(R.id.m_view_pager);
		mPager.setAdapter(mMainAdapter);

		mPager.setCurrentItem(0);
		// Highlights the first tab and sets the title; later page changes arrive through
		// onPageSelected.
		setview(0);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				setview(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Click handler: the three tab ids switch the page, the three menu ids open other activities,
	 * and any other id does nothing.
	 */
	public void Mainbtn(View v) {
		switch (v.getId()) {
		case R.id.main_one_ly:
			mPager.setCurrentItem(0);
			setview(0);
			break;

		case R.id.main_two_ly:
			mPager.setCurrentItem(1);
			setview(1);
			break;

		case R.id.main_three_ly:

			mPager.setCurrentItem(2);
			setview(2);
			break;

		case R.id.left_ly_bule:
			Intent blue = new Intent(MainActivity.this, BlueContectActivity.class);
			startActivity(blue);
			break;
		case R.id.left_ly_history:
			Intent history = new Intent(MainActivity.this, HistoryActivity.class);
			startActivity(history);
			break;
		case R.id.left_ly_about:
			Intent about = new Intent(MainActivity.this,AboutActivity.class);
			startActivity(about);
			
			break;
		}
	}

	/**
	 * Clears all three tabs first so only the chosen one stays selected; a position outside 0 to 2
	 * leaves none selected and the title unchanged.
	 */
	public void setview(int position) {
		iv_one.setSelected(false);
		tv_one.setSelected(false);
		main_one_ly.setSelected(false);

		iv_two.setSelected(false);
		tv_two.setSelected(false);
		main_two_ly.setSelected(false);

		iv_three.setSelected(false);
		tv_three.setSelected(false);
		main_three_ly.setSelected(false);
		switch (position) {
		case 0:
			iv_one.setSelected(true);
			tv_one.setSelected(true);
			main_one_ly.setSelected(true);
			tv_title.setText(getResources().getString(R.string.main_one));
			break;
		case 1:
			iv_two.setSelected(true);
			tv_two.setSelected(true);
			main_two_ly.setSelected(true);
			tv_title.setText(getResources().getString(R.string.main_two));
			// "btn_start" is cleared by the dialog's confirm button and by the receiver when a
			// 0x61 payload's fourth field is "00".
			if ((boolean) SPUtils.get(context, "btn_start", false)) {
				ShowWarnDialog();
			}
			break;
		case 2:
			iv_three.setSelected(true);
			tv_three.setSelected(true);
			main_three_ly.setSelected(true);
			tv_title.setText(getResources().getString(R.string.main_three));
			break;
		}
	}

	private void resizeLayout() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.width = dm.widthPixels;
		mainLayout.setLayoutParams(lp);

		// Hide the side menu off-screen to the left
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
		// Uses the width from the layout params, the same value the slide logic below treats as
		// the menu width.
		lp1.leftMargin = -lp1.width;
		leftLayout.setLayoutParams(lp1);
		Log.d("TAG", "left l.margin = " + lp1.leftMargin);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mClickedView = v;
		// Releasing after a drag snaps the menu instead of leaving it half open.
		if (event.getAction() == MotionEvent.ACTION_UP && bIsScrolling) {
			onRelease();
		}
		// onDown returns true, so the view keeps receiving the rest of the gesture.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		// For example, an open 240-pixel menu gives leftMargin 240 and iLimited 1; a closed one
		// gives 0 and 0.
		if (lp.leftMargin > 0)
			iLimited = 1;
		else if (lp.leftMargin < 0)
			iLimited = -1;

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Passes only the horizontal distance on; vertical movement is ignored.
		onScroll(distanceX);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings do nothing; releasing after a drag is handled by onRelease instead.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Only taps on ivMore act: at margin 0 the menu slides open by its full width, otherwise
		// it slides back by its full width.
		if (mClickedView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
			if (mClickedView == ivMore) {
				Log.d("TAG", "[onSingleTapUp] ivMore clicked! leftMargin = "+ lp.leftMargin);
				if (lp.leftMargin == 0) {
					new SlideMenu().execute(leftLayout.getLayoutParams().width, SPEED);
				} else {
					new SlideMenu().execute(leftLayout.getLayoutParams().width, -SPEED);
				}
			}
		}
		return true;
	}

	// Snaps the menu fully open or closed depending on how far it was dragged
	private void onRelease() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		// For a 240-pixel menu released at 150: 150 > 120, so it slides the remaining 90 open in 3
		// steps; released at 100, it slides back 100 in 4 steps, the last moving 10. A margin of 0
		// or less does nothing.
		if (lp.leftMargin > 0) {
			if (Math.abs(lp.leftMargin) > leftLayout.getLayoutParams().width / 2) {
				new SlideMenu().execute(leftLayout.getLayoutParams().width- Math.abs(lp.leftMargin), SPEED);
			} else {
				new SlideMenu().execute(Math.abs(lp.leftMargin), -SPEED);
			}
		}
	}

	/**
	 * Moves the main layout and the menu by the same amount; positive opens the menu. Lowering
	 * rightMargin by the same amount moves both edges of mainLayout.
	 */
	private void rollLayout(int margin) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		lp.leftMargin += margin;
		lp.rightMargin -= margin;
		mainLayout.setLayoutParams(lp);

		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();
		lp1.leftMargin += margin;
		leftLayout.setLayoutParams(lp1);

	}

	/**
	 * GestureDetector reports distanceX as previous x minus current x, so a rightward drag is
	 * negative and is negated when applied.
	 */
	private void onScroll(float distanceX) {
		bIsScrolling = true;
		mScroll += distanceX;
		Log.d("TAG", "mScroll = " + mScroll + ", distanceX = " + distanceX);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
		RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) leftLayout.getLayoutParams();

		// Clamp the scroll so the menu stays between fully closed and fully open
		int param = 0;
		// Leftward drag closes the menu: limited to the current leftMargin so it stops at 0. If
		// the main layout is not shifted right, param stays 0 and nothing moves.
		if (mScroll > 0) {
			if (lp.leftMargin > 0)
				param = lp.leftMargin;
			if (mScroll >= param)
				mScroll = param;
		} else if (mScroll < 0) {
			// Rightward drag opens the menu: limited to the width still hidden, e.g. 240 - 100 =
			// 140. A touch that began shifted left (iLimited -1) is ignored, and a negative margin
			// leaves param at 0.
			if (lp.leftMargin >= 0) {
				if (iLimited < 0)
					return;
				param = lpLeft.width - Math.abs(lp.leftMargin);
			}
			if (mScroll <= -param)
				mScroll = -param;
		}
		if (mScroll != 0)
			rollLayout(-mScroll);
	}

	// params: total distance, step per update (sign gives direction)
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			// A wrong count is only logged; fewer than two values then fail on params[1], and a
			// step of 0 divides by zero.
			if (params.length != 2) {
				Log.e("TAG", "error, params must have 2!");
			}

			// Rounds up: 100 / 30 gives 3 with 10 left over, so 4 steps.
			int times = params[0] / Math.abs(params[1]);
			if (params[0] % Math.abs(params[1]) != 0) {
				times++;
			}
			for (int i = 0; i < times; i++) {
				publishProgress(params[0], params[1], i + 1);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values.length != 3) {
				Log.e("TAG", "error, values must have 3!");
			}
			int distance = values[0];
			int step = values[1];
			int stepNumber = values[2];
			int leftMargin = 0;

			// The last step only moves the remainder of the distance
			int remaining = distance - Math.abs(step) * stepNumber;
			if (step < 0) {
				if (remaining > 0) {
					leftMargin = step;
				} else {
					leftMargin = -(Math.abs(step) - Math.abs(remaining));
				}
			} else {
				if (remaining > 0) {
					leftMargin = step;
				} else {
					leftMargin = Math.abs(step) - Math.abs(remaining);
				}
			}
			rollLayout(leftMargin);
		}
	}

	/**
	 * Created during field setup on the main thread, so the timer thread's message is handled
	 * there.
	 */
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				app.anew_ble();
				break;
			}
		}
	};
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context contexts, Intent intent) {
			final String action = intent.getAction();
			// On disconnect: zeroes "right_electric", stores the tv_contect string in the app and
			// preferences, and switches the icon off.
			if ("com.layne.right.ACTION_GATT_DISCONNECTED_A".equals(action)) {
				Toast.makeText(contexts, "断开连接", 1000).show();
				
				SPUtils.put(contexts, "right_electric", 0);
				
				app.isContect = getResources().getString(R.string.tv_contect);
				SPUtils.put(contexts, "tv_contect", getResources().getString(R.string.tv_contect));
				SPUtils.put(contexts, "blue_sign", "blue_sign_no");
				setBindIcon(0);
				
			} else if ("com.layne.right.ACTION_GATT_SERVICES_DISCOVERED_A"
					.equals(action)) {
				Toast.makeText(contexts, "连接成功", 1000).show();

				app.isContect = getResources().getString(R.string.tv_contected);
				SPUtils.put(contexts, "tv_contect", app.isContect);
				// A static handler on BlueContectActivity, checked for null before use.
				if (BlueContectActivity.tvhandler != null) {
					BlueContectActivity.tvhandler.sendEmptyMessage(0);
				}
				try {
					Log.e("tag", "------app.right_ble------"+app.right_ble);
					if (app.right_ble != null) {
						// Sleeps 100 ms on the main thread inside onReceive before the four
						// writes; the catch also covers failures from the writes.
						Thread.sleep(100);
						app.right_ble.Write(0x21, 0);
						app.right_ble.Write(0x13, 0);
						app.Write_ble(0x51, 1);
						app.Write_ble(0x61, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				setBindIcon(1);
			} else if ("Contected".equals(action)) {
				app.isContect = getResources().getString(R.string.tv_contected);
				SPUtils.put(contexts, "tv_contect", app.isContect);
				if (BlueContectActivity.tvhandler != null) {
					BlueContectActivity.tvhandler.sendEmptyMessage(0);
				}
				setBindIcon(1);
			}else if ("0x61".equals(action)) {
				Log.d("abc", "0x61");
				// Reads the payload from preferences under "0x61", not from the intent.
				String str = (String) SPUtils.get(contexts, "0x61", "");
				Log.e("abc","61数据+" + str);
				if (!str.equals("")) {
					// Hex bytes separated by '-'
					String[] hexBytes = str.split("-");
					// Fields 0, 1, 2 and 5 are never read. For "AA-BB-CC-05-1E-DD-00-01-03": field
					// 3 is "05", so seek_bar_str becomes 30, cbStart true (field 7 is 01) and
					// setChecked 3.
					if (hexBytes.length < 4) {
						return;
					}
					if (!hexBytes[3].equals("00")) {
						if (hexBytes.length < 8) {
							return;
						}
						SPUtils.put(contexts, "seek_bar_str", Integer.valueOf(hexBytes[4], 16));
						int cbStart = Integer.valueOf(hexBytes[6], 16);
						int cbStartds = Integer.valueOf(hexBytes[7], 16);
						SPUtils.put(contexts, "cbStart",cbStart != 0 || cbStartds != 0);
						if (hexBytes[3].equals("05")) {
							try {
								// With exactly 8 fields, index 8 is out of range, the catch
								// swallows it and setChecked keeps its old value.
								SPUtils.put(contexts, "setChecked",Integer.valueOf(hexBytes[8], 16));
							} catch (Exception e) {
							}
							
						} else {
							SPUtils.put(contexts, "setChecked", 6);
						}
					} else {
						// A fourth field of "00" resets the stored values and broadcasts
						// "btn_start" so listeners can refresh.
						SPUtils.put(contexts, "seek_bar_str", 0);
						SPUtils.put(contexts, "setChecked", 0);
						SPUtils.put(contexts, "btn_start", false);
						contexts.sendBroadcast(new Intent("btn_start"));
					}
				}	
			}
		}
	};

	@SuppressLint({"HandlerLeak", "ShowToast"})
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.layne.right.ACTION_GATT_DISCONNECTED_A");
		intentFilter
				.addAction("com.layne.right.ACTION_GATT_SERVICES_DISCOVERED_A");
		intentFilter.addAction("0x61");
		intentFilter.addAction("Contected");
		// Priority only affects ordered broadcasts.
		intentFilter.setPriority(1000);
		return intentFilter;
	}

	/**
	 * Any other number changes neither the icon nor the preference.
	 */
	public void setBindIcon(int num) {
		switch (num) {
		case 0:
			iv_blue_connect.setImageResource(R.drawable.bluetooth_off);
			SPUtils.put(context, "blue_sign", "blue_sign_no");
			break;
		case 1:
			iv_blue_connect.setImageResource(R.drawable.bluetooth);
			SPUtils.put(context, "blue_sign", "blue_sign_ok");
			break;
		}
	}

	/**
	 * Maps 0 to alt_0, 1 to 30 to alt_20, 31 to 60 to alt_40, 61 to 80 to alt_60, 81 to 99 to
	 * alt_80 and 100 to alt_100; negatives get alt_20 and values above 100 leave the image
	 * unchanged.
	 */
	public void setBattery(ImageButton iv, int num) {
		if (num == 0) {
			iv.setImageResource(R.drawable.battery_alt_0);
		} else if (num <= 30) {
			iv.setImageResource(R.drawable.battery_alt_20);
		} else if (num <= 60) {
			iv.setImageResource(R.drawable.battery_alt_40);
		} else if (num <= 80) {
			iv.setImageResource(R.drawable.battery_alt_60);
		} else if (num <= 99) {
			iv.setImageResource(R.drawable.battery_alt_80);
		} else if (num == 100) {
			iv.setImageResource(R.drawable.battery_alt_100);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Sends 0x51 with 0, matching the 0x51 with 1 written after service discovery.
		app.Write_ble(0x51, 0);
		
		if(mGattUpdateReceiver!=null){
			unregisterReceiver(mGattUpdateReceiver);
		}
		SPUtils.put(context, "BobowuActivity", false);
		SPUtils.put(context, "right_electric", 0);
		

		// Stores the not-connected state so the next start's onStart reconnect check can pass.
		app.isContect = getResources().getString(R.string.tv_contect);
		SPUtils.put(context, "tv_contect", getResources().getString(R.string.tv_contect));
		SPUtils.put(context, "blue_sign", "blue_sign_no");
		setBindIcon(0);
		
		app.delble();
		// Stops onStart's retry loop if Bluetooth never came on.
		handler.removeCallbacksAndMessages(null);

		Log.e("tag", "--退出时的当前时间---"+DateUtil.getCurrentDate());
		SPUtils.put(context, "ExitDate", DateUtil.getCurrentDate());
	}

	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	double exitTime;
	// A second back press within two seconds closes the activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Presses at t and t + 1500 ms finish the activity; a second press at t + 2500 ms only
			// shows the toast again. Key repeats and other keys go to the default handling.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return false; 
		}
		return super.onKeyDown(keyCode, event);
	}

	Fragment[] fragments;
	ViewPager mPager;
	OvBarApplication app;
	ImageView iv_blue_connect;
	LinearLayout main_one_ly, main_two_ly, main_three_ly;
	ImageView iv_one, iv_two, iv_three;
	TextView tv_one, tv_two, tv_three;
	TextView tv_title;
	Handler handler;
	BluetoothAdapter mBluetoothAdapter;
	Context context;

	Dialog WarnDialog;

	@SuppressLint("InflateParams")
	public void ShowWarnDialog() {
		// Built once and reused; setCancelable(false) means only its two buttons close it.
		if (WarnDialog == null) {
			LayoutInflater factory = LayoutInflater.from(context);
			final View DialogView = factory.inflate(R.layout.dialog_jibu_warm, null);
			DialogView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WarnDialog.dismiss();

				}
			});
			DialogView.findViewById(R.id.btn_con).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Confirm sends three Write_ble_cancle calls, clears "btn_start" and
					// broadcasts it before closing.
					app.Write_ble_cancle(0x62, 0x80, 1);
					app.Write_ble_cancle(0x62, 0xC0, 1);
					app.Write_ble_cancle(0x62, 0x40, 1);
					
					SPUtils.put(context, "btn_start", false);
					context.sendBroadcast(new Intent("btn_start"));
					
					WarnDialog.dismiss();

				}
			});

			WarnDialog = new Dialog(context, R.style.MyDialog);
			WarnDialog.setCancelable(false);
			WarnDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			WarnDialog.setContentView(DialogView);
			Window window = WarnDialog.getWindow();
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			// Screen width minus 60 pixels, e.g. 1080 gives 1020.
			lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 60;
			window.setAttributes(lp);
		}
		WarnDialog.show();
	}
}
