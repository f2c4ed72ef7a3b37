/*
 * Post picture with a full-size path and a thumbnail path, made Parcelable so it can go in Intent
 * extras.
 */
package com.renrera.wulongwushi.entity.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：帖子图片，picPath 原图，spicPath 缩略图
 */
public class PictureItem implements Parcelable {
    public String picPath;
    public String spicPath;

    public PictureItem() {
    }

    /**
     * Must read picPath before spicPath, the order writeToParcel uses, or the two paths swap.
     */
    protected PictureItem(Parcel in) {
        picPath = in.readString();
        spicPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picPath);
        dest.writeString(spicPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PictureItem> CREATOR = new Creator<PictureItem>() {
        @Override
        public PictureItem createFromParcel(Parcel in) {
            return new PictureItem(in);
        }

        @Override
        public PictureItem[] newArray(int size) {
            return new PictureItem[size];
        }
    };
}
