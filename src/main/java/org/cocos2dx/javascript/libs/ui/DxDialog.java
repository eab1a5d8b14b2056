/*
 * Hosts a stack of ViewController pages inside a full-screen translucent dialog. The constructor
 * builds a root RelativeLayout that fills the window and creates a ViewManager linked back to the
 * dialog. It then builds the first controller class by reflection, registers it with the manager
 * and attaches its view. Controllers take their context, manager and root layout from this dialog.
 * show keeps the navigation bar hidden, and back presses go to the ViewManager before the default
 * Dialog handling.
 */
package org.cocos2dx.javascript.libs.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;

/**
 * 
 * @Description:基础对话框
 * 
 */
public abstract class DxDialog extends Dialog {
	/**
	 * Controller built from the class passed to the constructor; it stays null if reflection or
	 * the cast fails before it is assigned.
	 */
	private ViewController mFirstViewController;

	private Context mContext;
	private RelativeLayout mRootLayout;
	private ViewManager mViewManager;
	private String tag = "DxDialog";

	public DxDialog(Context context,Class<?> cls) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mContext = context;

		mRootLayout = new RelativeLayout(context);
		//根布局重力设置
		mRootLayout.setGravity(getRootGravity());
		// getRootGravity and getRootBackgoundColor are called from the constructor, so a subclass
		// override runs before that subclass's own fields are initialized.
		mRootLayout.setBackgroundColor(getRootBackgoundColor());
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		setContentView(mRootLayout,params);

		// The ViewManager and root layout must exist before initLayout, because
		// ViewController.setDxDialog copies both from this dialog.
		mViewManager = new ViewManager();
		mViewManager.setDxDialog(this);
		initLayout(cls);
	}
	
	private void initLayout(Class<?> cls) {
		try {
			// cls needs a public no-argument constructor and must be a ViewController; any failure
			// is only logged, and the root layout stays empty.
			Constructor<?> constructor = cls.getConstructor();
			mFirstViewController = (ViewController) constructor.newInstance();
			mFirstViewController.setDxDialog(this);

			mRootLayout.removeAllViews();
			// getView creates the content view on its first call and throws if oncreatView returns
			// null, which also ends up in the catch below.
			View view = mFirstViewController.getView();
			mViewManager.addLast(mFirstViewController);
			// The hooks run in a fixed order: the controller is registered with the manager, then
			// beforeAttach runs before the view is added to the root, and afterAttach runs after
			// it.
			mFirstViewController.beforeAttach();

			if(firstEnterAnimation()) {
				Animation anim = mViewManager.getOpenEnterAnimation();
				view.startAnimation(anim);
			}

			mRootLayout.addView(view);
			mFirstViewController.afterAttach();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "get first viewframe's constructor failed");
		}
	}

	public Context getDialogContext(){
		return mContext;
	}
	
	public RelativeLayout getRootLayout(){
		return mRootLayout;
	}
	
	public ViewManager getViewManager(){
		return mViewManager;
	}
	

	protected ViewController getFirstViewControler(){
		return mFirstViewController;
	}
	
	/**
	 * Overridable; the default transparent background lets the translucent dialog theme show
	 * through around the pages.
	 */
	protected int getRootBackgoundColor(){
		return Color.TRANSPARENT;
	}
	

	protected int getRootGravity(){
		return Gravity.CENTER;
	}


	/**
	 * 第一次打开页面是否启动动画
	 */
	protected boolean firstEnterAnimation(){
		return true;
	}
	
	protected void hideNavigationBar(){
		// Levels 12 to 18 set a single raw flag. Level 19 and above add the immersive sticky flags
		// so the bars stay hidden after a swipe. Level 11 and below change nothing.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			getWindow().getDecorView().setSystemUiVisibility(8);
		} else if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	public void show() {
		hideNavigationBar();
		// The listener re-applies the flags whenever system UI visibility changes, so the bars are
		// hidden again each time the system shows them.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				hideNavigationBar();
			}
		});
		super.show();
	}
	
	@Override
	public void onBackPressed() {
		
		// A true result from the ViewManager consumes the press. Only on false does Dialog's own
		// back handling run.
		if(mViewManager.onBackPressed()){
			return ;
		}
		
		super.onBackPressed();
	}
}
