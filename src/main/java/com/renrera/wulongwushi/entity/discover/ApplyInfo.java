/*
 * Result of a first exam application: examinee id, exam type and level, personal details, creation
 * time, and two picture lists.
 */
package com.renrera.wulongwushi.entity.discover;

import com.renrera.wulongwushi.entity.PictureInfo;

import java.util.List;

/**
 * 类描述：初次申请返回的数据
 */
public class ApplyInfo {

    /**
     * examineeId : 333
     * examType : 0
     * examLevel : 6
     * sex : 1
     * createTime : 2017-11-02 11:07:04
     * identifyPictureList : [{"picPath":"http://xxxxx","picGroup":"ID","picGroupNo":"xxxxxx"},{"picPath":"http://xxxxx","picGroup":"ID","picGroupNo":"xxxxxx"}]
     * claimPictureList : [{"picPath":"http://xxxxx","picGroup":"CLAIM","picGroupNo":"xxxxxx"},{"picPath":"http://xxxxx","picGroup":"CLAIM","picGroupNo":"xxxxxx"}]
     */

    public long examineeId;
    public String examType;
    public String examLevel;
    public String realName;
    public String sex;
    public String mobileNo;
    public String identifyNo;
    public String createTime;
    /**
     * Two PictureInfo lists, one per picture group as the sample shows (ID and CLAIM); either
     * stays null if never assigned.
     */
    public List<PictureInfo> identifyPictureList;
    public List<PictureInfo> claimPictureList;


}
