/*
 * Competition record with title, picture, status, code, apply and vote windows, page, description
 * and team limit, made Parcelable to travel between components. The private constructor and
 * writeToParcel form a matched pair, and CREATOR is the path from a Parcel back to an object.
 */
package com.renrera.wulongwushi.entity.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：赛事信息
 */
public class CompetitionInfo implements Parcelable{
    public String competitionTitle;
    public String competitionPic;
    public String competitionStatu;
    public long competitionCode;
    public String applyNum;
    public String applyStart;
    public String applyEnd;
    public String voteStart;
    public String voteEnd;
    public String competitionId;
    public String competitionPage;
    public String competitionDesc;
    public long teamLimit;

    /**
     * Reads thirteen values in exactly the order writeToParcel writes them, with competitionCode
     * and teamLimit as longs; any reordering or type change on one side shifts every later field.
     */
    private CompetitionInfo(Parcel in) {
        competitionTitle = in.readString();
        competitionPic = in.readString();
        competitionStatu = in.readString();
        competitionCode = in.readLong();
        applyNum = in.readString();
        applyStart = in.readString();
        applyEnd = in.readString();
        voteStart = in.readString();
        voteEnd = in.readString();
        competitionId = in.readString();
        competitionPage = in.readString();
        competitionDesc = in.readString();
        teamLimit = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(competitionTitle);
        dest.writeString(competitionPic);
        dest.writeString(competitionStatu);
        dest.writeLong(competitionCode);
        dest.writeString(applyNum);
        dest.writeString(applyStart);
        dest.writeString(applyEnd);
        dest.writeString(voteStart);
        dest.writeString(voteEnd);
        dest.writeString(competitionId);
        dest.writeString(competitionPage);
        dest.writeString(competitionDesc);
        dest.writeLong(teamLimit);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the framework to rebuild instances and size arrays; it forwards to the private
     * constructor.
     */
    public static final Creator<CompetitionInfo> CREATOR = new Creator<CompetitionInfo>() {
        @Override
        public CompetitionInfo createFromParcel(Parcel in) {
            return new CompetitionInfo(in);
        }

        @Override
        public CompetitionInfo[] newArray(int size) {
            return new CompetitionInfo[size];
        }
    };
}
