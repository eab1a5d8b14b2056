/* Stand-in for the vivo union SDK's exit view callback (see VivoUnionSDK). */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitConfirm();

    void onExitCancel();
}
