/* Stand-in for the vivo union SDK's real-name fill callback (see VivoUnionSDK). */
package com.vivo.unionsdk.open;

public interface FillRealNameCallback {
    void onRealNameStatus(int status);
}
