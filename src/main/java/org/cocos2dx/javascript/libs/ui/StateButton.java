/*
 * Button that swaps its background between a normal and a pressed drawable as touch events arrive.
 * It still passes every event to Button, so click handling is kept.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class StateButton extends Button {
	protected static final String TAG = "StateButton";

	private Drawable mNormalDrawable;
	private Drawable mSelectedDrawable;

	public StateButton(Context context) {
		super(context);
	}

	/**
	 * The normal drawable is applied at once. Passing null for either drawable clears the
	 * background whenever that state is shown.
	 */
	public void setViewStates(Drawable normal, Drawable selected) {
		this.mNormalDrawable = normal;
		this.mSelectedDrawable = selected;
		setBackground(this, mNormalDrawable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackground(this, mSelectedDrawable);
			break;
		case MotionEvent.ACTION_CANCEL:
			setBackground(this, mNormalDrawable);
			break;
		// Moving past the right or bottom edge restores the normal drawable; moving past the
		// left or top edge, where x or y is negative, changes nothing.
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int width = getWidth();
			int height = getHeight();

			if (x > width || y > height) {
				setBackground(this, mNormalDrawable);
			}

			break;
		case MotionEvent.ACTION_UP:
			setBackground(this, mNormalDrawable);
			break;

		}
		// The base class still gets every event, so click listeners fire as usual after the
		// background swap.
		return super.onTouchEvent(event);
	}

	
	private void setBackground(View view, Drawable background) {
		// View.setBackground exists only from JELLY_BEAN (API 16). Older levels use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(background);
		} else {
			view.setBackground(background);
		}
	}
}
