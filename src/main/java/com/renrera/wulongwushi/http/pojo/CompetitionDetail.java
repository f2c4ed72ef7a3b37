/*
 * Carries the full record of one competition between screens as a Parcelable, together with two
 * nested Parcelable lists: team entry videos in VideoItem and promotional clips in
 * PromotionalItem. Status fields are strings that callers test against the constants here or
 * through canApply, isLiveing and isCollected. The parcel constructor and writeToParcel must list
 * fields in the same order, and the nested lists rely on each item's own CREATOR and writeToParcel
 * in the same way. Each getVPath prefers a transcoded address and falls back to the raw video
 * path.
 */
package com.renrera.wulongwushi.http.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class CompetitionDetail implements Parcelable {
    /**
     * String codes compared against applyStatu and reviewStatu; of the methods here, only canApply
     * uses one of them, APPLYSTATU_NOBEGIN.
     */
    public static final String APPLYSTATU_NOBEGIN = "0";
    public static final String APPLYSTATU_ENABLE = "1";
    public static final String REVIEWSTATU_SHZ = "0";
    public static final String REVIEWSTATU_PASS = "1";
    public static final String APPLYSTATU_HASDO = "2";
    public static final String APPLYSTATU_END = "3";
    public String competitionId;           //比赛id
    public String competitionPic;          //比赛图片
    public String competitionTitle;        //比赛标题
    public String competitionDesc;         //比赛内容
    public String applyStart;              //报名开始时间
    public String applyEnd;                //报名结束时间
    public String competitonStart;         //比赛开始时间
    public String competitonEnd;           //比赛结束时间
    /**
     * liveStart and liveEnd are parceled last, after isVip, not next to the other time fields.
     */
    public String liveStart;               //直播开始时间
    public String liveEnd;                 //直播结束时间
    public String isLive;                  //是否直播，0是未直播，1是正在直播
    public String liveUrl;                 //直播链接
    public String hint;                    //报名成功分享提示
    public String host;                    //主办方
    public String competitionSite;         //比赛地点
    public String pop;                     //单价(CNY)
    public List<VideoItem> videoList;      //视频列表
    public String videoNum;                //视频数
    public String applyNum;          //已报名人数
    public String isCollect;               //是否已收藏，0未收藏，1已收藏
    public String applyStatu;     //队伍当前报名状态
    public String applyTime;      //报名时间
    public String reviewStatu;    //审核状态：0审核中，1审核通过
    public String remark;         //驳回原因
    public List<PromotionalItem> promotionalList;   //直播间网页推广视频列表
    public String isVip;//是否是vip

    /**
     * Leaves every field null so a caller can fill the public fields directly.
     */
    public CompetitionDetail() {
    }

    /**
     * Reads fields in writeToParcel's order, which puts competitonEnd before competitonStart and
     * liveStart and liveEnd at the very end; both methods must change together, or every later
     * field shifts into the wrong slot.
     */
    protected CompetitionDetail(Parcel in) {
        competitionId = in.readString();
        competitionPic = in.readString();
        competitionTitle = in.readString();
        competitionDesc = in.readString();
        applyStart = in.readString();
        applyEnd = in.readString();
        competitonEnd = in.readString();
        competitonStart = in.readString();
        isLive = in.readString();
        liveUrl = in.readString();
        hint = in.readString();
        host = in.readString();
        competitionSite = in.readString();
        pop = in.readString();
        // createTypedArrayList builds each element with VideoItem.CREATOR and returns null when a
        // null list was written.
        videoList = in.createTypedArrayList(VideoItem.CREATOR);
        videoNum = in.readString();
        applyNum = in.readString();
        isCollect = in.readString();
        applyStatu = in.readString();
        applyTime = in.readString();
        reviewStatu = in.readString();
        remark = in.readString();
        // Same pattern as videoList, with PromotionalItem.CREATOR; the position between remark and
        // isVip must match the write side.
        promotionalList = in.createTypedArrayList(PromotionalItem.CREATOR);
        isVip = in.readString();
        liveStart = in.readString();
        liveEnd = in.readString();
    }

    public static final Creator<CompetitionDetail> CREATOR = new Creator<CompetitionDetail>() {
        @Override
        public CompetitionDetail createFromParcel(Parcel in) {
            return new CompetitionDetail(in);
        }

        @Override
        public CompetitionDetail[] newArray(int size) {
            return new CompetitionDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(competitionId);
        parcel.writeString(competitionPic);
        parcel.writeString(competitionTitle);
        parcel.writeString(competitionDesc);
        parcel.writeString(applyStart);
        parcel.writeString(applyEnd);
        parcel.writeString(competitonEnd);
        parcel.writeString(competitonStart);
        parcel.writeString(isLive);
        parcel.writeString(liveUrl);
        parcel.writeString(hint);
        parcel.writeString(host);
        parcel.writeString(competitionSite);
        parcel.writeString(pop);
        // writeTypedList stores the size and then each element through its own writeToParcel, or a
        // null marker when the list is null.
        parcel.writeTypedList(videoList);
        parcel.writeString(videoNum);
        parcel.writeString(applyNum);
        parcel.writeString(isCollect);
        parcel.writeString(applyStatu);
        parcel.writeString(applyTime);
        parcel.writeString(reviewStatu);
        parcel.writeString(remark);
        parcel.writeTypedList(promotionalList);
        parcel.writeString(isVip);
        parcel.writeString(liveStart);
        parcel.writeString(liveEnd);
    }

    /**
     * True for any non-null applyStatu other than "0", so "1", "2", "3" or an unknown code all
     * give true; null gives false.
     */
    public boolean canApply() {
        return applyStatu != null && !applyStatu.equals(APPLYSTATU_NOBEGIN);
    }

    /**
     * Only the exact string "1" counts as live; null, "0" or any other value gives false.
     */
    public boolean isLiveing() {
        return isLive != null && isLive.equals("1");
    }

    /**
     * Any non-null value but "0" counts as collected, for example "1" gives true while null and
     * "0" give false.
     */
    public boolean isCollected() {
        return isCollect != null && !isCollect.equals("0");
    }

    /**
     * One promotional clip for the live page list; its only constructor reads from a parcel.
     */
    public static class PromotionalItem implements Parcelable {

        public String promotionalName;//网页推广视频名称
        public String screenPic;//网页推广视频显示图片
        public String videoPath;//网页推广视频播放链接
        public String trancodePath;//转码地址


        /**
         * Field order here must match writeToParcel below: name, picture, video path, transcoded
         * path.
         */
        protected PromotionalItem(Parcel in) {
            promotionalName = in.readString();
            screenPic = in.readString();
            videoPath = in.readString();
            trancodePath = in.readString();
        }

        /**
         * Returns trancodePath unless it is null or empty, else videoPath; for example
         * trancodePath "" with videoPath set gives videoPath.
         */
        public String getVPath() {
            if (TextUtils.isEmpty(trancodePath)) {//如果没有转码地址，就用原地址
                return videoPath;
            } else {//有转码地址，就用转码地址
                return trancodePath;
            }
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each promotional item.
         */
        public static final Creator<PromotionalItem> CREATOR = new Creator<PromotionalItem>() {
            @Override
            public PromotionalItem createFromParcel(Parcel in) {
                return new PromotionalItem(in);
            }

            @Override
            public PromotionalItem[] newArray(int size) {
                return new PromotionalItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(promotionalName);
            parcel.writeString(screenPic);
            parcel.writeString(videoPath);
            parcel.writeString(trancodePath);
        }
    }

    /**
     * One team's entry video with its team, captain and review details, all as strings; the public
     * no-argument constructor allows building one field by field.
     */
    public static class VideoItem implements Parcelable {
        public String teamId;              //队伍id
        public String competitionId;       //比赛id
        public String groupType;           //比赛类别
        public String item;                //比赛项目
        public String itemLimit;           //比赛类别
        public String theme;               //作品主题
        public String teamDesc;            //作品描述
        public String userId;              //队长ID
        public String teamName;            //队伍名称
        public String createTime;          //创建时间
        public String fileId;              //腾讯云视频fileId
        public String screenPic;           //视频图片路径
        public String videoPath;           //视频文件路径
        public String trancodePath;        //转码地址
        public String viewNum;             //播放次数
        public String difficult;            //难度
        public String review;               //0审核中，1审核成功，2审核失败
        public String remark;               //失败原因
        public String cancelApply;          //队伍当前取消报名状态：0不可取消，1可取消
        public String teamNum;              //队伍人数
        public String petName;              //队长昵称
        public String icon;                 //队长头像

        /**
         * Same fallback as the other getVPath methods: a null or empty trancodePath yields
         * videoPath, otherwise trancodePath.
         */
        public String getVPath() {
            if (TextUtils.isEmpty(trancodePath)) {//如果没有转码地址，就用原地址
                return videoPath;
            } else {//有转码地址，就用转码地址
                return trancodePath;
            }
        }

        public VideoItem() {
        }

        /**
         * Reads all 22 fields in the order writeToParcel writes them; a field added to one method
         * must be added at the same position in the other.
         */
        protected VideoItem(Parcel in) {
            teamId = in.readString();
            competitionId = in.readString();
            groupType = in.readString();
            item = in.readString();
            itemLimit = in.readString();
            theme = in.readString();
            teamDesc = in.readString();
            userId = in.readString();
            teamName = in.readString();
            createTime = in.readString();
            fileId = in.readString();
            screenPic = in.readString();
            videoPath = in.readString();
            trancodePath = in.readString();
            viewNum = in.readString();
            difficult = in.readString();
            review = in.readString();
            remark = in.readString();
            cancelApply = in.readString();
            teamNum = in.readString();
            petName = in.readString();
            icon = in.readString();
        }

        /**
         * Used by the outer class's parcel constructor to rebuild each element of videoList.
         */
        public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
            @Override
            public VideoItem createFromParcel(Parcel in) {
                return new VideoItem(in);
            }

            @Override
            public VideoItem[] newArray(int size) {
                return new VideoItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(teamId);
            parcel.writeString(competitionId);
            parcel.writeString(groupType);
            parcel.writeString(item);
            parcel.writeString(itemLimit);
            parcel.writeString(theme);
            parcel.writeString(teamDesc);
            parcel.writeString(userId);
            parcel.writeString(teamName);
            parcel.writeString(createTime);
            parcel.writeString(fileId);
            parcel.writeString(screenPic);
            parcel.writeString(videoPath);
            parcel.writeString(trancodePath);
            parcel.writeString(viewNum);
            parcel.writeString(difficult);
            parcel.writeString(review);
            parcel.writeString(remark);
            parcel.writeString(cancelApply);
            parcel.writeString(teamNum);
            parcel.writeString(petName);
            parcel.writeString(icon);
        }
    }
}
