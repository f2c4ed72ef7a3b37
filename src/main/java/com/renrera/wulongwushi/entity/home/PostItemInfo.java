/*
 * Post detail record with author, circle, location, pictures, like and comment counts, content and
 * collect flag, made Parcelable so it can be passed between screens. The Parcel constructor and
 * writeToParcel must keep the same field order, and equals compares posts by postId alone.
 */
package com.renrera.wulongwushi.entity.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：帖子详情数据
 */
public class PostItemInfo implements Parcelable {
    public String postId;//帖子ID
    public String petName;
    public String userId;
    public String vip;//会员
    public String certifications;//认证武狼、武士 0无，1（认证）武士，2（认证）武狼
    public String circleName;
    public int circleId;
    public String publish;
    public String city;
    public String district;
    public List<PictureItem> pictureList;
    public String likeNum;
    public String isLike;
    public String content;//帖子内容
    public String userIcon;
    public String commentNum;
    public String userType;
    public String isCollect;

    /**
     * Empty constructor so an instance can be created and filled field by field without a Parcel.
     */
    public PostItemInfo() {
    }

    public PostItemInfo(Parcel in) {
        postId = in.readString();
        petName = in.readString();
        userId = in.readString();
        vip = in.readString();
        certifications = in.readString();
        circleName = in.readString();
        // circleId is the only int in the sequence and must match writeInt at the same position.
        circleId = in.readInt();
        publish = in.readString();
        city = in.readString();
        district = in.readString();
        // A fresh list is created before readTypedList fills it via PictureItem.CREATOR, so after
        // unparcelling pictureList is never null.
        pictureList = new ArrayList<>();
        in.readTypedList(pictureList, PictureItem.CREATOR);
        likeNum = in.readString();
        isLike = in.readString();
        content = in.readString();
        userIcon = in.readString();
        commentNum = in.readString();
        userType = in.readString();
        isCollect = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postId);
        dest.writeString(petName);
        dest.writeString(userId);
        dest.writeString(vip);
        dest.writeString(certifications);
        dest.writeString(circleName);
        dest.writeInt(circleId);
        dest.writeString(publish);
        dest.writeString(city);
        dest.writeString(district);
        // Writes each picture through PictureItem's own parcel format, read back in the same slot.
        dest.writeTypedList(pictureList);
        dest.writeString(likeNum);
        dest.writeString(isLike);
        dest.writeString(content);
        dest.writeString(userIcon);
        dest.writeString(commentNum);
        dest.writeString(userType);
        dest.writeString(isCollect);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostItemInfo> CREATOR = new Creator<PostItemInfo>() {
        @Override
        public PostItemInfo createFromParcel(Parcel in) {
            return new PostItemInfo(in);
        }

        @Override
        public PostItemInfo[] newArray(int size) {
            return new PostItemInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof PostItemInfo))
            return false;

        // Uses postId only, so an unparcelled copy and a list entry of the same post compare equal
        // even when their like or comment counts differ.
        String info = ((PostItemInfo)obj).postId;
        return this.postId.equals(info);
    }
}
