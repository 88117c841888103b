/*
 * Pairs a list of path strings with a ConfigABValue, filled by Gson from the JSON keys path and
 * value, and carries both through a Parcel.
 */
package apps.rummycircle.com.mobilerummy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConfigABResponseEntity implements Parcelable {

    @SerializedName("path")
    private ArrayList<String> path;

    @SerializedName("value")
    private ConfigABValue value;

    public ArrayList<String> getPath() {
        return path;
    }

    public ConfigABValue getValue() {
        return value;
    }

    /**
     * A leading 0x01 byte means a list follows; any other byte leaves path null, so a null list
     * stays distinct from an empty one.
     */
    private ConfigABResponseEntity(Parcel in) {
        if (in.readByte() == 0x01) {
            path = new ArrayList<String>();
            in.readList(path, String.class.getClassLoader());
        } else {
            path = null;
        }
        // readValue depends on the type tag writeValue writes; a Parcelable value is rebuilt
        // through its CREATOR, and null comes back as null.
        value = (ConfigABValue) in.readValue(ConfigABValue.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the presence byte first, matching the check at the start of the Parcel
        // constructor.
        if (path == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(path);
        }
        dest.writeValue(value);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ConfigABResponseEntity> CREATOR = new Parcelable.Creator<ConfigABResponseEntity>() {
        @Override
        public ConfigABResponseEntity createFromParcel(Parcel in) {
            return new ConfigABResponseEntity(in);
        }

        @Override
        public ConfigABResponseEntity[] newArray(int size) {
            return new ConfigABResponseEntity[size];
        }
    };
}
