/*
 * One purchasable plan: id, name, and amount kept as a string.
 */
package com.renrera.wulongwushi.entity.classroom;

/**
 * 类描述：套餐数据
 */
public class PlanItem {
    public String planId;
    public String planName;
    public String amount;
}
