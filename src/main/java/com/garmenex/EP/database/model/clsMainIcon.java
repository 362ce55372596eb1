/*
 * Carries one menu row between the database, the menu and the page it opens. Values are fixed at
 * construction, titles sit in an array indexed by the language number, and the Parcel code writes
 * and reads the fields in one fixed order so the row survives being put in an Intent.
 */
package com.garmenex.EP.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A menu row; Parcelable, as the screens hand it to their pages in an Intent or a Bundle. */
public class clsMainIcon implements Parcelable {

    private final String mIconID, mIcon, mBaiDu_TJ, mGoogle_TJ;
    /** By language index: 0 Traditional Chinese, 1 English, 2 Simplified Chinese. */
    private final String[] mTitles;
    /** 1 = web content. */
    private final int mCType;

    public clsMainIcon(String iconID, String icon, String[] titles, int cType, String baiDu_TJ, String google_TJ) {
        mIconID = iconID;
        mIcon = icon;
        mTitles = titles;
        mCType = cType;
        mBaiDu_TJ = baiDu_TJ;
        mGoogle_TJ = google_TJ;
    }

    public String getIconID() {
        return mIconID;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getTitle(int language) {
        // An index outside the array throws; the array is the one handed to the constructor, not a
        // copy.
        return mTitles[language];
    }

    public int getCType() {
        return mCType;
    }

    public String getBaiDu_TJ() {
        return mBaiDu_TJ;
    }

    public String getGoogle_TJ() {
        return mGoogle_TJ;
    }

    @Override
    public String toString() {
        // An ID of 3 with a BaiDu_TJ of "Guide" prints as "3:Guide".
        return mIconID + ":" + mBaiDu_TJ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor arguments in createFromParcel; swapping two
        // strings here would swap them silently on arrival.
        dest.writeString(mIconID);
        dest.writeString(mIcon);
        dest.writeStringArray(mTitles);
        dest.writeInt(mCType);
        dest.writeString(mBaiDu_TJ);
        dest.writeString(mGoogle_TJ);
    }

    public static final Creator<clsMainIcon> CREATOR = new Creator<clsMainIcon>() {
        @Override
        public clsMainIcon createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads run in the same order as the
            // writes above.
            return new clsMainIcon(in.readString(), in.readString(), in.createStringArray(), in.readInt(),
                    in.readString(), in.readString());
        }

        @Override
        public clsMainIcon[] newArray(int size) {
            return new clsMainIcon[size];
        }
    };
}
