/*
 * ImageView that swaps its image source, rather than its background, between a normal and a
 * selected drawable as touch events arrive.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class StateImageSrcView extends ImageView {

	private Drawable mNormalDrawable;
	private Drawable mSelectedDrawable;


	public StateImageSrcView(Context context) {
		super(context);
	}


	/**
	 * The normal drawable is shown at once; a touch before this call shows no image because both
	 * fields are null.
	 */
	public void setViewStates(Drawable normal, Drawable selected) {
		this.mNormalDrawable = normal;
		this.mSelectedDrawable = selected;
		setImageDrawable(mNormalDrawable);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setImageDrawable(mSelectedDrawable);
			break;
		case MotionEvent.ACTION_CANCEL:
			setImageDrawable(mNormalDrawable);
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int width = getWidth();
			int height = getHeight();

			// Moving past the right or bottom edge restores the normal image; the left and top
			// edges are not checked.
			if (x > width || y > height) {
				setImageDrawable(mNormalDrawable);
			}

			break;
		case MotionEvent.ACTION_UP:
			setImageDrawable(mNormalDrawable);
			break;

		}
		// The base ImageView still gets every event, so any click handling set on it still runs.
		return super.onTouchEvent(event);
	}
}
