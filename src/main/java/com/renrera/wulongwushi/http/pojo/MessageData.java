/*
 * Holds one comment or like notice, with the sender's name and icon and the post it concerns.
 */
package com.renrera.wulongwushi.http.pojo;

import com.renrera.wulongwushi.entity.home.PostItemInfo;

public class MessageData {
    public String id;
    public String petName;//昵称
    public String icon; //头像
    public String type;//    消息类型（0：评论，1：点赞）
    public String content;//内容
    public String unread;//    0已读，1未读
    public String date;
    public MessagePost post;

    /**
     * Adds no fields, so post carries just what PostItemInfo declares.
     */
    public static class MessagePost extends PostItemInfo{
    }

    public static class Picture {
        public String picPath; //图片路径
        public String spicPath; //缩略图
    }
}
