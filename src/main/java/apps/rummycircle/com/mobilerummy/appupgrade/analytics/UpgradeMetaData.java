/*
 * Filled only through setters and has no getters, so its values leave the object only by
 * serialization to JSON. Each setter overwrites one field.
 */
package apps.rummycircle.com.mobilerummy.appupgrade.analytics;

/**
 * Metadata of the app-upgrade analytics events, sent as JSON (NativeUtil.getUpgradeMetaData).
 */
public class UpgradeMetaData {
    private String deviceId;
    private String channelId;
    private String username;
    private String userId;
    /**
     * The primitive flags default to false when never set, while the string fields default to
     * null.
     */
    private boolean onAppLaunch;
    private boolean forcedUpdate;
    private String targetVersion;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOnAppLaunch(boolean onAppLaunch) {
        this.onAppLaunch = onAppLaunch;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }
}
