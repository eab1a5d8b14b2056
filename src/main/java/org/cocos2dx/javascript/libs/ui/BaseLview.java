/*
 * Abstract LinearLayout base that keeps the Context it was built with, so subclasses can convert
 * dp sizes to pixels through dip2px.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.widget.LinearLayout;

import org.cocos2dx.javascript.libs.utils.ContextUtil;

public abstract class BaseLview extends LinearLayout {
	private Context mContext;

	public BaseLview(Context context) {
		super(context);
		this.mContext = context;
	}

	protected int dip2px(float dpValue) {
		return ContextUtil.dip2px(mContext, dpValue);
	}
}
