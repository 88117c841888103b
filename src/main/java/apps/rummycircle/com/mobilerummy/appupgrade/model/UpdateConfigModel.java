package apps.rummycircle.com.mobilerummy.appupgrade.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The upgrade config response, cached as JSON by PreferenceManager. SplashPresenter turns the
 * cached copy back into JSON for ConfigurationReceiver.onUpgradeDataLoaded, so it keeps every
 * upgrade key that method reads, not only the ones read through getters.
 */
public class UpdateConfigModel {
    private String versionName;
    private String apkUrl;
    private String maxVersion;
    private String minVersion;
    private String minAllowedVersion;
    private String updateTips;
    private String updatePoint1;
    private String updatePoint2;
    private String updatePoint3;
    private String updatePoint4;
    private String reminderInterval;
    private String reminderCount;
    @SerializedName("update_type")
    private String updateType;
    private List<String> forceUpdateVersions;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getMinAllowedVersion() {
        return minAllowedVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public String getUpdatePoint1() {
        return updatePoint1;
    }

    public String getUpdatePoint2() {
        return updatePoint2;
    }

    public String getUpdatePoint3() {
        return updatePoint3;
    }

    public String getUpdatePoint4() {
        return updatePoint4;
    }

    public List<String> getForceUpdateVersions() {
        return forceUpdateVersions;
    }
}
