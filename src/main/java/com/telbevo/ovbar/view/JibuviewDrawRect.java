/*
 * Draws a twelve-bar chart into one offscreen bitmap and copies that bitmap onto this surface.
 * When the surface is created, run builds the BarChart on its own thread and paints the plain
 * chart. setnewview swaps in new values and scale, then repaints. A touch near the top of a bar
 * asks SetDian to repaint with a marker and a value tip there. Repaints through SetDian each run
 * on a fresh thread, so values, max, chart.dian and the shared bitmap are read both by those
 * threads and by the UI thread.
 */
package com.telbevo.ovbar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telbevo.ovbar.R;

@SuppressLint("NewApi")
public class JibuviewDrawRect extends SurfaceView implements
SurfaceHolder.Callback2, Runnable {
	private Thread thread; // 线程
	private SurfaceHolder holder;
	private boolean flag;

	float x, y;

	/**
	 * Zero means no scale has been given; setdian then replaces it with 20000 before placing any
	 * bar.
	 */
	float max = 0;
	int[] values = null;
	/**
	 * Half the side, in pixels, of the square a touch must land in to hit a bar top.
	 */
	int touchRadius = 50;
	Context context;
	float Width, Height;

	Bitmap tipBitmap;

	BarChart chart;

	SetDian setDian;

	public JibuviewDrawRect(Context context, float Width, float Height, int[] values) {
		super(context);
		this.context = context;
		this.values = values;
		this.Width = Width;
		this.Height = Height;
		setDian = new SetDian();
		Log.e("tag", "------JibuviewDrawRect-----");
		holder = this.getHolder(); // 初始化holder
		// Fixing the buffer at Width by Height makes it the same size as the chart bitmap, so
		// drawing that bitmap at 0,0 fills the surface.
		holder.setFixedSize((int) Width, (int) Height);
		holder.addCallback(this);
		setFocusable(true); // 设置焦点
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		flag = true;
		// Until this thread has built the chart, chart stays null, so touches are ignored and
		// SetDian draws nothing.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		flag = false;
	}

	@Override
	public void surfaceRedrawNeeded(SurfaceHolder holder) {

	}

	/**
	 * 在画布上画图片
	 * 
	 * @param view
	 */
	public void Draw(Bitmap view) {
		Canvas canvas = holder.lockCanvas(); // 得到Canvas
		// lockCanvas gives null when the surface cannot be drawn on, for example after it is
		// destroyed; the frame is then dropped.
		if (holder != null && canvas != null) {
			Paint p = new Paint();
			canvas.drawBitmap(view, 0, 0, p); // 从0，0开始画
			holder.unlockCanvasAndPost(canvas); // 释放Canvas和缓存
		}
	}

	/**
	 * Recomputes the point positions from the new values, then repaints the plain chart with no
	 * marker on a separate thread. The points change under setDian's lock, which every redraw holds.
	 */
	public void setnewview(int values[], float max) {
		synchronized (setDian) {
			this.values = values;
			this.max = max;
			if (chart != null)
				chart.setdian();
		}
		setDian.setview(-1);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The chart is made by the drawing thread; until then there is no point to touch.
			if (chart == null)
				break;
			x = event.getX();
			y = event.getY();

			// Each point is hit inside a square of 2 * touchRadius around it, and every point that
			// matches starts its own redraw; the redraws take turns, and the last one shows.
			for (int i = 0; i < chart.dian.length; i++) {
				if (x > chart.dian[i][0] - touchRadius
						&& x < chart.dian[i][0] + touchRadius
						&& y > chart.dian[i][1] - touchRadius
						&& y < chart.dian[i][1] + touchRadius) {
					setDian.setview(chart.dian[i][0], chart.dian[i][1], i);// 调用线程
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Redraws one at a time: x, y and z, the points and the one bitmap are used only under this
	 * object's lock.
	 */
	class SetDian implements Runnable {
		float x, y;
		int z;

		public synchronized void setview(float x, float y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			// Because run is synchronized too, the new thread waits until this call returns; a
			// thread that starts late draws whichever point was set most recently.
			new Thread(this).start();
		}

		/**
		 * The argument is not used; x = -1 is the value run checks to draw the chart without a
		 * marker.
		 */
		public synchronized void setview(float x) {
			this.x = -1;
			new Thread(this).start();
		}

		@Override
		public synchronized void run() {
			if (chart != null) {
				if (x == -1)
					Draw(chart.gettu());
				else
					Draw(chart.gettu(x, y, z));
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 画图
	 */
	public void run() {
		Log.e("tag", "------run-----");
		tipBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bg_tz);
		// Holding setDian's lock keeps a repaint from setnewview or a touch from running while the
		// chart is still being built and first drawn.
		synchronized (setDian) {
			chart = new BarChart(Width, Height);
			Draw(chart.gettu());
		}

	}

	public class BarChart {
		Bitmap bit = null;
		Canvas can = null;
		Paint paint = new Paint(), paint_text;
		/**
		 * Each row holds a bar's left x and the y of its top; bars are filled from the bottom edge
		 * up to that y.
		 */
		float[][] dian = new float[12][2];
		float Width, Height;

		public BarChart(float Width, float Height) {
			paint_text = new Paint();
			paint_text.setColor(Color.WHITE);
			paint_text.setTextSize(Width / 25);
			paint_text.setAntiAlias(true);
			this.Width = Width;
			this.Height = Height;
			if (bit == null) {
				bit = Bitmap.createBitmap((int) Width, (int) Height,
						Bitmap.Config.ARGB_8888);
				can = new Canvas(bit);
				setdian();
			}
		}

		/**
		 * 设置点的坐标
		 * 
		 */
		public void setdian() {
			if (values != null) {
				for (int i = 0; i < dian.length; i++) {

					// The x positions are evenly spaced: with Width 600 the bars sit at 0, 50, 100
					// and so on up to 550.
					dian[i][0] = Width * i / 12;
					if (max == 0)
						max = 20000;

					// Bar i shows values[i - 1], so values needs at least 11 entries. Bar heights
					// are clamped between max/30 and 95% of max: with max 20000 and Height 300,
					// 10000 gives y 150, while 100 is raised to height 10 (y 290) and 19500 is cut
					// to height 285 (y 15).
					if (i > 0) {
						if (values[i - 1] > max / 30
								&& values[i - 1] < max - (max * 5 / 100)) {

						dian[i][1] = Height - values[i - 1] * Height
								/ max;}
						else if(values[i - 1] > max / 30){
							dian[i][1] = Height
									- (max - (max * 5 / 100))
									* Height / max;
							
							Log.e("abc", (max - (max * 5 / 100))+"max");
						}else{
							dian[i][1] = Height
									- (max / 30)
									* Height / max;}
					} else {
						// The first bar has no value of its own and is always drawn at the minimum
						// height.
						dian[i][1] = Height - (max / 30) * Height
								/ max;
					}

				}
				
			}
		}

		/**
		 * 画图片 bit
		 * 
		 * @return 图片
		 */
		public Bitmap gettu() {
			// The whole bitmap is repainted first, so a marker from an earlier touch disappears;
			// each bar is 20 px wide, from x - 5 to x + 15.
			can.drawARGB(255, 236, 168, 168);

			if (values != null) {
				Paint paint = new Paint();
				paint.setColor(Color.argb(255, 167, 25, 24));

				for (int i = 0; i < dian.length; i++)

					can.drawRect(dian[i][0] - 5, Height, dian[i][0] + 15,
							dian[i][1], paint);
			}

			return bit;
		}

		/**
		 * 画图片 bit
		 * 
		 * @return 图片
		 */
		public Bitmap gettu(float x, float y, int z) {
			can.drawARGB(255, 236, 168, 168);
			if (values != null) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setColor(Color.argb(255, 167, 25, 24));

				for (int i = 0; i < dian.length; i++)

					can.drawRect(dian[i][0] - 5, Height, dian[i][0] + 15,
							dian[i][1], paint);

				paint.setColor(Color.argb(255, 255, 255, 255));
				can.drawCircle(x, y, 10, paint);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.argb(255, 255, 0, 0));
				paint.setStrokeWidth(5);
				can.drawCircle(x, y, 10, paint);

				// Bar 0 has no value, so it gets a marker but no tip. Otherwise the tip goes above
				// the point when there is room, at the top edge when only the height is short, and
				// at the left edge when only the width is short; when neither fits, no tip is
				// drawn.
				if (z > 0) {
					if (y - tipBitmap.getHeight() - 10 > 0
							&& x - tipBitmap.getWidth() / 2 > 0) {
						can.drawBitmap(tipBitmap, x - tipBitmap.getWidth() / 2,
								y - tipBitmap.getHeight() - 10, paint);

						can.drawText((values[z - 1] + ""), x
								- tipBitmap.getWidth() / 2 + 5, y
								- tipBitmap.getHeight() / 2 - 10, paint_text);
					} else if (x - tipBitmap.getWidth() / 2 > 0) {
						can.drawBitmap(tipBitmap, x - tipBitmap.getWidth() / 2,
								0, paint);

						can.drawText((values[z - 1] + ""), x
								- tipBitmap.getWidth() / 2 + 5,
								tipBitmap.getHeight() / 2, paint_text);
					} else if (y - tipBitmap.getHeight() - 10 > 0) {

						can.drawBitmap(tipBitmap, 0, y - tipBitmap.getHeight()
								- 10, paint);

						can.drawText((values[z - 1] + ""), 0, y
								- tipBitmap.getHeight() / 2 - 10, paint_text);
					}

				}

			} else {
				// Text is drawn large for the message, then set to 20, so tips drawn afterwards
				// use 20 rather than Width / 25.
				paint_text.setTextSize(100);
				can.drawText("当天无历史记录", Width / 2 - 100, Height / 2 - 100,
						paint_text);
				paint_text.setTextSize(20);
			}
			return bit;

		}

	}
}
