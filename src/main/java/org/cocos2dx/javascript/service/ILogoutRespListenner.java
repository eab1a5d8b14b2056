/*
 * Callback that receives a logout result, such as SDKClass's fixed success reply.
 */
package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.logout.LogoutResp;

public interface ILogoutRespListenner {
    void onResp(LogoutResp logoutResp);
}
