/*
 * Two DecimalFormat helpers that format doubles with US symbols.
 */
package com.telbevo.ovbar.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数字格式化：结果会被Double.valueOf读回，所以固定用'.'作小数点，不分组。
 */
public class MathUtils {

	/** 保留两位小数，例如 1.005 -> "1.00"，550 -> "550.00" */
	public static String getTwoCount(double d) {
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
	}

	/** 不保留小数，例如 2.6 -> "3" */
	public static String getZeroCount(double d) {
		// DecimalFormat rounds half-even: 2.5 gives "2" and 3.5 gives "4", and negatives keep
		// their minus sign.
		return new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
	}
}
