/*
 * Mutable payment request. The game passes it to EvtelixPlaySdk.pay, and the same type reaches
 * IFuse.charge, IFuse.setPrePayOrderInfo, IOrder.getOrderId and ImplCallback.getOrderId. Every
 * field is a plain property with a getter and setter and no validation, so any value, null
 * included, is kept as given. The Strings start as null and the two int fields as 0 until set.
 * toString renders the whole object as JSON.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 描述：支付参数，游戏传入，SDK补充订单号等
 */
public class GameChargeInfo {

    /**
     * Role and server fields share their names with GameRoleInfo but are separate copies; nothing
     * here copies values between the two classes.
     */
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVipLevel;
    private String serverId;
    private String serverName;
    /**
     * Fields prefixed cp are stored verbatim like all others. cpSign is neither computed nor
     * checked in this class.
     */
    private String cpOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String cpCallbackInfo;
    private String cpNotifyUrl;
    private String userId;
    private String cpSign;
    /**
     * orderId stays null until a setter call fills it; nothing in this class generates it.
     */
    private String orderId;
    private String payInside;
    private String channelNotifyUrl;
    private String extChannel;
    private String sdkCallbackInfo;
    /**
     * price is text while amount and rate are ints. No conversion between them happens here, and
     * nothing ties their values together.
     */
    private String price;
    private String aid;
    private String formId;
    private int amount;
    private int rate;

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

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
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

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpCallbackInfo() {
        return cpCallbackInfo;
    }

    public void setCpCallbackInfo(String cpCallbackInfo) {
        this.cpCallbackInfo = cpCallbackInfo;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayInside() {
        return payInside;
    }

    public void setPayInside(String payInside) {
        this.payInside = payInside;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public void setChannelNotifyUrl(String channelNotifyUrl) {
        this.channelNotifyUrl = channelNotifyUrl;
    }

    public String getExtChannel() {
        return extChannel;
    }

    public void setExtChannel(String extChannel) {
        this.extChannel = extChannel;
    }

    public String getSdkCallbackInfo() {
        return sdkCallbackInfo;
    }

    public void setSdkCallbackInfo(String sdkCallbackInfo) {
        this.sdkCallbackInfo = sdkCallbackInfo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and serialises every field by reflection. With Gson's
        // default settings null fields are left out, so an unset orderId does not appear in the
        // output at all.
        return new com.google.gson.Gson().toJson(this);
    }

}
