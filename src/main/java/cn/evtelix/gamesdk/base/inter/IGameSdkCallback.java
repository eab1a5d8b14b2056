/*
 * Results sent to the game, one method per flow: init, login, float-window re-login, pay and exit.
 */
package cn.evtelix.gamesdk.base.inter;

/**
 * 描述：SDK回调给游戏的结果，code为0表示成功
 */
public interface IGameSdkCallback {

    void initOnFinish(int code, String msg);

    void loginOnFinish(int code, String msg);

    void reLoginByFloatWindow(int code, String msg);

    void payOnFinish(int code, String msg);

    void exitOnFinish(int code, String msg);
}
