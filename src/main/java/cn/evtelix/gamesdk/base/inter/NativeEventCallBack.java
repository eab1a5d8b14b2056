/*
 * Events from the local client: a re-login request and an init success with its data as a String.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * 描述：本地客户端发来的事件
 */
public interface NativeEventCallBack {

    void relogin();

    void initSuccess(String data);
}
