/*
 * Told whether SDK initialization succeeded; SDKClass notifies every registered one.
 */
package org.cocos2dx.javascript.service.Ilistener;

public interface InitListener {
    void init(boolean isInit);
}
