package com.renrera.wulongwushi.entity;

/**
 * 类描述：vip信息
 */
public class VipInfo {
    public int isVip;//是否是vip；0否；1是
    /**
     * Kept as text and not parsed to a date here.
     */
    public String vipEnd;//会员到期
}
