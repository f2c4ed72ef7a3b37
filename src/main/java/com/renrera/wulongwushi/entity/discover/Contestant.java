/*
 * Team member entry with a name, a phone number and a remark. It can be written to and read back
 * from a Parcel, so a list of them can travel in Intent extras.
 */
package com.renrera.wulongwushi.entity.discover;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：参赛人员 (one entry of a team's competitorList)
 */
public class Contestant implements Parcelable {
    public String competitorName;
    public String mobileNo;
    public String remark;

    public Contestant() {
    }

    /**
     * Reads in the order writeToParcel writes: name, phone, remark. Both methods must change
     * together.
     */
    protected Contestant(Parcel in) {
        competitorName = in.readString();
        mobileNo = in.readString();
        remark = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(competitorName);
        dest.writeString(mobileNo);
        dest.writeString(remark);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contestant> CREATOR = new Creator<Contestant>() {
        @Override
        public Contestant createFromParcel(Parcel in) {
            return new Contestant(in);
        }

        @Override
        public Contestant[] newArray(int size) {
            return new Contestant[size];
        }
    };
}
