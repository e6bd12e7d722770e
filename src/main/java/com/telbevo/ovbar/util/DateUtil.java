/*
 * Date helpers built on SimpleDateFormat and Calendar in the default locale and time zone. Every
 * shift goes through add, and every format call makes its own formatter, so callers on different
 * threads share no formatter state.
 */
package com.telbevo.ovbar.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。显示用"yyyy年MM月dd日"，步数表的日期键用"yyyy-MM-dd"。
 */
public class DateUtil {

	public static final String FORMAT_CN = "yyyy年MM月dd日";
	public static final String FORMAT_YMD = "yyyy-MM-dd";

	/** 今天，"yyyy年MM月dd日" */
	public static String getCurrentDate() {
		return new SimpleDateFormat(FORMAT_CN).format(new Date());
	}

	/** 今天，"yyyy-MM-dd" */
	public static String getCurrentDateyyyymmdd() {
		return toDateYYYYMMDD(new Date());
	}

	/** date 转成 "yyyy-MM-dd" */
	public static String toDateYYYYMMDD(Date date) {
		return new SimpleDateFormat(FORMAT_YMD).format(date);
	}

	/** "yyyy年MM月dd日" 的日期加减 days 天；解析不了时原样返回 */
	public static String getDateString(String date, int days, Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_CN);
		try {
			// Parses, shifts and formats with the same pattern, so the result has the input's
			// form; Calendar carries any overflow into the month and year.
			return sdf.format(dateAddDay(sdf.parse(date), days));
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
	}

	/** 加减天数 */
	public static Date dateAddDay(Date date, int days) {
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	/**
	 * 按周显示用：调用处传入的是天数(-j * 7)，返回往前那一周（以该日结束的7天）的最后一天。
	 */
	public static Date dateAddWeek(Date date, int days) {
		// days is applied as days, so passing -j * 7 steps back j whole weeks.
		return add(date, Calendar.DAY_OF_MONTH, days);
	}

	private static Date add(Date date, int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(field, amount);
		return c.getTime();
	}
}
