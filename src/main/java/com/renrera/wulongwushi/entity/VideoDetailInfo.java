/*
 * Mutable bean for one video's detail: title, description, uploader identity, video and transcoded
 * paths, and review and voting state. All fields are private and are reached only through getter
 * and setter pairs, which store and return values unchanged with no checks.
 */
package com.renrera.wulongwushi.entity;

/**
 * 类描述：视频详情信息
 */
public class VideoDetailInfo {
    private String videoTitle;
    private String videoDesc;
    private String uploader;
    private String petName;
    private String icon;
    private String videoPath;
    private String trancodePath;
    /**
     * The isCheck, isInVote, isInApply and isVote flags are kept as strings rather than booleans,
     * so callers compare string values; an unset flag stays null.
     */
    private String isCheck;
    private String isInVote;
    private String isInApply;
    private String isVote;
    /**
     * voteNum is the only numeric field; as a primitive int it is 0 when never set, while the
     * string fields default to null.
     */
    private int voteNum;

    public int getVoteNum() {
        return voteNum;
    }

    /**
     * Overwrites the count directly; no bound is enforced, so a negative value is stored as given.
     */
    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getTrancodePath() {
        return trancodePath;
    }

    public void setTrancodePath(String trancodePath) {
        this.trancodePath = trancodePath;
    }

    public String getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public String getIsInVote() {
        return isInVote;
    }

    public void setIsInVote(String isInVote) {
        this.isInVote = isInVote;
    }

    public String getIsInApply() {
        return isInApply;
    }

    public void setIsInApply(String isInApply) {
        this.isInApply = isInApply;
    }

    public String getIsVote() {
        return isVote;
    }

    public void setIsVote(String isVote) {
        this.isVote = isVote;
    }
}
