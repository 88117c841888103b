package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class PermissionDialogMetaData extends AnalyticsMetadata {

    @SerializedName("phone_permission")
    private boolean phonePermission;

    @SerializedName("location_permission")
    private boolean locationPermission;

    @SerializedName("storage_permission")
    private boolean storagePermission;

    public void setPhonePermission(boolean phonePermission) {
        this.phonePermission = phonePermission;
    }

    public void setLocationPermission(boolean locationPermission) {
        this.locationPermission = locationPermission;
    }

    public void setStoragePermission(boolean storagePermission) {
        this.storagePermission = storagePermission;
    }
}
