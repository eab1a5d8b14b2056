/*
 * Check box built from an ImageView with a TextView to its right. Each completed touch flips the
 * checked state, swaps the image between the normal and selected drawables, and notifies the
 * listener. setChecked sets the state from code without notifying. The drawables and the state are
 * kept in fields and read by both the touch path and setChecked.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 * @Description:动态视图
 * 
 */
public class StateCheckBox extends RelativeLayout {
	private ImageView mIv;
	private TextView mTv;
	private Drawable mNormalDrawable;
	private Drawable mSelectedDrawable;
	private boolean isSelected = false;

	public StateCheckBox(Context context) {
		super(context);
		mIv = new ImageView(context);
		// This id anchors the text view's RIGHT_OF rule below; the two views are tied only through
		// it.
		mIv.setId(0xee01);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		addView(mIv, lp);

		mTv = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, 0xee01);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		addView(mTv, lp);

		setFocusable(true);
		// Being long-clickable makes the base onTouchEvent consume ACTION_DOWN, so later events of
		// the gesture, including ACTION_UP, reach this view.
		setLongClickable(true);
	}

	public void setText(String text) {
		mTv.setText(text);
	}

	public void setTextSize(float size) {
		mTv.setTextSize(size);
	}

	public void setTextColor(int color) {
		mTv.setTextColor(color);
	}

	public void setViewStates(Drawable normal, Drawable selected,
			LayoutParams lp) {

		mNormalDrawable = normal;
		mSelectedDrawable = selected;
		mIv.setImageDrawable(normal);
		// lp replaces the image view's layout params; the text stays to the right of it through
		// the id rule.
		mIv.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Only a completed touch toggles; an aborted one (ACTION_CANCEL) leaves the state.
		case MotionEvent.ACTION_UP:
			setSelectedState();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The state flips even when the target drawable is null; in that case the image simply stays
	 * as it was. The listener gets the new state, for example false after a touch on a checked
	 * box.
	 */
	private void setSelectedState() {

		if (isSelected) {
			if (mNormalDrawable != null) {
				mIv.setImageDrawable(mNormalDrawable);
			}
			isSelected = false;
		} else {
			if (mSelectedDrawable != null) {
				mIv.setImageDrawable(mSelectedDrawable);
			}
			isSelected = true;
		}

		if (mListener != null) {
			mListener.onCheckedChanged(this, isSelected);
		}
	}

	/**
	 * Shows the drawable for the current state, and leaves the image unchanged if that drawable is
	 * null.
	 */
	private void setImage() {
		if (isSelected) {
			if (mSelectedDrawable != null) {
				mIv.setImageDrawable(mSelectedDrawable);
			}
		} else {
			if (mNormalDrawable != null) {
				mIv.setImageDrawable(mNormalDrawable);
			}
		}
	}

	/**
	 * Unlike a touch, this does not call mListener, so setting the state from code raises no
	 * callback.
	 */
	public void setChecked(boolean isCheck) {
		isSelected = isCheck;
		setImage();
	}

	private OnCheckedChangeListener mListener;

	public void setOnCheckedChangeListener(OnCheckedChangeListener l) {
		mListener = l;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(View checkView, boolean isChecked);
	}
}
