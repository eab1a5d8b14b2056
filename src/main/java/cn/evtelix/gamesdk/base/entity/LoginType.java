/*
 * Integer codes 0 to 3 for the login kinds: account, phone number, token and one-tap, kept as
 * plain int constants rather than an enum.
 */
package cn.evtelix.gamesdk.base.entity;

public class LoginType {
    /**
     * 普通登录
     */
    public final static int TYPE_ACCOUNT_LOGIN = 0;

    /**
     * 手机号登录
     */
    public final static int TYPE_PHONE_LOGIN = 1;

    /**
     * token登录
     */
    public final static int TYPE_TOKEN_LOGIN = 2;

    /**
     * 一键登录
     */
    public final static int TYPE_ONE_PASS_LOGIN = 3;
}
