/*
 * Read-only contest entry with title, description, vote count, two cover fields and two video
 * paths. It is Serializable, so it can travel in an Intent extra.
 */
package com.renrera.wulongwushi.entity;

import java.io.Serializable;

/**
 * 类描述：参赛作品 (videoList item), passed to PlayerOneActivity under "video".
 */
public class EntryInfo implements Serializable {
    private String videoTitle;
    private String videoDesc;
    /**
     * The vote count is a string and needs parsing before any arithmetic.
     */
    private String voteNum;//票数
    private String videoPic;//封面
    private String coverUrl;//封面
    private String videoPath;
    private String trancodePath;//转码后的地址

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVoteNum() {
        return voteNum;
    }

    public String getVideoPic() {
        return videoPic;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getTrancodePath() {
        return trancodePath;
    }
}
