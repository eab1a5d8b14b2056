/*
 * Application-stage hooks whose two signatures match the attachBaseContext and initApplication
 * entry points of EvtelixPlaySdk.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Application;
import android.content.Context;

/**
 * 描述：需要在Application中初始化的SDK
 */
public interface IApplication {

    void attachBaseContext(Application application, Context base);

    void initApplication(Application application);
}
