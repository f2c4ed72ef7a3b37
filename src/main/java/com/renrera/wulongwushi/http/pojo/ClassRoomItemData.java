/*
 * Carries one course entry between screens as a Parcelable whose fields are all strings, and picks
 * the playable video address through getVPath. The parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so adding or moving a field means changing both methods
 * together.
 */
package com.renrera.wulongwushi.http.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ClassRoomItemData implements Parcelable{
    public String courseId;
    public String courseName;
    public String screenPicPath;
    public String watchNum;
    public String courseDesc;
    public String coursePath;
    public String isCollect;//是否收藏，0未收藏，1已收藏
    public String tranCodePath;//转码地址
    public String isFree;//是否免费，0否，1是

    //获取视频地址
    public String getVPath(){
        if (TextUtils.isEmpty(tranCodePath)){//如果没有转码地址，就用原地址
            return coursePath;
        }else {//有转码地址，就用转码地址
            return tranCodePath;
        }
    }

    /**
     * Rebuilds an item from a parcel; each readString pairs with the writeString at the same
     * position in writeToParcel, and a null written there reads back as null.
     */
    protected ClassRoomItemData(Parcel in) {
        courseId = in.readString();
        courseName = in.readString();
        screenPicPath = in.readString();
        watchNum = in.readString();
        courseDesc = in.readString();
        coursePath = in.readString();
        isCollect = in.readString();
        tranCodePath = in.readString();
        isFree = in.readString();
    }

    public static final Creator<ClassRoomItemData> CREATOR = new Creator<ClassRoomItemData>() {
        @Override
        public ClassRoomItemData createFromParcel(Parcel in) {
            return new ClassRoomItemData(in);
        }

        @Override
        public ClassRoomItemData[] newArray(int size) {
            return new ClassRoomItemData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(courseId);
        parcel.writeString(courseName);
        parcel.writeString(screenPicPath);
        parcel.writeString(watchNum);
        parcel.writeString(courseDesc);
        parcel.writeString(coursePath);
        parcel.writeString(isCollect);
        parcel.writeString(tranCodePath);
        parcel.writeString(isFree);
    }
}
