/*
 * Told success or failure of each login result that SDKClass dispatches.
 */
package org.cocos2dx.javascript.service.Ilistener;

public interface LoginListener {
    void onLoginSuccess();

    void onLoginFail();
}
