/*
 * A dialog type that adds nothing of its own: its constructor and dismiss only pass through to
 * DxDialog.
 */
package org.cocos2dx.javascript.service.base.splash;

import android.content.Context;

import org.cocos2dx.javascript.libs.ui.DxDialog;

public class SplashDialog extends DxDialog {



    public SplashDialog(Context context, Class<?> cls) {
        super(context, cls);
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }


}
