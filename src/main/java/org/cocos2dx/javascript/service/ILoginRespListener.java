/*
 * Callback that receives the login result meant for one game request.
 */
package org.cocos2dx.javascript.service;

import org.cocos2dx.javascript.service.login.LoginResp;

public interface ILoginRespListener {
    void onResp(LoginResp loginResp);
}
