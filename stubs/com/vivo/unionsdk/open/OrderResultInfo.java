/* Stand-in for the vivo union SDK's pay result (see VivoUnionSDK): the order that was paid or not. */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    public final String cpOrderNo;

    OrderResultInfo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }
}
