/*
 * Starts crash reporting when the application is created: it reads the buglyId from the game
 * config through SDKWrapper, logs it, and initializes CrashReport with that id and the debug flag
 * off.
 */
package org.cocos2dx.javascript.warp;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.libs.utils.DxLog;
import org.cocos2dx.javascript.service.SDKClass;

public class BuglyWrapper extends SDKClass {
    private static final String Tag="BuglyWrapper";

    @Override
    public void applicationCreate(Context applicationContext) {
        super.applicationCreate(applicationContext);

        DxLog.d(Tag,"applicationCreate");

        String buglyId=SDKWrapper.getInstance().getGameValue("dx_buglyId");

        DxLog.d(Tag,"applicationCreate:buglyId:"+buglyId);

        CrashReport.initCrashReport(applicationContext,buglyId,false);
    }
}
