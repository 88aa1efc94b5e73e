/*
 * Adds nothing to SwitchButton; it only exposes the two constructors so it can be inflated under
 * its own name.
 */
package com.velnorel.win9008.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 设置页用的开关按钮，与 SwitchButton 相同。
 */
public class SwitchButtonTwo extends SwitchButton {

	public SwitchButtonTwo(Context context) {
		super(context);
	}

	public SwitchButtonTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
