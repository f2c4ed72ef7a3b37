package com.renrera.wulongwushi.entity;

/**
 * 类描述：vip提交记录
 */
public class VipRecordInfo {
    /**
     * The amount is text; parse it before doing any arithmetic.
     */
    public String amount;//打赏金额
    public String planName;//VIP 等级：月卡会员，季卡会员，年卡会员
    public String payTime;//2017-08-12 10:17:46
    public String orderStatu;//打赏状态：未支付，已支付
}
