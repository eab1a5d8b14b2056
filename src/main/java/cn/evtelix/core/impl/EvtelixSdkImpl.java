/*
 * Static state shared across the module. loginSuccess sets session and isLoginSuccess, logout
 * clears them, and onResume checks isLoginSuccess before showing the floating ball.
 */
package cn.evtelix.core.impl;

import cn.evtelix.core.entity.Session;
import cn.evtelix.core.entity.api.init.InitBean;

/**
 * 描述：自有账号SDK的运行状态
 */
public class EvtelixSdkImpl {

    /**
     * 当前登录会话
     */
    public static Session session;

    /**
     * 聚合初始化下发的配置，sysInitInfo之后才有值
     */
    public static InitBean initBean;

    public static boolean isLoginSuccess = false;

    /**
     * 登录被实名/防沉迷限制
     */
    public static boolean limitPeople = false;
}
