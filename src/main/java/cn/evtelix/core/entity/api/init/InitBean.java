/*
 * Gson target for the config passed to sysInitInfo. The SerializedName keys map snake_case JSON to
 * fields, and an absent nested object leaves its field null, so initRegister and initBuoy must be
 * checked before they are read.
 */
package cn.evtelix.core.entity.api.init;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：聚合初始化下发给自有账号SDK的配置（init接口的evtelix对象）
 */
public class InitBean {

    @SerializedName("service_agreement_url")
    public String serviceAgreementUrl;

    @SerializedName("privacy_notice_url")
    public String privacyNoticeUrl;

    @SerializedName("juvenile_reminder_url")
    public String juvenileReminderUrl;

    @SerializedName("init_register")
    public InitRegister initRegister;

    @SerializedName("init_buoy")
    public InitBuoy initBuoy;

    public static class InitRegister {
        /**
         * 1：注册页自动生成账号
         */
        public int auto_account;
    }

    public static class InitBuoy {
        /**
         * 0：不显示悬浮球
         */
        public int is_show;
    }
}
