/*
 * Single-method callback that receives a ResultInfo; IOrder and ImplCallback take it as their
 * answer channel.
 */
package cn.evtelix.gamesdk.base.inter;

import cn.evtelix.gamesdk.base.entity.ResultInfo;

public interface IRequestCallback {
    void onResponse(ResultInfo resultInfo);
}
