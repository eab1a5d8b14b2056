/*
 * Events the cloud sends. The charge and three role events carry their data objects, while
 * registerReport and relogin carry nothing.
 */
package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

/**
 * 描述：云端发来的事件
 */
public interface CloudEventCallBack {

    void charge(GameChargeInfo chargeInfo);

    void roleLogin(GameRoleInfo gameRoleInfo);

    void roleCreate(GameRoleInfo gameRoleInfo);

    void roleUpgrade(GameRoleInfo gameRoleInfo);

    void registerReport();

    void relogin();
}
