/*
 * Supplies the splash view to the ViewController framework: oncreatView builds one SplashView on
 * the first call and returns that same instance on every later call, ignoring any new context.
 */
package org.cocos2dx.javascript.service.base.splash;

import android.content.Context;
import android.view.View;

import org.cocos2dx.javascript.libs.ui.BaseView;
import org.cocos2dx.javascript.libs.ui.ViewController;

public class SplashViewController extends ViewController {


    private BaseView mRootView;

    @Override
    public View oncreatView(Context context) {



        // The view is built once and kept.
        if (mRootView == null){
            mRootView = new SplashView (context);

        }


        return mRootView;
    }


}
