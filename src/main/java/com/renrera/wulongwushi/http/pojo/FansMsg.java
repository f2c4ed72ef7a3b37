package com.renrera.wulongwushi.http.pojo;

/**
 * isFocus is the string 0 or 1; content holds a count as text.
 */
public class FansMsg {
    public String id;
    public String userId;  //用户id
    public String petName; //用户名
    public String icon;    //用户头像
    public String content; //粉丝量
    public String date;    //通知时间
    public String isFocus; //是否已关注(0.未关注,1.已关注)
}
