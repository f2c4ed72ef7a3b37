/*
 * Read-only exam record with a name, a level and a time, all kept as strings and without setters.
 */
package com.renrera.wulongwushi.entity;

/**
 * 类描述：我的考证 (myExam examlist item)
 */
public class TextualInfo {
    private String examName;
    private String level;
    private String voteTime;

    public String getExamName() {
        return examName;
    }

    public String getLevel() {
        return level;
    }

    public String getVoteTime() {
        return voteTime;
    }
}
