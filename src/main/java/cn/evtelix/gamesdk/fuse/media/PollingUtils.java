/*
 * Polls the server every 30 seconds for one cached order's payment status, over at most 15 rounds,
 * resuming from the round stored on the order. A CountDownTimer drives the rounds. Each tick, and
 * the final finish, updates the order's counters and checks the local order database; the server
 * is asked only while the order is not both finished and reported. When the server reports status
 * 2, the callback fires, polling stops and the order is saved as done.
 */
package cn.evtelix.gamesdk.fuse.media;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.network.RequestFuse;
import cn.evtelix.network.url.HostFuse;
import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingUtils {

    /**
     * One polling round in milliseconds. The tick interval and the whole window derive from it: 15
     * rounds of 30000 ms give 450000 ms.
     */
    private int unitOfTime = 30000;
    private int countDownInterval = unitOfTime;
    private int totalTime = 15 * unitOfTime;

    /**
     * Holds only the timer from the latest executePolling call, and pausePolling cancels that one.
     */
    private CountDownTimer mCountDownTimer;

    public void executePolling(Context context, CacheOrderInfo orderInfo, CacheOrderInfo.CacheOrderCallback cacheOrderCallback) throws Exception {
        // Throws before any timer starts, so a missing callback never leaves polling half set up.
        if (cacheOrderCallback == null) {
            Logger.e("CacheOrderCallback is null");
            throw new Exception("CacheOrderCallback is null");
        }
        Logger.i(orderInfo.getOrderId());

        // The window shrinks by the rounds already done. With lastQueryTime 4 it is 450000 -
        // 4*30000 = 330000 ms, about 11 ticks; 15 or more leaves no time for ticks.
        mCountDownTimer = new CountDownTimer(totalTime - (orderInfo.getLastQueryTime() * unitOfTime), countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The round number is the stored count plus one and goes into both counters, so a
                // later executePolling resumes from this round.
                int minute = orderInfo.getQueryCount() + 1;
                orderInfo.setQueryCount(minute);
                orderInfo.setLastQueryTime(minute);

                // Status 2 means finished, and the in-memory copy is checked first so no database
                // or network work is done.
                if (orderInfo.getStatus() == 2) {
                    //订单已完成，停止轮询
                    pausePolling();
                    return;
                }

                CacheOrderInfo info = OrderDbUtils.queryData(context, orderInfo.getOrderId());
                // The server is asked when there is no row, when the row is unfinished, or when it
                // is finished but its report flag is not 2.
                if (info == null || info.getStatus() != 2 || (info.getStatus() == 2 && info.getIsReported() != 2)) {
                    checkOrderStatus(context, minute, orderInfo, this, cacheOrderCallback);
                }

                Logger.d("第 " + minute + "次轮询,轮询的订单 : " + orderInfo.toString());
            }

            @Override
            public void onFinish() {
                Logger.d("第 15 次轮询,轮询的订单(最后一次轮询) : " + orderInfo.getOrderId());

                // The last round is pinned to 15, however many ticks actually ran.
                orderInfo.setQueryCount(15);
                orderInfo.setLastQueryTime(15);

                CacheOrderInfo info = OrderDbUtils.queryData(context, orderInfo.getOrderId());
                if (info == null || info.getStatus() != 2 || (info.getStatus() == 2 && info.getIsReported() != 2)) {
                    checkOrderStatus(context, 15, orderInfo, this, cacheOrderCallback);
                }
            }
        }.start();
    }

    public void pausePolling() {
        if (mCountDownTimer != null) {
            Logger.d("暂停轮询订单缓存");
            mCountDownTimer.cancel();
        }
    }

    private void checkOrderStatus(Context context, int minute, final CacheOrderInfo orderInfo, final CountDownTimer timer, final CacheOrderInfo.CacheOrderCallback cacheOrderCallback) {
        RequestFuse.fetchOrderStatus(context, orderInfo.getOrderId(), new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                // A failed or empty reply resets the request host to the default and leaves the
                // order unchanged, so the next round retries.
                if (info.code != 0 || TextUtils.isEmpty(info.data)) {
                    HostFuse.setDefaultHostUrl(context);
                    return;
                }

                try {
                    JSONObject object = new JSONObject(info.data);
                    if (JsonUtils.hasJsonKey(object, "status") && object.getInt("status") == 2) {
                        // The callback runs before the timer is cancelled and before the order is
                        // marked finished and reported and written to the database.
                        cacheOrderCallback.onOrderFinish(orderInfo);

                        pausePolling();
                        orderInfo.setStatus(2);
                        orderInfo.setIsReported(2);
                        // queryCount records the round in which completion was seen.
                        orderInfo.setQueryCount(minute);
                        OrderDbUtils.updateData(context, orderInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HostFuse.setDefaultHostUrl(context);
                }
            }
        });
    }

    private boolean isNotInnerDebug(Context context) {
        String hostMode = DebugConfigUtils.getInstance(context).getHostMode();

        return TextUtils.isEmpty(hostMode) || !hostMode.equalsIgnoreCase("inner");
    }
}
