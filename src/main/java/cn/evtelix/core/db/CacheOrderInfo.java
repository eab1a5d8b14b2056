/*
 * Plain holder for one cached order row. The constructor takes the stored columns, and setters
 * exist only for the fields that change as an order is polled and reported: amount, product name,
 * last query time, query count, status and the reported flag. The nested callback hands back a
 * finished order.
 */
package cn.evtelix.core.db;

/**
 * 描述：缓存的订单，status 1：待支付，2：已支付
 */
public class CacheOrderInfo {

    /**
     * Receives one order once it has finished.
     */
    public interface CacheOrderCallback {
        void onOrderFinish(CacheOrderInfo info);
    }

    private String orderId;
    /**
     * Not a constructor argument, so it stays 0 until setAmount.
     */
    private int amount;
    private String price;
    /**
     * Not a constructor argument, so it stays null until setProductName.
     */
    private String productName;
    private String orderCacheTime;
    private int lastQueryTime;
    private int queryCount;
    /**
     * 1 means pending payment and 2 means paid, per the class comment; setStatus does not check
     * the value.
     */
    private int status;
    /**
     * Has no getter and appears only in toString.
     */
    private String createTime;
    /**
     * An int rather than a boolean, and the setter accepts any value.
     */
    private int isReported;
    private String channelNotifyUrl;
    private String formId;
    /**
     * The order's own aid; EventName.NO_EQ_AID_PURCHASE names the case where it differs from the
     * package's aid.
     */
    private String aid;
    private String userId;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public CacheOrderInfo(String orderId, String price, String orderCacheTime, int lastQueryTime, int queryCount, int status,
                          String createTime, int isReported, String channelNotifyUrl, String formId, String aid, String userId) {
        this.orderId = orderId;
        this.price = price;
        this.orderCacheTime = orderCacheTime;
        this.lastQueryTime = lastQueryTime;
        this.queryCount = queryCount;
        this.status = status;
        this.createTime = createTime;
        this.isReported = isReported;
        this.channelNotifyUrl = channelNotifyUrl;
        this.formId = formId;
        this.aid = aid;
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderCacheTime() {
        return orderCacheTime;
    }

    public int getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(int lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsReported() {
        return isReported;
    }

    public void setIsReported(int isReported) {
        this.isReported = isReported;
    }

    public String getChannelNotifyUrl() {
        return channelNotifyUrl;
    }

    public String getFormId() {
        return formId;
    }

    public String getAid() {
        return aid;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Lists every field, including createTime, for logging.
        return "CacheOrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", amount=" + amount +
                ", price='" + price + '\'' +
                ", productName='" + productName + '\'' +
                ", orderCacheTime='" + orderCacheTime + '\'' +
                ", lastQueryTime=" + lastQueryTime +
                ", queryCount=" + queryCount +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", isReported=" + isReported +
                ", channelNotifyUrl='" + channelNotifyUrl + '\'' +
                ", formId='" + formId + '\'' +
                ", aid='" + aid + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
