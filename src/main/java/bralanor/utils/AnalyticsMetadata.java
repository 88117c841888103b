package bralanor.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Common analytics metadata sent with tracking events. Fields that are never set stay null and
 * Gson leaves them out of the JSON.
 */
public class AnalyticsMetadata {

    @SerializedName("username")
    private String username;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("channel_id")
    private String channelId;

    @SerializedName("ip_address")
    private String ipAddress;

    @SerializedName("location")
    private String location;

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("time")
    private String time;

    @SerializedName("network_type")
    private String networkType;

    @SerializedName("failure_reason")
    private String failureReason;

    @SerializedName("device_model")
    private String deviceModel;

    @SerializedName("device_vendor")
    private String deviceVendor;

    @SerializedName("battery_percentage")
    private String batteryPercentage;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceVendor(String deviceVendor) {
        this.deviceVendor = deviceVendor;
    }

    public void setBatteryPercentage(String batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }
}
