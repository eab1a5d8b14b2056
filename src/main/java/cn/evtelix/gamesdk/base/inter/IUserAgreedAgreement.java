/*
 * A single no-argument, no-result method, so an implementation can be a lambda.
 */
package cn.evtelix.gamesdk.base.inter;

public interface IUserAgreedAgreement {
    void onUserAgreedAgreement();
}
