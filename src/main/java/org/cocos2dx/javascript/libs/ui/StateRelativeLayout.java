/*
 * RelativeLayout whose background is a StateListDrawable built from a normal and a selected
 * drawable. The framework picks between them from the view's own drawable state, so, unlike the
 * other state views, it overrides no touch method.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class StateRelativeLayout extends RelativeLayout {
	protected static final String TAG = "StateButton";

	private Drawable mNormalDrawable;
	private Drawable mSelectedDrawable;

	public StateRelativeLayout(Context context) {
		super(context);
	}

	public StateRelativeLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public void setViewStates(Drawable normal, Drawable selected) {
		this.mNormalDrawable = normal;
		this.mSelectedDrawable = selected;
		setBackground(this, getBg());
	}
	
	/**
	 * The ints are colors; each is wrapped in a ColorDrawable before the state list is built.
	 */
	public void setViewStates(int normal, int selected) {
		this.mNormalDrawable = new ColorDrawable(normal);
		this.mSelectedDrawable = new ColorDrawable(selected);
		setBackground(this, getBg());
	}

	
	/**
	 * StateListDrawable uses the first entry whose state set matches, so the pressed and enabled
	 * entry must come first. EMPTY_STATE_SET is added last and matches any state as a fallback.
	 * The selected drawable shows only while the view is both pressed and enabled, and the
	 * framework sets the pressed state for clickable views.
	 */
	private Drawable getBg(){
		StateListDrawable drawable = new StateListDrawable();
		
		Drawable normal = mNormalDrawable;
		Drawable selected = mSelectedDrawable;
		drawable.addState(View.PRESSED_ENABLED_STATE_SET, selected);
		drawable.addState(View.ENABLED_FOCUSED_STATE_SET, normal);
		drawable.addState(View.ENABLED_STATE_SET, normal);
		drawable.addState(View.FOCUSED_STATE_SET, normal);
		drawable.addState(View.EMPTY_STATE_SET, normal);
		return drawable;
	}


	/**
	 * View.setBackground needs JELLY_BEAN (API 16) or later; older levels use
	 * setBackgroundDrawable.
	 */
	private void setBackground(View view, Drawable background) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
	}
}
