package com.renrera.wulongwushi.entity.discover;

/**
 * 类描述：考试等级
 */
public class ExamLevel {

    /**
     * levelCode : 0
     * levelName : 无等级
     */

    public String levelCode;
    /**
     * Code and name are both text; match levels by levelCode, not by name.
     */
    public String levelName;
}
