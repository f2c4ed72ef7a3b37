/*
 * Data for one reply to the user: sender, content, date, post id, new flag, embedded post.
 */
package com.renrera.wulongwushi.entity;

import com.renrera.wulongwushi.entity.home.PostItemInfo;

/**
 * 类描述：评论我的数据
 */
public class ReplyInfo {

    public String userId;
    public String petName;
    public String icon;
    public String content;
    public String date;
    public int postId;
    public int isNew;
    public PostItemInfo post;

}
