/* Stand-in for the vivo union SDK's order (see VivoUnionSDK): the fields the game hands to payV2. */
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    public String appId, cpOrderNo, extInfo, notifyUrl, orderAmount, productDesc, productName, vivoSignature, extUid;

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String value) {
            info.appId = value;
            return this;
        }

        public Builder setCpOrderNo(String value) {
            info.cpOrderNo = value;
            return this;
        }

        public Builder setExtInfo(String value) {
            info.extInfo = value;
            return this;
        }

        public Builder setNotifyUrl(String value) {
            info.notifyUrl = value;
            return this;
        }

        public Builder setOrderAmount(String value) {
            info.orderAmount = value;
            return this;
        }

        public Builder setProductDesc(String value) {
            info.productDesc = value;
            return this;
        }

        public Builder setProductName(String value) {
            info.productName = value;
            return this;
        }

        public Builder setVivoSignature(String value) {
            info.vivoSignature = value;
            return this;
        }

        public Builder setExtUid(String value) {
            info.extUid = value;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
