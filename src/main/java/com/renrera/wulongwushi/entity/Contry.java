/*
 * Country entry holding Chinese and English names, a locale and a code, all strings, made
 * Parcelable so it can be carried in an Intent or Bundle.
 */
package com.renrera.wulongwushi.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Contry implements Parcelable{

    /**
     * zh : 中国
     * en : China
     * locale : CH
     * code : 86
     */

    public String zh;
    public String en;
    public String locale;
    public String code;

    /**
     * Reads the four strings in the same order writeToParcel writes them, en before zh; changing
     * one order without the other swaps the fields.
     */
    protected Contry(Parcel in) {
        en = in.readString();
        zh = in.readString();
        locale = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(en);
        dest.writeString(zh);
        dest.writeString(locale);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contry> CREATOR = new Creator<Contry>() {
        @Override
        public Contry createFromParcel(Parcel in) {
            return new Contry(in);
        }

        @Override
        public Contry[] newArray(int size) {
            return new Contry[size];
        }
    };

}
