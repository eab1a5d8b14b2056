/*
 * Result interface the integrator passes to init; registerReport receives the newly registered
 * account name rather than a status.
 */
package cn.evtelix.core.inter;

/**
 * 描述：自有账号SDK回调，code为0表示成功
 */
public interface EvtelixCallback {

    void initOnFinish(int code, String msg);

    void loginOnFinish(int code, String msg);

    void reLoginOnFinish(int code, String msg);

    void registerReport(String msg);

    void payOnFinish(int code, String msg);

    void exitOnFinish(int code, String msg);
}
