/*
 * Carries one training camp summary between screens as a Parcelable; all fields are strings except
 * costMin, which is a float. The parcel constructor reads in the same order and with the same
 * types that writeToParcel writes, so each field must keep its position and its read or write call
 * in both methods.
 */
package com.renrera.wulongwushi.http.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainBean implements Parcelable {
    public String trainId;          //训练营id
    public String trainImg;         //训练营图片
    public String trainTitle;       //训练营标题
    public String applyStart;       //报名开始时间
    public String applyEnd;         //报名结束时间
    public String trainSite;        //地址限制
    /**
     * As a primitive float, costMin can never be null and starts at 0.0, unlike pop.
     */
    public float costMin;       //底价
    public String pop;              //售价
    public String isVip;

    /**
     * The only declared constructor reads from a parcel, so CREATOR is the way to rebuild an
     * instance.
     */
    protected TrainBean(Parcel in) {
        trainId = in.readString();
        trainImg = in.readString();
        trainTitle = in.readString();
        applyStart = in.readString();
        applyEnd = in.readString();
        trainSite = in.readString();
        costMin = in.readFloat();
        pop = in.readString();
        isVip = in.readString();
    }

    public static final Creator<TrainBean> CREATOR = new Creator<TrainBean>() {
        @Override
        public TrainBean createFromParcel(Parcel in) {
            return new TrainBean(in);
        }

        @Override
        public TrainBean[] newArray(int size) {
            return new TrainBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(trainId);
        parcel.writeString(trainImg);
        parcel.writeString(trainTitle);
        parcel.writeString(applyStart);
        parcel.writeString(applyEnd);
        parcel.writeString(trainSite);
        parcel.writeFloat(costMin);
        parcel.writeString(pop);
        parcel.writeString(isVip);
    }
}
