/*
 * Wraps one private SharedPreferences file. put picks the typed setter from the value's runtime
 * class, and get picks the typed getter from the default's class, so a key must be read with a
 * default of the type it was written with.
 */
package com.telbevo.ovbar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存设置：所有键都存在同一个SharedPreferences文件里，值的类型跟默认值/存入值一致
 * (String, Integer, Boolean, Float, Long)。
 */
public class SPUtils {

	public static final String FILE_NAME = "share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 存入一个值，其它类型按toString()存为String */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Doubles, nulls and other objects become strings; null is stored as "null".
			editor.putString(key, String.valueOf(object));
		}
		// commit is synchronous and blocks the calling thread until the write ends.
		editor.commit();
	}

	/** 取出一个值，类型跟defaultObject一致；没有存过时返回defaultObject */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// Any other default must be a String or null, or the cast throws ClassCastException.
		return sp.getString(key, (String) defaultObject);
	}

	/** 删除一个键 */
	public static void remove(Context context, String key) {
		getSp(context).edit().remove(key).commit();
	}
}
