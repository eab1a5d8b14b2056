/*
 * Role report payload. EvtelixPlaySdk passes it with each of its role calls, and IRole and
 * CloudEventCallBack receive it. All fields are plain properties with no validation.
 * Numeric-looking values such as role level, VIP level, balance and power are Strings and are
 * stored exactly as given.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：角色信息，reportType为上报类型
 */
public class GameRoleInfo {

    private String userId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String balance;
    private String rolePower;
    /**
     * sign is stored verbatim; nothing in this class computes or checks it.
     */
    private String sign;
    /**
     * reportType defaults to 0 until set, and this class attaches no meaning to any of its values.
     */
    private int reportType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

}
