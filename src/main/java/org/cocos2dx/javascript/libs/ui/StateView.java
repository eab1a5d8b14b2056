/*
 * TextView whose background, and optionally its text color, switch between normal and pressed
 * values as touch events arrive. mColorSet decides whether the text color follows the touch.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class StateView extends TextView {
	protected static final String TAG = "TabView";

	private Drawable mNormalDrawable;
	private Drawable mSelectedDrawable;
	private int mColorNormal,mColorPressed;
	private boolean mColorSet;

	public StateView(Context context) {
		super(context);
	}
	public StateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setViewStates(Drawable normal, Drawable selected) {
		this.mNormalDrawable = normal;
		this.mSelectedDrawable = selected;
		setBackgroundDrawable(normal);
	}
	public void setTextColor(int normal,int pressed){
		mColorNormal = normal;
		mColorPressed = pressed;
		// This calls TextView's one-argument setTextColor, so the normal color shows at once.
		setTextColor(mColorNormal);
		mColorSet = true;
	}

	/**
	 * Only stops the color switching; the color currently shown stays as it is.
	 */
	public void removeTextColor(){
		mColorSet = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundDrawable(mSelectedDrawable);
			if(mColorSet){
				setTextColor(mColorPressed);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(mNormalDrawable);
			if(mColorSet){
				setTextColor(mColorNormal);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int width = getWidth();
			int height = getHeight();

			// Only the right and bottom edges are checked; moving past the left or top edge keeps
			// the pressed look.
			if (x > width || y > height) {
				setBackgroundDrawable(mNormalDrawable);
				if(mColorSet){
					setTextColor(mColorNormal);
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(mNormalDrawable);
			if(mColorSet){
				setTextColor(mColorNormal);
			}
			break;

		}
		// The base TextView still gets every event, so click handling still runs.
		return super.onTouchEvent(event);
	}

}
