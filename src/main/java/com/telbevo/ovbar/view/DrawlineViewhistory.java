/*
 * A DrawlineView with dates set, so it draws the first seven values with dates.
 */
package com.telbevo.ovbar.view;

import android.content.Context;

/**
 * 按天、周、月的折线图：前七个数值，每个点下面写它的日期
 */
public class DrawlineViewhistory extends DrawlineView {

	public DrawlineViewhistory(Context context, int w, int h, int[] values, String[] dates) {
		super(context, w, h, values);
		this.dates = dates;
	}

	/**
	 * 换新数据和日期并重画
	 */
	public void setnewview(int[] values, String[] dates) {
		// dates is set first so the redraw requested by setnewview sees both arrays.
		this.dates = dates;
		setnewview(values);
	}
}
