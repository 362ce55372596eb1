package com.garmenex.EP.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A menu row; Parcelable, as the screens hand it to their pages in an Intent or a Bundle. */
public class clsMainIcon implements Parcelable {

    private final String IconID, Icon, BaiDu_TJ, Google_TJ;
    /** By language index: 0 Traditional Chinese, 1 English, 2 Simplified Chinese. */
    private final String[] Titles;
    /** 1 = web content. */
    private final int CType;

    public clsMainIcon(String iconID, String icon, String[] titles, int cType, String baiDu_TJ, String google_TJ) {
        IconID = iconID;
        Icon = icon;
        Titles = titles;
        CType = cType;
        BaiDu_TJ = baiDu_TJ;
        Google_TJ = google_TJ;
    }

    public String getIconID() {
        return IconID;
    }

    public String getIcon() {
        return Icon;
    }

    public String getTitle(int language) {
        return Titles[language];
    }

    public int getCType() {
        return CType;
    }

    public String getBaiDu_TJ() {
        return BaiDu_TJ;
    }

    public String getGoogle_TJ() {
        return Google_TJ;
    }

    @Override
    public String toString() {
        return IconID + ":" + BaiDu_TJ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IconID);
        dest.writeString(Icon);
        dest.writeStringArray(Titles);
        dest.writeInt(CType);
        dest.writeString(BaiDu_TJ);
        dest.writeString(Google_TJ);
    }

    public static final Creator<clsMainIcon> CREATOR = new Creator<clsMainIcon>() {
        @Override
        public clsMainIcon createFromParcel(Parcel in) {
            return new clsMainIcon(in.readString(), in.readString(), in.createStringArray(), in.readInt(),
                    in.readString(), in.readString());
        }

        @Override
        public clsMainIcon[] newArray(int size) {
            return new clsMainIcon[size];
        }
    };
}
