/*
 * Pairs a list of path strings with a MECConfigABValue from the JSON keys path and value, and
 * carries both through a Parcel.
 */
package apps.rummycircle.com.mobilerummy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MECConfigABResponseEntity implements Parcelable {

    @SerializedName("path")
    private ArrayList<String> path;

    @SerializedName("value")
    private MECConfigABValue value;

    public ArrayList<String> getPath() {
        return path;
    }

    public MECConfigABValue getValue() {
        return value;
    }

    /**
     * A 0x01 byte means a list follows; any other byte leaves path null, which matches what
     * writeToParcel emits for a null list.
     */
    private MECConfigABResponseEntity(Parcel in) {
        if (in.readByte() == 0x01) {
            path = new ArrayList<String>();
            in.readList(path, String.class.getClassLoader());
        } else {
            path = null;
        }
        // The value is rebuilt from the type tag writeValue stored, and a null value comes back as
        // null.
        value = (MECConfigABValue) in.readValue(MECConfigABValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence byte must come before the list, because the constructor reads it first to
        // decide whether a list follows.
        if (path == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(path);
        }
        dest.writeValue(value);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MECConfigABResponseEntity> CREATOR = new Parcelable.Creator<MECConfigABResponseEntity>() {
        @Override
        public MECConfigABResponseEntity createFromParcel(Parcel in) {
            return new MECConfigABResponseEntity(in);
        }

        @Override
        public MECConfigABResponseEntity[] newArray(int size) {
            return new MECConfigABResponseEntity[size];
        }
    };
}
