/* Stand-in for the vivo union SDK's account callback (see VivoUnionSDK). */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openId, String authToken);

    void onVivoAccountLogout(int result);

    void onVivoAccountLoginCancel();
}
