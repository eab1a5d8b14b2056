/*
 * An SDKClass whose init installs an init listener and a login listener that only log, then runs
 * the base init.
 */
package org.cocos2dx.javascript.warp;

import android.content.Context;

import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.Ilistener.InitListener;
import org.cocos2dx.javascript.service.Ilistener.LoginListener;
import org.cocos2dx.javascript.service.SDKClass;

public class DataWrapper extends SDKClass implements InitListener {

    private static final String Tag="DataWrapper";

    @Override
    public void init(Context applicationContext) {


        DxLog.d(Tag,"init");
        setInitListener(new InitListener() {
            @Override
            public void init(boolean isInit) {
                DxLog.d(Tag,"isInit:"+isInit);
            }
        });

        setLoginListener(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                DxLog.d(Tag,"onLoginSuccess");
            }

            @Override
            public void onLoginFail() {

            }
        });

        // Both listeners are set before the base init runs, so they are in place for whatever it
        // triggers.
        super.init(applicationContext);

    }

    /**
     * Meets the InitListener interface for this class itself and does nothing; init registers a
     * separate anonymous listener, not this object.
     */
    @Override
    public void init(boolean isInit) {

    }
}
