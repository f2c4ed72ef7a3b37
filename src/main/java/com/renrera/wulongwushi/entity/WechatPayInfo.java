/*
 * Read-only WeChat Pay parameters for one order. Every value, the timestamp included, is held as a
 * string.
 */
package com.renrera.wulongwushi.entity;

/**
 * 类描述：微信支付参数 (wechatPay data); statu "success" means the order can be paid.
 */
public class WechatPayInfo {
    private String appId;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * A String, so compare it with "success" using equals.
     */
    private String statu;

    public String getAppId() {
        return appId;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getStatu() {
        return statu;
    }
}
