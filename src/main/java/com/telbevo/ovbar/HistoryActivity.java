/*
 * Builds two charts from the daily rows in step_timeDB: a top chart of today's twelve column
 * values merged into six pairs, and a bottom chart of seven points by day, week or 30-day block.
 * Each point is the sum of columns 1 to 12 over the rows of its dates, with two derived series:
 * the sum × 0.11 and the sum × the integer in app.Buchang / 100000. init fills every series once
 * and creates both chart views. HistoryBtn switches series by changing the views' selected state
 * and passing the matching arrays to setnewview. TouchListener turns horizontal swipes into
 * changes of cishu, wcishu or mcishu and recomputes only the period on screen.
 */
package com.telbevo.ovbar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbevo.ovbar.application.OvBarApplication;
import com.telbevo.ovbar.sql.step_timeDB;
import com.telbevo.ovbar.util.DateUtil;
import com.telbevo.ovbar.view.DrawlineView;
import com.telbevo.ovbar.view.DrawlineViewhistory;

import java.util.Date;

public class HistoryActivity extends Activity {
	private String date;
	/**
	 * Anchor for every window. It is set once in init, so all offsets count back from when the
	 * activity opened, not from the time of a swipe.
	 */
	private Date showdate;
	ImageView ivBushu, ivXiaohao, ivLucheng;
	TextView tvBushu, tvXiaohao, tvLucheng, tvDay, tvWeek, tvMonth;
	DrawlineView drawlineView;
	DrawlineViewhistory drawlineViewhistory;
	LinearLayout ly_bushu, ly_xiaohao, ly_lucheng, lin_day;
	RelativeLayout rel_Bushuplay;
	/**
	 * Screen size in pixels, read in onCreate. Both charts are width - 10 wide; the top one is
	 * height * 2 / 9 tall and the bottom one height * 3 / 10.
	 */
	int height, width;
	OvBarApplication app;
	Context context;
	/**
	 * Queried one date at a time. Columns 1 to 12 of each returned row are added together as that
	 * date's total.
	 */
	step_timeDB step_timedB;
	// / cishu 计算出第几次点向左，计算多少天显示七天
	int cishu = 0;
	// / wcishu 计算出第几次点的向左，计算多少天显示7周
	int wcishu = 0;
	// / mcishu 计算出第几次点的向左，计算多少天显示7个月
	int mcishu = 0;
	// weekDayDates 一周中7天的日期，Week 7周的数据
	String[] weekDayDates = new String[7];
	/**
	 * Week[e] is the total of the e-th week counting back, so Week[0] is the newest week. The copy
	 * into the Week arrays reverses this, so the newest week ends up at index 6.
	 */
	int[] Week = new int[7];
	/**
	 * Labels for the day view: dayDates[0] is the oldest day and dayDates[6] the newest, which is
	 * today while cishu is 0.
	 */
	String[] dayDates = new String[7];
	/**
	 * Only the first seven entries are ever written. They are passed as week labels, with index 6
	 * labelling the newest week.
	 */
	String[] weekDates = new String[48];
	/**
	 * Entries 0 to 6 are written; each labels a 30-day block by its last day.
	 */
	String[] monthDates = new String[12];
	// / 按天、按周显示的步数、消耗、路程
	int[] DayBushu = new int[999999];
	/**
	 * Only indices 0 to 6 of these nine arrays are ever written. Each trio comes from one total:
	 * the 0.11 series is the total × 0.11 truncated, and the third is the total × Buchang /
	 * 100000.
	 */
	int[] DayCal = new int[999999];
	int[] DayLucheng = new int[999999];
	int[] WeekBushu = new int[999999];
	int[] WeekCal = new int[999999];
	int[] WeekLucheng = new int[999999];
	// / 按月显示的步数、消耗、路程
	int[] MonthBushu = new int[999999];
	int[] MonthCal = new int[999999];
	int[] MonthLucheng = new int[999999];
	// / 当天步数，消耗，路程
	int[] bushu = new int[7];
	int[] Xiaohao = new int[7];
	int[] Lucheng = new int[7];
	/**
	 * Today's twelve column values. bushu, Xiaohao and Lucheng are filled from pairs of them, so
	 * only their entries 0 to 5 are set and entry 6 stays 0.
	 */
	int[] shuju;
	/**
	 * Touch-down position, shared by both TouchListener instances. Only x is read later, when it
	 * is compared with the release position.
	 */
	float x = 0;
	float y = 0;
	boolean isoff = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		app = (OvBarApplication) getApplication();
		context = this;
		// 获取屏幕宽高
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// 4.4及以上设置透明状态栏和导航栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// / 获取数据库中的数据
		step_timedB = new step_timeDB(context);
		// findViewById in init needs setContentView to have run, and init also needs step_timedB
		// and the screen size set above.
		init();
		// 通过蓝牙向手环发送 0x52 指令
		app.Write_ble(0x52, 1);
	}

	/**
	 * Reads every window from the database and creates both chart views. HistoryBtn and the swipe
	 * handler only pass new arrays to the views made here, so init must run before any click or
	 * touch is handled. A second call would add another pair of views.
	 */
	public void init() {
		// 初始化值
		date = DateUtil.getCurrentDate();
		showdate = new Date();
		// 获取控件
		ly_bushu = (LinearLayout) findViewById(R.id.ly_bushu);
		ly_xiaohao = (LinearLayout) findViewById(R.id.ly_xiaohao);
		ly_lucheng = (LinearLayout) findViewById(R.id.ly_lucheng);
		tvDay = (TextView) findViewById(R.id.tvDay);
		tvWeek = (TextView) findViewById(R.id.tvWeek);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		ivBushu = (ImageView) findViewById(R.id.ivBushu);
		tvBushu = (TextView) findViewById(R.id.tvBushu);
		ivXiaohao = (ImageView) findViewById(R.id.ivXiaohao);
		tvXiaohao = (TextView) findViewById(R.id.tvXiaohao);
		ivLucheng = (ImageView) findViewById(R.id.ivLucheng);
		tvLucheng = (TextView) findViewById(R.id.tvLucheng);
		lin_day = (LinearLayout) findViewById(R.id.lin_day);
		// / 加入滑动监听
		lin_day.setOnTouchListener(new TouchListener());
		rel_Bushuplay = (RelativeLayout) findViewById(R.id.rel_Bushuplay);
		// /设置默认图片
		ivBushu.setSelected(true);
		tvBushu.setSelected(true);
		ivXiaohao.setSelected(false);
		tvXiaohao.setSelected(false);
		ivLucheng.setSelected(false);
		tvLucheng.setSelected(false);
		ly_bushu.setSelected(true);
		ly_xiaohao.setSelected(false);
		ly_lucheng.setSelected(false);
		tvDay.setSelected(true);
		tvWeek.setSelected(false);
		tvMonth.setSelected(false);
		// Running total for one week; it is cleared after each pass of e.
		int aball = 0;
		// / 获取一周之前（按周显示）
		for (int e = 0; e < 7; e++) {
			// For week e, j runs from 6 down to 0, covering the days 7e+6 back to 7e back. So e =
			// 0 covers today and the six days before it, and e = 1 covers days -13 to -7.
			for (int i = 0, j = 6; i < 7; i++, j--) {
				// / showdate 当前时间 - 多少天（按周显示）
				weekDayDates[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -j - e * 7));// / 周中的7天
				// The label depends only on j, so the same seven labels are rewritten on every
				// pass of e. Index 6 (j = 0) passes an offset of 0.
				weekDates[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddWeek(showdate, -j * 7));// 往前第j周的日期（按周显示）
				Cursor cua = step_timedB.queryByDate(HistoryActivity.this, weekDayDates[i]);
				// 获取数据库中每天的数据（用于计算一周，故for第二层）
				while (cua.moveToNext()) {
					for (int k = 1; k < 13; k++) {
						// Columns 1 to 12 of every row for that date are added. A date with no
						// rows adds nothing, so it counts as 0.
						aball += cua.getInt(k);
					}
				}
				cua.close();
			}
			Week[e] = aball;
			aball = 0;
			Log.e("abc", "Week[e]  " + Week[e]);
		}
		// / 从七周之前开始取，（按周显示）
		for (int i = 6, j = 0; i > -1; i--, j++) {
			WeekBushu[i] = Week[j];
			// Multiplies by 0.11 and truncates toward zero: 12345 gives 1357 (from 1357.95).
			WeekCal[i] = (int) (WeekBushu[i] * 0.11);
			// Integer.valueOf needs app.Buchang to be a decimal integer string, otherwise it
			// throws NumberFormatException. The product is taken in int before dividing: 12345
			// with Buchang "70" gives 864150 / 100000 = 8.
			WeekLucheng[i] = WeekBushu[i] * Integer.valueOf(app.Buchang) / 100000;
		}
		int mball = 0;
		// / 保存一个月中每天的日期
		String[] ma = new String[31];
		// Month[i] is the total of block i, with Month[0] the newest block. It is reversed into
		// the Month arrays the same way as the weeks.
		int[] Month = new int[7];
		// / 取7个月
		for (int i = 0; i < Month.length; i++) {
			// / j 往前多少天，（每30天）
			for (int j = 0, k = 29; j < 30; j++, k--) {
				// k runs 29 down to 0, so block i covers the days 30*i to 30*i+29 before today,
				// today included, as in the weeks. For example, i = 0 gives days -29..0 and i = 1
				// gives -59..-30. Each block is labelled with its last day.
				ma[j] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -k - i * 30));
				// / 按月取数据
				Cursor mc = step_timedB.queryByDate(context, ma[j]);
				while (mc.moveToNext()) {
					for (int l = 1; l < 13; l++) {
						mball += mc.getInt(l);
					}
				}
				mc.close();
			}
			Month[i] = mball;
			mball = 0;
			Log.e("abc", "Month[i]  " + Month[i]);
		}
		// / 从7个月前开始显示（按月来显示）
		for (int i = 6, j = 0; i > -1; i--, j++) {
			MonthBushu[i] = Month[j];
			MonthCal[i] = (int) (MonthBushu[i] * 0.11);
			MonthLucheng[i] = MonthBushu[i] * Integer.valueOf(app.Buchang) / 100000;
		}
		// / 取当天的数据
		Cursor c = step_timedB.queryByDate(context, DateUtil.getCurrentDateyyyymmdd());
		shuju = new int[12];
		// / 循环数据库，
		while (c.moveToNext()) {
			for (int a = 1; a < 13; a++) {
				shuju[a - 1] = c.getInt(a);
			}
		}
		// / 每两个时段合为一项
		for (int d = 0; d * 2 + 1 < shuju.length; d++) {
			bushu[d] = shuju[d * 2] + shuju[d * 2 + 1];
			Xiaohao[d] = (int) (bushu[d] * 0.11);
			Lucheng[d] = bushu[d] * Integer.valueOf(app.Buchang) / 100000;
		}
		c.close();
		// ///显示按天的图象
		if (ly_bushu.isSelected()) {
			drawlineView = new DrawlineView(context, width - 10, height * 2 / 9, bushu);
		} else if (ly_xiaohao.isSelected()) {
			drawlineView = new DrawlineView(context, width - 10, height * 2 / 9, Xiaohao);
		} else {
			drawlineView = new DrawlineView(context, width - 10, height * 2 / 9, Lucheng);
		}
		rel_Bushuplay.addView(drawlineView);
		// ///按天
		int j = 0;
		int ball = 0;
		// / 获取一周之前（按周来显示，7天）
		for (int i = 0, g = 6; i < 7; i++, g--) {
			dayDates[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -g));
			// / 获取一月之前(按月来显示，7月，近7月)
			monthDates[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -g * 30));
			Cursor cu = step_timedB.queryByDate(HistoryActivity.this, dayDates[i]);
			/** 获取数据库中每天的数据 */
			while (cu.moveToNext()) {
				for (int e = 1; e < 13; e++) {
					ball += cu.getInt(e);
				}
			}
			cu.close();
			DayBushu[j] = ball;
			DayCal[j] = (int) (ball * 0.11);
			DayLucheng[j] = Integer.valueOf(app.Buchang) * ball / 100000;
			Log.e("abc", "DayBushu[j]  " + DayBushu[j] + "  " + dayDates[i]);
			ball = 0;
			j++;
		}
		// Picks the series for the selected metric and period. Later changes reach this view only
		// through setnewview.
		if (ly_bushu.isSelected()) {
			if (tvDay.isSelected()) {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, DayBushu, dayDates);
			} else if (tvWeek.isSelected()) {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, WeekBushu, weekDates);
			} else {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, MonthBushu, monthDates);
			}
		} else if (ly_xiaohao.isSelected()) {
			if (tvDay.isSelected()) {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, DayCal, dayDates);
			} else if (tvWeek.isSelected()) {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, WeekCal, weekDates);
			} else {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, MonthCal, monthDates);
			}
		} else {
			if (tvDay.isSelected()) {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, DayLucheng, dayDates);
			} else if (tvWeek.isSelected()) {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, WeekLucheng, weekDates);
			} else {
				drawlineViewhistory = new DrawlineViewhistory(HistoryActivity.this, width - 10, height * 3 / 10, MonthLucheng, monthDates);
			}
		}
		lin_day.addView(drawlineViewhistory);
		// Swipes that land on the chart also reach a TouchListener; both instances write to the
		// same x field.
		drawlineViewhistory.setOnTouchListener(new TouchListener());
	}

	/**
	 * Dispatches on the clicked view's id: back, three metric choices and three period choices.
	 * The selected flags are changed before the charts are refreshed, because the refresh branches
	 * read them.
	 */
	public void HistoryBtn(View v) {
		switch (v.getId()) {
		// /返回
		case R.id.iv_history_right:
			weekDayDates = null;
			Week = null;
			dayDates = null;
			weekDates = null;
			monthDates = null;
			DayBushu = null;
			DayCal = null;
			DayLucheng = null;
			WeekBushu = null;
			WeekCal = null;
			WeekLucheng = null;
			MonthBushu = null;
			MonthCal = null;
			MonthLucheng = null;
			bushu = null;
			Xiaohao = null;
			Lucheng = null;
			shuju = null;
			finish();
			break;
		// /步数
		case R.id.ly_bushu:
			// Each metric case marks exactly one icon, label and container as selected. It then
			// gives the top chart today's pairs for that metric and the bottom chart the same
			// metric for the current period.
			ivBushu.setSelected(true);
			tvBushu.setSelected(true);
			ivXiaohao.setSelected(false);
			tvXiaohao.setSelected(false);
			ivLucheng.setSelected(false);
			tvLucheng.setSelected(false);
			ly_bushu.setSelected(true);
			ly_xiaohao.setSelected(false);
			ly_lucheng.setSelected(false);
			// /修改上面图表的数值
			drawlineView.setnewview(bushu);
			// /修改下面的图表的数值
			if (tvDay.isSelected()) {
				drawlineViewhistory.setnewview(DayBushu, dayDates);
			} else if (tvWeek.isSelected()) {
				drawlineViewhistory.setnewview(WeekBushu, weekDates);
			} else if (tvMonth.isSelected()) {
				drawlineViewhistory.setnewview(MonthBushu, monthDates);
			}
			break;
		// ///消耗热量
		case R.id.ly_xiaohao:
			ivBushu.setSelected(false);
			tvBushu.setSelected(false);
			ivXiaohao.setSelected(true);
			tvXiaohao.setSelected(true);
			ivLucheng.setSelected(false);
			tvLucheng.setSelected(false);
			ly_bushu.setSelected(false);
			ly_xiaohao.setSelected(true);
			ly_lucheng.setSelected(false);
			drawlineView.setnewview(Xiaohao);
			if (tvDay.isSelected()) {
				drawlineViewhistory.setnewview(DayCal, dayDates);
			} else if (tvWeek.isSelected()) {
				drawlineViewhistory.setnewview(WeekCal, weekDates);
			} else if (tvMonth.isSelected()) {
				drawlineViewhistory.setnewview(MonthCal, monthDates);
			}
			break;
		// //距离
		case R.id.ly_lucheng:
			ivBushu.setSelected(false);
			tvBushu.setSelected(false);
			ivXiaohao.setSelected(false);
			tvXiaohao.setSelected(false);
			ivLucheng.setSelected(true);
			tvLucheng.setSelected(true);
			ly_bushu.setSelected(false);
			ly_xiaohao.setSelected(false);
			ly_lucheng.setSelected(true);
			drawlineView.setnewview(Lucheng);
			if (tvDay.isSelected()) {
				drawlineViewhistory.setnewview(DayLucheng, dayDates);
			} else if (tvWeek.isSelected()) {
				drawlineViewhistory.setnewview(WeekLucheng, weekDates);
			} else if (tvMonth.isSelected()) {
				drawlineViewhistory.setnewview(MonthLucheng, monthDates);
			}
			break;
		// /天
		case R.id.tvDay:
			// Only the day case also refreshes the top chart, giving it today's pairs for the
			// selected metric.
			tvDay.setSelected(true);
			tvWeek.setSelected(false);
			tvMonth.setSelected(false);
			if (ly_bushu.isSelected()) {
				drawlineViewhistory.setnewview(DayBushu, dayDates);
				drawlineView.setnewview(bushu);
			} else if (ly_xiaohao.isSelected()) {
				drawlineViewhistory.setnewview(DayCal, dayDates);
				drawlineView.setnewview(Xiaohao);
			} else {
				drawlineViewhistory.setnewview(DayLucheng, dayDates);
				drawlineView.setnewview(Lucheng);
			}
			break;
		// ///周
		case R.id.tvWeek:
			// The Week arrays still hold the window last reached in week view, so coming back
			// shows that window again with wcishu unchanged.
			tvDay.setSelected(false);
			tvWeek.setSelected(true);
			tvMonth.setSelected(false);
			if (ly_bushu.isSelected()) {
				drawlineViewhistory.setnewview(WeekBushu, weekDates);
			} else if (ly_xiaohao.isSelected()) {
				drawlineViewhistory.setnewview(WeekCal, weekDates);
			} else {
				drawlineViewhistory.setnewview(WeekLucheng, weekDates);
			}
			break;
		// //月
		case R.id.tvMonth:
			// As with weeks, the Month arrays and mcishu keep the last window reached in month
			// view.
			tvDay.setSelected(false);
			tvWeek.setSelected(false);
			tvMonth.setSelected(true);
			if (ly_bushu.isSelected()) {
				drawlineViewhistory.setnewview(MonthBushu, monthDates);
			} else if (ly_xiaohao.isSelected()) {
				drawlineViewhistory.setnewview(MonthCal, monthDates);
			} else {
				drawlineViewhistory.setnewview(MonthLucheng, monthDates);
			}
			break;
		}
	}

	/**
	 * A rightward move of more than 30 pixels loads older data, and a leftward one loads newer
	 * data. Newer data stops at the window init built, where each counter is 0.
	 */
	class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only x is compared on release.
				y = event.getY();
				x = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				try {
					// /向左滑动
					if (event.getX() > x + 30) {
						Log.e("TOUCH", "向左移");
						if (tvDay.isSelected()) {
							// Each swipe moves the day window by a full seven days: cishu = 1
							// gives dates from 13 days ago to 7 days ago.
							cishu++;
							int j = 0;
							int ball = 0;
							// / 获取一周之前（按周显示，7天）
							for (int i = 0, k = 6; i < 7; i++, k--) {
								dayDates[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -k - cishu * 7));
								Cursor c = step_timedB.queryByDate(context, dayDates[i]);
								if (!c.equals(null)) {
									// / 获取数据库中每天的数据
									while (c.moveToNext()) {
										for (int e = 1; e < 13; e++) {
											ball += c.getInt(e);
										}
									}
								} else {
									ball = 0;
								}
								c.close();
								DayBushu[j] = ball;
								DayCal[j] = (int) (ball * 0.11);
								DayLucheng[j] = Integer.valueOf(app.Buchang) * ball / 100000;
								ball = 0;
								j++;
							}
						}
						if (tvWeek.isSelected()) {
							// 当显示的日期为一周前时，wcishu为一周前显示的数量，将保存
							wcishu++;
							int aball = 0;
							// / 获取一周之前（按周显示，7天）
							for (int e = 0, m = 6; e < 7; e++, m--) {
								// m = 6 - e, so weekDates[6] gets the offset -wcishu * 7 and
								// labels the newest week. This matches WeekBushu[6] after the
								// reversal below.
								weekDates[e] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddWeek(showdate, -m * 7 - wcishu * 7));
								for (int i = 0, j = 6; i < 7; i++, j--) {
									weekDayDates[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -j - e * 7 - wcishu * 7));
									Cursor cua = step_timedB.queryByDate(context, weekDayDates[i]);
									if (!cua.equals(null)) {
										// / 获取数据库中每天的数据（用于计算一周，故for第二层）
										while (cua.moveToNext()) {
											for (int k = 1; k < 13; k++) {
												aball += cua.getInt(k);
											}
										}
									} else {
										aball = 0;
									}
									cua.close();
								}
								Week[e] = aball;
								// Cleared per week, just like in init, so each Week entry holds
								// only its own seven days.
								aball = 0;
								Log.e("abc", "Week[e]  zuo" + Week[e] + "    ww[e]  " + weekDates[e]);
							}
							for (int i = 6, j = 0; i > -1; i--, j++) {
								WeekBushu[i] = Week[j];
								WeekCal[i] = (int) (WeekBushu[i] * 0.11);
								WeekLucheng[i] = WeekBushu[i] * Integer.valueOf(app.Buchang) / 100000;
							}
						}
						if (tvMonth.isSelected()) {
							// Each swipe shifts the view by one 30-day block, so six of the seven
							// blocks stay on the chart, each moved one place to the right.
							mcishu++;
							int mball = 0;
							String[] ma = new String[31];
							int[] Month = new int[7];
							// Inside these loops, x and y are loop counters that hide the
							// activity's touch fields of the same names.
							for (int j = 0, x = 6; j < Month.length; j++, x--) {
								monthDates[j] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -x * 30 - mcishu * 30));
								for (int i = 0, y = 29; i < 30; i++, y--) {
									// Block j for the sums uses the days (j+mcishu)*30 to
									// (j+mcishu)*30+29 back. For example, mcishu = 1 and j = 0
									// gives days -59..-30, and the labels move by 30 days too.
									ma[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -y - j * 30 - mcishu * 30));
									Cursor mc = step_timedB.queryByDate(context, ma[i]);
									try {
										while (mc.moveToNext()) {
											for (int k = 1; k < 13; k++) {
												mball += mc.getInt(k);
											}
										}
									} catch (Exception e) {
										// A read failure clears the whole block's running total,
										// not just the failing day, and the loop then moves on to
										// the next date.
										mball = 0;
									}
									mc.close();
								}
								Month[j] = mball;
								mball = 0;
								Log.e("abc", "Month[i]  " + Month[j] + "   mm[i]  " + monthDates[j]);
							}
							for (int i = 6, j = 0; i > -1; i--, j++) {
								MonthBushu[i] = Month[j];
								MonthCal[i] = (int) (MonthBushu[i] * 0.11);
								MonthLucheng[i] = MonthBushu[i] * Integer.valueOf(app.Buchang) / 100000;
							}
						}
						// Only the bottom chart is refreshed after a swipe; the top chart keeps
						// today's pairs.
						if (ly_bushu.isSelected()) {
							if (tvDay.isSelected()) {
								drawlineViewhistory.setnewview(DayBushu, dayDates);
							} else if (tvWeek.isSelected()) {
								drawlineViewhistory.setnewview(WeekBushu, weekDates);
							} else if (tvMonth.isSelected()) {
								drawlineViewhistory.setnewview(MonthBushu, monthDates);
							}
						} else if (ly_xiaohao.isSelected()) {
							if (tvDay.isSelected()) {
								drawlineViewhistory.setnewview(DayCal, dayDates);
							} else if (tvWeek.isSelected()) {
								drawlineViewhistory.setnewview(WeekCal, weekDates);
							} else if (tvMonth.isSelected()) {
								drawlineViewhistory.setnewview(MonthCal, monthDates);
							}
						} else {
							if (tvDay.isSelected()) {
								drawlineViewhistory.setnewview(DayLucheng, dayDates);
							} else if (tvWeek.isSelected()) {
								drawlineViewhistory.setnewview(WeekLucheng, weekDates);
							} else if (tvMonth.isSelected()) {
								drawlineViewhistory.setnewview(MonthLucheng, monthDates);
							}
						}

					}
				}catch(Exception e){

				}

				// 向右移
				try {
					// The finger moved left by more than 30 pixels. This check has its own try
					// block after the first one, and the two conditions can never both hold.
					if (event.getX() + 30 < x) {
						Log.e("TOUCH", "向右移");
						// The counters are tested before the period flags. Each else-if shows the
						// toast only when that period is on screen and its counter is already 0.
						if (cishu != 0) {
							if (tvDay.isSelected()) {
								// Going back to 0 rebuilds the window init produced, days -6 to 0.
								cishu--;
								int j = 0;
								int ball = 0;
								for (int i = 0, k = 6; i < 7; i++, k--) {
									dayDates[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -k - cishu * 7));
									Cursor c = step_timedB.queryByDate(context, dayDates[i]);
									/** 获取数据库中每天的数据 */
									while (c.moveToNext()) {
										for (int e = 1; e < 13; e++) {
											ball += c.getInt(e);
										}
									}
									c.close();
									DayBushu[j] = ball;
									DayCal[j] = (int) (ball * 0.11);
									DayLucheng[j] = Integer.valueOf(app.Buchang) * ball / 100000;
									ball = 0;
									j++;
								}
							}
						} else if (tvDay.isSelected()) {
							Toast.makeText(HistoryActivity.this, "已是最新日期！", 100).show();
						}
						/** 周向右滑动 **/
						if (wcishu != 0) {
							if (tvWeek.isSelected()) {
								// The totals are recomputed from the database for the window one
								// week newer; the old values are not shifted.
								wcishu--;
								int aball = 0;
								// / 获取一周之前（按周显示，7天）
								for (int e = 0, m = 6; e < 7; e++, m--) {
									weekDates[e] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddWeek(showdate, -m * 7 - wcishu * 7));
									for (int i = 0, j = 6; i < 7; i++, j--) {
										weekDayDates[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -j - e * 7 - wcishu * 7));
										Cursor cua = step_timedB.queryByDate(context, weekDayDates[i]);
										/** 获取数据库中每天的数据（用于计算一周，故for第二层） */
										while (cua.moveToNext()) {
											for (int k = 1; k < 13; k++) {
												aball += cua.getInt(k);
											}
										}
										cua.close();
									}
									Week[e] = aball;
									aball = 0;
									Log.e("abc", "Week[e] you  " + Week[e] + "    ww[e]  " + weekDates[e]);
								}
								for (int i = 6, j = 0; i > -1; i--, j++) {
									WeekBushu[i] = Week[j];
									WeekCal[i] = (int) (WeekBushu[i] * 0.11);
									WeekLucheng[i] = WeekBushu[i] * Integer.valueOf(app.Buchang) / 100000;
								}
							}
						} else if (tvWeek.isSelected()) {
							Toast.makeText(context, "已是最新日期！", 100).show();
						}
						if (mcishu != 0) {
							if (tvMonth.isSelected()) {
								// Rebuilds all seven blocks one block newer. At mcishu = 0 they
								// match the blocks built in init.
								mcishu--;
								int mball = 0;
								String[] ma = new String[31];
								int[] Month = new int[7];
								for (int j = 0, x = 6; j < Month.length; j++, x--) {
									monthDates[j] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -x * 30 - mcishu * 30));
									for (int i = 0, y = 29; i < 30; i++, y--) {
										ma[i] = DateUtil.toDateYYYYMMDD(DateUtil.dateAddDay(showdate, -y - j * 30 - mcishu * 30));
										try {
											Cursor mc = step_timedB.queryByDate(context, ma[i]);
											try {
												while (mc.moveToNext()) {
													for (int k = 1; k < 13; k++) {
														mball += mc.getInt(k);
													}
												}
											} catch (Exception e) {
												mball = 0;
											}
											mc.close();
										} catch (Exception e) {
											e.printStackTrace();
											mcishu += 1;
										}
									}
									Month[j] = mball;
									mball = 0;
									Log.e("abc", "Month[i]  " + Month[j] + "   mm[i]  " + monthDates[j]);
								}
								for (int i = 6, j = 0; i > -1; i--, j++) {
									MonthBushu[i] = Month[j];
									Log.e("abc", "MonthBushu[i]  " + MonthBushu[i]);
									MonthCal[i] = (int) (MonthBushu[i] * 0.11);
									MonthLucheng[i] = MonthBushu[i] * Integer.valueOf(app.Buchang) / 100000;
								}
							}
						} else if (tvMonth.isSelected()) {
							Toast.makeText(HistoryActivity.this, "已是最新日期！", 100).show();
						}
						// If the counter was already 0, this redraws the unchanged series.
						if (ly_bushu.isSelected()) {
							if (tvDay.isSelected()) {
								drawlineViewhistory.setnewview(DayBushu, dayDates);
							} else if (tvWeek.isSelected()) {
								drawlineViewhistory.setnewview(WeekBushu, weekDates);
							} else if (tvMonth.isSelected()) {
								drawlineViewhistory.setnewview(MonthBushu, monthDates);
							}
						} else if (ly_xiaohao.isSelected()) {
							if (tvDay.isSelected()) {
								drawlineViewhistory.setnewview(DayCal, dayDates);
							} else if (tvWeek.isSelected()) {
								drawlineViewhistory.setnewview(WeekCal, weekDates);
							} else if (tvMonth.isSelected()) {
								drawlineViewhistory.setnewview(MonthCal, monthDates);
							}
						} else {
							if (tvDay.isSelected()) {
								drawlineViewhistory.setnewview(DayLucheng, dayDates);
							} else if (tvWeek.isSelected()) {
								drawlineViewhistory.setnewview(WeekLucheng, weekDates);
							} else if (tvMonth.isSelected()) {
								drawlineViewhistory.setnewview(MonthLucheng, monthDates);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Returning true for every event, ACTION_DOWN included, keeps Android delivering the
			// later ACTION_UP of the same gesture to this listener.
			return true;
		}

	}

}
