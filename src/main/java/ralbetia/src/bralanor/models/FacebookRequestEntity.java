/*
 * Gson request body for a Facebook sign-in call: device id and name, an extra payload under "nae",
 * token data under "value", and a geo-location state. It has only setters, so callers fill it and
 * hand it to Gson for serialization.
 */
package ralbetia.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class FacebookRequestEntity {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("deviceName")
    private String deviceName;

    /**
     * Typed as Object, so any structure Gson can serialize can be sent under "nae".
     */
    @SerializedName("nae")
    private Object naeData;

    @SerializedName("value")
    private FacebookValueEntity facebookValueEntity;

    @SerializedName("geoLocState")
    private String geoLocState;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setNaeData(Object naeData) {
        this.naeData = naeData;
    }

    public void setGeoLocState(String geoLocState) {
        this.geoLocState = geoLocState;
    }

    public void setFacebookValueEntity(FacebookValueEntity facebookValueEntity) {
        this.facebookValueEntity = facebookValueEntity;
    }
}
