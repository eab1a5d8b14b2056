/*
 * Carries the data an ad load needs: position, role and server, plus three deprecated fields.
 * Instances come only from GameAdInfoBuilder, whose build copies every builder value through the
 * public setters. Those setters stay public, so a built object can still be changed afterwards.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：加载广告时提供的数据
 */
public class GameAdInfo {

    private String positionId; //广告位


    private String roleId; //角色ID
    private String roleName; //角色name
    private String serverId; //服务器
    @Deprecated
    private String extension; //扩展参数
    @Deprecated
    private String callbackUrl; //兼容老版本
    @Deprecated
    private String sign; //兼容老版本
    /**
     * Held as a String like the other role fields; toString leaves it out.
     */
    private String roleLevel; //角色当前等级

    /**
     * Private, so outside this class the only way to get an instance is GameAdInfoBuilder.build,
     * which as a nested class may call it.
     */
    private GameAdInfo() {
    }

    /**
     * Lists seven of the eight fields and leaves out roleLevel.
     */
    @Override
    public String toString() {
        return "GameAdInfo{" +
                "positionId='" + positionId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", extension='" + extension + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }


    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    @Deprecated
    public String getExtension() {
        return extension;
    }

    @Deprecated
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Deprecated
    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Deprecated
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Deprecated
    public String getSign() {
        return sign;
    }

    @Deprecated
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Each setter stores its value and returns this, so calls chain in any order. A repeated call
     * overwrites the earlier value, and any field never set reaches the built object as null.
     */
    public static class GameAdInfoBuilder {

        private String positionId;

        private String extension;

        private String roleId;

        private String roleName;

        private String roleLevel;

        private String serverId;

        /**
         * Spelled callBackUrl here, and build copies it into the object's callbackUrl.
         */
        private String callBackUrl;

        private String sign;

        public GameAdInfoBuilder(){}

        public GameAdInfoBuilder positionId(String positionId){
            this.positionId = positionId;
            return this;
        }

        public GameAdInfoBuilder roleId(String roleId){
            this.roleId = roleId;
            return this;
        }

        public GameAdInfoBuilder roleName(String roleName){
            this.roleName = roleName;
            return this;
        }

        public GameAdInfoBuilder serverId(String serverId){
            this.serverId = serverId;
            return this;
        }

        public GameAdInfoBuilder roleLevel(String roleLevel){
            this.roleLevel = roleLevel;
            return this;
        }

        @Deprecated
        public GameAdInfoBuilder callBackUrl(String callBackUrl){
            this.callBackUrl = callBackUrl;
            return this;
        }

        @Deprecated
        public GameAdInfoBuilder extension(String extension){
            this.extension = extension;
            return this;
        }

        @Deprecated
        public GameAdInfoBuilder sign(String sign){
            this.sign = sign;
            return this;
        }

        /**
         * Creates a new object on every call, so one builder can produce several independent
         * instances. Changing the builder later does not alter objects already built, because only
         * String references are copied.
         */
        public GameAdInfo build(){
            GameAdInfo gameAdInfo = new GameAdInfo();
            gameAdInfo.setPositionId(positionId);
            gameAdInfo.setRoleId(roleId);
            gameAdInfo.setRoleName(roleName);
            gameAdInfo.setRoleLevel(roleLevel);
            gameAdInfo.setServerId(serverId);
            // The deprecated values are still copied, so callers that set extension, callBackUrl
            // or sign see them on the built object.
            gameAdInfo.setExtension(extension);
            gameAdInfo.setCallbackUrl(callBackUrl);
            gameAdInfo.setSign(sign);
            return gameAdInfo;
        }

    }

}
