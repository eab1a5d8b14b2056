/*
 * A page shown inside a DxDialog and kept in its ViewManager stack. setDxDialog must run first,
 * because it copies the context, manager and root layout that the other methods use. getView
 * builds the content once through oncreatView and caches it. startViewForResult builds the next
 * page by reflection, gives it a request bundle and code, and hands it to the manager. finish
 * removes this page, then either dismisses the dialog or passes its result to the controller the
 * manager returns.
 */
package org.cocos2dx.javascript.libs.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import org.cocos2dx.javascript.libs.utils.ContextUtil;

import java.lang.reflect.Constructor;

/**
 * 
 * @Description:视图容器
 * 
 */
public abstract class ViewController {
	private Context mContext;
	private DxDialog mDialog;
	private RelativeLayout mRootLayout;
	private View mContentView;
	private ViewManager mViewManager;
	private Bundle mRequestBundle;
	private final String tag = "ViewFrame";
	private Bundle mResultBundle;
	/**
	 * A value of -1 means unset. startView passes -1 as the request code, so pages opened that way
	 * never deliver a result.
	 */
	private int mResultCode = -1;
	public int mRequesetCode = -1;

	public void setDxDialog(DxDialog dialog) {
		mDialog = dialog;
		mContext = mDialog.getDialogContext();
		mViewManager = mDialog.getViewManager();
		mRootLayout = mDialog.getRootLayout();
	}

	public Context getContext() {
		return mContext;
	}

	public DxDialog getDxDialog() {
		return mDialog;
	}

	public void finish() {
		// If the manager returns null, the whole dialog is dismissed. Otherwise the returned
		// controller receives this page's result.
		ViewController viewctrl = mViewManager.finish(this);

		if (viewctrl == null) {
			mDialog.dismiss();
			return;
		} else {
			setViewResultCode(viewctrl);
		}
	}

	/**
	 * 设置动画
	 */
	protected void setAnimation(Animation enterAnim,Animation exitAnim) {
		mViewManager.setAnimation(enterAnim,exitAnim);
	}

	private void setViewResultCode(ViewController viewctrl) {
		// A result is delivered only when both codes are 0 or more. For example, a page opened
		// with startViewForResult(cls, 5) that calls setResult(0, b) delivers onViewResult(5, 0,
		// b) to that controller. Both codes are then reset to -1, so the result cannot be
		// delivered again.
		if (mResultCode > -1 && mRequesetCode > -1) {

			viewctrl.onViewResult(mRequesetCode, mResultCode, mResultBundle);

			mRequesetCode = -1;
			mResultCode = -1;
			mResultBundle = null;
		}
	}

	/**
	 * Only stores the result, which is delivered when finish runs; a negative resultCode is never
	 * delivered.
	 */
	public void setResult(int resultCode, Bundle bundle) {
		this.mResultCode = resultCode;
		this.mResultBundle = bundle;

	}

	public RelativeLayout getRootLayout() {
		return mRootLayout;
	}

	public View getView() {

		if (mContentView != null) {
			return mContentView;
		}

		// oncreatView runs only while no view is cached, so a non-null view is created once and
		// reused on later calls.
		mContentView = oncreatView(mContext);

		if (mContentView == null) {
			throw new RuntimeException("content view mustn't be null");
		}
		return mContentView;
	}

	public abstract View oncreatView(Context context);

	protected void beforeRemove() {

	}

	protected void afterRemove() {

	}

	protected void beforeAttach() {

	}

	protected void afterAttach() {

	}

	/**
	 * Set only by startViewForResult, on the new controller before it is opened.
	 */
	private void setRequestBundle(Bundle bundle) {
		this.mRequestBundle = bundle;
	}

	protected Bundle getRequestBundle() {
		return mRequestBundle;
	}

	public void startView(Class<?> cls) {
		startView(cls, null);
	}

	public void startView(Class<?> cls, Bundle bundle) {
		startViewForResult(cls, -1, bundle);
	}

	public void startViewForResult(Class<?> cls, int requestCode) {
		startViewForResult(cls, requestCode, null);
	}

	/**
	 * 打开一个视图
	 * 
	 * @param cls
	 *            类名
	 * @param requestCode
	 *            请求码
	 * @param bundle
	 *            数据
	 */
	public void startViewForResult(Class<?> cls, int requestCode, Bundle bundle) {

		try {
			// cls needs a public no-argument constructor and must be a ViewController. A failure
			// is only printed, and no page opens.
			Constructor<?> constructor = cls.getConstructor();
			ViewController vctrl = (ViewController) constructor.newInstance();
			// The dialog is attached first so the new page has its context and manager before the
			// manager opens it.
			vctrl.setDxDialog(mDialog);
			vctrl.setRequestBundle(bundle);
			vctrl.setRequestCode(requestCode);
			mViewManager.openAnotherView(vctrl);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * 操作返回的处理，需要在子类中进行重写
	 */
	protected void onViewResult(int requestCode, int resultCode, Bundle bundle) {
	}

	/**
	 * 返回true表示拦截了这个事件 不需要传给下一层
	 */
	protected boolean onBackPressed() {
		return false;

	}

	private void setRequestCode(int requesetCode) {
		this.mRequesetCode = requesetCode;
	}

	@SuppressWarnings("unused")
	private int getRequestCode() {
		return mRequesetCode;
	}
	

	public int dip2px(float dpValue) {
		return ContextUtil.dip2px(mContext, dpValue);
	}

}
