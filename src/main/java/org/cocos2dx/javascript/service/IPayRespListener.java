/*
 * Callback that receives the result of one pay request.
 */
package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.pay.PayResp;

public interface IPayRespListener {
    void onResp(PayResp payResp);
}
