/*
 * Draws a line chart of values at a fixed w by h. Points spread evenly across the width, scaled to
 * the largest value, with each value written above its dot. dates, set only by the history
 * subclass, limits the chart to the first seven values and writes a date under each point.
 */
package com.telbevo.ovbar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.telbevo.ovbar.R;

/**
 * 当天各时段的折线图，大小固定为构造时的 w × h
 */
public class DrawlineView extends View {
	int w, h;
	int[] values;
	// 每个点下面的日期，当天的图没有
	String[] dates;
	Paint paint = new Paint();
	int lineColor, cicleColor, textColor, dateColor;

	public DrawlineView(Context context, int w, int h, int[] values) {
		super(context);
		this.w = w;
		this.h = h;
		this.values = values;
		paint.setAntiAlias(true);
		// Integer division: w 720 gives text size 24.
		paint.setTextSize(w / 30);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(3);
		lineColor = getResources().getColor(R.color.history_paint_t);
		cicleColor = getResources().getColor(R.color.history_paint_cicle);
		textColor = getResources().getColor(R.color.history_paint_text);
		dateColor = getResources().getColor(R.color.history_text_color);
	}

	/**
	 * 换新数据并重画
	 */
	public void setnewview(int[] values) {
		this.values = values;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 历史图只画前七个
		int n = dates == null ? values.length : Math.min(7, values.length);
		// Starting at 1 keeps the division below finite when all values are 0; they then lie on
		// the baseline.
		int max = 1;
		for (int i = 0; i < n; i++)
			max = Math.max(max, values[i]);
		// 上面留地方写数值，下面留地方写日期
		float text = paint.getTextSize(), top = text * 2, bottom = h - text * 2;
		float[] x = new float[n], y = new float[n];
		for (int i = 0; i < n; i++) {
			// Each point sits in the middle of its own column: n 12 and w 720 give x 30, 90, ...
			// 690.
			x[i] = w * (2 * i + 1) / (2f * n);
			// The largest value reaches top, two text heights below the top edge; 0 sits on the
			// baseline.
			y[i] = bottom - values[i] * (bottom - top) / max;
		}
		paint.setColor(lineColor);
		canvas.drawLine(0, bottom, w, bottom, paint);
		for (int i = 1; i < n; i++)
			canvas.drawLine(x[i - 1], y[i - 1], x[i], y[i], paint);
		for (int i = 0; i < n; i++) {
			paint.setColor(cicleColor);
			canvas.drawCircle(x[i], y[i], text / 4, paint);
			paint.setColor(textColor);
			canvas.drawText(values[i] + "", x[i], y[i] - text / 2, paint);
			// 日期 yyyy-MM-dd 只写 MM-dd
			if (dates != null && dates[i] != null) {
				paint.setColor(dateColor);
				canvas.drawText(dates[i].length() > 5 ? dates[i].substring(5) : dates[i], x[i], h - text / 2, paint);
			}
		}
	}
}
