/*
 * Turns a cached order record from the database layer into a GameChargeInfo and decides how to
 * report it. If the aid currently held in ParamMap matches the order's aid, the order is passed to
 * PlatFormSdkImpl.charge and a PURCHASE event is sent. Otherwise only a NO_EQ_AID_PURCHASE event
 * is sent. Both events carry the whole record serialized by Gson, and their responses are only
 * logged.
 */
package cn.evtelix.gamesdk.fuse;

import android.app.Activity;

import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.entity.EventName;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.impl.PlatFormSdkImpl;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.model.ParamMap;

import com.google.gson.Gson;

public class CacheOrder implements CacheOrderInfo.CacheOrderCallback {
    private final Activity mActivity;
    private final PlatFormSdkImpl mPlatFormSdkImpl;

    public CacheOrder(PlatFormSdkImpl platFormSdkImpl, Activity activity) {
        this.mPlatFormSdkImpl = platFormSdkImpl;
        this.mActivity = activity;
    }

    /**
     * 回调
     * @param info 数据库信息
     */
    @Override
    public void onOrderFinish(CacheOrderInfo info) {
        // Only these six values go into the charge object, while the event payloads below
        // serialize the record itself rather than this object.
        GameChargeInfo gameChargeInfo = new GameChargeInfo();
        gameChargeInfo.setOrderId(info.getOrderId());
        gameChargeInfo.setAmount(info.getAmount());
        gameChargeInfo.setPrice(info.getPrice());
        gameChargeInfo.setProductName(info.getProductName());
        gameChargeInfo.setAid(info.getAid());
        gameChargeInfo.setFormId(info.getFormId());
        // With no platform implementation, nothing is charged and no event is sent.
        if (mPlatFormSdkImpl != null) {
            // 当前活跃的aid和下单的aid一致的情况下，上报头狼
            String activeAid = ParamMap.get("aid");
            String chargeAid = info.getAid();

            // The aid comparison picks the branch: for example, active aid "A" with order aid "A"
            // charges and sends PURCHASE, while order aid "B" skips the charge and sends only the
            // mismatch event.
            if (activeAid.equals(chargeAid)) {
                mPlatFormSdkImpl.charge(mActivity, gameChargeInfo);

                Logger.i("purchase: aid equal report tf " + gameChargeInfo.getOrderId() + " : " + gameChargeInfo.getAmount());
                // Fire-and-forget: the callback only logs, so a failed event send is not retried
                // here.
                RequestFuse.event(mActivity, EventName.PURCHASE.getName(), new Gson().toJson(info), new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        Logger.i("purchase: aid equal report tf push event");
                    }
                });
            } else {
                Logger.i("purchase:aid no equal no report tf");
                RequestFuse.event(mActivity, EventName.NO_EQ_AID_PURCHASE.getName(), new Gson().toJson(info), new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo resultInfo) {
                        Logger.i("purchase: aid no equal report tf push event");
                    }
                });
            }
        }

    }
}
