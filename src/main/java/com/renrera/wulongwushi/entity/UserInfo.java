/*
 * Read-only user profile that travels in an Intent extra because it is Serializable.
 */
package com.renrera.wulongwushi.entity;

import java.io.Serializable;

/**
 * 类描述：用户资料 (userInformation data), passed to UserInfoActivity under "user".
 */
public class UserInfo implements Serializable {
    private String icon;//头像
    private String mobileNo;
    private String petName;//昵称
    private String realName;
    private String sex;//"男" or "女"
    private String signature;//签名
    /**
     * Both ints default to 0 when never set. For isVip that means not a VIP, and for userType it
     * matches none of the listed codes.
     */
    private int isVip;//0否；1是
    private int userType;//1运动员 2教练 3裁判

    public String getIcon() {
        return icon;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getPetName() {
        return petName;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getUserType() {
        return userType;
    }
}
