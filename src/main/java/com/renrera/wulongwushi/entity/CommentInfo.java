package com.renrera.wulongwushi.entity;

import com.renrera.wulongwushi.entity.home.PostItemInfo;

/**
 * 类描述：我的评论信息
 */
public class CommentInfo {
    public String userId;//用户ID
    public String petName;//用户昵称
    public String icon;//用户头像
    /**
     * Differs from icon only by letter case; the two fields are filled and read independently.
     */
    public String Icon;//用户头像
    public String content;//评论内容
    public String orderTime;//评论时间
    public String date;//评论时间
    public int postId;//帖子ID
    public int isNew;//是否是最新提醒：0否   1是
    public PostItemInfo post;
}
