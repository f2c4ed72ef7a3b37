/*
 * Carries one team's entry for a competition between screens as a Parcelable: team and work
 * details as strings, the chosen event as a nested ProgItem, and three lists of SelectPerson for
 * athletes, referees and coaches. The parcel constructor and writeToParcel must keep the same
 * field order, and the nested objects are written and read through their own Parcelable code.
 */
package com.renrera.wulongwushi.http.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EntralDetailBean implements Parcelable {
    public String teamId;            //队伍id
    public String competitionId;     //比赛id
    public String groupType;         //比赛类别
    public ProgItem item;              //比赛项目
    public String theme;             //作品主题
    public String userId;            //队长ID
    public String teamName;          //队伍名称
    public String createTime;
    public String teamDesc;
    public String difficult;

    public String screenPic;
    public String videoPath;
    public String trancodePath;        //转码地址
    /**
     * Three lists declared together; each is parceled separately, in the order athlete, referee,
     * coach.
     */
    public List<SelectPerson> athlete, referee, coach;


    protected EntralDetailBean(Parcel in) {
        teamId = in.readString();
        competitionId = in.readString();
        groupType = in.readString();
        // readParcelable needs ProgItem's class loader to resolve the class name that
        // writeParcelable stored; a null item comes back as null.
        item = in.readParcelable(ProgItem.class.getClassLoader());
        theme = in.readString();
        userId = in.readString();
        teamName = in.readString();
        createTime = in.readString();
        teamDesc = in.readString();
        difficult = in.readString();
        screenPic = in.readString();
        videoPath = in.readString();
        trancodePath = in.readString();
        // Each list is rebuilt with SelectPerson.CREATOR; a list written as null comes back null
        // rather than empty.
        athlete = in.createTypedArrayList(SelectPerson.CREATOR);
        referee = in.createTypedArrayList(SelectPerson.CREATOR);
        coach = in.createTypedArrayList(SelectPerson.CREATOR);
    }

    public static final Creator<EntralDetailBean> CREATOR = new Creator<EntralDetailBean>() {
        @Override
        public EntralDetailBean createFromParcel(Parcel in) {
            return new EntralDetailBean(in);
        }

        @Override
        public EntralDetailBean[] newArray(int size) {
            return new EntralDetailBean[size];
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
        // Writes the ProgItem's class name and then its own fields, matching readParcelable above.
        parcel.writeParcelable(item, i);
        parcel.writeString(theme);
        parcel.writeString(userId);
        parcel.writeString(teamName);
        parcel.writeString(createTime);
        parcel.writeString(teamDesc);
        parcel.writeString(difficult);
        parcel.writeString(screenPic);
        parcel.writeString(videoPath);
        parcel.writeString(trancodePath);
        parcel.writeTypedList(athlete);
        parcel.writeTypedList(referee);
        parcel.writeTypedList(coach);
    }
}
