/*
 * Holds an app's display name, activity name and package name in write-only fields, which Gson
 * serializes.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

/**
 * One app that can receive a plain-text share.
 */
public class SharingAppInfo {

    /**
     * The explicit key equals the field name, so renaming the field keeps the JSON key.
     */
    @SerializedName("appName")
    private String appName;

    @SerializedName("activityName")
    private String activityName;

    @SerializedName("packageName")
    private String packageName;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
