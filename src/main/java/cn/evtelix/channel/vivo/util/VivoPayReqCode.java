/*
 * Maps the integer result codes of a payment request to their message text: 0 for success, a
 * distinct negative value for each failure kind, and -100 for an unknown state.
 */
package cn.evtelix.channel.vivo.util;

public enum VivoPayReqCode {

    PAY_SUCCESS(0, "支付成功"),
    PAY_CANCEL(-1, "支付取消"),
    OTHER_ERROR(-2, "其他支付错误"),
    PARAMS_INCOMPLETE(-3, "支付参数不全"),
    TIME_OUT(-4, "支付结果超时"),
    INVALID_MONEY(-5, "非足额支付"),
    PAY_CHANNEL_ERROR(-6, "支付渠道异常"),
    PAY_INIT_ERROR(-7, "收银台初始化失败"),
    REAL_NAME_ERROR(-8, "实名认证失败"),
    MUT_ORDER(-9, "重复下单"),
    SERVER_ERROR(-10, "服务端返回异常"),
    NOT_SUPPORT_SEQ(-11, "安全服务插件版本不支持"),
    UNKNOWN_ERROR(-100, "未知状态");

    int code;

    String msg;

    VivoPayReqCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Scans values() in order. A code with no matching constant, such as -12, returns an empty
     * string, not UNKNOWN_ERROR's message.
     */
    public static String getMsg(int code) {
        for (VivoPayReqCode item : values()) {
            if (item.code == code) {
                return item.msg;
            }
        }
        return "";
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
