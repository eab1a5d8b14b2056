/*
 * Lets a channel produce the order id for a charge, answering through an IRequestCallback.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

/**
 * 描述：由渠道SDK生成订单号
 */
public interface IOrder {

    void getOrderId(Activity activity, GameChargeInfo chargeInfo, IRequestCallback callback);
}
