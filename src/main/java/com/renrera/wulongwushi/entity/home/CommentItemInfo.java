/*
 * Comment record with author, reply target, VIP mark, content, publish time, id and like state.
 */
package com.renrera.wulongwushi.entity.home;

/**
 * 类描述：评论数据
 */
public class CommentItemInfo {
    public String userId;
    public String petName;
    public String userIcon;
    public String userType;
    public String replyPetName;
    public String replyUserId;
    public String vip;
    public String content;
    public String publish;
    public String commentId;
    public String isLike;
    public String likeNum;

    /**
     * Two comments are equal when their commentId strings match, so list lookups such as contains
     * or indexOf find a comment by id alone; null or another type gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof CommentItemInfo))
            return false;

        String info = ((CommentItemInfo)obj).commentId;
        return this.commentId.equals(info);
    }
}
