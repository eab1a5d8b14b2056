/*
 * Channel role reports for create, login and upgrade, each with the activity and a GameRoleInfo.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameRoleInfo;

/**
 * 描述：渠道角色上报
 */
public interface IRole {

    void roleCreate(Activity activity, GameRoleInfo roleInfo);

    void roleLogin(Activity activity, GameRoleInfo roleInfo);

    void roleUpgrade(Activity activity, GameRoleInfo roleInfo);
}
