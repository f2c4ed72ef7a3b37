package com.renrera.wulongwushi.http.pojo;

import java.util.List;

/**
 * Counts and flags such as likeNum and isLike are strings; the 0/1 codes are not checked here.
 */
public class DTCollection {
    public String circleId;//圈子id
    public String circleName;//圈子名称
    public String postId;//帖子id
    public String userId;//用户id
    public String content;//内容
    public String commentNum;//评论数
    public String likeNum;//点赞数
    public String city;
    public String district;
    public String isLike;//是否点赞  0未点赞，1已点赞
    public String publish;
    public String isCollect;// 是否收藏，0未收藏，1已收藏
    public String userIcon;// 用户头像
    public String petName;// 昵称
    public String vip;//会员Vip
    public String userType;//用户类型
    public List<Picture> pictureList;

    /**
     * Holds a full path and an spicPath; either may be null.
     */
    public static class Picture {
        public String picPath;
        public String spicPath;
    }
}
