/*
 * Shows one day's walking totals: a step count, with calories and distance derived from it, a bar
 * chart of twelve stored values for that day and an arc whose angle shows progress toward a saved
 * target. On creation it loads every row of step_timeDB into the parallel arrays time and bushu.
 * It then registers a receiver, polls the device every five minutes through the application
 * object, and waits for layout before building the two custom views. setData matches the shown
 * date against the loaded rows and fills the labels, the chart and setangle. For today it uses the
 * running count in last, which the stored step_number raises. Clicks, broadcasts and the handler
 * all end in setData or setYuanData.
 */
package com.telbevo.ovbar.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbevo.ovbar.R;
import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.sql.step_timeDB;
import com.telbevo.ovbar.util.DateUtil;
import com.telbevo.ovbar.util.MathUtils;
import com.telbevo.ovbar.util.SPUtils;
import com.telbevo.ovbar.util.T;
import com.telbevo.ovbar.view.JibuviewDrawRect;
import com.telbevo.ovbar.view.JibuviewYuan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks on five views: the two day arrows and the three tabs for steps, calories and
 * distance.
 */
public class Fragment_two extends Fragment implements View.OnClickListener {
	public static String mtarStep = null;
	public static String mtarCal = null;
	public static String mtarLucheng = null;

	OvBarApplication app;
	static LinearLayout TwolyBushu, TwolyCal, TwolyLucheng;
	static TextView TwotvBushu, TwotvCal, TwotvLucheng, tvType;
	JibuviewDrawRect jibuview = null;
	/**
	 * Holds the date text from column 0 of each stored row, in yyyy-MM-dd form. It is parallel to
	 * bushu, so time[i] and bushu[i] describe the same row.
	 */
	String[] time = null;
	/**
	 * Holds, for each row, the twelve ints read from columns 1 to 12. setData sums a row for the
	 * day total and takes its largest value as max.
	 */
	int[][] bushu = null;
	static TextView tvBar;
	private Date showdate;
	static TextView tv_riqi, tv_max, tvNumber;
	ImageView ivLeft, ivRight;
	/**
	 * The shown day as text in yyyy年MM月dd日 form, which setData compares against each stored date.
	 * showdate holds the same day as a Date, and onClick always moves the two together.
	 */
	String date;
	step_timeDB step_timedB;
	Context context;
	Timer timer = null;
	// Redraws the arc every 100 ms once it is built; cancelled with the fragment.
	Timer yuanTimer = null;
	int w, h;
	JibuviewYuan jibuviewYuan;
	int width;
	int height;
	int b_w, b_h;
	/**
	 * The matched row's total and its largest entry, both set by setData and kept between calls.
	 */
	int bushuall = 0, max = 0;
	RelativeLayout rel, rel_play;
	private int n = 1;
	ImageView ima;
	/**
	 * The arc angle in degrees, kept between 0 and 360 by every branch that sets it.
	 */
	int setangle = 0;
	int tarStepNum = 0, tarCalNum = 0, tarLuchengNum = 0;
	/**
	 * Today's running step count and its last increase. setData raises last only toward the stored
	 * step_number, or sets it from the row total while it is zero.
	 */
	int last = 0;
	int diff = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_two, null);
		app = (OvBarApplication) getActivity().getApplication();
		// Sends command 0x51 with argument 1 through the application object. onDestroy sends the
		// same command with 0.
		app.Write_ble(0x51, 1);
		context = getActivity();
		step_timedB = new step_timeDB(context);
		rel_play = (RelativeLayout) layout.findViewById(R.id.rel_play);
		// The post runs after layout, so getWidth and getHeight return real sizes. Until then
		// jibuview is null, which is why later code checks for null or catches the failure.
		rel_play.post(new Runnable() {
			@Override
			public void run() {
				width = rel_play.getWidth();
				height = rel_play.getHeight();
				jibuview = new JibuviewDrawRect(getActivity(), width, height,
						null);
				synchronized (jibuview) {
					rel_play.addView(jibuview);
				}
			}
		});
		rel = (RelativeLayout) layout.findViewById(R.id.rel);
		ima = (ImageView) layout.findViewById(R.id.imageViewjj);
		// Once ima has a size, message 0 starts the chain in han that measures rel and builds the
		// arc.
		ima.post(new Runnable() {
			@Override
			public void run() {
				b_w = ima.getWidth();
				b_h = ima.getHeight();
				han.sendEmptyMessage(0);
			}
		});

		// Each row holds a date string in column 0 and twelve int columns after it.
		Cursor cu = step_timedB.queryAll(getActivity());
		Log.e("tag", "--Step_timedb--数据长度-------" + cu.getCount());
		if (cu.getCount() > 0) {
			bushu = new int[cu.getCount()][12];
			time = new String[cu.getCount()];
			int i = 0;
			while (cu.moveToNext()) {
				for (int x = 1; x < 13; x++) {
					bushu[i][x - 1] = cu.getInt(x);
				}
				time[i] = cu.getString(0);
				i++;
			}
		} else {
			// An empty array, rather than null, lets setData's loop run zero times when the table
			// has no rows.
			time = new String[0];
		}
		cu.close();
		init(layout);
		mRegisterReceiver();
		// A stored ExitDate other than today resets the running count. Step totals from another
		// day are then not carried into today.
		if (!SPUtils.get(context, "ExitDate", "").equals(
				DateUtil.getCurrentDate())) {
			last = 0;
			diff = 0;
		}
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		// The first read request goes out after 500 ms, then one every 300000 ms. The request is
		// cancelled in onDestroy.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				app.Write_ble(0x52, 1);
			}
		}, 500, 5 * 60 * 1000);// 每5分钟读取一次步数
		return layout;
	}

	public void init(View v) {
		date = DateUtil.getCurrentDate();
		showdate = new Date();
		TwolyBushu = (LinearLayout) v.findViewById(R.id.TwolyBushu);
		tvBar = (TextView) v.findViewById(R.id.tvBar);
		TwolyCal = (LinearLayout) v.findViewById(R.id.TwolyCal);
		TwolyLucheng = (LinearLayout) v.findViewById(R.id.TwolyLucheng);

		TwolyBushu.setOnClickListener(this);
		TwolyCal.setOnClickListener(this);
		TwolyLucheng.setOnClickListener(this);

		tv_riqi = (TextView) v.findViewById(R.id.tv_riqi);
		tv_max = (TextView) v.findViewById(R.id.tv_max);
		tvNumber = (TextView) v.findViewById(R.id.tvNumber);
		ivLeft = (ImageView) v.findViewById(R.id.ivLeft);
		ivLeft.setOnClickListener(this);
		ivRight = (ImageView) v.findViewById(R.id.ivRight);
		ivRight.setOnClickListener(this);
		// last is still 0 here unless it was kept from before, so the count starts from the
		// running value.
		tvNumber.setText(last + "");
		// Each target is read as a string with default 5000 and parsed. A stored value that is not
		// an integer makes Integer.valueOf throw.
		tarStepNum = Integer.valueOf(SPUtils.get(context, "TarBushu", "5000")
				.toString());
		tarCalNum = Integer.valueOf(SPUtils.get(context, "TarCal", "5000")
				.toString());
		tarLuchengNum = Integer.valueOf(SPUtils.get(context, "TarLucheng",
				"5000").toString());
		TwotvBushu = (TextView) v.findViewById(R.id.TwotvBushu);
		TwotvCal = (TextView) v.findViewById(R.id.TwotvCal);
		TwotvLucheng = (TextView) v.findViewById(R.id.TwotvLucheng);
		tvType = (TextView) v.findViewById(R.id.tvType);
		TwolyBushu.setSelected(true);
		tvBar.setText("目标"
				+ SPUtils.get(context, "TarBushu", "5000").toString());
		// This is a one-shot task. After 500 ms, setData runs on the UI thread because it touches
		// views, unless the fragment has left its activity by then.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				han.post(new Runnable() {
					@Override
					public void run() {
						if (isAdded())
							setData();
					}
				});
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:// 往前走
			n--;
			// Moving back has no lower bound. Days without a stored row show zeros.
			date = DateUtil.getDateString(date, -1, context);
			showdate = DateUtil.dateAddDay(showdate, -1);
			setData();
			setYuanData();
			break;
		case R.id.ivRight:// 往后走
			n++;
			// The yyyyMMdd strings are compared so the shown day can never pass today. At today n
			// is stepped back and a toast is shown instead.
			if (!DateUtil.toDateYYYYMMDD(showdate).equals(
					DateUtil.toDateYYYYMMDD(new Date()))) {
				showdate = DateUtil.dateAddDay(showdate, 1);
				date = DateUtil.getDateString(date, 1, context);
				setData();
				setYuanData();
			} else {
				T.showShort(context, "已是最新日期！");
				n--;
			}
			break;
		case R.id.TwolyBushu:// 步数
			TwolyBushu.setSelected(true);
			TwolyCal.setSelected(false);
			TwolyLucheng.setSelected(false);
			tvBar.setText("目标"
					+ SPUtils.get(context, "TarBushu", "5000").toString());
			tvType.setText("步数");
			tarStepNum = Integer.valueOf(SPUtils.get(context, "TarBushu",
					"5000").toString());
			setData();
			// After setData, tvNumber holds steps. Calories are steps × 0.11 and distance is steps
			// × Buchang × 0.000001, so 1000 steps with a Buchang of 70 give 110.00 and 0.07.
			int a = Integer.valueOf(tvNumber.getText().toString().trim());
			TwotvBushu.setText(tvNumber.getText().toString().trim() + "步");
			TwotvCal.setText(MathUtils.getTwoCount(a * 0.11) + "卡路里");
			TwotvLucheng.setText(MathUtils.getTwoCount(a
					* Integer.valueOf(app.Buchang) * 0.000001) + "公里");
			break;
		case R.id.TwolyCal:// 消耗卡路里
			TwolyBushu.setSelected(false);
			TwolyCal.setSelected(true);
			TwolyLucheng.setSelected(false);
			tvBar.setText("目标"
					+ SPUtils.get(context, "TarCal", "5000").toString());
			tvType.setText("消耗");
			tarCalNum = Integer.valueOf(SPUtils.get(context, "TarCal", "5000")
					.toString());
			setData();
			// Here tvNumber holds calories, so dividing by 0.11 recovers steps. For example, 110
			// gives 1000 steps, which with a Buchang of 70 is 0.07 in distance.
			TwotvCal.setText(MathUtils.getTwoCount(Double
					.valueOf(tvNumber.getText().toString().trim())) + "卡路里");
			TwotvBushu.setText(MathUtils.getZeroCount(Double.valueOf(tvNumber
					.getText().toString().trim()) / 0.11)
					+ "步");
			TwotvLucheng.setText(MathUtils.getTwoCount((Double.valueOf(tvNumber
					.getText().toString().trim()) / 0.11 * Integer
					.valueOf(app.Buchang)) * 0.000001) + "公里");
			break;
		case R.id.TwolyLucheng:// 路程
			TwolyBushu.setSelected(false);
			TwolyCal.setSelected(false);
			TwolyLucheng.setSelected(true);
			tvBar.setText("目标"
					+ SPUtils.get(context, "TarLucheng", "5000").toString());
			tvType.setText("路程");
			tarLuchengNum = Integer.valueOf(SPUtils.get(context, "TarLucheng",
					"5000").toString());
			setData();
			// Here tvNumber holds distance, so dividing by Buchang and by 0.000001 recovers steps.
			// For example, 0.07 with a Buchang of 70 gives 1000 steps and 110.00 calories.
			TwotvLucheng.setText(MathUtils.getTwoCount(Double.valueOf(tvNumber
					.getText().toString().trim())) + "公里");
			TwotvBushu
					.setText(MathUtils.getZeroCount(Double.valueOf(tvNumber
							.getText().toString().trim())
							/ Integer.valueOf(app.Buchang) / 0.000001)
							+ "步");
			TwotvCal.setText(MathUtils.getTwoCount((Double.valueOf(tvNumber
					.getText().toString().trim())
					/ Integer.valueOf(app.Buchang) / 0.000001 * 0.11))
					+ "卡路里");
			break;
		}
	}

	/**
	 * Reads tvNumber in the unit of the selected tab and rebuilds the three labels and setangle
	 * from it. Callers must therefore set tvNumber in that unit first, as setData and the
	 * step_number receiver do.
	 */
	public void setYuanData() {
		if (TwolyBushu.isSelected()) {
			int a = Integer.valueOf(tvNumber.getText().toString().trim());
			TwotvBushu.setText(tvNumber.getText().toString().trim() + "步");
			TwotvCal.setText(MathUtils.getTwoCount(a * 0.11) + "卡路里");
			TwotvLucheng.setText(MathUtils.getTwoCount(a
					* Integer.valueOf(app.Buchang) * 0.000001) + "公里");
			// The angle rules: a zero value gives 0, and a nonzero value with a zero target gives
			// 360. A value at or above the target gives 360. Otherwise the angle is value / target
			// × 360, truncated, so 2500 of 5000 gives 180.
			if (a == 0) {
				setangle = 0;
			} else if (a == 0 || tarStepNum == 0) {
				setangle = 360;
			} else if (a >= tarStepNum) {
				setangle = 360;
			} else if (a < tarStepNum) {
				setangle = (int) ((double) a / tarStepNum * 360);
			}
		} else if (TwolyCal.isSelected()) {
			TwotvCal.setText(MathUtils.getTwoCount(Double.valueOf(tvNumber
					.getText().toString().trim())) + "卡路里");
			TwotvBushu.setText(MathUtils.getZeroCount(Double.valueOf(tvNumber
					.getText().toString().trim()) / 0.11)
					+ "步");
			TwotvLucheng.setText(MathUtils.getTwoCount((Double.valueOf(tvNumber
					.getText().toString().trim()) / 0.11 * Integer
					.valueOf(app.Buchang)) * 0.000001) + "公里");
			// This branch follows the same angle rules, using the displayed calories against
			// tarCalNum.
			double c = Double.valueOf(tvNumber.getText().toString().trim());
			if (c == 0) {
				setangle = 0;
			} else if (c == 0 || tarCalNum == 0) {
				setangle = 360;
			} else if (c >= tarCalNum) {
				setangle = 360;
			} else if (c < tarCalNum) {
				setangle = (int) (c / tarCalNum * 360);
			}
		} else if (TwolyLucheng.isSelected()) {
			TwotvLucheng.setText(MathUtils.getTwoCount(Double.valueOf(tvNumber
					.getText().toString().trim())) + "公里");
			TwotvBushu
					.setText(MathUtils.getZeroCount(Double.valueOf(tvNumber
							.getText().toString().trim())
							/ Integer.valueOf(app.Buchang) / 0.000001)
							+ "步");
			TwotvCal.setText(MathUtils.getTwoCount((Double.valueOf(tvNumber
					.getText().toString().trim())
					/ Integer.valueOf(app.Buchang) / 0.000001 * 0.11))
					+ "卡路里");
			// This branch follows the same angle rules, using the displayed distance against
			// tarLuchengNum.
			double lu = Double.valueOf(tvNumber.getText().toString().trim());
			if (lu == 0) {
				setangle = 0;
			} else if (lu == 0 || tarLuchengNum == 0) {
				setangle = 360;
			} else if (lu >= tarLuchengNum) {
				setangle = 360;
			} else if (lu < tarLuchengNum) {
				setangle = (int) (lu / tarLuchengNum * 360);
			}
		}
		// The arc exists only after handler message 1 has run.
		if (jibuviewYuan != null)
			jibuviewYuan.setnewView(setangle);
	}

	@SuppressLint("HandlerLeak")
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// rel is measured in a post so its size is final before message 1 uses w and h.
				rel.post(new Runnable() {
					@Override
					public void run() {
						w = rel.getWidth();
						h = rel.getHeight();
						han.sendEmptyMessage(1);
					}
				});
				break;
			case 1:// 最新的步数
				// The query is keyed by showdate in yyyyMMdd form. No rows leave all at 0.
				Cursor c = step_timedB.queryByDate(getActivity(),
						DateUtil.toDateYYYYMMDD(showdate));
				int all = 0;
				while (c.moveToNext()) {
					// This sums columns 1 to 12 of every row stored for the shown day.
					for (int i = 1; i < 13; i++) {
						all = all + c.getInt(i);
					}
				}
				c.close();
				// In this path a zero target gives an angle of 0, not 360.
				if (TwolyBushu.isSelected()) {
					if (all == 0) {
						setangle = 0;
					} else if (all == 0 || tarStepNum == 0) {
						setangle = 0;
					} else if (all >= tarStepNum) {
						setangle = 360;
					} else if (all < tarStepNum) {
						setangle = (int) ((double) all / tarStepNum * 360);
					}
				} else if (TwolyCal.isSelected()) {
					// Calories are all × 0.11. For example, 1000 steps give 110, which against a
					// target of 5000 yields (int)(110 / 5000 × 360) = 7.
					if (all * 0.11 == 0) {
						setangle = 0;
					} else if (all * 0.11 == 0 || tarCalNum == 0) {
						setangle = 0;
					} else if (all * 0.11 >= tarCalNum) {
						setangle = 360;
					} else if (all * 0.11 < tarCalNum) {
						setangle = (int) (all * 0.11 / tarCalNum * 360);
					}
				} else if (TwolyLucheng.isSelected()) {
					// These checks use integer division, so any Buchang × all below 100000 counts
					// as zero. For example, 70 × 1000 = 70000 gives angle 0.
					if ((Integer.valueOf(app.Buchang) * all) / 100000 == 0) {
						setangle = 0;
					} else if (Integer.valueOf(app.Buchang) * all / 100000 == 0
							|| tarLuchengNum == 0) {
						setangle = 0;
					} else if (Integer.valueOf(app.Buchang) * all / 100000 >= tarLuchengNum) {
						setangle = 360;
					} else if (Integer.valueOf(app.Buchang) * all / 100000 < tarLuchengNum) {
						// Only this final ratio is computed in double, so it is not truncated
						// before scaling.
						setangle = (int) ((double) all
								* Integer.valueOf(app.Buchang) / 100000.0
								/ tarLuchengNum * 360);
					}
				}
				// The arc receives rel's size, ima's size and the starting angle.
				jibuviewYuan = new JibuviewYuan(getActivity(), w, h, b_w, b_h,
						setangle);
				rel.addView(jibuviewYuan);
				// Any earlier redraw timer is cancelled so that only one keeps posting message 2.
				if (yuanTimer != null)
					yuanTimer.cancel();
				yuanTimer = new Timer();
				yuanTimer.schedule(new TimerTask() {
					public void run() {
						han.sendEmptyMessage(2);
					}
				}, 100, 100);
				break;
			case 2:
				// Runs every 100 ms to repaint the arc at its current angle.
				jibuviewYuan.invalidate();
				break;
			}
		}
	};

	@Override
	public void onPause() {
		Log.e("tag", "--------fragment-two--------onPause----------");
		super.onPause();
		// jibuviewYuan is null until handler message 1 runs. The failure is caught so pausing
		// early does not crash.
		try {
			jibuviewYuan.play(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the 0x51 with 1 sent in onCreateView.
		app.Write_ble(0x51, 0);
		// The receiver registered in mRegisterReceiver is removed here, and the five-minute
		// polling timer and the arc's redraw timer are stopped.
		getActivity().unregisterReceiver(myReceiver);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (yuanTimer != null)
			yuanTimer.cancel();
	}

	/**
	 * Finds the row whose date matches date and fills tv_riqi, tv_max, tvNumber, the three tab
	 * labels, the bar chart and setangle from it. With no matching row, today falls back to last
	 * and any other day shows zeros.
	 */
	private void setData() {
		// Shows the part of date after 年. A date without that character makes index 1 throw.
		tv_riqi.setText(date.split("年")[1]);
		boolean isok = false;
		// Every row is checked. If more than one row matched, the last one's values would remain.
		for (int i = 0; i < time.length; i++) {
			try {
				// Each stored date is parsed as yyyy-MM-dd and reformatted to the form used by
				// date. A row that fails to parse is skipped.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date smdate = sdf.parse(time[i]);
				SimpleDateFormat sdf_end = new SimpleDateFormat("yyyy年MM月dd日");
				if (date.equals(sdf_end.format(smdate))) {
					// The totals are reset per matched row. For example, a row of 0, 100, 300 and
					// zeros gives bushuall 400 and max 300.
					bushuall = 0;
					max = 0;
					for (int x = 0; x < bushu[i].length; x++) {
						if (max < bushu[i][x]) {
							max = bushu[i][x];
						}
						bushuall += bushu[i][x];
					}
					Log.e("abc",
							"setdata fragmentone  +"
									+ SPUtils.get(context, "step_number", "0")
									+ " last " + last);
					// A stored step_number below last leaves last as it is, so a redraw does not
					// count it again; otherwise last rises to it. With last 300, stored 450 makes
					// diff 150 and last 450; stored 100 keeps 300.
					if (Integer.valueOf(SPUtils
							.get(context, "step_number", "0").toString()) < last) {
					} else {
						diff = Math.abs(Integer.valueOf(SPUtils.get(context,
								"step_number", "0").toString())
								- last);
						last += diff;
					}
					if (TwolyBushu.isSelected()) {
						tv_max.setText(getResources().getString(R.string.max)
								+ max
								+ getResources().getString(R.string.step));
						// Today shows the running count last. Any other day shows the stored row
						// total bushuall.
						if (DateUtil.toDateYYYYMMDD(showdate).equals(
								DateUtil.toDateYYYYMMDD(new Date()))) {
							// A zero running count is replaced by the row total. For example, last
							// 0 and bushuall 3200 make last 3200, while last 3500 stays as it is.
							if (last != 0) {
							} else {
								if (bushuall >= 0) {
									last = bushuall;
								}
							}
							int a = last;
							tvNumber.setText(a + "");
							TwotvBushu.setText(a + "步");
							TwotvCal.setText(MathUtils.getTwoCount(a * 0.11)
									+ "卡路里");
							TwotvLucheng.setText(MathUtils.getTwoCount(a
									* Integer.valueOf(app.Buchang) * 0.000001)
									+ "公里");
							if (a == 0) {
								setangle = 0;
							} else if (a == 0 || tarStepNum == 0) {
								setangle = 360;
							} else if (a >= tarStepNum) {
								setangle = 360;
							} else if (a < tarStepNum) {
								setangle = (int) ((double) a
										/ tarStepNum * 360);
							}
						} else {
							tvNumber.setText(bushuall + "");
							TwotvBushu.setText(tvNumber.getText().toString()
									.trim()
									 + "步");
							TwotvCal.setText(MathUtils
									.getTwoCount(bushuall * 0.11)
									+ "卡路里");
							TwotvLucheng.setText(MathUtils.getTwoCount(bushuall
									* Integer.valueOf(app.Buchang) * 0.000001)
									+ "公里");
							if (bushuall == 0) {
								setangle = 0;
							} else if (bushuall == 0 || tarStepNum == 0) {
								setangle = 360;
							} else if (bushuall >= tarStepNum) {
								setangle = 360;
							} else if (bushuall < tarStepNum) {
								setangle = (int) ((double) bushuall
										/ tarStepNum * 360);
							}
						}
					} else if (TwolyCal.isSelected()) {
						// max is a step value, so it is shown converted with the same factor of
						// 0.11.
						tv_max.setText(getResources().getString(R.string.max)
								+ MathUtils.getTwoCount(max * 0.11)
								+ getResources().getString(R.string.kcal));
						if (DateUtil.toDateYYYYMMDD(showdate).equals(
								DateUtil.toDateYYYYMMDD(new Date()))) {
							if (last != 0) {
							} else {
								if (bushuall >= 0) {
									last = bushuall;
								}
							}
							int c = last;
							tvNumber.setText(MathUtils.getTwoCount(c * 0.11)
									+ "");
							TwotvCal.setText(MathUtils.getTwoCount(c * 0.11) + "卡路里");
							TwotvBushu.setText(c + "步");
							TwotvLucheng.setText(MathUtils.getTwoCount(c
									* Integer.valueOf(app.Buchang) * 0.000001)
									+ "公里");
							// Calories are c × 0.11. For example, 2000 steps give 220, which
							// against a target of 5000 gives (int)(220 / 5000 × 360) = 15.
							if (c * 0.11 == 0) {
								setangle = 0;
							} else if (c * 0.11 == 0 || tarCalNum == 0) {
								setangle = 360;
							} else if (c * 0.11 >= tarCalNum) {
								setangle = 360;
							} else if (c * 0.11 < tarCalNum) {
								setangle = (int) (c * 0.11 / tarCalNum * 360);
							}
						} else {
							tvNumber.setText(MathUtils.getTwoCount(bushuall
									* 0.11)
									+ "");
							TwotvCal.setText(MathUtils.getTwoCount(bushuall * 0.11)
									+ "卡路里");
							TwotvBushu.setText(bushuall + "步");
							TwotvLucheng.setText(MathUtils.getTwoCount(bushuall
									* Integer.valueOf(app.Buchang) * 0.000001)
									+ "公里");
							if (bushuall * 0.11 == 0) {
								setangle = 0;
							} else if (bushuall * 0.11 == 0 || tarCalNum == 0) {
								setangle = 360;
							} else if (bushuall * 0.11 >= tarCalNum) {
								setangle = 360;
							} else if (bushuall * 0.11 < tarCalNum) {
								setangle = (int) (bushuall * 0.11 / tarCalNum * 360);
							}
						}
					} else if (TwolyLucheng.isSelected()) {
						// The largest entry is shown as distance using the same Buchang × 0.000001
						// factor.
						tv_max.setText(getResources().getString(R.string.max)
								+ MathUtils.getTwoCount(max
										* Integer.valueOf(app.Buchang)
										* 0.000001)
								+ getResources().getString(R.string.lucheng));
						if (DateUtil.toDateYYYYMMDD(showdate).equals(
								DateUtil.toDateYYYYMMDD(new Date()))) {

							if (last != 0) {
							} else {
								if (bushuall >= 0) {
									last = bushuall;
								}
							}
							// With a Buchang of 70, 5000 steps gives 0.35.
							double lu = last
									* Integer.valueOf(app.Buchang) * 0.000001;
							tvNumber.setText(MathUtils.getTwoCount(lu) + "");
							TwotvLucheng.setText(MathUtils.getTwoCount(lu)
									+ "公里");
							TwotvBushu.setText(last + "步");
							TwotvCal.setText(MathUtils.getTwoCount(last * 0.11)
									+ "卡路里");
							if (lu == 0) {
								setangle = 0;
							} else if (lu == 0 || tarLuchengNum == 0) {
								setangle = 360;
							} else if (lu >= tarLuchengNum) {
								setangle = 360;
							} else if (lu < tarLuchengNum) {
								setangle = (int) (lu
										/ tarLuchengNum * 360);
								Log.e("abc", "setangle29  " + setangle);
							}
						} else {
							// For a past day the distance comes from the row total rather than
							// from last.
							tvNumber.setText(MathUtils.getTwoCount(bushuall
									* Integer.valueOf(app.Buchang) * 0.000001)
									+ "");
							TwotvLucheng.setText(MathUtils
									.getTwoCount(bushuall
											* Integer
													.valueOf(app.Buchang)
											* 0.000001)
									+ "公里");
							TwotvBushu.setText(bushuall + "步");
							TwotvCal.setText(MathUtils.getTwoCount(bushuall * 0.11)
									+ "卡路里");
							double lu = bushuall
									* Integer.valueOf(app.Buchang) * 0.000001;
							if (lu == 0) {
								setangle = 0;
							} else if (lu == 0 || tarLuchengNum == 0) {
								setangle = 360;
							} else if (lu >= tarLuchengNum) {
								setangle = 360;
							} else if (lu < tarLuchengNum) {
								setangle = (int) (lu
										/ tarLuchengNum * 360);
								Log.e("abc", "setangle29  " + setangle);
							}
						}
					}
					// Marks that a row matched, so the fallback below is skipped.
					isok = true;
					Log.e("abc", "setdata jibuview " + jibuview + " bushu[i] "
							+ i + " " + bushu[i]);
					// The chart receives the matched row's twelve values and their largest value.
					if (jibuview != null && bushu[i] != null)
						jibuview.setnewview(bushu[i], max);
					// 圆弧画布
					if (jibuviewYuan != null)
						jibuviewYuan.setnewView(setangle);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// No stored row matched the shown day.
		if (!isok) {
			if (DateUtil.toDateYYYYMMDD(showdate).equals(
					DateUtil.toDateYYYYMMDD(new Date()))) {
				// Uses the same raise-only rule for last as the matched branch, so a stored
				// step_number below last changes nothing.
				if (Integer.valueOf(SPUtils
						.get(context, "step_number", "0").toString()) < last) {
				} else {
					diff = Integer.valueOf(SPUtils.get(context, "step_number",
							"0").toString())
							- last;
					last += diff;
				}
				// With no row for today, max keeps whatever value the last matched row left.
				if (TwolyBushu.isSelected()) {
					tv_max.setText(getResources().getString(R.string.max) + max
							+ getResources().getString(R.string.step));
					int a = last;
					tvNumber.setText(a + "");
					TwotvBushu.setText(a + "步");
					TwotvCal.setText(MathUtils.getTwoCount(a * 0.11) + "卡路里");
					TwotvLucheng.setText(MathUtils.getTwoCount(a
							* Integer.valueOf(app.Buchang) * 0.000001)
							+ "公里");
					if (a == 0) {
						setangle = 0;
					} else if (a == 0 || tarStepNum == 0) {
						setangle = 360;
					} else if (a >= tarStepNum) {
						setangle = 360;
					} else if (a < tarStepNum) {
						setangle = (int) ((double) a / tarStepNum * 360);
					}
				} else if (TwolyCal.isSelected()) {
					tv_max.setText(getResources().getString(R.string.max)
							+ MathUtils.getTwoCount(max * 0.11)
							+ getResources().getString(R.string.kcal));
					tvNumber.setText(MathUtils.getTwoCount(last * 0.11) + "");
					TwotvCal.setText(MathUtils.getTwoCount(last * 0.11)
							+ "卡路里");
					TwotvBushu.setText(last + "步");
					TwotvLucheng.setText(MathUtils.getTwoCount(last
							* Integer.valueOf(app.Buchang) * 0.000001)
							+ "公里");
					if (last * 0.11 == 0) {
						setangle = 0;
					} else if (last * 0.11 == 0 || tarCalNum == 0) {
						setangle = 360;
					} else if (last * 0.11 >= tarCalNum) {
						setangle = 360;
					} else if (last * 0.11 < tarCalNum) {
						setangle = (int) (last * 0.11 / tarCalNum * 360);
					}
				} else if (TwolyLucheng.isSelected()) {
					tv_max.setText(getResources().getString(R.string.max)
							+ MathUtils.getTwoCount(max
									* Integer.valueOf(app.Buchang) * 0.000001)
							+ getResources().getString(R.string.lucheng));
					double lu = last * Integer.valueOf(app.Buchang) * 0.000001;
					tvNumber.setText(MathUtils.getTwoCount(lu) + "");
					TwotvLucheng.setText(MathUtils.getTwoCount(lu) + "公里");
					TwotvBushu.setText(last + "步");
					TwotvCal.setText(MathUtils.getTwoCount(last * 0.11) + "卡路里");
					if (lu == 0) {
						setangle = 0;
					} else if (lu == 0 || tarLuchengNum == 0) {
						setangle = 360;
					} else if (lu >= tarLuchengNum) {
						setangle = 360;
					} else if (lu < tarLuchengNum) {
						setangle = (int) (lu / tarLuchengNum * 360);
						Log.e("abc", "setangle29  " + setangle);
					}
				}

				// 圆弧画布
				if (jibuviewYuan != null)
					jibuviewYuan.setnewView(setangle);
			} else {
				// A past day with no row shows zeros in every label.
				tvNumber.setText("0");
				TwotvLucheng.setText("0公里");
				TwotvBushu.setText("0步");
				TwotvCal.setText("0卡路里");
				if (TwolyBushu.isSelected()) {
					tv_max.setText(getResources().getString(R.string.max)
							+ "0"
							+ getResources().getString(R.string.step));
				} else if (TwolyCal.isSelected()) {
					tv_max.setText(getResources().getString(R.string.max)
							+ "0"
							+ getResources().getString(R.string.kcal));
				} else if (TwolyLucheng.isSelected()) {
					tv_max.setText(getResources().getString(R.string.max)
							+ "0"
							+ getResources().getString(R.string.lucheng));
				}
			}
			// Clears the bar chart. If jibuview has not been created yet, the call throws, and the
			// catch shows a no-data toast instead.
			try {
				jibuview.setnewview(null, 0);
			} catch (Exception e) {
				e.printStackTrace();
				T.showShort(getActivity(), "没有数据");
			}
		}
	}

	// 注册广播
	private void mRegisterReceiver() {
		// Listens for two actions. The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("step_number");
		filter.addAction("synchronization_over");
		getActivity().registerReceiver(myReceiver, filter);
	}

	// 接收广播
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A new step count only changes the display while today is shown.
			if ("step_number".equals(action)) {
				// 赋值 textview + rel画布上的数值
				if (DateUtil.toDateYYYYMMDD(showdate).equals(
						DateUtil.toDateYYYYMMDD(new Date()))) {
					if (TwolyBushu.isSelected()) {
						// The stored count is converted into the selected tab's unit because
						// setYuanData reads tvNumber back in that unit.
						tvNumber.setText(SPUtils.get(context, "step_number",
								"0").toString());
					} else if (TwolyCal.isSelected()) {
						tvNumber.setText(MathUtils.getTwoCount(Double
								.valueOf(SPUtils.get(context, "step_number", "0")
										.toString()) * 0.11));
					} else if (TwolyLucheng.isSelected()) {
						tvNumber.setText(MathUtils.getTwoCount(Double
								.valueOf(SPUtils.get(context, "step_number", "0")
										.toString()) * 0.000001
								* Double.valueOf(app.Buchang)));
					}
					// Rebuilds the three labels and the arc angle from the new tvNumber.
					setYuanData();
				}
			}
			if ("synchronization_over".equals(action)) {
				// Reloads every row after a sync. With no rows the previous arrays are kept, and
				// setData then runs against them.
				Cursor cu = step_timedB.queryAll(getActivity());
				if (cu.getCount() > 0) {
					bushu = new int[cu.getCount()][12];
					time = new String[cu.getCount()];
					int i = 0;
					while (cu.moveToNext()) {
						for (int x = 1; x < 13; x++) {
							bushu[i][x - 1] = cu.getInt(x);
						}
						time[i] = cu.getString(0);
						i++;
					}
				}
				cu.close();
				// 根据bushu[i]确定画布上的显示内容
				setData();
			}
		}
	};
}
