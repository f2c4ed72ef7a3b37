package com.renrera.wulongwushi.entity.home;

/**
 * 类描述：登陆返回数据
 */
public class UserDetail {

    /**
     * isVip and isFocus are ints, while sex and userType are strings, e.g. "1" rather than 1.
     */
    public int isVip;//0否1是
    public int isFocus;//0否1是
    public String userType;//0-香港彩，1-魔界彩，2--大陆彩
    public String sex;//0-女 ，1-男
    public String userId;//用户ID
    public String icon;
    public String signature;
    public int circleNum;//关注圈子数
    public int postNum;//发帖数
    public String messageId;//环信模块
    public String session;//webSocket token
    public String sessionId;
    public String errorMessage;
    public String petName;
}
