/*
 * Course video record that Gson can parse and that can be written to a Parcel. It is also
 * Serializable, so it fits either kind of Intent extra.
 */
package com.renrera.wulongwushi.entity.classroom;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 类描述：课程视频（/app/course 的 courseList 条目），放进 Intent 的 "video_item"
 */
public class VideoItem implements Parcelable, Serializable {
    public String courseId;
    public String courseName;
    /**
     * Gson fills courseDetail from either JSON name and writes it back out as courseDetail.
     */
    @SerializedName(value = "courseDetail", alternate = "courseDesc")
    public String courseDetail;
    public String screenPicPath;
    public int isFree;//是否免费，0否，1是
    public String coursePath;
    public String tranCodePath;//转码地址

    /**
     * Lets the object be created empty and then filled field by field.
     */
    public VideoItem() {
    }

    /**
     * Like ClassRoomItemData.getVPath: the transcoded path when present, else the original. The
     * path is stored as reversed Base64 of the URL (see CourseDetailActivity.getVedioPath).
     */
    public String getVPath() {
        // A null or empty tranCodePath falls back to coursePath.
        return TextUtils.isEmpty(tranCodePath) ? coursePath : tranCodePath;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field has to be added
     * at the same place in both methods, or every value after it is misread.
     */
    protected VideoItem(Parcel in) {
        courseId = in.readString();
        courseName = in.readString();
        courseDetail = in.readString();
        screenPicPath = in.readString();
        isFree = in.readInt();
        coursePath = in.readString();
        tranCodePath = in.readString();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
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
        parcel.writeString(courseDetail);
        parcel.writeString(screenPicPath);
        parcel.writeInt(isFree);
        parcel.writeString(coursePath);
        parcel.writeString(tranCodePath);
    }
}
