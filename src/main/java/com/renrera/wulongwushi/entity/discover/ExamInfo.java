/*
 * Exam record with id, name, description, picture, status, two start and end windows held as
 * strings, apply code, a numeric exam code and apply status; the sample shows the second window
 * may be empty.
 */
package com.renrera.wulongwushi.entity.discover;

/**
 * 类描述：考试信息
 */
public class ExamInfo {

    /**
     * examId : 1
     * examName :武狼武识骑士 级晋级考试
     * examStatu : 5
     * firstStart : 1504675200000
     * firstEnd : 1504761600000
     * secondStart :
     * secondEnd :
     * applyCode : 1
     */

    public long examId;
    public String examName;
    public String examDesc;
    public String examPic;
    public String examStatu;
    public String firstStart;
    public String firstEnd;
    public String secondStart;
    public String secondEnd;
    public String applyCode;
    public int examCode;
    public String applyStatu;
}
