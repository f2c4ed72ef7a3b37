/*
 * Represents one selectable person with id, name, card number, sex and image, parceled between
 * screens and turned into JSON by getJsonObject. Equality depends only on idCard, and
 * getShowIdCard caches a masked card number in showCode, which is also parceled.
 */
package com.renrera.wulongwushi.http.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPerson implements Parcelable {
    private String id;
    private String name;
    private String idCard;
    private String sex;
    private String img;

    /**
     * isChecked is not written to the parcel, so a copy rebuilt from a parcel starts unchecked.
     */
    public boolean isChecked;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof SelectPerson) {
            String otherIdCard = ((SelectPerson) obj).getIdCard();
            if (otherIdCard == null ? this.idCard == null : otherIdCard.equals(this.idCard)) {
                return true;
            }
        }
        return false;
    }

    protected SelectPerson(Parcel in) {
        id = in.readString();
        name = in.readString();
        idCard = in.readString();
        sex = in.readString();
        img = in.readString();
        showCode = in.readString();
    }

    public static final Creator<SelectPerson> CREATOR = new Creator<SelectPerson>() {
        @Override
        public SelectPerson createFromParcel(Parcel in) {
            return new SelectPerson(in);
        }

        @Override
        public SelectPerson[] newArray(int size) {
            return new SelectPerson[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    String showCode;

    // 证件号脱敏显示，只保留前4位和后4位
    public String getShowIdCard() {

        if (idCard == null) return null;
        if (showCode != null) return showCode;

        showCode = idCard;
        // Only numbers longer than 8 characters are masked: an 18-character number keeps its first
        // 4 and last 4 characters, giving 4 + 7 stars + 4 = 15 characters; 8 or fewer are returned
        // as is.
        if (idCard.length() > 8) {
            showCode = showCode.substring(0, 4) + "*******" + showCode.substring(showCode.length() - 4);
        }
        return showCode;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        // A null sex reads as "男", so getJsonObject never puts a null sex.
        return sex == null ? "男" : sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(idCard);
        parcel.writeString(sex);
        parcel.writeString(img);
        parcel.writeString(showCode);
    }

    /**
     * Builds JSON with name, idCard, sex and img, leaving id out; a JSONException is only printed,
     * and the object is still returned.
     */
    public JSONObject getJsonObject() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", getName());
            jsonObject.put("idCard", getIdCard());
            jsonObject.put("sex", getSex());
            jsonObject.put("img", getImg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
