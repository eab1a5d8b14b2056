/*
 * Process-wide record of the signed-in user. loginSuccess fills it, and logout calls reset to
 * restore the empty-string and zero defaults.
 */
package cn.evtelix.core.entity;

/**
 * 描述：自有账号登录后返回的用户信息
 */
public class BackLoginInfo {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private volatile static BackLoginInfo mInstance = null;

    public static BackLoginInfo getInstance() {
        if (mInstance == null) {
            synchronized (BackLoginInfo.class) {
                if (mInstance == null) {
                    mInstance = new BackLoginInfo();
                }
            }
        }
        return mInstance;
    }

    public String userId = "";

    public String account = "";

    public String phoneNumber = "";

    /**
     * 1：已绑定手机
     */
    public int isBind = 0;

    public void reset() {
        userId = "";
        account = "";
        phoneNumber = "";
        isBind = 0;
    }
}
