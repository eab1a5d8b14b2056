/*
 * ImageView used as a button: its background swaps between a normal and a pressed drawable during
 * a touch, while the image source stays centered.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class StateImageButton extends ImageView {

	private Drawable mNormalDrawable;
	private Drawable mPressedDrawable;

	/**
	 * With this constructor both drawables stay null, so touches set the background to null.
	 */
	public StateImageButton(Context context) {
		super(context);
	}

	public StateImageButton(Context context,Drawable normal,Drawable pressed) {
		super(context);
		mNormalDrawable = normal;
		mPressedDrawable = pressed;
		// CENTER draws the source image unscaled in the middle; only the background changes with
		// the touch state.
		setScaleType(ScaleType.CENTER);
		setBackgroundDrawable(normal);
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundDrawable(mPressedDrawable);
			break;
		// Cancel restores the normal background, as ACTION_UP does.
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(mNormalDrawable);
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int width = getWidth();
			int height = getHeight();

			// Only the right and bottom edges are checked; a pointer leaving past the left or top,
			// where x or y is negative, keeps the pressed background.
			if (x > width || y > height) {
				setBackgroundDrawable(mNormalDrawable);
			}

			break;
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(mNormalDrawable);
			break;
		}
		return super.onTouchEvent(event);
	}
}
