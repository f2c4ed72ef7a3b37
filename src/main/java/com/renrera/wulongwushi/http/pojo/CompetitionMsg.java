/*
 * Holds one competition notice for a user; type selects the kind of notice and decides how content
 * is read, while unread marks whether the notice has been seen.
 */
package com.renrera.wulongwushi.http.pojo;

public class CompetitionMsg {
    public String id;
    public String competitionName;//比赛名称
    public String competitionId;  //比赛id
    public String teamId;         //队伍id
    public String userId;         //用户id
    public String type;           //消息类型（0：审核成功，1：审核失败，2：成员变更，3：被邀请，4：队长变更，5:比赛地址）
    public String content;        //消息内容，审核失败要说明原因（type=1，content为审核失败原因）,非队长被成员变更队伍被踢(type=2,content=0)）,被邀请（type=3,content=0拒绝，content=1同意，content=2待处理）
    public String unread;         //0已读，1未读
    public String date;
}
