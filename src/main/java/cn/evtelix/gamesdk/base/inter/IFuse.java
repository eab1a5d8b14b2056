/*
 * Core contract every channel implements. It covers init with an ImplCallback for results, login
 * and re-login, and charge plus setPrePayOrderInfo, which both take a GameChargeInfo. It also has
 * the exit-view check and show pair, and queries for user id, channel name and channel version.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;

/**
 * 描述：渠道SDK的基础接口，每个渠道都要实现
 */
public interface IFuse {

    void init(Activity activity, GameInitInfo initInfo, ImplCallback implCallback);

    void login(Activity activity);

    void reLogin(Activity activity);

    void charge(Activity activity, GameChargeInfo chargeInfo);

    void setPrePayOrderInfo(GameChargeInfo chargeInfo);

    boolean hasExitView(Activity activity);

    void showExitView(Activity activity);

    String getUserId();

    String getChannelName();

    String getChannelVersion();
}
