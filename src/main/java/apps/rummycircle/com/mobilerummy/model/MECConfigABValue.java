/*
 * Holds one enum read from the JSON key mobile_mandatory_ab_path and carries it through a Parcel
 * as its name, a single string.
 */
package apps.rummycircle.com.mobilerummy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MECConfigABValue implements Parcelable {

    @SerializedName("mobile_mandatory_ab_path")
    private MobMandatoryABPath mobMandatoryABPath;

    /**
     * The result depends only on the argument: true gives CONTROL_PATH and false gives
     * TEST_PATH_1; the stored mobMandatoryABPath is not read.
     */
    public MobMandatoryABPath getMobMandatoryABPath(boolean isFbFlow) {
        if(isFbFlow){
            return MobMandatoryABPath.CONTROL_PATH;
        }
        return MobMandatoryABPath.TEST_PATH_1;
    }

    private MECConfigABValue(Parcel in) {
        // A null string leaves the field null, and a name matching no constant throws
        // IllegalArgumentException, which is caught and also leaves it null.
        try {
            String abPath = in.readString();
            if (abPath != null) {
                mobMandatoryABPath = MobMandatoryABPath.valueOf(abPath);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mobMandatoryABPath != null) {
            dest.writeString(mobMandatoryABPath.name());
        } else {
            dest.writeString(null);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MECConfigABValue> CREATOR = new Parcelable.Creator<MECConfigABValue>() {
        @Override
        public MECConfigABValue createFromParcel(Parcel in) {
            return new MECConfigABValue(in);
        }

        @Override
        public MECConfigABValue[] newArray(int size) {
            return new MECConfigABValue[size];
        }
    };

    public enum MobMandatoryABPath {
        CONTROL_PATH, TEST_PATH_1
    }
}
