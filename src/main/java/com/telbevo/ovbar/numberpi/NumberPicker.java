/*
 * android.widget.NumberPicker subclass whose setLabel shows each value followed by a unit through
 * a Formatter, while the stored value stays an int.
 */
package com.telbevo.ovbar.numberpi;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 对话框里的数字选择器，数值后面带单位
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置单位，例如 "岁" 时 25 显示为 "25岁"；getValue() 仍是数字
	 */
	public void setLabel(final String unit) {
		// 自带输入框只收数字会滤掉单位：去掉过滤，也不让它输入（带单位的文字解析不了会变成最小值）
		for (int i = 0; i < getChildCount(); i++) {
			// Only direct EditText children are changed; nested ones keep their filters.
			if (getChildAt(i) instanceof EditText) {
				((EditText) getChildAt(i)).setFilters(new InputFilter[0]);
				getChildAt(i).setFocusable(false);
			}
		}
		setFormatter(new Formatter() {
			@Override
			public String format(int value) {
				return value + unit;
			}
		});
	}
}
