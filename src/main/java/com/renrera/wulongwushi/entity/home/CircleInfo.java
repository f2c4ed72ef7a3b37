/*
 * Circle section record: id, name, icon, description, post count as string, and focus flag.
 */
package com.renrera.wulongwushi.entity.home;

/**
 * 类描述：发帖个人圈子钥匙板块
 */
public class CircleInfo {
    public int circleId;
    public String circleName;
    public String circleIcon;
    public String circleDesc;
    public String postNum;
    public String isFocus;//0-否，1-是
}
