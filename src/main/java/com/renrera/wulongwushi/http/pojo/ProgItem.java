/*
 * Describes one event choice with a name, a minimum and maximum limit and a checked flag, and
 * parcels them so a selection can pass between screens.
 */
package com.renrera.wulongwushi.http.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgItem implements Parcelable {
    public String name;
    public int limitMin;
    public int limitMax;
    public boolean isChecked;

    public ProgItem() {
    }

    protected ProgItem(Parcel in) {
        name = in.readString();
        limitMin = in.readInt();
        limitMax = in.readInt();
        // The boolean travels as one byte: true is written as 1, and any non-zero byte reads back
        // as true.
        isChecked = in.readByte() != 0;
    }

    public static final Creator<ProgItem> CREATOR = new Creator<ProgItem>() {
        @Override
        public ProgItem createFromParcel(Parcel in) {
            return new ProgItem(in);
        }

        @Override
        public ProgItem[] newArray(int size) {
            return new ProgItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(limitMin);
        parcel.writeInt(limitMax);
        // Must stay the last write, matching the readByte at the end of the parcel constructor.
        parcel.writeByte((byte) (isChecked ? 1 : 0));
    }
}
