/*
 * A standard Button plus one public untyped field for attaching any object to it; all three
 * constructors only pass their arguments to Button.
 */
package com.zalmevex.mapview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonWithObject extends Button {
	public Object obj;
	public ButtonWithObject(Context context) {
		super(context);
	}
	public ButtonWithObject(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ButtonWithObject(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
