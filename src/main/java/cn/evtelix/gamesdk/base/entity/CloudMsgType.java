/*
 * Message kinds between cloud and local client. Each carries an integer code from 1 to 7 in
 * declaration order, which getType returns.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：云端与本地客户端之间的消息类型
 */
public enum CloudMsgType {
    INIT(1),
    RE_LOGIN(2),
    REGISTER_REPORT(3),
    ROLE_CREATE(4),
    ROLE_LOGIN(5),
    ROLE_UPDATE(6),
    PLATFORM_LOGIN_SUCCESS(7);

    private final int type;

    CloudMsgType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
