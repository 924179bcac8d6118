/*
 * Switch subclass adding only the constructor that XML layout inflation calls.
 */
package com.melsatra.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
