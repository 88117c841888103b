/*
 * Carries one experiment response with six fields that Gson fills from their JSON keys, and can be
 * passed through an Android Parcel. The protected Parcel constructor and writeToParcel must handle
 * the fields in the same order, with the nested ConfigABValue written as a Parcelable. Nothing
 * sets the fields after construction, since only getters are exposed.
 */
package apps.rummycircle.com.mobilerummy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConfigABExpResponseModel implements Parcelable {

    @SerializedName("pathNo")
    private int pathNo;

    @SerializedName("pathName")
    private String pathName;

    @SerializedName("configMap")
    private ConfigABValue configMap;

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("featureId")
    private String featureId;

    @SerializedName("experimentId")
    private String experimentId;

    public int getPathNo() {
        return pathNo;
    }

    public String getPathName() {
        return pathName;
    }

    public ConfigABValue getConfigMap() {
        return configMap;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getFeatureId() {
        return featureId;
    }

    public String getExperimentId() {
        return experimentId;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, nested ConfigABValue, then
     * three strings; moving one read shifts every later field.
     */
    protected ConfigABExpResponseModel(Parcel in) {
        pathNo = in.readInt();
        pathName = in.readString();
        configMap = in.readParcelable(ConfigABValue.class.getClassLoader());
        uniqueId = in.readString();
        featureId = in.readString();
        experimentId = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ConfigABExpResponseModel> CREATOR = new Creator<ConfigABExpResponseModel>() {
        @Override
        public ConfigABExpResponseModel createFromParcel(Parcel in) {
            return new ConfigABExpResponseModel(in);
        }

        @Override
        public ConfigABExpResponseModel[] newArray(int size) {
            return new ConfigABExpResponseModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pathNo);
        dest.writeString(pathName);
        // writeParcelable records the class name before the object, so a null configMap is written
        // as null and read back as null.
        dest.writeParcelable(configMap, flags);
        dest.writeString(uniqueId);
        dest.writeString(featureId);
        dest.writeString(experimentId);
    }
}
