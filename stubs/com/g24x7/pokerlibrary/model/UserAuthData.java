// Stand-in for a class of the maker's separate poker library (com.g24x7.pokerlibrary) that the
// tree lacks: the answer of the poker authentication call (read by Gson), passed on to
// PokerLauncherActivity as a Parcelable extra.
package com.g24x7.pokerlibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserAuthData implements Parcelable {
    private MetaData metaData;

    public MetaData getMetaData() {
        return metaData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(metaData, flags);
    }

    public static final Creator<UserAuthData> CREATOR = new Creator<UserAuthData>() {
        @Override
        public UserAuthData createFromParcel(Parcel source) {
            UserAuthData data = new UserAuthData();
            data.metaData = source.readParcelable(MetaData.class.getClassLoader());
            return data;
        }

        @Override
        public UserAuthData[] newArray(int size) {
            return new UserAuthData[size];
        }
    };
}
