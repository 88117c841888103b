package bralanor.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Analytics metadata for poker events. Latitude and longitude are kept as strings.
 */
public class PokerAnalyticsMetadata {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("channel_id")
    private int channelId;

    @SerializedName("ip")
    private String ip;

    @SerializedName("geo_lat")
    private String geoLat;

    @SerializedName("geo_long")
    private String geoLong;

    @SerializedName("geo_loc_state")
    private String geoLocState;

    @SerializedName("app_session_id")
    private String appsessionId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setGeoLat(String geoLat) {
        this.geoLat = geoLat;
    }

    public void setGeoLong(String geoLong) {
        this.geoLong = geoLong;
    }

    public void setGeoLocState(String geoLocState) {
        this.geoLocState = geoLocState;
    }

    public void setAppsessionId(String appsessionId) {
        this.appsessionId = appsessionId;
    }
}
