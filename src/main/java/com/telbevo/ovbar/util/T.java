/*
 * Shows a short Toast; Toast.makeText needs a thread with a Looper, normally the main thread.
 */
package com.telbevo.ovbar.util;

import android.content.Context;
import android.widget.Toast;

/** Toast */
public class T {

	/** 短时间显示Toast */
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
