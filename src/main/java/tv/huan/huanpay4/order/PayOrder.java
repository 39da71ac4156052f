/*
 * Describes one payment order as public fields paired with plain getters and setters that do no
 * checking or conversion, so writing a field directly has the same effect as calling its setter.
 * Nothing here computes the order number, amount or sign. The object only carries them from the
 * code that fills it to the code that reads it.
 */
package tv.huan.huanpay4.order;

public class PayOrder {
    public String orderNo;          // 订单号
    public String productId;        // 产品id
    public String productName;      // 产品名
    public String description;      // 产品描述
    public String channel;          // 渠道号
    public String payType;          // 支付类型
    /**
     * Stored as text, so the format and unit of the amount are up to the caller.
     */
    public String amount;           // 金额
    public String currency;         // 货币类型
    public String returnUrl;        // 应答地址
    public String notifyUrl;        // 通知地址
    public String userId;           // 用户id
    /**
     * Most string fields start null, but attach and clientIp start empty, so reading them on a new
     * order gives an empty string rather than null.
     */
    public String attach = "";
    public String clientIp = "";    // 当前的IP
    /**
     * Filled only through setSign or direct assignment; this class never derives it from the other
     * fields.
     */
    public String sign;             // 签名结果
    /**
     * Both flags are false on a new order until set.
     */
    public boolean testMode;
    public boolean notify;
    /**
     * Like the other string fields without an initializer, version is null on a new order.
     */
    public String version;

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getOrderNo() {

        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
