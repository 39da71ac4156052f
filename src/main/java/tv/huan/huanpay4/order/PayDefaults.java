/*
 * Plain holder of default payment request values in public mutable fields. Every field starts as
 * an empty string except currency, which starts as rmb, and signType, which starts as md5.
 */
package tv.huan.huanpay4.order;

public class PayDefaults {
    public String channel = "";
    public String body = "";
    public String subject = "";
    public String goodsTag = "";
    public String appId = "";
    public String productName = "";
    public String productId = "";
    public String version = "";
    public String currency = "rmb";
    public String extraData = "";
    public String userId = "";
    public String attach = "";
    public String clientIp = "";
    public String notifyUrl = "";
    public String returnUrl = "";
    public String signType = "md5";
    public String deviceId = "";
    public String token = "";
    public String payMode = "";
    public String extra = "";
}
